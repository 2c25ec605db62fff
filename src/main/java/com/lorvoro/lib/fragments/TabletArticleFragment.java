/*
 * Tablet article page: the same argument factories as the phone page, plus a layout that depends
 * on orientation. In portrait the content gets 60 dp side padding and the share bar sits at x 0.
 * In landscape the content is centred in a column as wide as the screen height, and the bar sits
 * to its left. setShareBarY places the bar vertically after the next layout plus a one-second
 * delay. It is called from init, displayArticle, orientation changes and each header image that
 * finishes loading. onOrientationChanged redoes the header, layout and bar position for a new
 * orientation.
 */
package com.lorvoro.lib.fragments;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.lorvoro.lib.Constant;
import com.lorvoro.lib.R;
import com.lorvoro.lib.dialogs.DialogComments;
import com.lorvoro.lib.objects.Article;
import com.lorvoro.lib.objects.Category;
import com.lorvoro.lib.tools.MyLog;
import com.lorvoro.lib.tools.Utils;

public class TabletArticleFragment extends BaseArticleFragment {

    /**
     * Uses the same keys as ArticleFragment. The article is parcelled only when mContent is
     * non-empty, and mContent must not be null.
     */
    public static TabletArticleFragment newInstance(Article article, int position, boolean fromList, Category mParentCategory) {
        TabletArticleFragment aFragment = new TabletArticleFragment();

        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putInt("article_position", position);
        if (!article.mContent.equals("")) {
            args.putParcelable("article_with_content", article);
        }
        args.putString("article_url", article.mJsonUrl);
        args.putLong("article_date", article.mDateModified);
        args.putBoolean("article_from_list", fromList);
        args.putParcelable("article_category", mParentCategory);
        aFragment.setArguments(args);

        return aFragment;
    }

    public static TabletArticleFragment newInstance(String url, long date, int position, boolean fromList, Category mParentCategory) {
        TabletArticleFragment aFragment = new TabletArticleFragment();

        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putInt("article_position", position);
        args.putString("article_url", url);
        args.putLong("article_date", date);
        args.putBoolean("article_from_list", fromList);
        args.putParcelable("article_category", mParentCategory);
        aFragment.setArguments(args);

        return aFragment;
    }

    /**
     * The blur view is looked up only in landscape, so in portrait mBlurView keeps whatever value
     * it already had.
     */
    protected void init(View view) {
        super.init(view);

        mInfeed = (FrameLayout) view.findViewById(R.id.article_infeed);
        mBanner = (FrameLayout) view.findViewById(R.id.article_banner);

        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mBlurView = mPullToRefreshLV.findViewById(R.id.article_layout_blur);

        }

        // Places the share bar once the next layout of the content is done.
        setShareBarY();
    }

    /**
     * Hides the bar, waits for the next layout of the content, then places the bar at the
     * content's top, offset by the current scroll. For example, scrollY 0 and content at y 400 put
     * the bar at 400. Hidden but still laid out, so setY works from its current top.
     */
    public void setShareBarY() {

        mShareBarView.setVisibility(View.INVISIBLE);

        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so it runs only once. Each setShareBarY call adds
                // a new listener, so every call made before a layout schedules its own placement.
                mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Waits a further 1000 ms before reading the scroll and content positions.
                mContentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mShareBarView.setY(mScrollView.getScrollY() + mContentView.getY());
                        mShareBarView.setVisibility(View.VISIBLE);
                    }
                }, 1000);
            }
        });
    }

    public void onOrientationChanged(int orientation, boolean isCurrentPage) {
        MyLog.d("onOrientationChanged: " + orientation + " currentPage: " + isCurrentPage);

        if (isCurrentPage) {
            // Only the current page resizes an open comments dialog, found among the child
            // fragments by the "comments" tag.
            Fragment frag = getChildFragmentManager().findFragmentByTag("comments");
            if (frag != null && frag.isVisible()) {
                DialogComments dialogComments = (DialogComments) frag;
                dialogComments.setLayout(dialogComments.getDialog());
            }
        }

        // Video articles refresh the player; other articles reload the picture at the width for
        // the new orientation.
        if (mArticle != null) {
            if (mArticle.isArticleVideo())
                refreshHasVideoArticle();
            else
                setPicture(orientation);
        }

        // Layout comes first and the bar second, because setShareBarY waits for the layout that
        // setLayout's changes cause.
        setLayout();
        setShareBarY();
    }

    public void setLayout() {
        int orientation = mActivity.getResources().getConfiguration().orientation;

        // Side padding for portrait; in landscape it is replaced by the computed margin.
        int padding = Utils.dpToPx(60);

        int height;

        View pictureLayout = (View) mPhotoPicture.getParent();
        ViewGroup.LayoutParams lp = pictureLayout.getLayoutParams();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait a video header is fixed at 340 dp, while a picture header wraps its
            // content.
            if (mArticle != null && mArticle.isArticleVideo())
                height = Utils.dpToPx(340);
            else
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = height;

            mContentView.setPadding(padding, 0, padding, 0);
            mShareBarView.setX(0);
        } else {
            height = getResources().getDimensionPixelOffset(R.dimen.article_detail_picture_height);
            lp.height = height;

            // The content width becomes SCREEN_WIDTH minus twice this value, which is
            // SCREEN_HEIGHT or one pixel more. For example, SCREEN_WIDTH 1280 and SCREEN_HEIGHT
            // 800 give (1280 - 800) >> 1 = 240 on each side, leaving an 800-wide column.
            padding = (Constant.SCREEN_WIDTH - Constant.SCREEN_HEIGHT) >> 1;
            mContentView.setPadding(padding, 0, padding, 0);
            int marginLeft = (Constant.SCREEN_WIDTH - Constant.SCREEN_HEIGHT) >> 1;
            // Puts the bar to the left of the column's edge: 240 minus dpToPx(80) in the example
            // above.
            mShareBarView.setX(marginLeft - Utils.dpToPx(80));
        }
        // Setting the params again makes the height change take effect.
        pictureLayout.setLayoutParams(lp);
    }

    private void setPicture(int orientation) {

        if (mArticle == null)
            return;

        // With no image URL, the picture view is hidden.
        if (mArticle.getFirstImageUrl() == null) {
            mPhotoPicture.setVisibility(View.GONE);
        } else {
            mPhotoPicture.setScaleType(ImageView.ScaleType.CENTER);
            DrawableCrossFadeFactory factory =
                    new DrawableCrossFadeFactory.Builder()
                            .setCrossFadeEnabled(true)
                            .build();

            // The requested width matches the content column: the full width in portrait, and
            // SCREEN_HEIGHT in landscape, where setLayout narrows the column to that width.
            int width = orientation == Configuration.ORIENTATION_PORTRAIT ? Constant.SCREEN_WIDTH : Constant.SCREEN_HEIGHT;
            Glide.with(mActivity)
                    .load(Utils.getProxyfiedImageUrl(mArticle.getFirstImageUrl(), width))
                    .transition(DrawableTransitionOptions.withCrossFade(factory))
                    .error(R.drawable.img_default)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide show the img_default error drawable.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The new image moves the content, so the bar is placed again;
                            // returning false lets Glide set the drawable as usual.
                            setShareBarY();
                            return false;
                        }
                    })
                    .into(mPhotoPicture);

            // The load is asynchronous, so the arriving image is shown with CENTER_CROP rather
            // than CENTER.
            mPhotoPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    @Override
    public void displayArticle() {

        MyLog.d("displayArticle");

        mPullToRefreshLV.setRefreshing(false);
        mProgressView.setVisibility(View.GONE);

        // With no article, the empty state is shown only while the activity is alive, and nothing
        // below runs.
        if (mArticle == null) {
            if (mActivity != null && !mActivity.isFinishing()) {
                displayNoArticle();
            }
            return;
        }

        int orientation = mActivity.getResources().getConfiguration().orientation;

        mScrollView.setVisibility(View.VISIBLE);
        // setShareBarY, called further down, hides the bar again until it has been positioned.
        mShareBarView.setVisibility(View.VISIBLE);


        if (mVideoPlayer != null)
            mVideoPlayer.setVisibility(mArticle.isArticleVideo() ? View.VISIBLE : View.GONE);
        mPhotoPicture.setVisibility(mArticle.isArticleVideo() ? View.GONE : View.VISIBLE);

        if (mArticle.isArticleVideo())
            refreshHasVideoArticle();
        else {
            // The listener is set even when there is no image URL; in that case setPicture hides
            // the view.
            mPhotoPicture.setOnClickListener(onPhotoClickListener);
            setPicture(orientation);
        }

        // setLayout reads whether mArticle is a video, so it runs after the null check; the bar is
        // then placed for that layout.
        setLayout();
        setShareBarY();

        displayCategory();

        displayDiaporama();

        // mShowName is used only when both name parts are empty.
        if (mArticle.mAuthor.mPrename.equalsIgnoreCase("") && mArticle.mAuthor.mName.equalsIgnoreCase("")) {
            mAuthorView.setText(getString(R.string.by) + " " + mArticle.mAuthor.mShowName);
        } else {
            mAuthorView.setText(getString(R.string.by) + " " + mArticle.mAuthor.mPrename + " " + mArticle.mAuthor.mName);
        }

        mTitleView.setText(mArticle.mTitle);

        // A literal "null" abstract is hidden, just like an empty one.
        if (mArticle.mAbstract != null && !mArticle.mAbstract.equals("") && !mArticle.mAbstract.equals("null")) {
            mAbstractView.setVisibility(View.VISIBLE);
            mAbstractView.setText(mArticle.mAbstract);
        } else {
            mAbstractView.setVisibility(View.GONE);
        }

        displayDateSubscriber(mDateView);

        initTeads();

        refreshDescription();

        displayUltimediaWidget();

        showComments(mNbComments);
        // The link to the comments appears only for a non-zero count.
        mCommentsSeeView.setVisibility(mNbComments != 0 ? View.VISIBLE : View.GONE);

        updateActionBarComments();

        loadAd();

        sendStatArticle();

        // Resets the scroll so each display starts at the top; setShareBarY adds the scroll offset
        // when it places the bar later.
        mScrollView.scrollTo(0, 0);
    }
}
