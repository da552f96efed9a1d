/*
 * A WebView that adds a thin horizontal ProgressBar as its own child at the top-left and installs
 * a WebChromeClient. That client moves the bar with load progress and passes each page title to
 * the callback from setOnReceiveTitleCallback. A later setWebChromeClient call replaces this
 * client, and then the bar and the title callback both stop.
 */
package com.norlatro.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 顶部带加载进度条的 WebView；收到网页标题时回调 OnReceiveTitleCallback。
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {

    private final ProgressBar progressbar;
    private OnReceiveTitleCallback onReceiveTitleCallback;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The bar is 3 dp tall, e.g. 9 px at density 3.0, and AbsoluteLayout params place it at x
        // 0, y 0.
        int height = (int) (3 * context.getResources().getDisplayMetrics().density);
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));
        addView(progressbar);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressbar.setProgress(newProgress);
                // The bar hides at 100 and shows again when a new load reports lower progress.
                progressbar.setVisibility(newProgress >= 100 ? GONE : VISIBLE);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (onReceiveTitleCallback != null) {
                    onReceiveTitleCallback.onCallback(view, title);
                }
            }
        });
    }

    public void setOnReceiveTitleCallback(OnReceiveTitleCallback callback) {
        this.onReceiveTitleCallback = callback;
    }
}
