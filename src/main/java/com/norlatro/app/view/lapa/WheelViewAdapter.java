package com.norlatro.app.view.lapa;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Interface for wheel adapter
 */
public interface WheelViewAdapter {

	/**
	 * Returns number of items
	 * @return the number of items
	 */
    int getItemsCount();

    /**
     * Returns a wheel view for an item in specified position
     * @param index the item position in adapter
     * @param cachedView the cached view, may be null
     * @param parent the wheel that contains the returned view
     * @return the wheel view for item in specified position
     */
    View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * Returns a wheel view for empty item
     * @param cachedView the old view, may be null
     * @param parent the wheel that contains the returned view
     * @return the empty view
     */
    View getEmptyItem(View cachedView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this adapter.
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
