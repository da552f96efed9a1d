/*
 * Triggers the next-page load for a RecyclerView. onScrolled keeps the last visible position; once
 * scrolling goes idle, onScrollStateChanged compares that position with the adapter's item count
 * and calls onLoadMore, which does nothing unless a subclass overrides it.
 */
package com.norlatro.app.view.recyclerloadmore;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表滚动停下且最后一项已可见时调用 onLoadMore 加载下一页。
 */
public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener implements OnLoadMoreListener {

    private int lastVisibleItemPosition;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so grids are tracked too. Any other
        // layout manager leaves the stored position at its last value, which starts at 0.
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Example: with 20 items the last index is 19, so the load fires only if position 19 was
        // visible at the last scroll. An empty or missing adapter never fires.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter != null && adapter.getItemCount() > 0
                && lastVisibleItemPosition >= adapter.getItemCount() - 1) {
            onLoadMore(recyclerView);
        }
    }

    @Override
    public void onLoadMore(View view) {
    }
}
