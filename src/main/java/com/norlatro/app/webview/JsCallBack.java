/*
 * Runs a JavaScript callback in a WebView with a JSON payload, holding the WebView only weakly and
 * posting the call to the main thread.
 */
package com.norlatro.app.webview;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class JsCallBack {
	private static final String CALLBACK_JS_FORMAT = "javascript:onNativeCallBack(%s);";
	private static Handler mHandler = new Handler(Looper.getMainLooper());
	
	private WeakReference<WebView> mWebViewRef;

	public JsCallBack(WebView webView){
		mWebViewRef = new WeakReference<WebView>(webView);
	}

	public void apply(JSONObject jsonObject){
		// String.valueOf turns a null object into the text null, so the page then receives
		// onNativeCallBack(null).
		final String execJs = String.format(CALLBACK_JS_FORMAT, String.valueOf(jsonObject));
		boolean isValid = (mWebViewRef != null) & (mWebViewRef.get() != null);
        if (isValid) {
        	// The call goes through the main-looper handler because WebView methods must run on
        	// the UI thread, whichever thread calls apply.
        	mHandler.post(new Runnable() {
        		@Override
        		public void run() {
        			mWebViewRef.get().loadUrl(execJs);
        		}
        	});
        }
	}
}
