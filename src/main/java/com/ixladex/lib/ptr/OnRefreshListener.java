/*
 * Declares a single no-argument callback that implementers use to run their refresh work.
 */
package com.ixladex.lib.ptr;

/**
 * 刷新监听
 */
public interface OnRefreshListener {
	public void onRefresh();
}
