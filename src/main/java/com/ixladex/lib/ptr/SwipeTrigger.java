package com.ixladex.lib.ptr;

/**
 * Listener of swipe offset, swipe consumer implements this interface so they are able to move with the swipe layout.
 */
public interface SwipeTrigger {

    /**
     * Called when the scroll position of header and footer view reset to the original position.
     */
    public void onReset();

    /**
     * Called when the scroll position of header and footer view change to the initiate position.
     */
    public void onPrepare();

    /**
     * Called when the finger dragging the header and footer view.
     */
    public void onMove(int y, boolean isComplete, boolean automatic);

    /**
     * Called when the finger release the header and footer view.
     */
    public void onRelease();

    /**
     * Every implementer must supply all five callbacks, because none has a default body in this
     * interface.
     */
    public void onComplete();

}
