/*
 * Scroll listener for a RecyclerView with two jobs. When scrolling settles, it shows the
 * back-to-top button if the first visible item is past position 0 and hides it at the top. During
 * downward scrolls near the end, it asks OnDataLoadNeeds for more data. The callback must not be
 * null, and the button is used on every scroll-state change.
 */
package com.tr.pelredex.salaam.widgets;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class OnLoadNeedListener extends RecyclerView.OnScrollListener {

    private int visibleThreshold = 5;
    private OnDataLoadNeeds callBack;
    private int TOP = 0;
    private FloatingActionButton mBtnToTop;

    public OnLoadNeedListener(OnDataLoadNeeds callBack, FloatingActionButton btnToTop) {
        if (callBack == null) {
            throw new IllegalArgumentException("callBack");
        }
        this.callBack = callBack;
        this.mBtnToTop = btnToTop;
    }

    @Override
    public void onScrollStateChanged(RecyclerView rv, int scrollState) {
        int firstVisiblePos = 0;
        RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
        // Other layout managers leave the position at 0, which hides the button.
        if (layoutManager instanceof LinearLayoutManager) {
            firstVisiblePos = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof GridLayoutManager) {
            firstVisiblePos = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }

        if (firstVisiblePos > TOP && !mBtnToTop.isShown()) {
            mBtnToTop.show();
        } else if (firstVisiblePos == TOP && mBtnToTop.isShown()) {
            mBtnToTop.hide();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Example: with 20 items and the last visible one at 16, 20 - 16 = 4 is below 5, so more
        // data is requested. This happens again on every further downward scroll event, so the
        // callback needs its own guard against repeats.
        int totalItemCount = layoutManager.getItemCount();
        int lastVisiblePos = 0;

        if (layoutManager instanceof LinearLayoutManager) {
            lastVisiblePos = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }

        // When fewer items than the threshold remain after the last visible one, request more data
        if (dy > 0 && (totalItemCount - lastVisiblePos) < visibleThreshold) {
            callBack.onNewDataLoadNeeds();
        }
    }

    public interface OnDataLoadNeeds {
        public void onNewDataLoadNeeds();
    }
}
