/*
 * Declares a single no-argument callback that implementers use to run their load-more work.
 */
package com.ixladex.lib.ptr;

/**
 * 加载监听
 */
public interface OnLoadMoreListener {
	public void onLoadMore();
}
