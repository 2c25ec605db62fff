/*
 * Robolectric tests of ArticleActivity, the pager over a feed's articles, driven by the feeds and
 * articles the server returns. They cover the shown fields, swiping, pull to refresh with the
 * server up and down, bookmarks kept in a file, the share bar, the premium login, body link
 * handling, tablet layout on rotation, recreation with comments open, and banner hiding. feed
 * fetches and parses a feed into an article list, openIntent builds the launch intent through
 * ArticleActivity.start, and shown waits until the current page holds the given article and has
 * put its body into the web view. Every other read goes through the action bar's custom view or
 * the WebView shadow.
 */
package com.lorvoro.lib;

import static com.lorvoro.lib.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.lorvoro.lib.dialogs.DialogComments;
import com.lorvoro.lib.fragments.BaseArticleFragment;
import com.lorvoro.lib.fragments.TabletArticleFragment;
import com.lorvoro.lib.managers.RequestHelper;
import com.lorvoro.lib.managers.RequestManager;
import com.lorvoro.lib.managers.aatkit.AddApptrManager;
import com.lorvoro.lib.objects.Article;
import com.lorvoro.lib.objects.Bookmarks;
import com.lorvoro.lib.objects.ListIdsArticles;
import com.lorvoro.lib.tools.Utils;
import com.pixplicity.easyprefs.library.Prefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
    }

    @Test
    public void openFromAListShowsTheChosenArticleInFull() {
        // A font size setting of 2 yields the font-large body class checked below.
        Prefs.putInt("fontsize", 2);
        // Article 1007 is the second item of this feed, so the pager starts at position 1.
        ArticleActivity activity = open(feed("sante"), "1007");
        BaseArticleFragment page = shown(activity, "1007");

        assertEquals(1, activity.mCurrentPosition);
        // The picture arrives asynchronously, so the test waits for any drawable and then checks
        // that it is not the default image.
        idleUntil("the picture", () -> page.mPhotoPicture.getDrawable() != null);
        assertNotEquals(R.drawable.img_default, shadowOf(page.mPhotoPicture.getDrawable()).getCreatedFromResId());
        assertEquals("Santé", page.mThematicView.getText().toString());
        assertEquals("Le café est-il bon pour le cœur ?", page.mTitleView.getText().toString());
        assertEquals("par Julien Moreau", page.mAuthorView.getText().toString());
        // Only the fixed parts of the published and updated lines are pinned; day and time are
        // matched loosely.
        assertTrue(page.mDateView.getText().toString().matches("PUBLIÉ LE ../02/2024 .* - MIS À JOUR LE ../02/2024 .*"));
        assertTrue(page.mAbstractView.getText().toString().startsWith("Ce qu'il faut retenir"));
        String html = body(page);
        assertTrue(html.contains("<body class=\"font-large\">"));
        assertTrue(html.contains("<p>Le café est-il bon pour le cœur ?"));
        assertEquals("2", actionBarText(activity, R.id.actionbar_comments));
        assertEquals(R.drawable.btn_favorite_inactive, bookmarkIcon(activity));
    }

    @Test
    public void swipeShowsTheNextArticleAndPullToRefreshReloadsIt() {
        ArticleActivity activity = open(feed("sante"), "1007");
        shown(activity, "1007");

        ViewPager pager = activity.findViewById(R.id.article_pager);
        // Item 2 of this feed is article 1008; its comment count of 0 must replace the previous
        // page's 2 in the action bar.
        pager.setCurrentItem(2);
        BaseArticleFragment next = shown(activity, "1008");
        assertEquals("Au cœur d'un laboratoire de virologie", next.mTitleView.getText().toString());
        assertEquals("0", actionBarText(activity, R.id.actionbar_comments));

        // A reload replaces the Article object, so a change of identity shows that a reload
        // happened.
        Article before = next.mArticle;
        // The drag only starts the spinner; the listener is called by hand just below.
        pull(next.mPullToRefreshLV, next.mTitleView);
        assertTrue(next.mPullToRefreshLV.isRefreshing());
        // Robolectric draws nothing, so the spinner's animation never ends and never tells the
        // listener: tell the one the page registered.
        refreshListener(next.mPullToRefreshLV).onRefresh();
        // A new object, not null, with the spinner stopped means that the reload completed.
        idleUntil("the article to be reloaded", () -> next.mArticle != before && next.mArticle != null && !next.mPullToRefreshLV.isRefreshing());
        assertEquals("1008", next.mArticle.mId);
    }

    @Test
    public void pullToRefreshWithTheServerDownShowsTheSavedArticleAgain() {
        ArticleActivity activity = open(feed("sante"), "1007");
        BaseArticleFragment page = shown(activity, "1007");
        Article before = page.mArticle;

        // Every later request now fails to connect.
        AppTestSupport.serverDown();
        refreshListener(page.mPullToRefreshLV).onRefresh();
        // The page still gets a new Article with the same id, and the scroll view stays visible,
        // so a failed refresh keeps the article on screen.
        idleUntil("the saved article", () -> page.mArticle != before && page.mArticle != null && !page.mPullToRefreshLV.isRefreshing());
        assertEquals("1007", page.mArticle.mId);
        assertEquals(View.VISIBLE, page.mScrollView.getVisibility());
    }

    @Test
    public void bookmarkFromTheActionBarIsKeptAcrossARestartAndRemoved() {
        ArticleActivity activity = open(feed("sante"), "1007");
        Article article = shown(activity, "1007").mArticle;
        View bookmark = activity.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_bookmark);

        bookmark.performClick();
        assertEquals(R.drawable.btn_favorite_active, bookmarkIcon(activity));

        // A restart reads the bookmarks back from the file (NobsApp.onCreate), twice here.
        Bookmarks.getInstance().initList(RuntimeEnvironment.getApplication());
        Bookmarks.getInstance().initList(RuntimeEnvironment.getApplication());
        Article saved = Bookmarks.getInstance().mBookmarksList.get(0);
        assertEquals(article.mUne.mTitle, saved.mUne.mTitle);
        // Analytics data survives the round trip through the file; value 11 holds the article id.
        assertEquals("1007", saved.mAnalytics.getXitiValue(11));
        assertEquals(article.mAnalytics.getXitiId(), saved.mAnalytics.getXitiId());

        // The bookmarks list opens a bookmark by its URL; it is removed from there.
        OneArticleActivity again = OneArticleActivityTest.open(saved.mJsonUrl, saved.mDateModified);
        OneArticleActivityTest.shown(again);
        // The single-article screen must also read the bookmark state.
        assertEquals(R.drawable.btn_favorite_active, bookmarkIcon(again));
        again.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_bookmark).performClick();
        assertEquals(R.drawable.btn_favorite_inactive, bookmarkIcon(again));
        // Reading the file again shows that the removal was written, not only shown.
        Bookmarks.getInstance().initList(RuntimeEnvironment.getApplication());
        assertTrue(Bookmarks.getInstance().mBookmarksList.isEmpty());
    }

    @Test
    public void shareBarHidesWhileScrollingDownAndSharesTitleAndUrl() {
        ArticleActivity activity = open(feed("sante"), "1007");
        BaseArticleFragment page = shown(activity, "1007");

        // Scrolling down 200 pixels slides the bar down, and returning to the top brings it back
        // to zero translation.
        page.mScrollView.scrollTo(0, 200);
        assertTrue(page.mShareBarView.getTranslationY() > 0);
        page.mScrollView.scrollTo(0, 0);
        assertEquals(0f, page.mShareBarView.getTranslationY(), 0f);

        // The click starts a chooser that wraps a SEND intent in EXTRA_INTENT.
        page.mShareBarView.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Le café est-il bon pour le cœur ?", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is the title, a blank line, then the article's page address.
        assertEquals("Le café est-il bon pour le cœur ?\n\nhttps://www.news-app.example/sante/le-cafe-et-le-coeur/1007.html",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void premiumArticleShowsTheServerBlockAndLoggingInShowsTheFullBody() {
        // Article 1003 of this feed is premium.
        ArticleActivity activity = open(feed("sciences"), "1003");
        BaseArticleFragment page = shown(activity, "1003");
        // The server's truncated body carries the subscribers notice but not the rest of the text.
        assertTrue(body(page).contains("La suite de cet article est réservée aux abonnés."));
        assertFalse(body(page).contains("La suite réservée aux abonnés détaille"));
        logInFromThePremiumBlock(activity, page);
    }

    /** Taps the premium block's login link, logs in as a subscriber and waits for the full body. */
    static void logInFromThePremiumBlock(AppCompatActivity activity, BaseArticleFragment page) {
        // The block's login link, as the WebView hands it on.
        assertTrue(client(page).shouldOverrideUrlLoading(page.mWebViewVideo, "https://login"));
        // The login fragment is added by a transaction that is not yet executed, so the looper is
        // idled before it is looked up under the tag Login.
        shadowOf(Looper.getMainLooper()).idle();
        View login = activity.getSupportFragmentManager().findFragmentByTag("Login").getView();
        ((EditText) login.findViewById(R.id.connect_login_email)).setText("abonne@example.com");
        ((EditText) login.findViewById(R.id.connect_login_password)).setText("abonne123");
        login.findViewById(R.id.connect_login_validate).performClick();
        // Validating logs in and reloads the article; the wait ends when the body holds the full
        // text.
        idleUntil("the full body", () -> body(page).contains("La suite réservée aux abonnés détaille"));
    }

    @Test
    public void aLinkToTheSiteOpensThatArticle() {
        ArticleActivity activity = open(feed("sante"), "1007");
        OneArticleActivity linked = openLinkedArticle(activity, shown(activity, "1007")).get();
        assertEquals("Le sommeil consolide la mémoire, confirme une étude",
                OneArticleActivityTest.shown(linked).mTitleView.getText().toString());
    }

    @Test
    public void backFromALinkedArticleTheFirstPagesHashtagLinkStillWorks() {
        ArticleActivity activity = open(feed("sante"), "1007");
        BaseArticleFragment page = shown(activity, "1007");
        ActivityController<OneArticleActivity> linked = openLinkedArticle(activity, page);
        OneArticleActivityTest.shown(linked.get());
        // The linked screen is finished and destroyed so that the first page runs alone again.
        linked.get().finish();
        linked.pause().stop().destroy();

        // The first page's client must still handle a hashtag link: it finishes the activity with
        // the hashtag's value, here cafe, in the tag extra.
        assertTrue(client(page).shouldOverrideUrlLoading(page.mWebViewVideo, "https://www.news-app.example/recherche?hashtag=cafe"));
        assertTrue(activity.isFinishing());
        assertEquals("cafe", shadowOf(activity).getResultIntent().getStringExtra("tag"));
    }

    /** Taps a body link to another article of the site and opens the screen it starts. */
    private static ActivityController<OneArticleActivity> openLinkedArticle(ArticleActivity activity, BaseArticleFragment page) {
        // A link to an article on the site is handled by the app, which starts the screen only
        // after an asynchronous step, so the intent is waited for rather than read at once.
        assertTrue(client(page).shouldOverrideUrlLoading(page.mWebViewVideo,
                "http://www.magazine.example/sante/le-sommeil-et-la-memoire/1002.html"));
        Intent[] next = new Intent[1];
        idleUntil("the linked article", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(OneArticleActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(OneArticleActivity.class, next[0]).setup();
    }

    @Test
    public void aHashtagLinkReturnsHomeOnItsSection() {
        // Home is built from the launcher's own intent so that it is set up as after a real start.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, AppTestSupport.launch()).setup().get();
        Bundle data = new Bundle();
        data.putString("start_id", "1007");
        ArticleActivity.start(home, data, feed("sante"));
        // ArticleActivity.start starts the pager for a result, which this reads back from the
        // host.
        ShadowActivity.IntentForResult forResult = shadowOf(home).getNextStartedActivityForResult();
        ArticleActivity activity = Robolectric.buildActivity(ArticleActivity.class, forResult.intent).setup().get();
        BaseArticleFragment page = shown(activity, "1007");

        assertTrue(client(page).shouldOverrideUrlLoading(page.mWebViewVideo, "https://www.news-app.example/recherche?hashtag=cafe"));
        assertTrue(activity.isFinishing());
        // The two activities are built separately, so the pager's result is handed to home by
        // hand.
        shadowOf(home).receiveResult(forResult.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        assertEquals("cafe", home.mUrlParams);
        // With the tag cafe, home keeps it and moves its pager to item 3.
        assertEquals(3, home.mViewPager.getCurrentItem());
    }

    @Test
    public void otherLinksAndSiteLinksTheServerLacksOpenTheBrowser() {
        ArticleActivity activity = open(feed("sante"), "1007");
        BaseArticleFragment page = shown(activity, "1007");

        // A link outside the site opens ACTION_VIEW at once, so the intent is read without
        // waiting.
        assertTrue(client(page).shouldOverrideUrlLoading(page.mWebViewVideo, "https://www.study-site.example/etude.html"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.study-site.example/etude.html", browser.getDataString());

        // A site link the server has no article for reaches the browser only after the
        // asynchronous step, hence the wait.
        assertTrue(client(page).shouldOverrideUrlLoading(page.mWebViewVideo, "http://www.magazine.example/sante/inconnu.html"));
        Intent[] next = new Intent[1];
        idleUntil("the browser", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, next[0].getAction());
        assertEquals("http://www.magazine.example/sante/inconnu.html", next[0].getDataString());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void turningATabletReLaysThePageAndMovesTheShareBar() {
        // With xlarge-land qualifiers the pager shows TabletArticleFragment pages.
        ActivityController<ArticleActivity> controller = Robolectric.buildActivity(ArticleActivity.class, openIntent(feed("sante"), "1007")).setup();
        TabletArticleFragment page = (TabletArticleFragment) shown(controller.get(), "1007");
        // Two seconds of looper time let layout and posted movements of the share bar finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The column is half of width minus height; for example, width 1280 and height 800 give
        // 240 pixels of left padding.
        int column = (Constant.SCREEN_WIDTH - Constant.SCREEN_HEIGHT) >> 1;
        assertEquals(column, page.mContentView.getPaddingLeft());
        // In landscape the bar sits 80dp left of the content column, level with its top.
        assertEquals(column - Utils.dpToPx(80), page.mShareBarView.getX(), 0f);
        assertEquals(page.mContentView.getY(), page.mShareBarView.getY(), 0f);

        RuntimeEnvironment.setQualifiers("xlarge-port");
        // The same page object is checked after the change: fixed 60dp padding, a wrap-content
        // photo container and the bar at x 0.
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        assertEquals(Utils.dpToPx(60), page.mContentView.getPaddingLeft());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, ((View) page.mPhotoPicture.getParent()).getLayoutParams().height);
        assertEquals(0f, page.mShareBarView.getX(), 0f);
        // The bar's final visibility and position are only checked after posted work has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, page.mShareBarView.getVisibility());
        assertEquals(page.mContentView.getY(), page.mShareBarView.getY(), 0f);
    }

    @Test
    public void afterARecreationThePagerActsOnItsRestoredPageAndTheOpenCommentsLoadAgain() {
        ActivityController<ArticleActivity> controller = Robolectric.buildActivity(ArticleActivity.class, openIntent(feed("sante"), "1007")).setup();
        // Comments are opened from the article's button; after recreation the restored dialog must
        // show this article and fetch its comments again.
        shown(controller.get(), "1007").getView().findViewById(R.id.article_comments_see).performClick();
        AppTestSupport.waitForFragment(controller.get(), DialogComments.class);
        ArticleActivity activity = controller.recreate().get();
        // The pager's current fragment must be the restored, attached page and not a detached one.
        assertTrue(activity.getCurrentFragment().isAdded());
        View comments = AppTestSupport.waitForFragment(activity, DialogComments.class).getView();
        assertEquals("Le café est-il bon pour le cœur ?", ((TextView) comments.findViewById(R.id.comment_title)).getText().toString());
        ListView list = comments.findViewById(R.id.comment_list);
        idleUntil("the comments again", () -> list.getCount() > 1);
    }

    @Test
    public void noArticleBannerHidesTheBannerRow() {
        // The ad manager is started before the page opens so that loadAd runs its real path.
        AddApptrManager.init(NobsApp.getInstance());
        ArticleActivity activity = open(feed("sante"), "1007");
        BaseArticleFragment page = shown(activity, "1007");

        // A banner shown earlier; the next load has no banner ad and no pave ad.
        page.mBanner.setVisibility(View.VISIBLE);
        page.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        // A load with neither a banner ad nor a pave ad must hide a banner that was visible
        // before.
        assertEquals(View.GONE, page.mBanner.getVisibility());
    }

    static List<Article> feed(String name) {
        JSONObject[] json = new JSONObject[1];
        // The feed is fetched through the app's request manager and parsed with ListIdsArticles;
        // errors are ignored, so a failing feed ends in idleUntil's twenty-second timeout.
        RequestManager.getJsonObject("http://www.news-app.example/appli/feeds/" + name + ".json", false, new RequestHelper.JsonObjectListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                json[0] = jsonObject;
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
        idleUntil("the feed", () -> json[0] != null);
        ListIdsArticles list = new ListIdsArticles();
        list.readFromJson(json[0]);
        return list.mItemsList;
    }

    /** Opens the pager over the list the way BaseListAdapter does. */
    static ArticleActivity open(List<Article> list, String startId) {
        return Robolectric.buildActivity(ArticleActivity.class, openIntent(list, startId)).setup().get();
    }

    static Intent openIntent(List<Article> list, String startId) {
        // A throwaway host lets ArticleActivity.start build its intent with the start_id extra,
        // which is then read from the host's started activities.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle data = new Bundle();
        data.putString("start_id", startId);
        ArticleActivity.start(host, data, list);
        return shadowOf(host).getNextStartedActivity();
    }

    static String body(BaseArticleFragment page) {
        // This is null until the page calls loadDataWithBaseURL, which shown waits for.
        return shadowOf(page.mWebViewVideo).getLastLoadDataWithBaseURL().data;
    }

    static WebViewClient client(BaseArticleFragment page) {
        return shadowOf(page.mWebViewVideo).getWebViewClient();
    }

    /** Waits until the current page has put the article's body into its WebView. */
    static BaseArticleFragment shown(ArticleActivity activity, String id) {
        // The current fragment is read on each check because the pager may still be switching
        // pages; the id must match as well.
        idleUntil("article " + id, () -> {
            BaseArticleFragment page = activity.getCurrentFragment();
            return page != null && page.mArticle != null && page.mArticle.mId.equals(id)
                    && shadowOf(page.mWebViewVideo).getLastLoadDataWithBaseURL() != null;
        });
        return activity.getCurrentFragment();
    }

    static String actionBarText(AppCompatActivity activity, int id) {
        return ((TextView) activity.getSupportActionBar().getCustomView().findViewById(id)).getText().toString();
    }

    static int bookmarkIcon(AppCompatActivity activity) {
        ImageView view = activity.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_bookmark);
        // The drawable's source resource tells the active and inactive bookmark icons apart.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout layout) {
        try {
            // SwipeRefreshLayout offers no getter for its listener, so the private field is read;
            // if that field is renamed, this throws AssertionError.
            Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
            field.setAccessible(true);
            return (SwipeRefreshLayout.OnRefreshListener) field.get(layout);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Drags the page down from the given view (not a clickable one) as a finger would. */
    private static void pull(View layout, View from) {
        int[] at = new int[2];
        int[] origin = new int[2];
        from.getLocationInWindow(at);
        layout.getLocationInWindow(origin);
        // The touch starts 10 pixels right of and 5 pixels below the given view's top left corner,
        // measured inside the layout.
        float x = at[0] - origin[0] + 10;
        float y0 = at[1] - origin[1] + 5;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        // Thirty moves of 20 pixels, one each 20 ms, drag 600 pixels down; the finger lifts at 700
        // ms.
        for (int dy = 20; dy <= 600; dy += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + dy, MotionEvent.ACTION_MOVE, x, y0 + dy, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, y0 + 600, 0));
    }
}
