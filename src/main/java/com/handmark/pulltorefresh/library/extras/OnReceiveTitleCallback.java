/*
 * Callback interface for passing a title a WebView received to a listener.
 */
package com.handmark.pulltorefresh.library.extras;

import android.webkit.WebView;

/**
 * 动态设置WebView的Title的接口
 * 
 */

public interface OnReceiveTitleCallback
{
	void onCallback(WebView view, String title);
}
