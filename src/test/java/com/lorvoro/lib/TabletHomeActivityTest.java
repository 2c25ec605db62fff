/*
 * Runs TabletHomeActivity in an extra-large landscape configuration, started from the Intent the
 * launcher fires and closed after each test through HomeActivityTest helpers. list(home, i) yields
 * the TemplatesFragment for pager page i, and columns reads that list's GridLayoutManager span
 * count. The tests cover the page-navigation overlay (page choice, five-second auto-hide,
 * scroll-driven show and hide), column counts across orientation changes, and the alternating
 * wide-cell layout of the signatures page.
 */
package com.lorvoro.lib;

import static com.lorvoro.lib.AppTestSupport.launch;
import static com.lorvoro.lib.HomeActivityTest.list;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvoro.lib.adapters.TabletSignaturesAdapter;
import com.lorvoro.lib.fragments.TemplatesFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class TabletHomeActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
    }

    @After
    public void tearDown() {
        // Closes the homes opened through HomeActivityTest so none outlives this test.
        HomeActivityTest.closeHomes();
    }

    private static ActivityController<TabletHomeActivity> startTabletHome() {
        return HomeActivityTest.startHome(TabletHomeActivity.class, launch());
    }

    private static int columns(TemplatesFragment list) {
        // The cast assumes the list uses a GridLayoutManager; any other layout manager fails the
        // test with a ClassCastException.
        return ((GridLayoutManager) list.mEasyRecycleView.getRecyclerView().getLayoutManager()).getSpanCount();
    }

    @Test
    public void navButtonsSwitchPagesAndTheOverlayHidesAfterFiveSecondsOrOnScrollingBack() {
        TabletHomeActivity home = startTabletHome().get();
        assertEquals(View.VISIBLE, home.mNav.getVisibility());

        // Buttons count from one and pages from zero, so button 3 must select page index 2;
        // choosing a page also hides the overlay.
        home.findViewById(R.id.home_button_3).performClick();
        assertEquals(2, home.mViewPager.getCurrentItem());
        assertEquals(View.INVISIBLE, home.mNav.getVisibility());

        home.mActionBarNavView.performClick();
        assertEquals(View.VISIBLE, home.mNav.getVisibility());
        // The button for the current page must carry the active background resource.
        assertEquals(R.drawable.tablet_bg_nav_active, shadowOf(home.findViewById(R.id.home_button_3).getBackground()).getCreatedFromResId());
        // With no further input, five seconds of looper time are enough for the overlay to hide
        // itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.INVISIBLE, home.mNav.getVisibility());

        RecyclerView rv = list(home, 2).mEasyRecycleView.getRecyclerView();
        // Scrolling down first leaves room to scroll back up later; after reopening the overlay,
        // further downward scrolling keeps it visible and scrolling up hides it.
        rv.scrollBy(0, 300);
        home.mActionBarNavView.performClick();
        rv.scrollBy(0, 100);
        assertEquals(View.VISIBLE, home.mNav.getVisibility());
        rv.scrollBy(0, -100);
        assertEquals(View.INVISIBLE, home.mNav.getVisibility());
    }

    @Test
    public void turningTheDeviceRelaysTheListsInThreeOrFourColumns() {
        ActivityController<TabletHomeActivity> controller = startTabletHome();
        TabletHomeActivity home = controller.get();
        TemplatesFragment une = list(home, 0);
        // Landscape gives four columns; after switching to portrait the same list must have three
        // and still hold its 9 items, so the relayout drops none.
        assertEquals(4, columns(une));

        RuntimeEnvironment.setQualifiers("xlarge-port");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        assertEquals(3, columns(une));
        assertEquals(9, une.mAdapter.getCount());

        // From the pictures page, its neighbour on the right is re-laid too, with the same spacing.
        TemplatesFragment signatures = list(home, 3);
        RecyclerView rv = signatures.mEasyRecycleView.getRecyclerView();
        // The first child's top decoration height is taken as the spacing to compare after the
        // next rotation.
        int space = rv.getLayoutManager().getTopDecorationHeight(rv.getChildAt(0));
        // Going to page 2 makes the signatures list the right-hand neighbour of the current page
        // when the device turns back.
        list(home, 2);
        RuntimeEnvironment.setQualifiers("xlarge-land");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        assertEquals(4, columns(signatures));
        // The rows are laid out again only after the rotation, so getChildAt(0) must wait until
        // the view has children.
        AppTestSupport.idleUntil("the re-laid rows", () -> rv.getChildCount() > 0);
        assertEquals(space, rv.getLayoutManager().getTopDecorationHeight(rv.getChildAt(0)));
    }

    @Test
    public void signaturesPutTheWideCellAtColumnOneOfEvenRowsAndColumnZeroOfOddRows() {
        TemplatesFragment signatures = list(startTabletHome().get(), 3);
        RecyclerView rv = signatures.mEasyRecycleView.getRecyclerView();
        GridLayoutManager grid = (GridLayoutManager) rv.getLayoutManager();
        GridLayoutManager.SpanSizeLookup spans = grid.getSpanSizeLookup();
        // Rows alternate their wide cell; with four columns, row 0 is narrow at column 0, wide at
        // columns 1-2 and narrow at 3, then row 1 is wide at columns 0-1 and narrow at 2 and 3.
        for (int position = 0; position < signatures.mAdapter.getCount(); position++) {
            int row = spans.getSpanGroupIndex(position, grid.getSpanCount());
            int column = spans.getSpanIndex(position, grid.getSpanCount());
            boolean wide = row % 2 == 0 ? column == 1 : column == 0;
            assertEquals(wide ? TabletSignaturesAdapter.FORMAT_LINE : TabletSignaturesAdapter.FORMAT_COLUMN, rv.getAdapter().getItemViewType(position));
            assertEquals(wide ? 2 : 1, spans.getSpanSize(position));
        }
    }
}
