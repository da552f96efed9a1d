/*
 * A GridLayoutManager built with a null context and the given column count. It also stores a
 * header overlap margin. Headers get the full width only through StickyHeaderGridAdapter's span
 * lookup.
 */
package com.norlatro.base.stickyheadergrid;

import android.support.v7.widget.GridLayoutManager;

/**
 * StickyHeaderGridAdapter 用的网格: spanCount 列, 各组头部占满一行 (由适配器挂上时设置).
 * 头部不随滚动吸顶, 所以头部底部重叠边距只作记录.
 */
public class StickyHeaderGridLayoutManager extends GridLayoutManager {

	private int mHeaderBottomOverlapMargin;

	public StickyHeaderGridLayoutManager(int spanCount) {
		super(null, spanCount);
	}

	public void setHeaderBottomOverlapMargin(int margin) {
		mHeaderBottomOverlapMargin = margin;
	}
}
