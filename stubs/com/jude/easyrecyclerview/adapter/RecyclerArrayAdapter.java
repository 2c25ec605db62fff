// Stand-in for EasyRecyclerView's RecyclerArrayAdapter (a library no registry serves): a list
// adapter over an array of items, with header rows before the items and, once setMore is called,
// a "more" row after them. The more row shows while there are items and more is on; when it is
// bound it asks the OnMoreListener for the next page (once per page). stopMore, or a page that
// brings nothing, hides it; adding items shows it again.
// Adapter positions count the headers first; getViewType and getItem take item positions.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface ItemView {
        View onCreateView(ViewGroup parent);

        void onBindView(View headerView);
    }

    public interface OnMoreListener {
        void onMoreShow();

        void onMoreClick();
    }

    // Header i has the view type TYPE_MORE + 1 + i, far from the types rows use.
    private static final int TYPE_MORE = Integer.MIN_VALUE;

    private final Context mContext;
    private final List<T> mObjects = new ArrayList<>();
    private final List<ItemView> mHeaders = new ArrayList<>();
    private int mMoreLayoutRes = 0;
    private OnMoreListener mMoreListener;
    private boolean mMoreEnabled = false;
    private boolean mMoreAsked = false;

    public RecyclerArrayAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void addHeader(ItemView view) {
        mHeaders.add(view);
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return mHeaders.size();
    }

    public void setMore(@LayoutRes int layoutRes, OnMoreListener listener) {
        mMoreLayoutRes = layoutRes;
        mMoreListener = listener;
        mMoreEnabled = true;
        notifyDataSetChanged();
    }

    public void stopMore() {
        mMoreEnabled = false;
        mMoreAsked = false;
        notifyDataSetChanged();
    }

    public void add(T object) {
        mObjects.add(object);
        onAdded(1);
    }

    public void addAll(Collection<? extends T> collection) {
        mObjects.addAll(collection);
        onAdded(collection.size());
    }

    public void insert(T object, int index) {
        mObjects.add(index, object);
        onAdded(1);
    }

    public void clear() {
        mObjects.clear();
        notifyDataSetChanged();
    }

    /**
     * A copy of the items.
     */
    public List<T> getAllData() {
        return new ArrayList<>(mObjects);
    }

    public int getCount() {
        return mObjects.size();
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    /**
     * The view type of the item at this item position.
     */
    public int getViewType(int position) {
        return 0;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public int getItemCount() {
        return mHeaders.size() + mObjects.size() + (isMoreShown() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaders.size()) {
            return TYPE_MORE + 1 + position;
        }
        int itemPosition = position - mHeaders.size();
        if (itemPosition >= mObjects.size()) {
            return TYPE_MORE;
        }
        return getViewType(itemPosition);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_MORE) {
            BaseViewHolder<Object> holder = new BaseViewHolder<>(parent, mMoreLayoutRes);
            holder.itemView.setOnClickListener(v -> mMoreListener.onMoreClick());
            return holder;
        }
        int header = viewType - TYPE_MORE - 1;
        if (header >= 0 && header < mHeaders.size()) {
            return new BaseViewHolder<Object>(mHeaders.get(header).onCreateView(parent));
        }
        return OnCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (position < mHeaders.size()) {
            mHeaders.get(position).onBindView(holder.itemView);
            return;
        }
        int itemPosition = position - mHeaders.size();
        if (itemPosition >= mObjects.size()) {
            if (!mMoreAsked) {
                mMoreAsked = true;
                mMoreListener.onMoreShow();
            }
            return;
        }
        holder.setData(getItem(itemPosition));
    }

    private boolean isMoreShown() {
        return mMoreListener != null && mMoreEnabled && !mObjects.isEmpty();
    }

    /**
     * Items added show the more row again; an answer to onMoreShow that adds nothing ends it.
     */
    private void onAdded(int count) {
        if (count > 0) {
            mMoreEnabled = true;
        } else if (mMoreAsked) {
            mMoreEnabled = false;
        }
        mMoreAsked = false;
        notifyDataSetChanged();
    }
}
