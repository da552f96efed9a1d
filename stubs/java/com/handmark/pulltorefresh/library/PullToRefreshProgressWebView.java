// Stand-in for PullToRefreshProgressWebView (the app's pull-to-refresh fork): a JWebView that a pull from the top
// reloads (no caller sets a listener); the refresh ends when the page reaches 100% (JWebView.onProgressChanged)
// or when the caller calls onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.extras.JWebView;

public class PullToRefreshProgressWebView extends PullToRefreshBase<JWebView> {
	{
		setOnRefreshListener(new OnRefreshListener<JWebView>() {
			@Override
			public void onRefresh(PullToRefreshBase<JWebView> refreshView) {
				refreshView.getRefreshableView().reload();
			}
		});
	}

	public PullToRefreshProgressWebView(Context context) {
		super(context);
	}

	public PullToRefreshProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected JWebView createRefreshableView(Context context) {
		return new JWebView(context);
	}
}
