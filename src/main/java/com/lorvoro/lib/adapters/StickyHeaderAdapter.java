package com.lorvoro.lib.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Items whose getHeaderId values match share one header, created and bound through this adapter.
 */
public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {
    /**
     * @param itemPosition An integer from 0 to getItemCount() - 1
     * @return Use the same identifier to link multiple items to the same header
     */
    long getHeaderId(int itemPosition);

    T onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(T holder, int itemPosition);
}
