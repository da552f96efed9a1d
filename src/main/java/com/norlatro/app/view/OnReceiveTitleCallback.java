/*
 * A callback that hands over a WebView together with a title string.
 */
package com.norlatro.app.view;

import android.webkit.WebView;

public interface OnReceiveTitleCallback {
    public void onCallback(WebView view, String title);
}
