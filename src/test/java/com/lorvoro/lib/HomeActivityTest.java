/*
 * Robolectric tests of the home screen: its five section tabs and their adapters, paging at the
 * end of a list, filtering, pull-to-refresh, row taps, both side menus, tracking, recreation, back
 * handling and deep links. startHome builds a home activity, records its controller in the static
 * OPEN list and waits for the list of the page it opens on; tearDown destroys every recorded home
 * through closeHomes and clears the list. list shows a page and waits until its fragment has data
 * and laid-out rows. ids and row read that list back as article ids and tappable row views. setUp
 * resets the app before each test.
 */
package com.lorvoro.lib;

import static com.lorvoro.lib.AppTestSupport.idleUntil;
import static com.lorvoro.lib.AppTestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.atinternet.tag.ATTag;
import com.google.android.material.tabs.TabLayout;
import com.lorvoro.lib.adapters.InPicturesAdapter;
import com.lorvoro.lib.adapters.SignaturesAdapter;
import com.lorvoro.lib.adapters.TemplatesAdapter;
import com.lorvoro.lib.adapters.ThreadInfoAdapter;
import com.lorvoro.lib.dialogs.DialogSettings;
import com.lorvoro.lib.fragments.TemplatesFragment;
import com.lorvoro.lib.fragments.WebsiteFragment;
import com.lorvoro.lib.objects.Article;
import com.lorvoro.lib.objects.ListIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
    }

    @After
    public void tearDown() {
        // The default ProxySelector is JVM-wide, so it is cleared before the recorded homes are
        // closed.
        java.net.ProxySelector.setDefault(null);
        closeHomes();
    }

    /**
     * Only homes opened through startHome are recorded here. A test that builds a home itself must
     * destroy it itself, as the interstitial test does.
     */
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    /** Destroys the home screens a test opened: a live one would lay out again in the next test, on its fresh config. */
    static void closeHomes() {
        for (ActivityController<?> controller : OPEN) {
            // The calls follow the lifecycle order pause, stop, destroy that a finishing activity
            // goes through.
            controller.pause().stop().destroy();
        }
        OPEN.clear();
    }

    /** Opens home as the launcher does, and waits for the first list. */
    static <T extends BaseHomeActivity> ActivityController<T> startHome(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        OPEN.add(controller);
        // The helper waits on mCurrentPosition, the page home opened on, which is not always 0;
        // the default-home test changes it.
        list(controller.get(), controller.get().mCurrentPosition);
        return controller;
    }

    private static HomeActivity startHome() {
        return startHome(HomeActivity.class, launch()).get();
    }

    /** Shows the page and waits until its list has items and rows. */
    static TemplatesFragment list(BaseHomeActivity home, int page) {
        // Passing false switches the page without smooth scrolling, so the fragment is current at
        // once.
        home.mViewPager.setCurrentItem(page, false);
        // Waiting also for laid-out rows, not just adapter data, lets callers use getChildAt and
        // row right away.
        idleUntil("the list of page " + page, () -> home.getCurrentFrag(page) instanceof TemplatesFragment
                && ((TemplatesFragment) home.getCurrentFrag(page)).mAdapter.getCount() > 0
                && ((TemplatesFragment) home.getCurrentFrag(page)).mEasyRecycleView.getRecyclerView().getChildCount() > 0);
        return (TemplatesFragment) home.getCurrentFrag(page);
    }

    private static List<String> ids(TemplatesFragment list) {
        List<String> ids = new ArrayList<>();
        for (Article article : list.mAdapter.getAllData()) {
            ids.add(article.mId);
        }
        return ids;
    }

    /** The touch view of the row showing this article, scrolled into view. */
    private static View row(TemplatesFragment list, String id) {
        RecyclerView rv = list.mEasyRecycleView.getRecyclerView();
        // An adapter position counts the header rows first, so one header and an id at index 2
        // give position 3. An unknown id gives an index of -1, matches no row and ends in the
        // AssertionError below.
        rv.scrollToPosition(list.mAdapter.getHeaderCount() + ids(list).indexOf(id));
        // Idling lets the layout after the scroll bind the rows that are searched next.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View touch = rv.getChildAt(i).findViewById(R.id.item_touch);
            if (touch != null && id.equals(((Article) touch.getTag(R.id.key_article)).mId)) {
                return touch;
            }
        }
        throw new AssertionError("no row for " + id);
    }

    @Test
    public void eachHomeSectionIsATabWithItsOwnList() {
        HomeActivity home = startHome();

        TabLayout tabs = home.findViewById(R.id.home_tab);
        // There are five tabs, one per home section, with the thread section at index 1.
        assertEquals(5, tabs.getTabCount());
        assertEquals("FIL INFO", tabs.getTabAt(1).getText().toString());

        // "une": the config's smartphone templates in turn, after the banner row.
        TemplatesFragment une = list(home, 0);
        assertTrue(une.mAdapter instanceof TemplatesAdapter);
        // Id "-2" is the banner row that heads the grid list.
        assertEquals(List.of("-2", "1001", "1002", "1003", "1004", "1005", "1007", "1009", "1010"), ids(une));
        int[] types = new int[6];
        for (int i = 0; i < types.length; i++) {
            types[i] = une.mAdapter.getViewType(i);
        }
        // banner, full width, half column, half column, column, text
        assertEquals("[102, 2, 0, 0, 1, 3]", java.util.Arrays.toString(types));
        assertEquals("Un fossile de poisson marcheur découvert au Groenland, par Claire Dubois",
                ((TextView) ((View) row(une, "1001").getParent()).findViewById(R.id.item_title)).getText().toString());

        assertTrue(list(home, 1).mAdapter instanceof ThreadInfoAdapter);
        assertTrue(list(home, 2).mAdapter instanceof InPicturesAdapter);

        TemplatesFragment signatures = list(home, 3);
        assertTrue(signatures.mAdapter instanceof SignaturesAdapter);
        View first = signatures.mEasyRecycleView.getRecyclerView().getChildAt(0);
        assertEquals("Marc Lefebvre", ((TextView) first.findViewById(R.id.signature_author)).getText().toString());

        home.mViewPager.setCurrentItem(4, false);
        idleUntil("the website page", () -> home.getCurrentFrag(4) instanceof WebsiteFragment
                && home.getCurrentFrag(4).getView() != null);
        WebView web = home.getCurrentFrag(4).getView().findViewById(R.id.web_webview);
        // The last tab is a web page rather than a list; its WebView loads the site page.
        assertEquals("https://www.news-app.example/appli/website.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void threadInfoPutsADayHeaderAboveTheFirstItemOfEachDay() {
        TemplatesFragment thread = list(startHome(), 1);
        RecyclerView rv = thread.mEasyRecycleView.getRecyclerView();
        RecyclerView.LayoutManager lm = rv.getLayoutManager();

        int headers = 0;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            int position = rv.getChildAdapterPosition(child);
            // Positions past the data belong to the more row, which has no date and is skipped.
            if (position >= thread.mAdapter.getCount()) {
                continue;
            }
            // A row starts a new day when it is the first, or when its today/yesterday label
            // differs from the row above.
            boolean newDay = position == 0 || !thread.mAdapter.getItem(position).getFormattedDatePublishedTodayYesterday(rv.getContext())
                    .equals(thread.mAdapter.getItem(position - 1).getFormattedDatePublishedTodayYesterday(rv.getContext()));
            // Exactly the rows that start a day get top decoration space for the day header.
            assertEquals("header space at " + position, newDay, lm.getTopDecorationHeight(child) > 0);
            headers += newDay ? 1 : 0;
        }
        // At least two headers means the loaded items span more than one day.
        assertTrue(headers >= 2);
    }

    @Test
    public void picturesFilterKeepsPhotosOrVideos() {
        TemplatesFragment pictures = list(startHome(), 2);
        View root = pictures.getView();
        assertEquals(List.of("1004", "1005", "1006", "1008"), ids(pictures));
        // The filter bar slides up with the list and comes back when it scrolls back.
        RecyclerView rv = pictures.mEasyRecycleView.getRecyclerView();
        // The filter bar follows the scroll: 30 pixels down moves it to -30, and scrolling back
        // returns it to 0.
        rv.scrollBy(0, 30);
        assertEquals(-30f, root.findViewById(R.id.quick_return).getTranslationY(), 0f);
        rv.scrollBy(0, -30);
        assertEquals(0f, root.findViewById(R.id.quick_return).getTranslationY(), 0f);

        root.findViewById(R.id.item_photo).performClick();
        // The photo filter keeps 1004 and 1008, and the video filter keeps only 1006.
        assertEquals(List.of("1004", "1008"), ids(pictures));
        assertTrue(root.findViewById(R.id.item_photo).isSelected());

        root.findViewById(R.id.item_video).performClick();
        assertEquals(List.of("1006"), ids(pictures));

        root.findViewById(R.id.item_photo_video).performClick();
        // Photos-and-videos restores all four ids and clears the other selection.
        assertEquals(List.of("1004", "1005", "1006", "1008"), ids(pictures));
        assertFalse(root.findViewById(R.id.item_video).isSelected());
    }

    @Test
    public void theEndOfAListLoadsTheNextPagesUntilTheFeedEnds() {
        TemplatesFragment une = list(startHome(), 0);
        RecyclerView rv = une.mEasyRecycleView.getRecyclerView();

        // getItemCount exceeds getCount while a more row follows the data. Scrolling to the last
        // row asks for the next page, and the loop stops when that row goes or after four pages.
        for (int i = 0; i < 4 && une.mAdapter.getItemCount() > une.mAdapter.getCount(); i++) {
            int count = une.mAdapter.getItemCount();
            rv.scrollToPosition(count - 1);
            idleUntil("the next page", () -> une.mAdapter.getItemCount() != count);
        }
        // Every article of the feed once, in its order, after the banner row; the more row is gone.
        assertEquals(List.of("-2", "1001", "1002", "1003", "1004", "1005", "1007", "1009", "1010", "1011", "1012", "1013", "1014"), ids(une));
        // Equal counts show that no more row is left once the feed ends.
        assertEquals(une.mAdapter.getCount(), une.mAdapter.getItemCount());
    }

    @Test
    public void aFailedNextPageStopsTheMoreRow() {
        TemplatesFragment thread = list(startHome(), 1);
        AppTestSupport.serverDown();
        int count = thread.mAdapter.getCount();
        // The extra item is the more row after the data.
        assertEquals(count + 1, thread.mAdapter.getItemCount());

        thread.mEasyRecycleView.getRecyclerView().scrollToPosition(thread.mAdapter.getItemCount() - 1);
        // The failed load removes the more row and leaves the data as it was.
        idleUntil("the more row to stop", () -> thread.mAdapter.getItemCount() == count);
        assertEquals(count, thread.mAdapter.getCount());
    }

    @Test
    public void pullingTheListDownReloadsIt() throws Exception {
        TemplatesFragment thread = list(startHome(), 1);
        ListIds loaded = thread.mAdapter.mListIds;

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) thread.mEasyRecycleView.getRecyclerView().getParent();
        // The touch sequence drags far enough down to start the refresh spinner.
        pullDown(swipe);
        assertTrue(swipe.isRefreshing());
        // The spinner calls its listener at the end of an animation that is only run by drawing.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // A reload installs a new ListIds object, so the test compares references.
        idleUntil("the reloaded list", () -> thread.mAdapter.mListIds != loaded);
        assertFalse(swipe.isRefreshing());
        assertEquals("1001", ids(thread).get(0));
        // Unique ids show that the reload replaced the list rather than appending to it.
        assertEquals(ids(thread).size(), new java.util.HashSet<>(ids(thread)).size());
    }

    private static void pullDown(View view) {
        // The gesture goes down at y 20, moves to y 600 in 20-pixel steps with each event timed y
        // milliseconds after the start, and lifts at 700 milliseconds.
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 600; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    @Test
    public void tappingARowOpensTheArticleReaderTheGalleryOrTheVideo() throws Exception {
        HomeActivity home = startHome();
        TemplatesFragment une = list(home, 0);

        row(une, "1002").performClick();
        Intent article = shadowOf(home).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("1002", article.getStringExtra("start_id"));
        // mList is static, hence get(null): the list is handed to ArticleActivity through a static
        // field, not through the intent.
        Field field = ArticleActivity.class.getDeclaredField("mList");
        field.setAccessible(true);
        List<?> handed = (List<?>) field.get(null);
        // The list without its banner row.
        assertEquals(8, handed.size());
        assertEquals("1001", ((Article) handed.get(0)).mId);

        TemplatesFragment pictures = list(home, 2);
        row(pictures, "1004").performClick();
        Intent gallery = shadowOf(home).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery intent carries the whole article as a parcelable.
        assertEquals("1004", ((Article) gallery.getParcelableExtra("article")).mId);

        // A video row opens the video screen instead.
        row(pictures, "1006").performClick();
        Intent video = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
    }

    @Test
    public void theBannerRowOfAGridListHidesWhenThereIsNoAd() {
        TemplatesFragment une = list(startHome(), 0);
        View banner = une.mEasyRecycleView.getRecyclerView().getChildAt(0);
        // View type 102 is the banner row, which is GONE in this test setup.
        assertEquals(102, une.mEasyRecycleView.getRecyclerView().getChildViewHolder(banner).getItemViewType());
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void aListPageIsTrackedWithItsNameOnReturn() {
        ActivityController<HomeActivity> controller = startHome(HomeActivity.class, launch());
        // The page is tracked on resume, so pause and resume must add a hit; the test reads the
        // newest recorded page.
        controller.pause().resume();

        Map<String, String> page = ATTag.get().getPages().get(ATTag.get().getPages().size() - 1);
        assertEquals("Home::Une", page.get("p"));
        assertEquals("liste", page.get("rubrique"));
    }

    /** The left menu line with this tag (home sections 0.., categories after them). */
    private static View menuLine(BaseHomeActivity home, int tag) {
        // findViewWithTag compares with equals, so the int is boxed and must match an Integer tag.
        return home.mMenuLeftLinesLayout.findViewWithTag(tag);
    }

    @Test
    public void leftMenuSwitchesToACategoryAndBackToASection() {
        HomeActivity home = startHome();
        home.mMenuLeftView.performClick();
        AppTestSupport.drawFrames(home);
        // The drawer state is checked only after drawFrames, and the blurring overlay shows while
        // the menu is open.
        assertTrue(home.mDrawerLayout.isDrawerOpen(Gravity.LEFT));
        assertEquals(View.VISIBLE, home.findViewById(R.id.blurrer).getVisibility());

        // Five home sections, then the "Santé" category.
        menuLine(home, 6).performClick();
        TemplatesFragment sante = list(home, home.mViewPager.getCurrentItem());
        assertEquals("Santé", sante.mCategory.mName);
        // Index 1 is checked because index 0 of this list is not an article from the category.
        assertEquals("1002", ids(sante).get(1));
        // A category shows only two tabs, and returning to a home section brings all five back.
        assertEquals(2, ((TabLayout) home.findViewById(R.id.home_tab)).getTabCount());
        AppTestSupport.drawFrames(home);
        assertFalse(home.mDrawerLayout.isDrawerOpen(Gravity.LEFT));

        home.mMenuLeftView.performClick();
        AppTestSupport.drawFrames(home);
        menuLine(home, 2).performClick();
        assertEquals(2, home.mViewPager.getCurrentItem());
        assertEquals("En images", list(home, 2).mCategory.mName);
        assertEquals(5, ((TabLayout) home.findViewById(R.id.home_tab)).getTabCount());
    }

    @Test
    public void theDefaultHomeChosenInTheLeftMenuOpensOnTheNextStart() {
        HomeActivity home = startHome();
        home.mMenuLeftView.performClick();
        AppTestSupport.drawFrames(home);

        home.findViewById(R.id.presentation2).performClick();
        // Choosing the second presentation switches the current home to page 1 and checks that
        // choice.
        assertEquals(1, home.mViewPager.getCurrentItem());
        android.widget.ImageView check = home.findViewById(R.id.presentation2).findViewById(R.id.presentation_select);
        assertEquals(R.drawable.check_active, shadowOf(check.getDrawable()).getCreatedFromResId());

        HomeActivity next = startHome();
        // A fresh home opens on the chosen page 1 with the thread adapter.
        assertEquals(1, next.mViewPager.getCurrentItem());
        assertTrue(list(next, 1).mAdapter instanceof ThreadInfoAdapter);
    }

    @Test
    public void rightMenuOpensTheMagazineOrItsStorePageAndTheDialogs() {
        HomeActivity home = startHome();
        home.mMenuRightView.performClick();
        AppTestSupport.drawFrames(home);
        assertTrue(home.mDrawerLayout.isDrawerOpen(Gravity.RIGHT));
        // The left menu icon is hidden while the right menu is open.
        assertEquals(View.INVISIBLE, home.mMenuLeftView.getVisibility());

        home.findViewById(R.id.dialog_mag).performClick();
        // With the magazine not installed, the button opens a VIEW intent on its store page.
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.milibris.standalone.app.sciencesavenir", store.getDataString());

        String magazine = "com.forecomm.recherchemagazine";
        // Installing a package with a launcher activity makes the other magazine button start that
        // activity directly.
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = magazine;
        shadowOf(home.getPackageManager()).installPackage(info);
        android.content.ComponentName main = new android.content.ComponentName(magazine, magazine + ".Main");
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(main);
        android.content.IntentFilter launcher = new android.content.IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(main, launcher);
        home.findViewById(R.id.dialog_mag_la_recherche).performClick();
        assertEquals(main, shadowOf(home).getNextStartedActivity().getComponent());

        home.findViewById(R.id.dialog_my_bookmarks).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Bookmarks and about open as fragments that are found by their tags.
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("bookmarks") instanceof com.lorvoro.lib.dialogs.DialogBookmarks);
        home.findViewById(R.id.dialog_about).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("about") instanceof com.lorvoro.lib.dialogs.DialogAbout);
    }

    @Test
    public void closingTheSettingsReloadsTheCurrentList() {
        HomeActivity home = startHome();
        ListIds loaded = list(home, 0).mAdapter.mListIds;

        home.findViewById(R.id.dialog_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogSettings settings = (DialogSettings) home.getSupportFragmentManager().findFragmentByTag("settings");
        assertNotNull(settings);
        settings.dismiss();
        // Dismissing the settings reloads the list, shown by a new ListIds object.
        idleUntil("the reloaded list", () -> list(home, 0).mAdapter.mListIds != loaded);
    }

    @Test
    public void afterARecreationTheHomeActsOnTheListItShows() {
        ActivityController<HomeActivity> controller = startHome(HomeActivity.class, launch());
        HomeActivity home = controller.recreate().get();
        // After recreation, list must find a fragment that is added to the new activity, not one
        // left from the destroyed instance.
        assertTrue(list(home, 0).isAdded());
    }

    @Test
    public void leavingHomeWithinFiveSecondsDropsItsInterstitial() throws Exception {
        // The home is built directly so that OPEN does not destroy it a second time.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, launch()).setup();
        controller.pause().stop().destroy();
        Field handler = BaseHomeActivity.class.getDeclaredField("handler");
        Field interstitial = BaseHomeActivity.class.getDeclaredField("showInterstitial");
        handler.setAccessible(true);
        interstitial.setAccessible(true);
        // The handler and the runnable are private and read by reflection. After destroy, the
        // handler must hold no pending interstitial call.
        assertFalse(((Handler) handler.get(controller.get())).hasCallbacks((Runnable) interstitial.get(controller.get())));
    }

    @Test
    public void backClosesAnOpenMenuElseAsksToExit() {
        HomeActivity home = startHome();
        home.mMenuLeftView.performClick();
        AppTestSupport.drawFrames(home);

        // The first back only closes the open drawer and does not finish the activity.
        home.onBackPressed();
        AppTestSupport.drawFrames(home);
        assertFalse(home.mDrawerLayout.isDrawerOpen(Gravity.LEFT));
        assertFalse(home.isFinishing());

        // With no menu open, back asks for confirmation, and the positive button finishes the
        // activity.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aDeeplinkOpensTheArticleOrTheSettings() {
        String url = "https://www.news-app.example/sciences/un-fossile-de-poisson-marcheur/1001.json";
        // The article URL is URI-encoded into the deeplink extra.
        Intent link = new Intent().putExtra("deeplink", "com.sciences.app://article/" + android.net.Uri.encode(url));
        HomeActivity home = startHome(HomeActivity.class, launch(Robolectric.buildActivity(LauncherActivity.class, link))).get();
        Intent article = shadowOf(home).getNextStartedActivity();
        assertEquals(OneArticleActivity.class.getName(), article.getComponent().getClassName());
        // Home starts OneArticleActivity with the decoded URL as article_url.
        assertEquals(url, article.getStringExtra("article_url"));

        Intent settings = new Intent().putExtra("deeplink", "com.sciences.app://settings");
        HomeActivity other = startHome(HomeActivity.class, launch(Robolectric.buildActivity(LauncherActivity.class, settings))).get();
        // The settings deeplink opens the settings dialog under its tag.
        assertTrue(other.getSupportFragmentManager().findFragmentByTag("settings") instanceof DialogSettings);
    }
}
