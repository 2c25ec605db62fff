/*
 * Phone article page. The factories pack either an article or its URL, date, list position, origin
 * flag and parent category into the arguments. displayArticle fills the views inherited from
 * BaseArticleFragment once an article is loaded. init makes the share bar a bottom quick-return
 * target of the scroll view. displayArticle picks a video or a picture for the header, then fills
 * category, slideshow, author, date, title, abstract, description, comments, ads and stats, and
 * finally scrolls to the top.
 */
package com.lorvoro.lib.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.lorvoro.lib.R;
import com.lorvoro.lib.objects.Article;
import com.lorvoro.lib.objects.Category;
import com.lorvoro.lib.views.quickReturn.QuickReturnAttacher;

public class ArticleFragment extends BaseArticleFragment {

    /**
     * The whole article is parcelled only when mContent is non-empty, and mContent must not be
     * null. URL and date are always stored, so the fragment has them either way.
     */
    public static ArticleFragment newInstance(Article article, int position, boolean fromList, Category mParentCategory) {

        ArticleFragment aFragment = new ArticleFragment();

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

    /**
     * Uses the same argument keys as the article factory, but without article_with_content.
     */
    public static ArticleFragment newInstance(String url, long date, int position, boolean fromList, Category mParentCategory) {

        ArticleFragment aFragment = new ArticleFragment();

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

    protected void init(View view) {
        super.init(view);

        QuickReturnAttacher.forView(mScrollView).addTargetView(mShareBarView, QuickReturnAttacher.POSITION_BOTTOM);
    }

    @Override
    public void displayArticle() {

        // The refresh spinner and loading view are cleared first, so they go away whether or not
        // an article arrived.
        mPullToRefreshLV.setRefreshing(false);
        mProgressView.setVisibility(View.GONE);

        // With no article, the empty state is shown only while the activity is alive, and the
        // method stops; the content views stay as they were.
        if (mArticle == null) {
            if (mActivity != null && !mActivity.isFinishing())
                displayNoArticle();
            return;
        }

        mScrollView.setVisibility(View.VISIBLE);
        mShareBarView.setVisibility(View.VISIBLE);

        // mVideoPlayer may be absent from the layout. A null mArticleHas counts as no video, so
        // the picture is shown.
        if (mVideoPlayer != null)
            mVideoPlayer.setVisibility(mArticle.mArticleHas != null && mArticle.mArticleHas.mVideo ? View.VISIBLE : View.GONE);
        mPhotoPicture.setVisibility(mArticle.mArticleHas != null && mArticle.mArticleHas.mVideo ? View.GONE : View.VISIBLE);

        if (mArticle.mArticleHas != null && mArticle.mArticleHas.mVideo)
            refreshHasVideoArticle();
        else {
            // Without an image URL the picture view is hidden, even though it was made visible
            // just above.
            if (mArticle.getFirstImageUrl() == null) {
                mPhotoPicture.setVisibility(View.GONE);
            } else {
                // The load is asynchronous, so by the time the image arrives the scale type is
                // already CENTER_CROP; img_default is shown on error.
                mPhotoPicture.setScaleType(ImageView.ScaleType.CENTER);

                DrawableCrossFadeFactory factory =
                        new DrawableCrossFadeFactory.Builder()
                                .setCrossFadeEnabled(true)
                                .build();

                Glide.with(mActivity)
                        .load(mArticle.getFirstImageUrl())
                        .error(R.drawable.img_default)
                        .transition(DrawableTransitionOptions.withCrossFade(factory))
                        .into(mPhotoPicture);
                mPhotoPicture.setOnClickListener(onPhotoClickListener);
                mPhotoPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

        displayCategory();

        displayDiaporama();

        // mShowName is used only when both name parts are empty. For example, prename "A" and name
        // "" give the by-string, then "A" and a trailing space. mAuthor and its name fields must
        // be non-null.
        if (mArticle.mAuthor.mPrename.equalsIgnoreCase("") && mArticle.mAuthor.mName.equalsIgnoreCase("")) {
            mAuthorView.setText(getString(R.string.by) + " " + mArticle.mAuthor.mShowName);
        } else {
            mAuthorView.setText(getString(R.string.by) + " " + mArticle.mAuthor.mPrename + " " + mArticle.mAuthor.mName);
        }

        displayDateSubscriber(mDateView);

        mTitleView.setText(mArticle.mTitle);

        // The literal string "null" is treated like a missing abstract.
        if (mArticle.mAbstract != null && !mArticle.mAbstract.equals("") && !mArticle.mAbstract.equals("null")) {
            mAbstractView.setVisibility(View.VISIBLE);
            mAbstractView.setText(mArticle.mAbstract);
        } else {
            mAbstractView.setVisibility(View.GONE);
        }

        initTeads();

        refreshDescription();

        displayUltimediaWidget();

        showComments(mNbComments);
        // The link to the comments appears only for a non-zero count.
        mCommentsSeeView.setVisibility(mNbComments != 0 ? View.VISIBLE : View.GONE);

        updateActionBarComments();

        loadAd();

        sendStatArticle();

        // Resets the scroll, so each display of an article starts at the top.
        mScrollView.scrollTo(0, 0);
    }
}
