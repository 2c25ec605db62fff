/*
 * Shows the saved bookmarks in a swipe list backed by BookmarksAdapter, or a placeholder view when
 * the list is empty. The trash button opens every row to reveal its delete action, and tapping a
 * row's back view removes that bookmark. After each successful removal the adapter is refreshed
 * from the shared Bookmarks singleton, and the panel is dismissed once no bookmarks remain. The
 * emptiness check and the swipe listener are set up once, when the view is created.
 */
package com.lorvoro.lib.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.RelativeLayout;

import com.lorvoro.lib.R;
import com.lorvoro.lib.adapters.BookmarksAdapter;
import com.lorvoro.lib.objects.Article;
import com.lorvoro.lib.objects.Bookmarks;
import com.lorvoro.lib.tools.Stats;
import com.lorvoro.lib.tools.Utils;
import com.lorvoro.lib.views.swipelistview.BaseSwipeListViewListener;
import com.lorvoro.lib.views.swipelistview.SwipeListView;

/**
 * @class DialogBookmarks
 * @description Handle the bookmarks dialog
 */
public class DialogBookmarks extends BaseDialog {

	public static final String	LOG_TAG		= DialogBookmarks.class.getSimpleName();

	private BookmarksAdapter mAdapter;
	private SwipeListView mSwipelistview;

	@Override
	public void onResume() {
		super.onResume();
		// Tracking
		Stats.sendXitiPageNotEditorial(mActivity, "Reglages::favoris");
	}

	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Main container
        RelativeLayout container = new RelativeLayout(mActivity);
        container.setLayoutParams(new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // Set the dialog
		Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(container);

        // Applies the same right-side tablet or full-screen phone layout as the other side panels.
        setDialogRight(dialog);

        // Set the animation
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation_slide_right);
        return dialog;
    }

	/**
	 * Init the view
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View loMainView = inflater.inflate(R.layout.dialog_bookmarks, container);

		loMainView.findViewById(R.id.dialog_trash).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Open all rows to show the delete action
				MotionEvent loCancel = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_UP, 0, 0, 0);
				// A synthetic ACTION_UP at (0,0) is dispatched to the list before the rows are
				// opened; recycle() then returns the event to the pool obtain() took it from.
				mSwipelistview.dispatchTouchEvent(loCancel);
				loCancel.recycle();
				// Opens each position from 0 up to the adapter count, so every row's back view
				// becomes visible.
				for (int i = 0; i < mAdapter.getCount(); i++) {
					mSwipelistview.openAnimate(i);
				}
			}
		});

		// No bookmarks view
		View loNobookmarksView = loMainView.findViewById(R.id.dialog_no_bookmarks);

		// list view
		mSwipelistview = (SwipeListView) loMainView.findViewById(R.id.dialog_swipe_list);
		mAdapter = new BookmarksAdapter(mActivity);
		mSwipelistview.setAdapter(mAdapter);
		Utils.setAnimationList(mSwipelistview);

		// Display the bookmarks
		if (Bookmarks.getInstance().mBookmarksList.isEmpty()) {
			loNobookmarksView.setVisibility(View.VISIBLE);
			mSwipelistview.setVisibility(View.GONE);
		}
		else {
			loNobookmarksView.setVisibility(View.GONE);
			mSwipelistview.setVisibility(View.VISIBLE);
			// The listener is installed only when there are bookmarks, so an empty panel has no
			// swipe handling.
			mSwipelistview.setSwipeListViewListener(new BaseSwipeListViewListener() {

				@Override
				public void onOpened(int position, boolean toRight) {

				}

				@Override
				public void onClosed(int position, boolean fromRight) {

				}

				@Override
				public void onListChanged() {

				}

				@Override
				public void onMove(int position, float x) {

				}

				@Override
				public void onStartOpen(int position, int action, boolean right) {

				}

				@Override
				public void onStartClose(int position, boolean right) {

				}

				@Override
				public void onClickFrontView(int position) {

					// Tapping a row's front view only sends a tracking click event.
					Article loArticle = Bookmarks.getInstance().mBookmarksList.get(position);

					Stats.sendXitiEvent("Favoris::Acces_depuis_favori::Acces_depuis_favori", Stats.XITI_CLICK_ACTION);

				}

				@Override
				public void onClickBackView(int position) {
					// The row is closed before its article is removed, while the position still
					// refers to the same entry.
					mSwipelistview.closeAnimate(position);
					Article loArticle = Bookmarks.getInstance().mBookmarksList.get(position);
					// The UI changes only when removeFavoris returns true. Removing the last
					// bookmark empties the list and dismisses the panel; otherwise the adapter is
					// refreshed, for example from three rows to two.
					if (Bookmarks.getInstance().removeFavoris(mActivity, loArticle)) {
						if (Bookmarks.getInstance().mBookmarksList.isEmpty()) {
							dismiss();
						}
						else {
							mAdapter.refresh(Bookmarks.getInstance().mBookmarksList);
						}
					}

				}

				@Override
				public void onDismiss(int[] reverseSortedPositions) {

				}

			});

			// Fills the adapter with the current bookmarks for the first display.
			mAdapter.refresh(Bookmarks.getInstance().mBookmarksList);
		}

		return loMainView;
	}
}
