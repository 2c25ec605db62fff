/*
 * Robolectric tests that drive the gallery screen through the app's own entry points.
 * fromGalleryListItem reaches it by tapping the gallery row on the home screen's third page, and
 * fromArticlePicture by tapping the picture of an opened article; both return the intent that was
 * started. Each test then starts GalleryActivity with that intent through open, which waits for
 * the spinner to go and for the delayed first-page refresh. The tests check the pager, the title,
 * legend, credit and counter views and the action bar items through the small helpers at the
 * bottom.
 */
package com.lorvoro.lib;

import static com.lorvoro.lib.AppTestSupport.idleUntil;
import static com.lorvoro.lib.AppTestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.lorvoro.lib.fragments.TemplatesFragment;
import com.lorvoro.lib.objects.Article;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /**
     * Article page URL of the four-picture gallery. fromArticlePicture appends ".json" to form the
     * article request, and the request-listener test looks for that same string.
     */
    private static final String GALLERY = "https://www.news-app.example/environnement/les-glaciers-des-alpes-en-images/1004";

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
    }

    @After
    public void tearDown() {
        // The default ProxySelector is JVM-wide, so it is reset after every test to keep one
        // test's selector out of the next.
        java.net.ProxySelector.setDefault(null);
    }

    @Test
    public void aGalleryListItemShowsThePicturesPageByPageWithTitleLegendCreditCounterAndArrows() {
        // The list-item path leads to a four-picture gallery. The counter's left arrow is inactive
        // on the first page and the right arrow on the last; both are active in between.
        GalleryActivity gallery = open(fromGalleryListItem());
        ViewPager pager = gallery.findViewById(R.id.gallery_pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Les glaciers des Alpes en images (1)", text(gallery, R.id.gallery_title));
        assertEquals("Vue 1 : les glaciers des alpes en images.", text(gallery, R.id.gallery_legend).trim());
        assertEquals("Crédit : © Pierre Roux", text(gallery, R.id.gallery_credits));
        assertCounter(gallery, "1/4", R.drawable.left_arrow_galerie_inactive, R.drawable.right_arrow_galerie_active);

        // The 3rd picture has no legend: title and legend hide, the counter still follows.
        pager.setCurrentItem(2);
        assertEquals(View.GONE, gallery.findViewById(R.id.gallery_legend).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.gallery_title).getVisibility());
        assertCounter(gallery, "3/4", R.drawable.left_arrow_galerie_active, R.drawable.right_arrow_galerie_active);
        // The picture loads asynchronously, so the test waits for a drawable before checking it.
        ImageView picture = gallery.getCurrentFragment().getView().findViewById(R.id.gallery_picture);
        idleUntil("the 3rd picture", () -> picture.getDrawable() != null);
        // A drawable not built from img_default means the real picture replaced the placeholder.
        assertNotEquals(R.drawable.img_default, shadowOf(picture.getDrawable()).getCreatedFromResId());

        pager.setCurrentItem(3);
        assertEquals("Les glaciers des Alpes en images (4)", text(gallery, R.id.gallery_title));
        assertCounter(gallery, "4/4", R.drawable.left_arrow_galerie_active, R.drawable.right_arrow_galerie_inactive);
    }

    @Test
    public void anArticlePictureOpensTheGalleryFromTheArticleAlreadyLoaded() {
        Intent intent = fromArticlePicture(GALLERY);
        // The article path marks its intent with 1; the -1 default makes a missing extra fail
        // here.
        assertEquals(1, intent.getIntExtra("from_list_or_article", -1));
        List<String> requested = new ArrayList<>();
        // Records the URL of every request queued from here on, so the test can tell what the
        // gallery fetched while opening.
        NobsApp.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                requested.add(request.getUrl());
            }
        });

        GalleryActivity gallery = open(intent);
        assertEquals(4, ((ViewPager) gallery.findViewById(R.id.gallery_pager)).getAdapter().getCount());
        assertCounter(gallery, "1/4", R.drawable.left_arrow_galerie_inactive, R.drawable.right_arrow_galerie_active);
        // The article page's answer is read from the cache, not fetched again.
        assertFalse(requested.contains(GALLERY + ".json"));
    }

    @Test
    public void draggedPagesFoldLikeAnAccordion() {
        GalleryActivity gallery = open(fromArticlePicture(GALLERY));
        ViewPager pager = gallery.findViewById(R.id.gallery_pager);
        pager.beginFakeDrag();
        // Dragging left by half the pager width leaves two pages each half on screen.
        pager.fakeDragBy(-pager.getWidth() / 2f);

        // Halfway, the leaving page is squeezed against its right edge, the coming one against its left.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // At the halfway point each visible page is scaled to half its width.
            assertEquals(0.5f, page.getScaleX(), 0.01f);
            // The page whose left is 0 is the leaving one, so its pivot is its own width; the
            // coming page pivots at 0. With a 320-pixel page, that gives pivots of 320 and 0.
            assertEquals(page.getLeft() == 0 ? page.getWidth() : 0, page.getPivotX(), 0.01f);
        }
    }

    @Test
    public void playTurnsThePagesEvery5SecondsAndWrapsAndPauseStops() {
        GalleryActivity gallery = open(fromArticlePicture(GALLERY));
        ViewPager pager = gallery.findViewById(R.id.gallery_pager);
        // Play turns to the next page at once, from 0 to 1, and swaps the icon to pause.
        tap(gallery, R.id.action_play);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.btn_pause, shadowOf(item(gallery, R.id.action_play).getIcon()).getCreatedFromResId());
        int[] expected = {2, 3, 0};
        // Each SLIDE_TIME of idling advances one page: 1 to 2, 2 to 3, then 3 wraps back to 0.
        for (int page : expected) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GalleryActivity.SLIDE_TIME));
            assertEquals(page, pager.getCurrentItem());
        }
        // After the wrap to index 0, the counter shows it 1-based as 1/4.
        assertEquals("1/4", text(gallery, R.id.gallery_counter));

        tap(gallery, R.id.action_play);
        assertEquals(R.drawable.btn_play, shadowOf(item(gallery, R.id.action_play).getIcon()).getCreatedFromResId());
        // Once paused, 15 seconds, three slides' worth, must leave the page unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void shareSendsTheLegendAndThePictureUrlAndATapOnThePictureHidesAndShowsTheBars() {
        GalleryActivity gallery = open(fromArticlePicture(GALLERY));
        ((ViewPager) gallery.findViewById(R.id.gallery_pager)).setCurrentItem(1);

        tap(gallery, R.id.action_share);
        // Share starts a chooser, so the ACTION_SEND intent is read from its EXTRA_INTENT.
        Intent send = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Les glaciers des Alpes en images", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the second picture's legend as an HTML paragraph, a blank line, then that
        // picture's image URL. The subject is the gallery title without its picture number.
        assertEquals("<p>Vue 2 : les glaciers des alpes en images.</p>\n\nhttps://www.news-app.example/static/images/1004-2.jpg",
                send.getStringExtra(Intent.EXTRA_TEXT));

        View picture = gallery.getCurrentFragment().getView().findViewById(R.id.gallery_picture);
        View footer = gallery.findViewById(R.id.gallery_footer);
        picture.performClick();
        // The bars hide with an animation, so ANIM_DURATION is idled before checking. The first
        // tap hides the action bar and footer, and the second shows them again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GalleryActivity.ANIM_DURATION));
        assertFalse(gallery.getSupportActionBar().isShowing());
        assertEquals(View.GONE, footer.getVisibility());
        picture.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GalleryActivity.ANIM_DURATION));
        assertTrue(gallery.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, footer.getVisibility());
    }

    @Test
    public void withTheServerDownTheGalleryOpensEmptyWithoutSpinnerOrSlideshow() {
        Intent intent = fromGalleryListItem();
        // The server goes down only after the list item was tapped, so the intent exists but the
        // gallery's own load fails.
        AppTestSupport.serverDown();

        GalleryActivity gallery = open(intent);
        assertEquals(0, ((ViewPager) gallery.findViewById(R.id.gallery_pager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.gallery_pager).getVisibility());
        // item returns null when the action is absent or hidden, so neither play nor share is
        // offered for an empty gallery.
        assertNull(item(gallery, R.id.action_play));
        assertNull(item(gallery, R.id.action_share));
    }

    @Test
    public void withoutAnArticleTheGallerySaysSo() {
        // An intent with no extras: the gallery must toast no_article and still hide its spinner.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)).setup().get();
        assertEquals(gallery.getString(R.string.no_article), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, gallery.findViewById(R.id.gallery_progress).getVisibility());
    }

    /** Opens home on the "En images" page and taps its gallery item. */
    private static Intent fromGalleryListItem() {
        // Page 2 is the pictures list. The helper waits until it is a TemplatesFragment with data,
        // then scans only the rows already laid out.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch()).setup().get();
        home.mViewPager.setCurrentItem(2, false);
        idleUntil("the pictures list", () -> home.getCurrentFrag(2) instanceof TemplatesFragment
                && ((TemplatesFragment) home.getCurrentFrag(2)).mAdapter.getCount() > 0);
        RecyclerView list = ((TemplatesFragment) home.getCurrentFrag(2)).mEasyRecycleView.getRecyclerView();
        for (int i = 0; i < list.getChildCount(); i++) {
            View touch = list.getChildAt(i).findViewById(R.id.item_touch);
            // The row to tap is the first article whose profile text is "galerie". If none is on
            // screen, nothing is clicked and the returned intent is null.
            if (touch != null && ((Article) touch.getTag(R.id.key_article)).mProfil.mText.equals("galerie")) {
                touch.performClick();
                break;
            }
        }
        return shadowOf(home).getNextStartedActivity();
    }

    /** Opens the article page and taps its picture. */
    private static Intent fromArticlePicture(String url) {
        // The ".json" URL and a zero date are the extras this test supplies to OneArticleActivity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneArticleActivity.class);
        intent.putExtra("article_url", url + ".json");
        intent.putExtra("article_date", 0L);
        OneArticleActivity article = Robolectric.buildActivity(OneArticleActivity.class, intent).setup().get();
        // The picture gets its click listener only once the article is shown, so the helper waits
        // for it before tapping.
        idleUntil("the article picture", () -> article.findViewById(R.id.article_picture).hasOnClickListeners());
        article.findViewById(R.id.article_picture).performClick();
        return shadowOf(article).getNextStartedActivity();
    }

    private static GalleryActivity open(Intent intent) {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        // The gallery is ready once its progress view is GONE.
        idleUntil("the gallery", () -> gallery.findViewById(R.id.gallery_progress).getVisibility() == View.GONE);
        // The first page is refreshed after a short delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return gallery;
    }

    /** Taps an action bar item. */
    private static void tap(GalleryActivity gallery, int id) {
        // Action bar items live in the decor view, not the content view, so the id is looked up
        // there; idling runs whatever the click posted.
        gallery.getWindow().getDecorView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The action bar item as shown, null when it is hidden. */
    private static MenuItem item(GalleryActivity gallery, int id) {
        // Idling first lets a pending menu rebuild apply before the item view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View view = gallery.getWindow().getDecorView().findViewById(id);
        return view != null && view.isShown() ? ((ActionMenuItemView) view).getItemData() : null;
    }

    private static String text(GalleryActivity gallery, int id) {
        return ((TextView) gallery.findViewById(id)).getText().toString();
    }

    private static void assertCounter(GalleryActivity gallery, String text, int left, int right) {
        TextView counter = gallery.findViewById(R.id.gallery_counter);
        assertEquals(text, counter.getText().toString());
        // The counter carries its arrows as compound drawables: index 0 is the left one and index
        // 2 the right one.
        assertEquals(left, shadowOf(counter.getCompoundDrawables()[0]).getCreatedFromResId());
        assertEquals(right, shadowOf(counter.getCompoundDrawables()[2]).getCreatedFromResId());
    }
}
