/*
 * Shows bookmarked articles as image-and-title rows in a list view, and opens the tapped article
 * through OneArticleActivity. refresh replaces the contents. getView reuses row views through a
 * ViewHolder stored as the row tag, and binds each article into that row's touch view as a tag,
 * which the click listener reads at click time.
 */
package com.lorvoro.lib.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.lorvoro.lib.OneArticleActivity;
import com.lorvoro.lib.R;
import com.lorvoro.lib.objects.Article;

import java.util.ArrayList;

/**
 * adapt a list of bookmarked articles to the bookmarking menu
 */
public class BookmarksAdapter extends ArrayAdapter<Article> {
    public BookmarksAdapter(Context context) {
        super(context, 0);
    }

    /**
     * Clears before adding, so an empty list empties the menu.
     */
    public void refresh(ArrayList<Article> newItems) {
        clear();
        addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        ViewHolder holder;
        // The click listener is attached only once per inflated row. It reads the article tag at
        // click time, so it stays correct after the row is recycled.
        if (convertView == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(getContext()).inflate(R.layout.bookmark_line, parent, false);

            // Layout params are replaced with list-view params that fill the width and wrap the
            // height.
            v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

            holder.rootView = v;
            holder.picture = (ImageView) v.findViewById(R.id.item_picture);
            holder.title = (TextView) v.findViewById(R.id.item_title);
            holder.back = (TextView) v.findViewById(R.id.back);
            holder.touch = v.findViewById(R.id.item_touch);
            holder.touch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Article article = (Article) v.getTag(R.id.key_article);
                    // Casts the adapter's context to Activity, so the adapter must be created with
                    // an Activity.
                    OneArticleActivity.start((Activity) getContext(), article.mJsonUrl, article.mDateModified);
                }
            });
            v.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            v = convertView;
        }

        Article bookmark = getItem(position);

        // A null item leaves the row as inflated or recycled, without rebinding.
        if (bookmark == null) {
            return v;
        }

        holder.touch.setTag(R.id.key_article, bookmark);

        holder.title.setText(bookmark.mTitle);

        // Glide
        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true)
                .build();
        // Loads the first image with a cross-fade and falls back to img_default when loading
        // fails.
        Glide.with(getContext())
                .load(bookmark.getFirstImageUrl())
                .transition(DrawableTransitionOptions.withCrossFade(factory))
                .error(R.drawable.img_default)
                .into(holder.picture);

        return v;
    }

    /**
     * Cached child views of one row, stored as the row's tag.
     */
    static class ViewHolder {
        View rootView;
        ImageView picture;
        TextView title;
        TextView back;
        View touch;
    }

}
