/*
 * Adapts an article's comments into three row kinds: a count header, top-level comments and
 * replies. On phones the header is an empty Comment placed at index 0 by the constructor and by
 * refresh, before the real items. getItemViewType picks the kind. getView inflates the matching
 * layout when there is no recycled view and then binds the comment. Each report button carries its
 * comment as a tag, and onSignalClickListener opens DialogCommentAbuse with it.
 */
package com.lorvoro.lib.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvoro.lib.Constant;
import com.lorvoro.lib.R;
import com.lorvoro.lib.dialogs.DialogCommentAbuse;
import com.lorvoro.lib.objects.Comment;
import com.lorvoro.lib.tools.Utils;

import java.util.ArrayList;

/**
 * adapt comments of an article, headed by the comment count on phones
 */
public class CommentAdapter extends ArrayAdapter<Comment> {
    public static final String LOG_TAG = CommentAdapter.class.getSimpleName();

    /**
     * Must equal the number of distinct values getItemViewType can return (three), so the list
     * recycles rows only within one kind.
     */
    private static final int MAX_FORMAT = 3;
    private static final int FORMAT_NB = 0;
    private static final int FORMAT_COMMENT = 1;
    private static final int FORMAT_COMMENT_CHILD = 2;

    /**
     * Total supplied by the caller rather than derived from the items; only the header row
     * displays it.
     */
    private int mTotalComments = 0;

    public CommentAdapter(Activity ac, int totalComments) {
        super(ac, 0);
        mTotalComments = totalComments;

        // Phones get the placeholder header at index 0; on tablets position 0 is already the first
        // comment.
        if (!Constant.IS_TABLET) {
            add(new Comment());
        }
    }

    /**
     * Header re-added before the items, so the index 0 rule in getItemViewType still holds after a
     * refresh.
     */
    public void refresh(ArrayList<Comment> items, int totalComments) {
        clear();
        mTotalComments = totalComments;

        if (!Constant.IS_TABLET) {
            add(new Comment());
        }

        addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // On phones, position 0 is always the header, whatever Comment it holds.
        if(!Constant.IS_TABLET) {
            if (position == 0) {
                return FORMAT_NB;
            }
        }

        // A reply is one of the children of a comment above it in the list.
        for (int i = 0; i < position; i++) {
            // Scans every earlier row, so the cost grows with position; e.g. position 4 checks the
            // children of items 0 to 3. Matching relies on Comment equality through contains.
            if (getItem(i).children.contains(getItem(position))) {
                return FORMAT_COMMENT_CHILD;
            }
        }

        return FORMAT_COMMENT;
    }

    public View.OnClickListener onSignalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is set when the row is bound below, so the report dialog always gets the
            // comment currently shown.
            Comment item = (Comment) v.getTag(R.id.key_comment);

            // Logs the id of the reported comment at debug level.
            Log.d(LOG_TAG, "report comment " + item.mCID);

            DialogCommentAbuse dialog = new DialogCommentAbuse();
            Bundle bundle = new Bundle();
            bundle.putParcelable(DialogCommentAbuse.BUNDLE_COMMENT, item);
            dialog.setArguments(bundle);
            // Casts the context to AppCompatActivity to reach its fragment manager, so the adapter
            // must be built with one.
            dialog.showDialog(((AppCompatActivity) getContext()).getSupportFragmentManager(), "abuse");
        }
    };

    @Override
    public int getViewTypeCount() {
        return MAX_FORMAT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // The type is computed first, because a recycled convertView is of the same kind and its
        // holder matches.
        int itemType = getItemViewType(position);

        Log.d(LOG_TAG, "position/itemCount : " + position + " / " + getCount());

        ViewHolder holder;
        // Each layout fills only the holder fields it has views for, and binding below touches
        // only those.
        if (convertView == null) {
            holder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(getContext());

            switch (itemType) {
                case FORMAT_COMMENT:
                    v = inflater.inflate(R.layout.line_comment, parent, false);

                    holder.commentShowName = (TextView) v.findViewById(R.id.comment_show_name);
                    holder.commentDate = (TextView) v.findViewById(R.id.comment_date);
                    holder.commentText = (TextView) v.findViewById(R.id.comment_text);
                    holder.commentSignal = (TextView) v.findViewById(R.id.comment_signal);
                    holder.commentLineChild = v.findViewById(R.id.comment_line_child);

                    // Lets links in the HTML produced by Html.fromHtml respond to taps.
                    holder.commentText.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.commentSignal.setOnClickListener(onSignalClickListener);

                    v.setTag(holder);
                    break;
                case FORMAT_COMMENT_CHILD:
                    v = inflater.inflate(R.layout.line_comment_child, parent, false);

                    holder.commentShowName = (TextView) v.findViewById(R.id.comment_show_name);
                    holder.commentDate = (TextView) v.findViewById(R.id.comment_date);
                    holder.commentText = (TextView) v.findViewById(R.id.comment_text);
                    holder.commentSignal = (TextView) v.findViewById(R.id.comment_signal);
                    holder.commentLineBelow = v.findViewById(R.id.comment_line_below);

                    holder.commentText.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.commentSignal.setOnClickListener(onSignalClickListener);

                    v.setTag(holder);
                    break;
                case FORMAT_NB:
                    v = inflater.inflate(R.layout.line_comment_nb, parent, false);

                    holder.commentTextRoot = (LinearLayout) v.findViewById(R.id.comment_some_comments);
                    holder.commentText = (TextView) v.findViewById(R.id.comment_title);
                    holder.commentTextZero = (TextView) v.findViewById(R.id.comment_zero_comments);
                    v.setTag(holder);
                    break;
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Comment comment = getItem(position);

        // A null item skips binding and returns the row as is.
        if (comment == null) {
            return v;
        }

        switch (itemType) {
            case FORMAT_COMMENT:
                // Top-level rows always hide the child connector line.
                holder.commentLineChild.setVisibility(View.INVISIBLE);

                holder.commentShowName.setText(comment.mCommentUser.mShowName);
                holder.commentDate.setText(comment.getFormattedDate());
                holder.commentText.setText(Html.fromHtml(comment.mText));
                holder.commentSignal.setTag(R.id.key_comment, comment);
                break;
            case FORMAT_COMMENT_CHILD:
                // Reply rows reset the bottom margin of their lower line to 0 on every bind.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.commentLineBelow.getLayoutParams();

                lp.bottomMargin = Utils.dpToPx(0);

                holder.commentLineBelow.setLayoutParams(lp);

                holder.commentShowName.setText(comment.mCommentUser.mShowName);
                holder.commentDate.setText(comment.getFormattedDate());
                holder.commentText.setText(Html.fromHtml(comment.mText));
                holder.commentSignal.setTag(R.id.key_comment, comment);
                break;
            case FORMAT_NB:
                // For example, a total of 0 hides the count block and shows the zero-comments
                // message, while 12 shows the block with the text 12.
                boolean canDisplayComments = mTotalComments > 0;
                holder.commentTextRoot.setVisibility(canDisplayComments ? View.VISIBLE : View.GONE);
                holder.commentTextZero.setVisibility(canDisplayComments ? View.GONE : View.VISIBLE);

                if (canDisplayComments) {
                    holder.commentText.setText(Integer.toString(mTotalComments));
                }
                break;
        }

        return v;
    }

    /**
     * Union of the views of all three layouts; fields a kind doesn't use stay null in that kind's
     * holder.
     */
    class ViewHolder {
        TextView commentShowName;
        TextView commentDate;
        View commentLineBelow;
        View commentLineChild;
        TextView commentText;
        LinearLayout commentTextRoot;
        TextView commentTextZero;
        TextView commentSignal;
    }
}
