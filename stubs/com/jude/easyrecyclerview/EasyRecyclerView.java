// Stand-in for EasyRecyclerView (a library no registry serves): a FrameLayout holding a
// SwipeRefreshLayout around a RecyclerView, and a progress view. setAdapterWithProgress shows the
// progress view until the adapter first reports items; any change the adapter reports also ends
// the pull-to-refresh spinner. Built in code: there are no resources.
package com.jude.easyrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class EasyRecyclerView extends FrameLayout {

    private SwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mRecycler;
    private ProgressBar mProgress;

    public EasyRecyclerView(Context context) {
        super(context);
        initView();
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EasyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        mRecycler = new RecyclerView(getContext());
        mSwipeRefresh = new SwipeRefreshLayout(getContext());
        // Pull to refresh is off until there is a listener.
        mSwipeRefresh.setEnabled(false);
        mSwipeRefresh.addView(mRecycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mSwipeRefresh, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mProgress = new ProgressBar(getContext());
        mProgress.setVisibility(View.GONE);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public RecyclerView getRecyclerView() {
        return mRecycler;
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mSwipeRefresh.setOnRefreshListener(listener);
        mSwipeRefresh.setEnabled(true);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        mRecycler.addOnScrollListener(listener);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecycler.setLayoutManager(layoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecycler.addItemDecoration(decoration);
    }

    public void setAdapterWithProgress(final RecyclerArrayAdapter<?> adapter) {
        mRecycler.setAdapter(adapter);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                onAdapterChanged(adapter);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                onAdapterChanged(adapter);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onAdapterChanged(adapter);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onAdapterChanged(adapter);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                onAdapterChanged(adapter);
            }
        });
        if (adapter.getCount() > 0) {
            showList();
        } else {
            mSwipeRefresh.setVisibility(View.GONE);
            mProgress.setVisibility(View.VISIBLE);
        }
    }

    private void onAdapterChanged(RecyclerArrayAdapter<?> adapter) {
        mSwipeRefresh.setRefreshing(false);
        // Unlike the EasyRecyclerView library, which switches to its empty view when a change
        // leaves the adapter with no items, this stub has no empty view: with no items the
        // progress view stays up.
        if (adapter.getCount() > 0) {
            showList();
        }
    }

    private void showList() {
        mProgress.setVisibility(View.GONE);
        mSwipeRefresh.setVisibility(View.VISIBLE);
    }
}
