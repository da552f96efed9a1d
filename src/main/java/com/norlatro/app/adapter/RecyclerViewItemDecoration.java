/*
 * Adds spacing around grid cells, using a 5dp gap converted to pixels with the screen density.
 */
package com.norlatro.app.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格间距: 每格左右各留半个间距、底部一个间距 (5dp), 占满一行的头部/脚部 (BaseRecyclerAdapter 的负数类型) 不留.
 */
public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {

	private final int mSpanCount;

	public RecyclerViewItemDecoration(int spanCount) {
		mSpanCount = spanCount;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		// Gives no offset when there are fewer than two columns, when the view has no adapter
		// position, or when it is a header or footer.
		if (mSpanCount < 2 || position == RecyclerView.NO_POSITION || parent.getAdapter().getItemViewType(position) < 0) {
			return;
		}
		// Example: density 3.0 gives 15 px, so 7 px on each side after integer halving and 15 px
		// below.
		int space = (int) (5 * view.getResources().getDisplayMetrics().density);
		outRect.set(space / 2, 0, space / 2, space);
	}
}
