/*
 * Shows one article on a pager page. It reads the article URL, date and an optional pre-parsed
 * article from the fragment arguments. It then loads the article from the request cache or the
 * network and passes it to the subclass's displayArticle, after first fetching a paywall block
 * when the reader cannot see premium content. The body is built from an HTML template and loaded
 * into a WebView that also holds an in-read ad slot and a recommendation feed, and whose links a
 * nested WebViewClient routes to login, tag, in-app article or browser handling. Banner and pave
 * ads, a video widget and a comments dialog complete the page; preInit must fill the fields before
 * init, which passes mArticleDate into the WebView client.
 */
package com.lorvoro.lib.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.intentsoftware.addapptr.AATKit;
import com.vallezo.ultimediawebview.UltimediaWidget;
import com.vallezo.ultimediawebview.WidgetUltimediaError;
import com.lorvoro.lib.Constant;
import com.lorvoro.lib.GalleryActivity;
import com.lorvoro.lib.NobsApp;
import com.lorvoro.lib.OneArticleActivity;
import com.lorvoro.lib.R;
import com.lorvoro.lib.dialogs.BaseDialog;
import com.lorvoro.lib.dialogs.BaseProgressDialog;
import com.lorvoro.lib.dialogs.DialogComments;
import com.lorvoro.lib.dialogs.DialogConnectLogin;
import com.lorvoro.lib.managers.RequestHelper;
import com.lorvoro.lib.managers.RequestManager;
import com.lorvoro.lib.managers.aatkit.AatKitListener;
import com.lorvoro.lib.managers.aatkit.AddApptrManager;
import com.lorvoro.lib.objects.Article;
import com.lorvoro.lib.tools.DisplayUtils;
import com.lorvoro.lib.tools.HtmlFormat;
import com.lorvoro.lib.tools.MyLog;
import com.lorvoro.lib.tools.Stats;
import com.lorvoro.lib.tools.Utils;
import com.lorvoro.lib.views.ObservableNestedScrollView;
import com.lorvoro.lib.views.PaddingableImageSpan;
import com.pixplicity.easyprefs.library.Prefs;
import com.taboola.android.api.TaboolaOnClickListener;
import com.taboola.android.js.TaboolaJs;
import com.brimelia.tools.videoplayer.VideoPlayer;
import com.brimelia.tools.videoplayer.common.webview.VideoEnabledWebChromeClient;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import tv.teads.sdk.AdOpportunityTrackerView;
import tv.teads.sdk.AdPlacementSettings;
import tv.teads.sdk.AdRatio;
import tv.teads.sdk.AdRequestSettings;
import tv.teads.sdk.InReadAdListener;
import tv.teads.sdk.InReadAdPlacement;
import tv.teads.sdk.TeadsSDK;
import tv.teads.sdk.renderer.InReadAdView;
import tv.teads.webviewhelper.SyncAdWebView;
import tv.teads.webviewhelper.baseView.ObservableWebView;

/**
 * Abstract base: subclasses supply displayArticle, which turns mArticle into views, while this
 * class does the loading, pull-to-refresh, ads and link routing, and receives the in-read helper's
 * onHelperReady callback.
 */
public abstract class BaseArticleFragment extends BasePagerFragment implements SwipeRefreshLayout.OnRefreshListener, SyncAdWebView.Listener {

    private final static String LOG_TAG = BaseArticleFragment.class.getSimpleName();
    /**
     * Argument keys read by preInit. A Parcelable article under ARG_ARTICLE lets the page display
     * at once, without downloading first.
     */
    public static final String ARG_ARTICLE_URL = "article_url";
    public static final String ARG_ARTICLE_POSITION = "article_position";
    public static final String ARG_ARTICLE_DATE = "article_date";
    public static final String ARG_ARTICLE = "article_with_content";
    public static final String ARG_ARTICLE_CATEGORY = "article_category";
    public static final String ARG_ARTICLE_FROM_LIST = "article_from_list";
    /**
     * Created in initTeads and used in onHelperReady; it stays null when SDK ads are disabled.
     */
    private InReadAdPlacement adPlacement;
    /**
     * Links the in-read ad view to the slot element in the article WebView. NobsWebviewClient
     * keeps this same instance and injects its script after each page load.
     */
    private SyncAdWebView mWebviewHelperSynch;

    /**
     * Callbacks to the host activity
     */
    public static Callbacks mCallbacks;

    /**
     * The host activity must implement this. onFragmentShown and NobsWebviewClient cast the
     * activity to it, so any other activity type throws ClassCastException.
     */
    public interface Callbacks {
        void onTagClicked(String tag);
        void onArticleDisplayed(Article article);
        void onPremiumLogged();
    }

    public View mProgressView;
    public View mContentView;
    public LinearLayout mCommentsLayout;
    public ObservableNestedScrollView mScrollView;
    public VideoPlayer mVideoPlayer;
    public ImageView mPhotoPicture;
    public TextView mThematicView;
    public TextView mSeeDiaporamaView;
    public View mShareBarView;
    public TextView mTitleView;
    public TextView mDateView;
    public TextView mAuthorView;
    public TextView mAbstractView;
    public TextView mCommentsNbView;
    public TextView mCommentsNbTv;
    public TextView mCommentsZero;
    public LinearLayout mCommentsRoot;
    public View mBlurView;
    public SwipeRefreshLayout mPullToRefreshLV;
    public ObservableWebView mWebViewVideo;
    public FrameLayout mBanner;
    public FrameLayout mInfeed;
    public WebView mTaboolaWidgetWebview;
    public View mCommentsSeeView;
    public NobsWebviewClient mWebClient;
    /**
     * Shared by both registered WebViews. An organic recommendation is reloaded inside this page:
     * mArticle is cleared, the URL gets the .json suffix and a forced getArticle downloads it.
     * Returning false keeps the SDK from opening the item itself.
     */
    public TaboolaOnClickListener taboolaOnClickListener = new TaboolaOnClickListener() {
        @Override
        public boolean onItemClick(String placementName, String clickedItemId, String clickUrl, boolean isOrganic) {
            Log.d(LOG_TAG, "TaboolaListener - " + placementName + " : " + clickedItemId + " / " + clickUrl + " / " + isOrganic);
            if(isOrganic) {
                mArticle = null;
                // For example, a clicked item ending in /story becomes /story.json, the form that
                // getArticle fetches and parses.
                mArticleUrl = clickUrl+".json";
                getArticle(true);
                return false;
            } else {  // sponsored item: let Taboola handle the click
                return true;
            }
        }
    };

    public VideoEnabledWebChromeClient mWebChromeClient;
    public ViewGroup mVideoLayout;
    /**
     * Null until loaded. displayCategory, displayDiaporama, refreshDescription and the share and
     * photo listeners read it without a null check, so they must only run once it is set.
     */
    public Article mArticle;
    /**
     * Read from preferences in preInit. When false, premium articles show the free content plus
     * the paywall block.
     */
    public boolean mUserLoggedIsPremium = false;
    /**
     * Paywall HTML for readers who are not premium, with its #login anchors rewritten. It becomes
     * an empty string when the fetch fails, so displayArticle always sees a non-null value after
     * showArticle.
     */
    public String mBlocPremium = null;
    public boolean mFromList = false;
    public String mArticleUrl;
    public int mArticlePosition;
    /**
     * In seconds, compared with the cache entry's server date in getArticle. It is 0 when the
     * argument is missing, which lets any cached copy be used.
     */
    public long mArticleDate;
    public int mNbComments = 0;
    /**
     * True when the arguments carried a parsed article, so onFragmentShown displays it again
     * instead of only refreshing the comment count.
     */
    public boolean mListWithContent = false;
    public UltimediaWidget mDigitekaWidget = null;

    /**
     * Passes the whole current article to the gallery as an extra, so mArticle must already be
     * loaded.
     */
    public View.OnClickListener onPhotoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mActivity, GalleryActivity.class);
            intent.putExtra("article", mArticle);
            intent.putExtra("from_list_or_article", 1);
            startActivity(intent);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_article;
    }

    /**
     * The URL and date are reset first, so a fragment without arguments starts with a null URL and
     * date 0. getInt and getBoolean fall back to 0 and false when keys are missing.
     */
    @Override
    protected void preInit() {
        mArticleUrl = null;
        mArticleDate = 0;
        if(getArguments() != null) {
            mArticlePosition = getArguments().getInt(ARG_ARTICLE_POSITION, 0);
            mArticleUrl = getArguments().getString(ARG_ARTICLE_URL);
            mArticleDate = getArguments().getLong(ARG_ARTICLE_DATE);
            mArticle = getArguments().getParcelable(ARG_ARTICLE);
            mFromList = getArguments().getBoolean(ARG_ARTICLE_FROM_LIST, false);
            mListWithContent = (mArticle != null);
        }
        // The premium flag is read once here and is not tracked live afterwards.
        mUserLoggedIsPremium = Prefs.getBoolean("connect_premium", false);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void init(View v) {

        mProgressView = v.findViewById(R.id.article_progress);

        mScrollView = v.findViewById(R.id.article_scroll);
        // On tablets the share bar follows the content top but stops 30 pixels from the top. With
        // the content top at 200 and scrollY 150, y is 50 and the bar sits at 50; at scrollY 190,
        // y is 10 and the bar is held at 30. The listener reads views that are bound just below,
        // which is fine because it only runs once scrolling starts.
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if(Constant.IS_TABLET) {
                    int y = mContentView.getTop() - scrollY;
                    if (y < 30) {
                        mShareBarView.setY(30);
                    } else {
                        mShareBarView.setY(y);
                    }
                }
            }
        });

        mShareBarView = v.findViewById(R.id.article_layout_bar);
        mContentView = v.findViewById(R.id.article_layout_content);
        mVideoLayout = v.findViewById(R.id.article_video_layout);
        mPullToRefreshLV = v.findViewById(R.id.article_ptr);

        // The picture, player and category views are looked up inside the scroll view; the texts
        // below are looked up inside the content layout.
        mPhotoPicture = mScrollView.findViewById(R.id.article_picture);
        mVideoPlayer = mScrollView.findViewById(R.id.article_player);
        mVideoPlayer.setup(this);
        mThematicView = mScrollView.findViewById(R.id.article_category);
        mSeeDiaporamaView = mScrollView.findViewById(R.id.article_diaporama);

        mAuthorView = mContentView.findViewById(R.id.article_author);
        mDateView = mContentView.findViewById(R.id.article_dates);
        mTitleView = mContentView.findViewById(R.id.article_title);
        mAbstractView = mContentView.findViewById(R.id.article_abstract);

        mWebViewVideo = mContentView.findViewById(R.id.article_webview);
        WebSettings webSettings = mWebViewVideo.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // JavaScript is enabled in every case. Storage, file access, the routing client, the
        // fullscreen chrome client and the recommendation SDK registration only apply when ads are
        // enabled.
        if(!Utils.disableSDKAd()) {
            // initTeads must run before the client is built, because NobsWebviewClient keeps the
            // helper that initTeads creates and calls injectJS on it.
            initTeads();
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setAllowFileAccess(true);
            webSettings.setDomStorageEnabled(true);
            // The client copies mArticleDate at this point, so preInit must already have set it.
            mWebClient = new NobsWebviewClient(mActivity, mArticleDate, mWebviewHelperSynch);
            mWebViewVideo.setWebViewClient(mWebClient);
            setWebChromeClient();
            TaboolaJs.getInstance().registerWebView(mWebViewVideo);
            TaboolaJs.getInstance().setOnClickListener(mWebViewVideo, taboolaOnClickListener);
        }

        if(!Utils.disableSDKAd()) {
            //Banner Ad
            mBanner = v.findViewById(R.id.article_banner);
            //Pave Ad
            mInfeed = mScrollView.findViewById(R.id.article_infeed);
            //Taboola Feed
            mTaboolaWidgetWebview = mContentView.findViewById(R.id.article_taboola_feed);
            WebSettings webSettings2 = mTaboolaWidgetWebview.getSettings();
            webSettings2.setJavaScriptEnabled(true);
            webSettings2.setPluginState(WebSettings.PluginState.ON);
            webSettings2.setAllowFileAccess(true);
            webSettings2.setDomStorageEnabled(true);
            // The feed WebView gets a plain WebViewClient, so its links do not go through
            // NobsWebviewClient routing.
            mTaboolaWidgetWebview.setWebViewClient(new WebViewClient());
            TaboolaJs.getInstance().registerWebView(mTaboolaWidgetWebview);
            TaboolaJs.getInstance().setOnClickListener(mTaboolaWidgetWebview, taboolaOnClickListener);
        }

        // Runs whether or not ads are enabled. It needs mVideoLayout and mPullToRefreshLV, which
        // are bound above.
        setUltimediaWidget(mContentView);

        // Shares the title followed by the URL, then sends a click stat. The label for video
        // articles uses analytics value 11; other articles also use values 15 and 16. Both labels
        // embed the article id.
        mShareBarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mArticle==null)
                    return;
                Utils.shareContent(mArticle.mTitle, mArticle.mTitle+"\n\n"+mArticle.mUrl, mActivity);
                if(mArticle.isArticleVideo()) {
                    Stats.sendXitiEvent("Partage_RS_Videos::::"+mArticle.mId+"_"+mArticle.mAnalytics.getXitiValue(11)+ "_Autres_Partages_Video", Stats.XITI_CLICK_ACTION);
                } else {
                    Stats.sendXitiEvent("Partage_RS_Articles::" + mArticle.mAnalytics.getXitiValue(15) + "::" + mArticle.mAnalytics.getXitiValue(16) + "::" + mArticle.mId + "_" + mArticle.mAnalytics.getXitiValue(11) + "_Autres_Partages_Bas_page", Stats.XITI_CLICK_ACTION);
                }
            }
        });
        mCommentsRoot = mContentView.findViewById(R.id.article_some_comments);
        mCommentsZero = mContentView.findViewById(R.id.article_zero_comment);
        mCommentsNbView = mContentView.findViewById(R.id.article_comments_nb);
        mCommentsSeeView = mContentView.findViewById(R.id.article_comments_see);
        // Both buttons open the comments dialog; only the react button asks it to focus the edit
        // field.
        mCommentsSeeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                displayComments(false);
            }
        });
        View commentsEdit = mContentView.findViewById(R.id.article_comments_react);
        commentsEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                displayComments(true);
            }
        });

        mPullToRefreshLV.setOnRefreshListener(this);

        // Stays hidden until an article is displayed; getArticle hides it again while loading.
        mScrollView.setVisibility(View.INVISIBLE);

        // A pre-supplied article already carries its reaction count, so it is shown without a
        // lookup.
        if(mArticle!=null)
            mNbComments = mArticle.mNbReaction;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the pending request tagged with the article's URL when the page pauses.
        if(mArticle!=null)
            RequestHelper.cancelRequest(mArticle.mUrl);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pausing before dropping the reference stops any playback that is still running.
        if(mVideoPlayer!=null) {
            mVideoPlayer.pause();
            mVideoPlayer = null;
        }
        mCommentsLayout = null;
        mCommentsNbTv = null;
        // The SDK keeps each registered WebView and its listener until told otherwise.
        TaboolaJs.getInstance().unregisterWebView(mWebViewVideo);
        TaboolaJs.getInstance().unregisterWebView(mTaboolaWidgetWebview);
    }

    @Override
    public void onRefresh() {
        // Stops video first so nothing keeps playing during the reload. The forced load
        // invalidates any cached entry for the URL.
        stopVideo();
        getArticle(true);
    }

    @Override
    public void onFragmentShown(boolean isFromUser) {
        MyLog.i("BaseArticleFragment onFragmentShown");
        // Rebinds the shared callbacks to this host every time the page becomes visible, before
        // anything below uses them.
        mCallbacks = (Callbacks) mActivity;
        // Without an article, one is loaded. An article with an iframe video, a video flag, or one
        // passed in from the list is shown again through showArticle, which also fetches the
        // paywall block again for locked premium content. Any other article only refreshes the
        // action bar count.
        if(mArticle==null)
            getArticle(false);
        else
            if(mArticle.mHasIFrameVideo || mListWithContent)
                showArticle();
            else if(mArticle.mArticleHas != null && mArticle.mArticleHas.mVideo)
                showArticle();
            else
                updateActionBarComments();
        // The widget is reloaded on every show.
        if(mDigitekaWidget != null) {
            mDigitekaWidget.load();
        }
    }

    @Override
    public void onFragmentHide(boolean isFromUser) {
        MyLog.i("BaseArticleFragment onFragmentHide");
        // Video stops and the shared callbacks are cleared, so a hidden page no longer reaches the
        // host.
        stopVideo();
        mCallbacks = null;
    }

    /**
     * Builds an upper-cased line with the publish and update dates. For premium articles two
     * spaces are appended and an image span covers the second one, so the subscriber icon sits one
     * space after the text. With dates 40 characters long, the span covers indexes 41 to 42.
     */
    public void displayDateSubscriber(TextView tv) {
        String dates = getString(R.string.publish_at)+" "+mArticle.getSlashDate(mArticle.mDatePublished)+" - "+getString(R.string.update_at)+" "+mArticle.getSlashDate(mArticle.mDateModified);
        dates = dates.toUpperCase(Locale.getDefault());
        if(mArticle.mIsPremium) {
            int size = Utils.dpToPx(10);
            int padTop = Utils.dpToPx(10);
            PaddingableImageSpan is = new PaddingableImageSpan(tv.getContext(), R.drawable.picto_subscriber, 0, size, padTop);
            SpannableString ss = new SpannableString(dates + "  ");
            ss.setSpan(is, dates.length() + 1, dates.length() + 2, 0);
            tv.setText(ss, TextView.BufferType.SPANNABLE);
        }
        else
            tv.setText(dates);
    }

    public void displayCategory() {
        // The label is hidden for the TopNews category (in any letter case) and for an empty
        // category.
        if(mArticle.mCategory.equalsIgnoreCase("TopNews") || mArticle.mCategory.equalsIgnoreCase(""))
            mThematicView.setVisibility(View.GONE);
        else {
            mThematicView.setVisibility(View.VISIBLE);
            mThematicView.setText(mArticle.mCategory);
        }
    }

    public void displayDiaporama() {
        // The diaporama link only appears with two or more pictures. With 5 pictures, the format
        // string receives 5.
        if(mArticle.mPicturesList.size() < 2)
            mSeeDiaporamaView.setVisibility(View.GONE);
        else {
            mSeeDiaporamaView.setVisibility(View.VISIBLE);
            mSeeDiaporamaView.setText(String.format(getString(R.string.see_diapo), mArticle.mPicturesList.size()));
        }
    }

    public void sendStatArticle() {
        if(mArticle==null) {
            return;
        }
        // Does nothing before an article is loaded. The numbered analytics values and the date are
        // passed in the positions that sendXitiPage expects.
        Stats.sendXitiPage(mActivity, mArticle.mAnalytics.getXitiId(), mArticle.mAnalytics.getXitiValue(1), true,
                mArticle.mAnalytics.getXitiValue(5), mArticle.mAnalytics.getXitiValue(6),
                mArticle.mAnalytics.getXitiValue(7), mArticle.mAnalytics.getXitiValue(8),
                mArticle, mArticle.mAnalytics.getXitiValue(10), mArticle.mAnalytics.getXitiValue(11),
                mArticle.mAnalytics.getXitiValue(12), mArticle.mAnalytics.getXitiValue(13),
                mArticle.getXitiDate(), mArticle.mAnalytics.getXitiValue(15), mArticle.mAnalytics.getXitiValue(16));
    }

    /**
     * Gate before displayArticle. For a premium article and a reader who is not premium, it first
     * downloads the paywall block, so displayArticle runs only after mBlocPremium is set. Every
     * other case displays at once.
     */
    private void showArticle() {
        if(mArticle == null)
            return;
        if(mArticle.mIsPremium && !mUserLoggedIsPremium) {
            RequestManager.getBlocPremium(mActivity, mArticle.mBlocPremium.mAndroid, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    mBlocPremium = response.replace("#login", "https://login");
                    displayArticle();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mBlocPremium = "";
                    RequestManager.displayError(error);
                    displayArticle();
                }
            });
        }
        else {
            displayArticle();
        }
    }

    /**
     * Subclasses render mArticle here. It is also called with mArticle null after a failed load
     * with no cached copy, so implementations must handle that case.
     */
    public abstract void displayArticle();

    /**
     * Without force and with an article already in memory, it only displays that article.
     * Otherwise it shows the loader and checks the request cache. A cached entry is parsed when
     * the load is not forced and the entry is not older than mArticleDate; otherwise the entry is
     * invalidated and the article cleared. With no usable article, mArticleUrl is downloaded.
     */
    public void getArticle(boolean force) {
        MyLog.d("getArticle forceDownload: "+ force + " mArticle: "+ mArticle);
        // The share bar stays hidden until a subclass shows it again after display.
        mShareBarView.setVisibility(View.INVISIBLE);
        if(!force && mArticle != null) {
            showArticle();
            return;
        }
        mProgressView.setVisibility(View.VISIBLE);
        mScrollView.setVisibility(View.INVISIBLE);
        // Use the cached article unless a download is forced or the cached copy is older than the article date
        Cache cache = NobsApp.getInstance().getRequestQueue().getCache();
        Cache.Entry entry = cache.get(mArticleUrl);
        if(entry != null) {
            // serverDate is in milliseconds and mArticleDate is in seconds. For example,
            // serverDate 5000 gives 5; an article date of 4 keeps the cached copy, while 6
            // invalidates it.
            long dateInSeconds = entry.serverDate / 1000;
            if(!force && mArticleDate <= dateInSeconds) {
                // A JSON parse failure leaves mArticle null, so control falls through to the
                // download below.
                try {
                    JSONObject json = new JSONObject(new String(entry.data));
                    mArticle = RequestManager.parseArticleJSON(json);
                } catch (JSONException e) { }
            }
            else {
                // The true argument asks the cache to expire the entry fully rather than only mark
                // it for refresh.
                cache.invalidate(mArticleUrl, true);
                mArticle = null;
            }
        }
        // getNbComments copies the reaction count and then calls showArticle.
        if(mArticle != null) {
            // Get nb comments
            getNbComments();
        }
        else {
            if(mArticleUrl != null ) {
                RequestManager.getJsonObject(mArticleUrl, true, new RequestHelper.JsonObjectListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            // The count lookup and display only follow a successful parse.
                            mArticle = RequestManager.parseArticleJSON(response);
                            // Get nb comments
                            getNbComments();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // On a network error, whatever the cache returns for the URL is tried as a
                        // fallback; if that parses, it is shown.
                        RequestManager.displayError(error);
                        // Check in cache
                        Cache cache = NobsApp.getInstance().getRequestQueue().getCache();
                        Cache.Entry cachedEntry = cache.get(mArticleUrl);
                        if(cachedEntry != null) {
                            try {
                                JSONObject json = new JSONObject(new String(cachedEntry.data));
                                mArticle = RequestManager.parseArticleJSON(json);
                                showArticle();
                            } catch (JSONException e) { }
                        }
                        // Nothing to show: displayArticle stops the loader and offers a retry.
                        if(mArticle == null)
                            displayArticle();
                    }
                });
            }
        }
    }

    /**
     * Loading about:blank into the article WebView stops an iframe video, but it also replaces the
     * whole article page. onFragmentShown calls showArticle again for such articles when the page
     * returns. The native player is only paused. Nothing happens before an article is loaded.
     */
    public void stopVideo() {
        if(mArticle != null) {
            if(mArticle.mHasIFrameVideo && mWebViewVideo != null) {
                mWebViewVideo.loadUrl("about:blank");
            }
            if(mVideoPlayer != null) mVideoPlayer.pause();
        }
    }

    /**
     * Fills the shared HTML templates. #fontsize# becomes a CSS class from the fontsize
     * preference: 0 gives small, 2 gives large, and anything else, including the default 1, gives
     * medium. #description# becomes the body, and the two feed placeholders become the loader
     * script and the widget script.
     */
    public void refreshDescription() {
        String htmlText = HtmlFormat.getInstance(mActivity).mHtml;
        String htmlTaboolaWidget = HtmlFormat.getInstance(mActivity).mHtmlTaboola;
        String liveTagHtml = "";
        // The live tag is appended only when the article has a live, the live URL is non-empty and
        // the URL lacks the excluded path segment.
        if(mArticle.mArticleHas.mLive && !mArticle.mArticleEmbed.mLiveUrl.equals("") && !mArticle.mArticleEmbed.mLiveUrl.contains("/a-chaud/"))
            liveTagHtml = "<div class='taglive'><a href='"+mArticle.mArticleEmbed.mLiveUrl+"'>VOIR LE LIVE</a></div>";

        String html;
        int fontSizePref = Prefs.getInt("fontsize", 1);
        if(fontSizePref==0)
            htmlText = htmlText.replaceAll("#fontsize#", "font-small");
        else if(fontSizePref==2)
            htmlText = htmlText.replaceAll("#fontsize#", "font-large");
        else
            htmlText = htmlText.replaceAll("#fontsize#", "font-medium");

        // Premium content only goes to premium readers; others get the free content followed by
        // the paywall block. The WebView tag is set only for that locked case and cleared
        // otherwise.
        if(mArticle.mIsPremium) {
            if(mUserLoggedIsPremium) {
                html = htmlText.replace("#description#", mArticle.mContentPremium + liveTagHtml);
                mWebViewVideo.setTag(null);
            } else {
                html = htmlText.replace("#description#", mArticle.mContent + mBlocPremium + liveTagHtml);
                // shouldOverrideUrlLoading uses this tag in place of an about:blank navigation.
                mWebViewVideo.setTag("https://#login");
            }
        } else {
            html = htmlText.replace("#description#", mArticle.mContent + liveTagHtml);
            mWebViewVideo.setTag(null);
        }
        // The article URL is passed to the feed script so it can identify the page, and the same
        // base URL is used for both pages.
        html = html.replace("#taboola_header#", getHTMLHeader("YOUR_TABOOLA_PUBLISHER_ID")).replace("#taboola_body#", getHTMLBody("taboola_below_article", "thumbnails-a", "Below Article Thumbnails 1", "YOUR_TABOOLA_PUBLISHER_ID", mArticleUrl));
        // The separate feed page uses the same container id as the article page, but a different
        // mode and placement name.
        htmlTaboolaWidget = htmlTaboolaWidget.replace("#taboola_header#", getHTMLHeader("YOUR_TABOOLA_PUBLISHER_ID")).replace("#taboola_body#", getHTMLBody("taboola_below_article", "alternating-thumbnails-a", "Below Article thumbnails", "YOUR_TABOOLA_PUBLISHER_ID", mArticleUrl));
        Utils.log("teads selector exist: "+html.contains("tead"));
        // Loaded as HTML data, so relative links in the template resolve against the base URL.
        mWebViewVideo.loadDataWithBaseURL("https://www.publisher.example/", html, "text/html", "UTF-8", "");

        if(!Utils.disableSDKAd()) {
            // This WebView is only bound when ads are enabled, hence the extra null check.
            if (mTaboolaWidgetWebview != null) {
                mTaboolaWidgetWebview.loadDataWithBaseURL("https://www.publisher.example/", htmlTaboolaWidget, "text/html", "UTF-8", "");
            }
        }
    }

    public void refreshHasVideoArticle() {
        // A null URL leaves the player untouched.
        String videoUrl = mArticle.getVideoUrl();
        if(videoUrl != null) {
            if(mVideoPlayer != null) mVideoPlayer.loadWebview(videoUrl);
        }
    }

    /**
     * Tells the host which article is shown, then writes mNbComments into the comment counter of
     * the custom action bar. The host must have set a custom action bar view containing those ids,
     * and mCallbacks must be set, as onFragmentShown does first.
     */
    public void updateActionBarComments() {
        mCallbacks.onArticleDisplayed(mArticle);

        // Find comment TextView which is in Custom actionBar
        View view = mActivity.getSupportActionBar().getCustomView();
        View commentsLayout = view.findViewById(R.id.actionbar_comments_layout);
        commentsLayout.setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.actionbar_comments)).setText(Integer.toString(mNbComments));
    }

    /**
     * Creates the in-read placement and the helper that tracks the placement slot element in the
     * article WebView, with this fragment registered as the listener for onHelperReady.
     */
    public void initTeads() {
        if(Utils.disableSDKAd()) {
            Log.d(LOG_TAG, "initTeads : Teads disabled");
            return;
        }
        AdPlacementSettings adPlacementSettings = new AdPlacementSettings.Builder().build();
        adPlacement = TeadsSDK.INSTANCE.createInReadPlacement(requireActivity(), 69980, adPlacementSettings);
        mWebviewHelperSynch = new SyncAdWebView(mActivity, mWebViewVideo, this, "#teads-placement-slot", 0, 0);
    }

    /**
     * Only acts once the ad manager is initialised. It places the banner and pave views and then
     * shows the fullscreen placement.
     */
    public void loadAd() {
        if(Utils.disableSDKAd()) {
            Log.d(LOG_TAG, "loadAd : disabled");
            return;
        }
        Log.d(LOG_TAG, "loadAd : enabled");
        if (AddApptrManager.isInit) {
            addPlacementView();
            AATKit.showPlacement(AddApptrManager.getFullscreenPlacementId());
        }
    }

    private void addPlacementView() {
        // Detaching first means a placement view still attached to an earlier page can be added
        // here; a view with two parents would make addView throw IllegalStateException.
        removeAdView();
        addBanner();
        addPave();
    }

    /**
     * The placement view is fetched once, when the listener is registered. When an ad arrives, the
     * listener detaches that same view from any other parent and adds it to mInfeed; when there is
     * no ad, it hides the container.
     */
    private void addPave() {
        // Get the pave ad placement view.
        final View placementView = AATKit.getPlacementView(AddApptrManager.getPaveArticlePlacementId());
        // Register view for automatic reloads of the placement.
        if(AddApptrManager.isInit)
            AATKit.startPlacementAutoReload(AddApptrManager.getPaveArticlePlacementId());
        AddApptrManager.updateListener(AddApptrManager.getPaveArticlePlacementId(), new AatKitListener() {
            @Override
            public void onNoAd (int placementID) {
                mInfeed.setVisibility(View.GONE);
            }

            @Override
            public void onHaveAd (int placementID) {
                // Add the pave ad to the view.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Centred horizontally and aligned to the bottom of the container.
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                if(placementView!=null) {
                    if(placementView.getParent()!=null)
                        ((ViewGroup) placementView.getParent()).removeView(placementView);
                    mInfeed.addView(placementView, params);
                    mInfeed.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Same flow as addPave, but for the banner placement and mBanner.
     */
    private void addBanner() {
        // Get the banner ad placement view.
        final View placementView = AATKit.getPlacementView(AddApptrManager.getBannerArticlePlacementId());
        // Register view for automatic reloads of the placement.
        if(AddApptrManager.isInit)
            AATKit.startPlacementAutoReload(AddApptrManager.getBannerArticlePlacementId());
        AddApptrManager.updateListener(AddApptrManager.getBannerArticlePlacementId(), new AatKitListener() {
            @Override
            public void onNoAd (int placementID) {
                mBanner.setVisibility(View.GONE);
            }

            @Override
            public void onHaveAd (int placementID) {
                // Add the banner ad to the view.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                if(placementView!=null) {
                    if(placementView.getParent()!=null)
                        ((ViewGroup) placementView.getParent()).removeView(placementView);
                    mBanner.addView(placementView, params);
                    mBanner.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Detaches both placement views from their current parents. Null views and views without a
     * parent are skipped.
     */
    private void removeAdView() {
        View view = AATKit.getPlacementView(AddApptrManager.getPaveArticlePlacementId());
        removePlacementView(view);
        View view2 = AATKit.getPlacementView(AddApptrManager.getBannerArticlePlacementId());
        removePlacementView(view2);
    }

    private void removePlacementView(View view) {
        if(view != null && view.getParent() != null)
            ((ViewGroup)view.getParent()).removeView(view);
    }

    /**
     * Shows a no-article message. OK retries a non-forced load, which may use the cache; Cancel
     * only closes the dialog.
     */
    protected void displayNoArticle() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.no_article)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        getArticle(false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ;
                    }
                });
        DisplayUtils.showDialog(builder, getContext());
    }

    /**
     * Routes navigation in the article WebView. It keeps the activity, the date passed to articles
     * opened from links, and the ad helper whose script is injected after each page load.
     */
    public class NobsWebviewClient extends WebViewClient {

        AppCompatActivity mContext;
        long mDate;
        private final SyncAdWebView mWebViewHelperSynch;

        NobsWebviewClient(AppCompatActivity context, long date, SyncAdWebView mWebviewHelper) {
            mContext = context;
            mDate = date;
            mWebViewHelperSynch = mWebviewHelper;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs for every finished load, including the about:blank page loaded by stopVideo.
            mWebViewHelperSynch.injectJS();
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri;
            // When the target is about:blank and the WebView has a tag, the tag's URL is handled
            // in its place.
            if(url.equalsIgnoreCase("about:blank") && view.getTag()!=null) uri = Uri.parse(view.getTag().toString());
            else uri = Uri.parse(url);
            return handleUri(view, uri);
        }

        /**
         * Returns true when the navigation is handled here, so the WebView does not load it. Links
         * outside the two site prefixes are checked in order: the login marker opens the login
         * dialog, a hashtag parameter goes to the host, other http links open externally, and
         * anything else is left to the WebView. Links inside the site are fetched as article JSON
         * and opened in a new article screen.
         */
        private boolean handleUri(WebView view, Uri uri) {
            String url = uri.toString();
            if (url == null)
                return false;
            if(!url.startsWith("http://www.magazine.example") && !url.startsWith("https://members.example")) {
                if(url.contains("https://login")) {
                    DialogConnectLogin dialogLogin = new DialogConnectLogin();
                    dialogLogin.setCloseListener(new BaseDialog.OnCloseDialogClickListener() {
                        @Override
                        public void onDialogEditClosed(boolean hasChanged) {
                            if (hasChanged) {
                                // Calls back the activity that shows this page, not the
                                // static mCallbacks, which may point at another screen.
                                ((Callbacks) mContext).onPremiumLogged();
                            }
                        }
                    });
                    dialogLogin.showDialog(mContext.getSupportFragmentManager(), "Login");
                    return true;
                }
                if(url.contains("hashtag=")) {
                    ((Callbacks) mContext).onTagClicked(url.substring(url.indexOf("hashtag=")+8));
                    return true;
                } else {
                    if (url.startsWith("http")) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // NEW_TASK lets the start succeed even when the WebView's context is not
                        // an activity.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        view.getContext().startActivity(i);
                        return true;
                    }
                }
                return false;
            } else {
                // A progress dialog covers the fetch, and both outcomes hide it.
                final BaseProgressDialog pDialog = new BaseProgressDialog(mContext);
                pDialog.setMessage(mContext.getString(R.string.loading));
                pDialog.showDialog();
                RequestManager.getJsonObject(Utils.getFinalUrlToOpenArticle(url), true, new RequestHelper.JsonObjectListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        pDialog.hideDialog();
                        try {
                            Article article = RequestManager.parseArticleJSON(response);
                            OneArticleActivity.start(mContext, article, mDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        pDialog.hideDialog();
                        // On failure the link opens in the browser, so the tap still leads
                        // somewhere.
                        Utils.openBrowser(mContext, url);
                    }
                });
                return true;
            }
        }
    }

    /**
     * Enables fullscreen video in the article WebView. The client receives the normal content
     * view, the video container and a loading view, and progress updates are ignored.
     */
    public void setWebChromeClient() {
        View loadingView = mActivity.getLayoutInflater().inflate(R.layout.view_loading_video, null);
        mWebChromeClient = new VideoEnabledWebChromeClient(mPullToRefreshLV, mVideoLayout, loadingView) {
            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        };

        mWebChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                // Entering fullscreen hides the status bar, keeps the screen on, dims the system
                // bars and lets the sensor rotate the screen. Leaving clears both flags, restores
                // the system UI and hands orientation back to Utils.lockScreen.
                if (fullscreen) {
                    WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    mActivity.getWindow().setAttributes(attrs);
                    mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else {
                    WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    mActivity.getWindow().setAttributes(attrs);
                    mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    Utils.lockScreen(mActivity);
                }
            }
        });

        mWebViewVideo.setWebChromeClient(mWebChromeClient);
    }

    /**
     * Configures the video widget found in v with a device-specific key, a fixed mode, category
     * and skin, full width with wrapped height, and a fullscreen target. The loading listeners do
     * nothing. The widget is loaded later by onFragmentShown or displayUltimediaWidget.
     */
    public void setUltimediaWidget(View v) {
        mDigitekaWidget = v.findViewById(R.id.article_ultimediaWidget);
        mDigitekaWidget.setMdtk(Constant.IS_TABLET ? "YOUR_DIGITEKA_MDTK_TABLET" : "YOUR_DIGITEKA_MDTK_PHONE");
        mDigitekaWidget.setMode("smartlast");
        mDigitekaWidget.setCategorie("news");
        mDigitekaWidget.setSkin("pix_slide_xl");

        ViewGroup.LayoutParams layoutParams = mDigitekaWidget.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mDigitekaWidget.setLayoutParams(layoutParams);
        mDigitekaWidget.setFullscreenView(mActivity, mPullToRefreshLV, mVideoLayout);

        mDigitekaWidget.setWidgetStartLoadingListener(new UltimediaWidget.OnWidgetStartLoading() {
            @Override
            public void onStart(String widgetTag) { }
        });

        mDigitekaWidget.setWidgetFinishLoadingListener(new UltimediaWidget.OnWidgetFinishLoading() {
            @Override
            public void onFinish(String widgetTag) {}
        });

        mDigitekaWidget.setWidgetFinishLoadingWithErrorListener(new UltimediaWidget.OnWidgetFinishLoadingWithError() {
            @Override
            public void onFinishWithError(WidgetUltimediaError error) {
            }
        });
    }

    public void displayUltimediaWidget() {
        // Articles whose main video is already a Digiteka video don't get the widget
        if(mArticle.mArticleHas != null && mArticle.mArticleHas.mVideo && mArticle.mArticleVideo != null
                && mArticle.mArticleVideo.mType.equalsIgnoreCase("digiteka")
                && mArticle.mProfil != null
                && mArticle.mProfil.mText.equalsIgnoreCase("videodgt")) {
            return;
        }
        // Zone and keywords come from the article. Apostrophes in the headline become spaces
        // before it is used as keywords, so l'été becomes l été.
        if (mDigitekaWidget != null) {
            mDigitekaWidget.setVisibility(View.VISIBLE);
            mDigitekaWidget.setZone(mArticle.mDigitekaZone);
            mDigitekaWidget.setKeywords(mArticle.mUne.mTitle.replaceAll("'", " "));
            mDigitekaWidget.load();
        }
    }

    /**
     * No request is made: the count comes from the article's reaction field, and then the article
     * is shown.
     */
    public void getNbComments() {
        mNbComments = mArticle.mNbReaction;
        showArticle();
    }

    /**
     * Blurs a snapshot of the page behind the dialog when a blur view exists; blur failures are
     * ignored so the dialog still opens. The dialog receives the article, its count and whether to
     * focus the edit box. When it closes, the blur fades out and its bitmap is released when the
     * animation ends.
     */
    public void displayComments(boolean focusEdit) {
        if(mArticle == null)
            return;
        if(mBlurView != null) {
            try {
                Bitmap map = Utils.BlurBuilder.blur(mPullToRefreshLV);
                mBlurView.setBackground(new BitmapDrawable(this.getResources(), map));
                Animation animFadein = AnimationUtils.loadAnimation(mActivity, R.anim.fade_in);
                mBlurView.startAnimation(animFadein);
                mBlurView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }
        mNbComments = mArticle.mNbReaction;
        DialogComments commentsDialog = new DialogComments();
        Bundle bundle = new Bundle();
        bundle.putParcelable("article", mArticle);
        bundle.putInt("total_comments", mNbComments);
        bundle.putBoolean("focus_edit", focusEdit);
        commentsDialog.setArguments(bundle);
        commentsDialog.setCloseListener(new BaseDialog.OnCloseDialogClickListener() {
            @Override
            public void onDialogEditClosed(boolean hasChanged) {
                if(mBlurView != null) {
                    Animation animFadeout = AnimationUtils.loadAnimation(mActivity, R.anim.fade_out);
                    animFadeout.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mBlurView.setBackground(null);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    mBlurView.startAnimation(animFadeout);
                    mBlurView.setVisibility(View.GONE);
                }
            }
        });
        commentsDialog.showDialog(getChildFragmentManager(), "comments");
    }

    public void showComments(int nb) {
        // nb only chooses which view is visible: 0 or less shows the zero-comment view. The text
        // shown is mNbComments followed by a space.
        boolean hasComments = (nb > 0);
        mCommentsZero.setVisibility(hasComments ? View.GONE : View.VISIBLE);
        mCommentsRoot.setVisibility(hasComments ? View.VISIBLE : View.GONE);
        if(hasComments) {
            mCommentsNbView.setText(Integer.toString(mNbComments)+" ");
        }
    }

    @Override
    public void onHelperReady(ViewGroup adViewGroup) {
        AdRequestSettings adRequestSettings = new AdRequestSettings.Builder().pageSlotUrl("https://www.publisher.example/").build();

        adPlacement.requestAd(adRequestSettings, new InReadAdListener() {
            @Override
            public void onAdReceived(InReadAdView inReadAdView, AdRatio adRatio) {
                mWebviewHelperSynch.registerAdView(inReadAdView);
                mWebviewHelperSynch.updateSlot(adRatio.getAdSlotRatio(mWebViewVideo.getMeasuredWidth()));
            }

            @Override
            public void onAdRatioUpdate(AdRatio adRatio) {
                mWebviewHelperSynch.updateSlot(adRatio.getAdSlotRatio(mWebViewVideo.getMeasuredWidth()));
            }

            @Override
            public void onFailToReceiveAd(String s) {
                mWebviewHelperSynch.clean();
            }

            @Override
            public void onAdError(int i, String s) {
                mWebviewHelperSynch.clean();
            }

            @Override
            public void onAdExpandedToFullscreen() {

            }

            @Override
            public void onAdCollapsedFromFullscreen() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdImpression() {

            }

            @Override
            public void onAdClosed() {
                mWebviewHelperSynch.closeAd();
            }

            @Override
            public void adOpportunityTrackerView(AdOpportunityTrackerView adOpportunityTrackerView) {
                mWebviewHelperSynch.registerTrackerView(adOpportunityTrackerView);
            }
        });
    }

    /**
     * Builds the script that queues the page, widget and flush commands for the feed loader. Each
     * value is placed inside a quoted JavaScript string, so none may contain a quote.
     */
    private  String getHTMLBody(String container, String mode, String placement, String publisher, String articleUrl){
        return "" +
                "<script type='text/javascript'>\n" +
                "         window._taboola = window._taboola || [];\n" +
                "\n" +
                "         _taboola.push({\n" +
                "             article: 'auto',\n" +
                "             url: '" + articleUrl + "'\n" +
                "         });\n" +
                "\n" +
                "          _taboola.push({\n" +
                "             mode: '" + mode + "',\n" +
                "             container: '" + container + "',\n" +
                "             placement: '" + placement + "',\n" +
                "             target_type: 'mix'\n" +
                "         });\n" +
                "\n" +
                "         _taboola[\"mobile\"] = [];\n" +
                "         _taboola[\"mobile\"].push({\n" +
                "\n" +
                "             // set view id in order to prevent duplicated between different placements (optional)\n" +
                "             taboola_view_id:new Date().getTime(),\n" +
                "\n" +
                "             // override publisher from script url\n" +
                "             publisher:\"" + publisher +"\"\n" +
                "         });\n" +
                "\n" +
                "         _taboola.push({\n" +
                "             flush: true\n" +
                "         });\n" +
                "      </script>";
    }

    /**
     * Returns a script that inserts the publisher's feed loader once per page: the id check makes
     * any second copy of this header add nothing.
     */
    private String getHTMLHeader(String publisher){

        return "<script type=\"text/javascript\">\n" +
                "         !function (e, f, u, i) {\n" +
                "             if (!document.getElementById(i)) {\n" +
                "                 e.async = 1;\n" +
                "                 e.src = u;\n" +
                "                 e.id = i;\n" +
                "                 f.parentNode.insertBefore(e, f);\n" +
                "             }\n" +
                "         } (document.createElement('script'),\n" +
                "             document.getElementsByTagName('script')[0],\n" +
                "             'https://cdn.taboola.com/libtrc/" + publisher +"/mobile-loader.js',\n" +
                "             'tb-mobile-loader-script');\n" +
                "\n" +
                "      </script>";
    }

}
