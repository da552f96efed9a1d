// Stand-in for JWebView (extras of the app's pull-to-refresh fork): a WebView with a thin progress bar along its
// top, driven by onProgressChanged(int) (hidden at 100%, which also ends a pull refresh around it). Its own
// WebChromeClient, until a caller sets another, drives that bar, hands page titles to the OnReceiveTitleCallback
// and file choosing to the OnShowFileChooserCallback.
package com.handmark.pulltorefresh.library.extras;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class JWebView extends WebView {
	private final ProgressBar mProgressBar;
	private OnReceiveTitleCallback mTitleCallback;
	private OnShowFileChooserCallback mFileChooserCallback;

	public JWebView(Context context) {
		this(context, null);
	}

	public JWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		int height = (int) (3 * context.getResources().getDisplayMetrics().density);
		addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				JWebView.this.onProgressChanged(newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (mTitleCallback != null) {
					mTitleCallback.onCallback(view, title);
				}
			}

			@Override
			public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				if (mFileChooserCallback == null) {
					return false;
				}
				mFileChooserCallback.openFileChooser(null, filePathCallback);
				return true;
			}
		});
	}

	public void onProgressChanged(int newProgress) {
		mProgressBar.setProgress(newProgress);
		mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
		if (newProgress >= 100 && getParent() instanceof PullToRefreshBase) {
			((PullToRefreshBase<?>) getParent()).onRefreshComplete();
		}
	}

	public void setOnReceiveTitleCallback(OnReceiveTitleCallback callback) {
		mTitleCallback = callback;
	}

	public void setOnShowFileChooserCallback(OnShowFileChooserCallback callback) {
		mFileChooserCallback = callback;
	}
}
