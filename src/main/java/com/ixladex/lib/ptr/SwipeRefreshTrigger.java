package com.ixladex.lib.ptr;

/**
 * Implement in the swipe consumer.
 */
public interface SwipeRefreshTrigger {

    /**
     * Same no-argument signature as OnRefreshListener, but for the swipe consumer side.
     */
    public void onRefresh();

}
