/*
 * Single-method callback interface whose one method receives a View.
 */
package com.norlatro.app.view.recyclerloadmore;

import android.view.View;

public interface OnLoadMoreListener {
    void onLoadMore(View view);
}
