/*
 * Shows the payment page in a full-screen WebView with JavaScript enabled and ends with a result
 * code. Three events decide the code: the page starting to load the notify_url, a load error, or
 * backing out of the first page. Every outcome goes through finishWith, which keeps only the first
 * one.
 */
package com.norlatro.paysdk.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norlatro.paysdk.NorlaTro;

/**
 * H5 收银台: 加载 NorlaTroPay 签好名的网关地址 (extra "url").
 * 页面转到下单时的 notify_url 即支付成功, 页面打不开为失败, 返回键退出为取消;
 * 结果码 (NorlaTro.CODE_JJBPAY_PAY_*) 作为 resultCode 交回 onActivityResult (请求码 CODE_JJBPAY_REQUEST_PAY).
 */
public class H5PayActivity extends Activity {

	private WebView mWebView;
	private String mNotifyUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra("url");
		// Without a notify_url parameter this is null, and the success check below never matches.
		mNotifyUrl = Uri.parse(url).getQueryParameter("notify_url");
		mWebView = new WebView(this);
		setContentView(mWebView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// This is a prefix test, so the notify_url with extra query parameters added still
				// counts as success.
				if (!TextUtils.isEmpty(mNotifyUrl) && url.startsWith(mNotifyUrl)) {
					view.stopLoading();
					finishWith(NorlaTro.CODE_JJBPAY_PAY_SUCCESS);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				finishWith(NorlaTro.CODE_JJBPAY_PAY_FAIL);
			}
		});
		mWebView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		// Back first walks the page history; it cancels only from the first page.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finishWith(NorlaTro.CODE_JJBPAY_PAY_CANCEL);
		}
	}

	private void finishWith(int code) {
		// Only the first outcome sets the result; later callbacks on an activity that is already
		// finishing are ignored.
		if (!isFinishing()) {
			setResult(code);
			finish();
		}
	}
}
