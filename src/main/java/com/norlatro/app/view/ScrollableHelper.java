/*
 * Holds the container of the page now shown. ScrollableLayout asks it whether that page's
 * scrollable view is at its top before pulling the header back down.
 */
package com.norlatro.app.view;

import android.view.View;

/**
 * 记录 ScrollableLayout 当前页里的可滚动视图，判断它是否已滚到顶。
 */
public class ScrollableHelper {

    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer mCurrentScrollableContainer;

    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        this.mCurrentScrollableContainer = scrollableContainer;
    }

    /**
     * 当前可滚动视图是否在顶部（没有可滚动视图时也算在顶部）。
     */
    public boolean isTop() {
        View view = mCurrentScrollableContainer == null ? null : mCurrentScrollableContainer.getScrollableView();
        // canScrollVertically(-1) is false once the view can move no further up.
        return view == null || !view.canScrollVertically(-1);
    }
}
