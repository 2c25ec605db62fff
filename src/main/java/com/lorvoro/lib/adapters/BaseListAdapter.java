/*
 * Adapts a list of articles for a recycler view in which one placeholder article with id
 * AD_BANNER_ID may sit at position 0 to stand for an ad banner. getViewType reports that slot as
 * FORMAT_BANNER and every other position as FORMAT_NO_AD. Subclasses bind rows through
 * setSubscriberTitle, setArticleClickTags and addClick. The tags stored on a row's touch view are
 * read back by one shared click listener, which opens either a single article or the reader over
 * the ad-free list. initialize sets the banner flag that manageAd depends on, so it must run
 * before positions are mapped.
 */
package com.lorvoro.lib.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.intentsoftware.addapptr.AATKit;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lorvoro.lib.ArticleActivity;
import com.lorvoro.lib.Constant;
import com.lorvoro.lib.GalleryActivity;
import com.lorvoro.lib.OneArticleActivity;
import com.lorvoro.lib.R;
import com.lorvoro.lib.VideoActivity;
import com.lorvoro.lib.managers.aatkit.AatKitListener;
import com.lorvoro.lib.managers.aatkit.AddApptrManager;
import com.lorvoro.lib.objects.Article;
import com.lorvoro.lib.objects.Category;
import com.lorvoro.lib.objects.ListIds;
import com.lorvoro.lib.objects.ListIdsArticles;
import com.lorvoro.lib.tools.Utils;
import com.lorvoro.lib.views.PaddingableImageSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * abstract than contain helper method around articles labels and places where
 * a BaseViewHolder should be placed (for ad please)
 */
public abstract class BaseListAdapter extends RecyclerArrayAdapter<Article> {
    public static final int AD_REPEAT = 5;

    public static int AD_POSITION = Constant.IS_TABLET ? 9 : 5;

    /**
     * View type codes returned by getViewType; subclasses compare against them when creating
     * holders.
     */
    static final int FORMAT_NO_AD = 100;
    static final int FORMAT_BANNER = 102;

    /**
     * Sentinel ids compared against Article.mId; getNoAdArticles drops both, while isBanner checks
     * only AD_BANNER_ID.
     */
    static final String AD_ID = "-1";
    static final String AD_BANNER_ID = "-2";

    public Context mContext;

    public Category mCategory;

    public ListIds mListIds;
    /**
     * True only while the list built by the last initialize call starts with the banner
     * placeholder; manageAd shifts positions by one when it is set.
     */
    private boolean mDisplayBanner = false;

    public BaseListAdapter(Context context, Category category) {
        super(context);
        mContext = context;
        mCategory = category;
    }

    /**
     * Delegates to isBanner, so empty lists and out-of-range positions get FORMAT_NO_AD rather
     * than failing.
     */
    @Override
    public int getViewType(int position) {
        if(isBanner(position)){
            return FORMAT_BANNER;
        }
        return FORMAT_NO_AD;
    }

    /**
     * initialize the news feed
     *
     * @param listIdsArticles items as a list
     * @param addBanner  ad banner, if any start position 0 array.
     */
    public void initialize(ListIdsArticles listIdsArticles, boolean addBanner) {
        mListIds = listIdsArticles;

        // Clearing first makes a second call replace the list instead of appending to it.
        clear();
        addAll(listIdsArticles.mItemsList);

        // Reset on every call so a call without banner after one with banner stops manageAd from
        // shifting positions.
        mDisplayBanner = false;
        if (addBanner) {
            mDisplayBanner = true;
            Article adBanner = new Article();
            adBanner.mId = AD_BANNER_ID;
            // Inserted after addAll so the banner sits above the first article; e.g. 3 articles
            // give 4 items with the banner at 0 and the articles at 1 to 3.
            insert(adBanner,0);
        }

        notifyDataSetChanged();
    }

    /**
     * Premium articles get a subscriber icon drawn before the title. Padding is in dp: 18 left and
     * 20 right with sharing, 16 and 18 without, and tablets add 8 or 2 on each side. For example,
     * a tablet row with sharing gets 26 dp left and 28 dp right.
     */
    void setSubscriberTitle(TextView titleView, Article article, boolean addSharing) {
        if (article.mIsPremium) {
            int paddingLeftSpace = Utils.dpToPx(addSharing ? 18 : 16);
            int paddingRightSpace = Utils.dpToPx(addSharing ? 20 : 18);

            if(Constant.IS_TABLET){
                paddingLeftSpace += Utils.dpToPx(addSharing ? 8 : 2);
                paddingRightSpace += Utils.dpToPx(addSharing ? 8 : 2);
            }

            PaddingableImageSpan is = new PaddingableImageSpan(mContext,
                    R.drawable.picto_subscriber_space,
                    0,
                    paddingLeftSpace,
                    paddingRightSpace);
            // The first of the two leading spaces is covered by the image span (range 0 to 1); the
            // second separates the icon from the title text.
            SpannableString ss = new SpannableString("  " + article.mUne.mTitle);
            ss.setSpan(is, 0, 1, 0);
            titleView.setText(ss);
        } else {
            titleView.setText(article.mUne.mTitle);
        }
    }

    /**
     * Stores everything the shared click listener needs on the view itself. It must be called on
     * every bind, because holders are recycled and stale tags would open the previous article.
     */
    static void setArticleClickTags(View touch, Article article, Category category, boolean fromArticle) {
        touch.setTag(R.id.key_article, article);
        touch.setTag(R.id.key_category, category);
        touch.setTag(R.id.key_fromArticle, fromArticle);
    }

    /**
     * One listener serves every row; it casts the view's context to Activity, so rows must live in
     * an Activity.
     */
    private View.OnClickListener onArticleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Activity ac = (Activity) view.getContext();

            Article article = (Article) view.getTag(R.id.key_article);
            Category category = (Category) view.getTag(R.id.key_category);

            // The flag is read through toString and parseBoolean, so a missing tag or any value
            // other than true takes the list path.
            if (view.getTag(R.id.key_fromArticle) != null &&
                    Boolean.parseBoolean(view.getTag(R.id.key_fromArticle).toString())) {
                OneArticleActivity.start(ac, article.mJsonUrl, article.mDateModified);
            } else {
                // Passing the list without ad placeholders lets the article reader page only
                // through real articles.
                openArticle(ac, article, getNoAdArticles(), category);
            }
        }
    };

    /**
     * Dispatches on article type: 1 opens the gallery, 2 tries an external video player, and any
     * other value opens the article reader at this article's id with the full list.
     */
    private static void openArticle(Activity ac, Article article, List<Article> articles, Category category) {
        if (article.getType() == 1) {
            Intent intent = new Intent(ac, GalleryActivity.class);
            intent.putExtra("article", article);
            intent.putExtra("from_list_or_article", 0);
            ac.startActivity(intent);
        } else if (article.getType() == 2) {
            boolean launched = Utils.launchVideoPlayer(ac, article.mUrl);
            // Falls back to the in-app video screen when Utils.launchVideoPlayer reports failure.
            if (!launched)
                VideoActivity.displayVideoActivity(ac, article);
        } else {
            Bundle data = new Bundle();
            data.putString("start_id", article.mId);
            data.putParcelable("article_category", category);

            ArticleActivity.start(ac, data, articles);
        }
    }

    /**
     * Only catchClickView receives the listener; clicks then depend on the tags set by
     * setArticleClickTags for the bound article.
     */
    void addClick(View mainView, View catchClickView) {
        catchClickView.setOnClickListener(onArticleClickListener);
    }

    /**
     * return all articles but AD_ID and AD_BANNER_ID
     */
    private List<Article> getNoAdArticles() {
        // Built fresh on each click from the current data, keeping the adapter's order.
        List<Article> noAdArticles = new ArrayList<>();

        for (Article art : getAllData()) {
            if (!art.mId.equals(AD_ID) && !art.mId.equals(AD_BANNER_ID)) {
                noAdArticles.add(art);
            }
        }

        return noAdArticles;
    }

    /**
     * when banner - 1
     */
    public int manageAd(int position) {
        // Maps an adapter position to a data index that ignores the banner. For example, with the
        // banner shown, position 3 maps to 2, while position 0 (the banner itself) stays 0.
        if (mDisplayBanner) {
            if (position > 0) {
                return position - 1;
            }
        }
        return position;
    }

    /**
     * return true if the view at this position is the Banner one
     */
    public boolean isBanner(int position) {
        // Both guards keep getItem from being called with an index outside the list.
        if (getCount()==0){
            return false;
        }
        if (position>=getCount()){
            return false;
        }

        Article content = getItem(position);
        return (content.mId.equals(AD_BANNER_ID));
    }

    /**
     * Row for the banner slot; setData is empty because the content is the ad placement view, not
     * the article.
     */
    static class BannerHolder extends BaseViewHolder<Article> {

        BannerHolder(ViewGroup parent) {
            super(parent, R.layout.banner);

            // Wiring happens only once the ad SDK is initialised; otherwise the row shows the bare
            // banner layout.
            if(AddApptrManager.isInit) {
                FrameLayout bannerParent = (FrameLayout) itemView;
                // Fetched once when the holder is created and captured by the listener below.
                View bannerView = AATKit.getPlacementView(AddApptrManager.getBannerHomePlacementId());
                AddApptrManager.updateListener(AddApptrManager.getBannerHomePlacementId(), new AatKitListener() {
                    @Override
                    public void onNoAd(int placement) {
                        // Collapses the row when no ad is available, so no empty gap is left in
                        // the list.
                        bannerParent.setVisibility(View.GONE);
                    }

                    @Override
                    public void onHaveAd(int placement) {
                        bannerParent.setVisibility(View.VISIBLE);

                        FrameLayout.LayoutParams lp =
                                new FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.WRAP_CONTENT,
                                        FrameLayout.LayoutParams.WRAP_CONTENT);

                        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                        if (bannerView != null) {
                            // A view can have only one parent, so the placement view is detached
                            // from any earlier container before being added here.
                            if (bannerView.getParent() != null) {
                                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                            }
                            bannerParent.addView(bannerView, lp);
                        }
                    }


                });
                // Auto-reload starts after the listener is registered, so the first result reaches
                // this holder.
                AATKit.startPlacementAutoReload(AddApptrManager.getBannerHomePlacementId());
            }
        }

        @Override
        public void setData(Article art) {
        }
    }
}
