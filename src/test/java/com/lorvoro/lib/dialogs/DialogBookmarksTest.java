/*
 * Exercises the bookmarks dialog opened from the home screen. setUp saves three articles of the
 * home list through the Bookmarks singleton. The tests then check the rows, open one article, and
 * remove entries by swipe or through the trash button until the dialog closes and reopens empty.
 * mSaved holds the expected order for both the rows and Bookmarks.mBookmarksList. The dialog is
 * only opened through bookmarks(), after setUp has filled the singleton.
 */
package com.lorvoro.lib.dialogs;

import static com.lorvoro.lib.AppTestSupport.findFragment;
import static com.lorvoro.lib.AppTestSupport.idleUntil;
import static com.lorvoro.lib.AppTestSupport.launch;
import static com.lorvoro.lib.AppTestSupport.waitForFragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvoro.lib.AppTestSupport;
import com.lorvoro.lib.HomeActivity;
import com.lorvoro.lib.OneArticleActivity;
import com.lorvoro.lib.R;
import com.lorvoro.lib.fragments.TemplatesFragment;
import com.lorvoro.lib.objects.Article;
import com.lorvoro.lib.objects.Bookmarks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogBookmarksTest {

    private HomeActivity mHome;
    /**
     * Articles saved in setUp, in the order they were saved; the tests compare rows and the
     * singleton's list against it by index.
     */
    private final List<Article> mSaved = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
        mHome = Robolectric.buildActivity(HomeActivity.class, launch()).setup().get();
        // The home list must hold more than four items before its adapter is read, so the loop
        // below has articles to choose from.
        idleUntil("the home list", () -> mHome.getCurrentFrag(0) instanceof TemplatesFragment
                && ((TemplatesFragment) mHome.getCurrentFrag(0)).mAdapter.getCount() > 4);
        // Three articles of the home list are saved, as the article page's bookmark button does.
        TemplatesFragment list = (TemplatesFragment) mHome.getCurrentFrag(0);
        // Walks the adapter from the top until three saves succeed. Articles with an empty title,
        // or for which saveFavoris returns false, are skipped, so if item 1 has an empty title,
        // mSaved holds items 0, 2 and 3.
        for (int i = 0; mSaved.size() < 3; i++) {
            Article article = list.mAdapter.getItem(i);
            if (!article.mTitle.isEmpty() && Bookmarks.getInstance().saveFavoris(mHome, article)) {
                mSaved.add(article);
            }
        }
    }

    @Test
    public void theListShowsTheSavedArticlesAndOpensOne() {
        ListView list = bookmarks().getView().findViewById(R.id.dialog_swipe_list);
        // getChildCount counts the rows that are laid out, so 3 means each saved article got a
        // row, and the titles must follow save order.
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(mSaved.get(i).mTitle, ((TextView) list.getChildAt(i).findViewById(R.id.item_title)).getText().toString());
        }

        // Tapping the touch area of the second row must start the article page, with that
        // article's mJsonUrl as the article_url extra.
        list.getChildAt(1).findViewById(R.id.item_touch).performClick();
        Intent next = shadowOf(mHome).getNextStartedActivity();
        assertEquals(OneArticleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(mSaved.get(1).mJsonUrl, next.getStringExtra("article_url"));
    }

    @Test
    public void aSwipeOrTheTrashShowsTheDeleteButtonThatRemovesTheArticleThenTheListSaysItIsEmpty() {
        DialogBookmarks dialog = bookmarks();
        ListView list = dialog.getView().findViewById(R.id.dialog_swipe_list);
        View row = list.getChildAt(0);
        // The swipe is dispatched at the vertical middle of the first row, from x 300 down to 100
        // in steps of 20. The event time is time + 300 - x, so moves fall at 20, 40 … 200 ms, and
        // the up event comes at 300 ms.
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 300, y, 0));
        for (int x = 280; x >= 100; x -= 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + 300 - x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 300, MotionEvent.ACTION_UP, 100, y, 0));
        // Idles the main looper through one second of simulated time so any slide animation has
        // ended before the translation is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View back = row.findViewById(R.id.back);
        // After the left swipe, the front view must be shifted left by the width of the back view,
        // within half a pixel, which uncovers the delete button.
        assertEquals(-back.getWidth(), row.findViewById(R.id.front).getTranslationX(), 0.5f);
        back.performClick();
        idleUntil("the first article to be removed", () -> list.getCount() == 2);
        // Deleting the first row must leave the second and third saved articles, in order, in the
        // singleton's list.
        assertEquals(mSaved.subList(1, 3), Bookmarks.getInstance().mBookmarksList);

        // The trash button opens all rows at once, so each of the two remaining front views must
        // end up shifted left.
        dialog.getView().findViewById(R.id.dialog_trash).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < 2; i++) {
            assertTrue(list.getChildAt(i).findViewById(R.id.front).getTranslationX() < 0);
        }
        // Once a row is removed, the list lays out again and index 0 is once more the row to
        // delete. Removing the last row closes the dialog.
        list.getChildAt(0).findViewById(R.id.back).performClick();
        idleUntil("the second article to be removed", () -> list.getCount() == 1);
        list.getChildAt(0).findViewById(R.id.back).performClick();
        idleUntil("the dialog to close", () -> findFragment(mHome.getSupportFragmentManager(), DialogBookmarks.class) == null);
        assertTrue(Bookmarks.getInstance().mBookmarksList.isEmpty());

        // Reopening with no bookmarks must show the empty message and hide the list entirely.
        View empty = bookmarks().getView();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.dialog_no_bookmarks).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.dialog_swipe_list).getVisibility());
    }

    /**
     * Opens the dialog through the home screen's bookmarks control and waits for its fragment to
     * be added.
     */
    private DialogBookmarks bookmarks() {
        mHome.findViewById(R.id.dialog_my_bookmarks).performClick();
        DialogBookmarks dialog = waitForFragment(mHome, DialogBookmarks.class);
        // The condition is true from the start, so this call only passes once through idleUntil
        // before callers read rows by getChildAt.
        idleUntil("the rows", () -> true);
        return dialog;
    }
}
