/*
 * Shows every article as a full-width picture row with a white title and a play icon for videos.
 * filter narrows the rows to galleries or to videos by profile text. Click handling and premium
 * titles come from BaseListAdapter. getViewType overrides the banner logic, so every position is
 * bound by PictureHolder.
 */
package com.lorvoro.lib.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.lorvoro.lib.Constant;
import com.lorvoro.lib.R;
import com.lorvoro.lib.objects.Article;
import com.lorvoro.lib.objects.Category;
import com.lorvoro.lib.tools.Utils;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

public class InPicturesAdapter extends BaseListAdapter {
    public static final int FORMAT_ITEM = 0;

    /**
     * Snapshot of all items, taken on the first filter call and used as the source for every later
     * filter.
     */
    private List<Article> mFull = new ArrayList<>();

    public InPicturesAdapter(Context context, Category category) {
        super(context, category);
    }

    @Override
    public int getViewType(int position) {
        //TODO : make 'video' a distinct type
        return FORMAT_ITEM;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than FORMAT_ITEM throws InvalidParameterException.
        switch (viewType) {
            case FORMAT_ITEM:
                return new PictureHolder(parent);
            default:
                throw new InvalidParameterException();
        }
    }

    private class PictureHolder extends BaseViewHolder<Article> {
        private ImageView mPicture;
        private ImageView mPlay;
        private TextView mTitle;

        private View mTouch;

        PictureHolder(ViewGroup parent) {
            super(parent, R.layout.line_full_width);
            mPicture = itemView.findViewById(R.id.item_picture);
            mPlay = itemView.findViewById(R.id.item_picto);

            mTitle = itemView.findViewById(R.id.item_title);
            mTitle.setTextColor(Color.WHITE);

            mTouch = itemView.findViewById(R.id.item_touch);
            // Attached once per holder; setData refreshes the tags that the shared listener reads.
            addClick(itemView, mTouch);
        }

        @Override
        public void setData(Article article) {
            // Tags are rewritten on each bind because holders are recycled across articles.
            setArticleClickTags(mTouch, article, mCategory, false);

            // true selects the wider icon padding used for rows with sharing.
            setSubscriberTitle(mTitle, article, true);
            mPlay.setVisibility(article.isArticleVideo() ?
                    View.VISIBLE :
                    View.GONE);

            mPicture.setScaleType(ImageView.ScaleType.CENTER);
            // Glide
            String imageUrl = article.getFirstImageUrl();

            DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true)
                    .build();

            // The image URL is passed through Utils.getProxyfiedImageUrl with the screen width,
            // with a cross-fade and img_default on error.
            Glide.with(mContext)
                    .load(Utils.getProxyfiedImageUrl(imageUrl, Constant.SCREEN_WIDTH))
                    .error(R.drawable.img_default)
                    .transition(DrawableTransitionOptions.withCrossFade(factory))
                    .into(mPicture);

            mPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    /**
     * Filter codes accepted by filter.
     */
    public final static int TYPE_PHOTO_VIDEO = 0;
    public final static int TYPE_PHOTO = 1;
    public final static int TYPE_VIDEO = 2;

    /**
     * This function clears the current items from the list
     * and refills it from the full list depending on the given filter
     */
    public void filter(int type) {
        // For example, with 10 items of which 3 are galleries, TYPE_PHOTO leaves 3 rows, and a
        // later TYPE_PHOTO_VIDEO restores all 10 from the snapshot.
        if (mFull.isEmpty())
            mFull.addAll(getAllData());

        clear();
        if (type == TYPE_PHOTO_VIDEO) {
            addAll(mFull);
        } else {
            for (Article article : mFull) {
                // && binds tighter than ||, so each type is paired with its own profile text,
                // compared without case. A type other than 0, 1 or 2 leaves the list empty.
                if (type == TYPE_PHOTO && article.mProfil.mText.equalsIgnoreCase("galerie")
                        || type == TYPE_VIDEO && article.mProfil.mText.equalsIgnoreCase("videodgt")) {
                    add(article);
                }
            }
        }

        notifyDataSetChanged();
    }
}
