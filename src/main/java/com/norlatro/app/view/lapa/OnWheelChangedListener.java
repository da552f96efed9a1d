package com.norlatro.app.view.lapa;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever current wheel positions are changed:
 * <ul>
 * <li> Wheel view is scrolled
 * <li> Wheel view is set to the certain item
 * <li> Wheel view's adapter is changed
 * </ul>
 */
public interface OnWheelChangedListener {

    /**
     * Callback method to be invoked when current item changed
     * @param wheel the wheel view whose state has changed
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
