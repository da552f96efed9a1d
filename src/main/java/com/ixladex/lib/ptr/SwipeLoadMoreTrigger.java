package com.ixladex.lib.ptr;

/**
 * Implement in the swipe consumer.
 */
public interface SwipeLoadMoreTrigger {

    /**
     * Same no-argument signature as OnLoadMoreListener, but for the swipe consumer side.
     */
    public void onLoadMore();

}
