/*
 * Keeps a separate view's visibility in step with whether the list's adapter has items. One
 * observer instance moves from the old adapter to the new one in setAdapter, and its callbacks,
 * setAdapter and setEmptyView all end in updateEmptyView, which reads the current adapter every
 * time it runs.
 */
package com.tr.pelredex.salaam.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView that shows an empty view while its adapter holds no items. The view is shown or
 * hidden whenever it is set and whenever the adapter's data changes; setting null hides the view
 * that was set before.
 */
public class EmptyRecyclerView extends RecyclerView {

    private View mEmptyView;

    /**
     * Only whole-data changes, inserts and removals are observed; range-changed and moved
     * notifications are left out because they do not change the item count.
     */
    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer is taken off the previous adapter first, so a replaced adapter can no
        // longer toggle the empty view.
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(mObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
        // Also runs for a null adapter, which counts as empty, so the empty view is shown.
        updateEmptyView();
    }

    public void setEmptyView(@Nullable View emptyView) {
        // The old view is hidden only when a different view replaces it, since updateEmptyView
        // afterwards touches only the new one; setting the same view again leaves the choice to
        // updateEmptyView.
        if (mEmptyView != null && mEmptyView != emptyView) {
            mEmptyView.setVisibility(GONE);
        }
        mEmptyView = emptyView;
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (mEmptyView != null) {
            boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
            mEmptyView.setVisibility(empty ? VISIBLE : GONE);
        }
    }
}
