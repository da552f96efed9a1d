/*
 * Hosts a pull-to-refresh web view that loads the URL from the launching intent and bridges its
 * pages to native screens, payments, sharing, photo picking and SMS codes. Link clicks pass
 * through shouldOverrideUrlLoading. That method turns sms, tel and app-scheme links into intents,
 * sends URLs found in the cached route table to native screens through routeMapFilter, and loads
 * the rest in place. Page callbacks update shared state: onPageStarted clears shareModel and
 * rightBarConfig and applies URL flags, and onPageFinished records the last loadable URL in mUrl.
 * The JuInterface bridge lets page scripts set the right bar, supply share data, start payments
 * and go back. Outcomes go back to the page by loading javascript: URLs such as success() and
 * fail().
 */
package com.norlatro.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.custom.view.MyImageView;
import com.custom.view.MyTextView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshProgressWebView;
import com.handmark.pulltorefresh.library.extras.JWebView;
import com.norlatro.app.R;
import com.norlatro.app.alipay.AlipayUtils;
import com.norlatro.app.alipay.PayResult;
import com.norlatro.app.model.AliPayModel;
import com.norlatro.app.model.RightBarConfig;
import com.norlatro.app.model.ShareModel;
import com.norlatro.app.model.WxPayModel;
import com.norlatro.app.preference.DataCachePreference;
import com.norlatro.app.request.RequestUrlDef;
import com.norlatro.app.utils.AppLog;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.AsyncImage;
import com.norlatro.app.utils.CommonUtils;
import com.norlatro.app.utils.ConnectityUtils;
import com.norlatro.app.utils.DESUtils;
import com.norlatro.app.utils.ImageUtils;
import com.norlatro.app.utils.PackageUtils;
import com.norlatro.app.utils.StringUtils;
import com.norlatro.app.utils.ToastManager;
import com.norlatro.app.utils.UMshare;
import com.norlatro.app.view.PopMenu;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
	private int FILECHOOSER_RESULTCODE = 111;
	/**
	 * Pending callback for the older openFileChooser path. It is set before the picker opens and
	 * nulled once a value or null is delivered, so each request is answered once.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Pending callback for the onShowFileChooser path, which expects an array of URIs. It is
	 * handled the same way as mUploadMessage.
	 */
	private ValueCallback<Uri[]> mValueCallback;
	private JWebView mWebView;
	private PullToRefreshProgressWebView mPullToRefreshProgressWebView;
	/**
	 * mUrl starts as the intent URL. checkUrl then replaces it with each finished page that is
	 * neither the login path nor a file: URL, and reloadPage loads it again.
	 */
	private String mTitle, mUrl;
	// 当前页面的地址 (onPageStarted), JS 桥据此只听本应用的网页
	private String mPageUrl;
	private MyImageView btnLeft, btnClose;
	private MyTextView tvTitlename;
	private ImageView rightBtn;
	private TextView tvRightBtnText;
	/**
	 * Only the first load shows the loading dialog. onPageFinished sets this to false, so later
	 * navigations open no dialog.
	 */
	private boolean needShowLoadding = true;
	private NotifySmsReceiver notifySmsReceiver;
	private IWXAPI api;
	/**
	 * onBackPressed sets this after each in-page back step: false when the reported URL's path
	 * starts with /point/query.html, true otherwise.
	 */
	private boolean goBackFlag = false;
	private Map<String, String> appRouteMap = new HashMap<String, String>();
	private PopupMenu mPopupMenu;
	PopMenu popMenu;
	private View mContentView;
	private View titleBar;
	private ShareModel shareModel;
	/**
	 * Right-bar settings supplied by the page through nativeRightBarConfig. When this is null, the
	 * right icon falls back to the share panel or the order list. resetRightBar clears it on every
	 * page start.
	 */
	private RightBarConfig rightBarConfig;
	/**
	 * parseUrlFlag sets this from the host on every page start. onClick reads it to choose between
	 * the order list and the share panel.
	 */
	private boolean isMoviefanSite = false; // 是否是电影猿的网站

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		// ADJUST_RESIZE shrinks the layout while the keyboard is open, so focused page inputs stay
		// visible. STATE_HIDDEN keeps the keyboard closed on entry.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		ensureUi();
	}

	private void ensureUi() {
		// initView must run first, because initData installs the chrome client on the web view
		// that initView finds and then loads mUrl into it.
		initView();
		initData();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		Intent mIntent = getIntent();
		mTitle = mIntent.getStringExtra("intent_extra_title");
		mUrl = mIntent.getStringExtra("intent_extra_url");
		appRouteMap = DataCachePreference.getInstance(getApplicationContext()).getAppRouteTable();
		// If the start URL is in the route table, routeMapFilter has already opened the native
		// screen, so this activity is finished. The setup below still runs on the finishing
		// instance.
		if (routeMapFilter(mUrl)) {
			AppManager.getAppManager().finishActivity(mActivity);
		}
		mContentView = getWindow().getDecorView();
		titleBar = findViewById(R.id.titlebar2);
		btnLeft = (MyImageView) findViewById(R.id.btn_back);
		btnClose = (MyImageView) findViewById(R.id.btn_close);
		tvTitlename = (MyTextView) findViewById(R.id.tv_titlename);
		tvRightBtnText = (TextView) findViewById(R.id.tv_rightbtntext);
		tvRightBtnText.setOnClickListener(this);
		btnLeft.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		rightBtn = (ImageView) findViewById(R.id.tv_rightbtn);
		rightBtn.setOnClickListener(this);
		mPullToRefreshProgressWebView = (PullToRefreshProgressWebView) findViewById(R.id.webview);
		mWebView = mPullToRefreshProgressWebView.getRefreshableView();
		// Page scripts reach JuInterface under the name "norlatro". Its methods are called on a
		// WebView background thread, which is why the ones that touch views post work to the UI
		// thread.
		mWebView.addJavascriptInterface(new JuInterface(), "norlatro");
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setAppCacheEnabled(true); // 启用html5的appache
		mWebView.getSettings().setDomStorageEnabled(true); // 启用html5的localStorage
		mWebView.getSettings().setDatabaseEnabled(true);// 设置是否开启数据库存储功能
		mWebView.getSettings().setGeolocationEnabled(true); // 允许定位

		// Adds a " norlatro " marker to the user agent so pages can detect the app. The contains
		// check stops it from being added twice, and an empty agent becomes the marker alone.
		String userAgent = mWebView.getSettings().getUserAgentString();
		if (!TextUtils.isEmpty(userAgent) && !userAgent.contains("norlatro")) {
			userAgent += " norlatro ";
			mWebView.getSettings().setUserAgentString(userAgent);
		} else if (TextUtils.isEmpty(userAgent)) {
			userAgent = " norlatro ";
			mWebView.getSettings().setUserAgentString(userAgent);
		}

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Shows the bundled error page. Because checkUrl ignores file: URLs, mUrl still
				// holds the last real page, and reloadPage can retry it.
				mWebView.loadUrl("file:///android_asset/error/error.html");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				try {
					// Ends the loading state, stores the URL for reloads, stops the refresh
					// spinner and shows the page title. The close button is visible only while
					// there is history to go back through.
					dismissLoadding();
					needShowLoadding = false;
					checkUrl(url);
					mPullToRefreshProgressWebView.onRefreshComplete();
					String title = mWebView.getTitle();
					if (!TextUtils.isEmpty(title) && tvTitlename != null) {
						tvTitlename.setText(title);
					}
					if (mWebView.canGoBack()) {
						btnClose.setVisibility(View.VISIBLE);

					} else {
						btnClose.setVisibility(View.INVISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// skiptonative checks mPageUrl, so it is updated as the page starts. Clearing
				// shareModel and the right bar keeps a new page from inheriting the previous
				// page's share data or button.
				mPageUrl = url;
				shareModel = null;
				resetRightBar();
				try {
					if (needShowLoadding) {
						showLoadding();
					}
					// 隐藏标题栏或刷新
					parseUrlFlag(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				return super.shouldInterceptRequest(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every URL is handled here and true is always returned, so the WebView never
				// navigates by itself. Pages load only through the explicit view.loadUrl branch.
				if (url != null) {
					try {
						if (url.startsWith("sms:")) {
							// For "sms:123?body=hi" the split gives two parts, and sms receives
							// "123?body=hi". A URL with a second colon gives three parts and is
							// ignored.
							String[] smsArr = url.split(":");
							if (smsArr.length == 2) {
								sms(smsArr[1]);
							}
						} else if (url.startsWith("norlatro")) {
							parseNorlatroUrl(url);
						} else if (url.split(":")[0].equals("tel")) {
							call(url.split(":")[1]);
						} else {
							// Schemes that java.net.URL cannot parse throw MalformedURLException
							// here, and the navigation is dropped.
							URL u = new URL(url);
							// URLs in the route table open native screens and are not loaded.
							// Other URLs are matched against fixed login, shop, bind-phone,
							// user-center and settings paths, and most of those branches finish
							// this activity after starting the native screen.
							if (!routeMapFilter(url)) {
								AppLog.i("xxxx path=" + u.getPath() + ",url=" + url);
								if (u.getPath().equals("/user/login") || u.getPath().equals("/user/login.html")) {
									LoginActivity.goToThisActivityForResult(mActivity);
								} else if (u.getPath().startsWith("/shop/index.html")) {
									MainActivity.goToThisActivity(mActivity, 2);
									AppManager.getAppManager().finishActivity(mActivity);
								} else if (u.getPath().startsWith("/user/bindPhone.html")) {
									BindMobileActivity.goToThisActivity(mActivity);
									AppManager.getAppManager().finishActivity(mActivity);
								} else if (u.getPath().startsWith("/user/index.html")) {
									MainActivity.goToThisActivity(mActivity, 3);
									AppManager.getAppManager().finishActivity(mActivity);
								} else if (u.getPath().equals("/user/setting.html") || u.getPath().equals("/user/setting")) {
									AppManager.getAppManager().finishActivity(mActivity);
								} else if (url.split(":")[0].equals("tel")) {
									call(url.split(":")[1]);
								} else {
									view.loadUrl(url);
								}
							}
						}
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
				}
				return true;
			}
		});
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri;
				try {
					// Downloads are handed to whatever app handles ACTION_VIEW for the URL. If no
					// app can, startActivity throws, and the exception is only printed.
					uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private boolean routeMapFilter(String url) {
		try {
			if (!TextUtils.isEmpty(url)) {
				URL u = new URL(url);
				String path = u.getPath();
				String host = u.getHost();
				String protocol = u.getProtocol();
				if (path.equals("/")) {
					path = "";
				}
				String h5url = protocol + "://" + host + path;
				String query = u.getQuery();
				if (appRouteMap.containsKey(h5url)) {
					String desUrl = appRouteMap.get(h5url);
					if (!TextUtils.isEmpty(desUrl)) {
						Map<String, String> map1 = StringUtils.parseParams(desUrl);
						if (map1 != null && map1.size() > 0) {
							CommonUtils.skipToNative(mActivity, desUrl, map1);
						} else {
							Map<String, String> map2 = StringUtils.parseFilterParams(query);
							CommonUtils.skipToNative(mActivity, desUrl, map2);
						}
						return true;
					}
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Handles only a URL that splits into exactly two parts on "?". The values game=laba and
	 * game=guaguaka open their screens, and any other value does nothing.
	 */
	private void parseNorlatroUrl(String url) {
		try {
			String[] arr = url.split("[?]");
			if (arr.length == 2) {
				String params = arr[1];
				Map<String, String> map = StringUtils.parseFilterParams(params);
				if (map.size() > 0) {
					if (map.containsKey("game")) {
						String value = map.get("game");
						if (value.equals("laba")) {
							LapaActivity.goToThisActivity(mActivity);
						} else if (value.equals("guaguaka")) {
							GGCActivity.goToThisActivity(mActivity);
						}
					}
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when the text after the first "?" contains notopbar=1. Any parse error
	 * yields false.
	 */
	private boolean hideTopBar(String url) {
		boolean result = false;
		try {
			String[] arr = url.split("[?]");
			if (arr.length > 1) {
				String params = arr[1];
				Map<String, String> map = StringUtils.parseFilterParams(params);
				if (map.size() > 0) {
					if (map.containsKey("notopbar")) {
						String val = map.get("notopbar");
						if (val.equals("1")) {
							result = true;
						}
					}
				}
			}
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Runs on every page start. Each branch sets the title bar, status bar, pull mode and right
	 * icon explicitly, so settings from the previous page never carry over.
	 */
	private void parseUrlFlag(String url) {
		if (!TextUtils.isEmpty(url)) {
			boolean hideTopBar = false;
			boolean disablePullRefresh = false;
			try {
				URL u = new URL(url);
				// A host containing this name always disables pull-to-refresh and shows the
				// order-list icon, whatever the query flags say.
				if (u.getHost().contains("moviefan.com")) {
					disablePullRefresh = true;
					isMoviefanSite = true;
					rightBtn.setImageResource(R.drawable.ic_list_ord);
				} else {
					isMoviefanSite = false;
					rightBtn.setImageResource(R.drawable.share_icon);
				}

				// Only the text after the first "?" is parsed. For
				// "...?notopbar=1&nopullrefresh=1", both the title bar and pull-to-refresh are
				// turned off.
				String[] arr = url.split("[?]");
				if (arr.length > 1) {
					String params = arr[1];
					Map<String, String> map = StringUtils.parseFilterParams(params);
					if (map.size() > 0) {
						if (map.containsKey("notopbar")) {
							String val = map.get("notopbar");
							if (val.equals("1")) {
								hideTopBar = true;
							}
						}
						if (map.containsKey("nopullrefresh")) {
							if (map.get("nopullrefresh").equals("1")) {
								disablePullRefresh = true;
							}
						}
					}
				}
				if (hideTopBar) {
					titleBar.setVisibility(View.GONE);
					// Hiding the title bar also switches to immersive full screen, so the page
					// fills the display.
					hideStatusBar();

				} else {
					titleBar.setVisibility(View.VISIBLE);
					showStatusBar();
				}

				if (disablePullRefresh) {
					mPullToRefreshProgressWebView.setMode(PullToRefreshBase.Mode.DISABLED);
				} else {
					mPullToRefreshProgressWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void initData() {
		notifySmsReceiver = new NotifySmsReceiver();
		// wxPay uses this API object later from the bridge thread, so it is created before any
		// page loads.
		api = WXAPIFactory.createWXAPI(mContext, null);
		api.registerApp("YOUR_WECHAT_APP_ID");
		// onResume reloads the page only when this flag is above zero, so resetting it here stops
		// a reload right after the first load.
		DataCachePreference.getInstance(mContext).setRefreshFlag(0);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				try {
					mWebView.onProgressChanged(newProgress);
					// Closes the loading dialog once progress passes 30 percent, without waiting
					// for onPageFinished.
					if (newProgress > 30) {
						dismissLoadding();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
				// The answer is passed with retain set to false, so the origin is asked again next
				// time. Cancelling the dialog counts as a denial.
				new AlertDialog.Builder(WebViewActivity.this).setMessage(origin + " 请求获取您的位置")
						.setPositiveButton("允许", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								callback.invoke(origin, true, false);
							}
						}).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								callback.invoke(origin, false, false);
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								callback.invoke(origin, false, false);
							}
						}).show();
				super.onGeolocationPermissionsShowPrompt(origin, callback);
				AppLog.i("xxxx", "onGeolocationPermissionsShowPrompt" + origin);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (!TextUtils.isEmpty(title) && tvTitlename != null) {
					tvTitlename.setText(title);
				}
			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
					WebChromeClient.FileChooserParams fileChooserParams) {
				// Returning true commits to answering filePathCallback later. onActivityResult or
				// the options dialog's cancel listener delivers that answer.
				mValueCallback = filePathCallback;
				selectPhotos();
				return true;
			}

			@SuppressWarnings("rawtypes")
			public void openFileChooser(ValueCallback uploadMsg) {
				mUploadMessage = uploadMsg;
				selectPhotos();
			}

			@SuppressWarnings("rawtypes")
			public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
				openFileChooser(uploadMsg);
			}

			@SuppressWarnings("rawtypes")
			public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
				openFileChooser(uploadMsg);
			}
		});
		// First load of the intent URL. needShowLoadding is still true, so onPageStarted shows the
		// loading dialog.
		mWebView.loadUrl(mUrl);

	}

	@SuppressWarnings("unused")
	private void toDealWithJufun(String url) {
	}

	public static void synCookies(Context context, String url) {
	}

	/**
	 * Removes dashes, so "400-123-4567" dials "4001234567". ACTION_DIAL only opens the dialer with
	 * the number filled in; it does not place the call.
	 */
	private void call(String phone) {
		Uri uri = Uri.parse("tel://" + phone.replace("-", ""));
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		startActivity(intent);
	}

	/**
	 * Expects "number?key=value". Only the value of the first pair becomes the body:
	 * "123?body=hello" opens a message to 123 reading "hello". "123?body" throws on index 1, which
	 * is caught, and nothing opens.
	 */
	private void sms(String sms) {
		AppLog.i("xxxx:" + sms);
		if (!TextUtils.isEmpty(sms)) {
			try {
				String[] params = sms.split("[?]");
				if (params.length > 0) {
					String to = params[0];
					String msg = params.length > 1 ? params[1].split("=")[1] : "";
					Uri smsToUri = Uri.parse("smsto:" + to);
					Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
					intent.putExtra("sms_body", msg);
					startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 重置右边的按钮
	 */
	private void resetRightBar() {
		// The config is cleared at once, so a click right away uses the default action. The views
		// change on the UI thread because bridge methods also call this.
		rightBarConfig = null;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					tvRightBtnText.setText("");
					tvRightBtnText.setVisibility(View.GONE);
					rightBtn.setVisibility(View.VISIBLE);
					rightBtn.setImageResource(R.drawable.share_icon);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Non-empty text takes precedence: it shows the text button and hides the icon. Otherwise a
	 * non-empty icon URL is loaded into the icon button. With neither, the icon keeps its current
	 * image.
	 */
	private void setRightBar() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (rightBarConfig != null) {
						String txt = rightBarConfig.getTxt();
						if (!TextUtils.isEmpty(txt)) {
							tvRightBtnText.setText(txt);
							tvRightBtnText.setVisibility(View.VISIBLE);
							rightBtn.setVisibility(View.GONE);
						} else {
							tvRightBtnText.setVisibility(View.GONE);
							String icon = rightBarConfig.getIcon();
							if (!TextUtils.isEmpty(icon)) {
								rightBtn.setVisibility(View.VISIBLE);
								AsyncImage.displayImage(icon, rightBtn);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 处理H5右边按钮点击
	 */
	private void onRightBtnTextClick() {
		// A callback link that passes StringUtils.isUrl takes precedence over a function name. A
		// callbackFun of "save" runs "javascript:save();" in the page.
		try {
			if (rightBarConfig != null) {
				final String callback = rightBarConfig.getCallbackFun();
				String callbackLink = rightBarConfig.getCallbackLink();
				if (StringUtils.isUrl(callbackLink)) {
					mWebView.loadUrl(callbackLink);
				} else if (!TextUtils.isEmpty(callback)) {
					final String execJs = String.format("javascript:%s();", callback);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mWebView.loadUrl(execJs);
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posted to the UI thread because nativeGoBack calls this from the bridge thread. With no
	 * history left, the activity finishes.
	 */
	private void webGoBack() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					AppManager.getAppManager().finishActivity(mActivity);
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		mWebView.onPause();
		// pauseTimers pauses JavaScript timers for every WebView in the process, not only this
		// one. onResume undoes it with resumeTimers.
		mWebView.pauseTimers();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		try {
			// Registered on resume so that SMS-code broadcasts reach the page's getAppVerify.
			// onDestroy unregisters it.
			registerSmsReceiver();
			mWebView.resumeTimers();
			mWebView.onResume();
			if (!TextUtils.isEmpty(mUrl)) {
				int refresh = DataCachePreference.getInstance(mContext).getRefreshFlag();
				if (refresh > 0) {
					String url = mWebView.getUrl();
					synCookies(mContext, url);
					mWebView.reload();
				}
			}
			// Reads a WeChat payment status saved in DataCachePreference and reports it to the
			// page each time the activity resumes.
			checkWxPayStatus();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理微信支付结果
	 */
	private void checkWxPayStatus() {
		// The status is cleared after any non-empty value, including unknown codes, so each stored
		// result reaches the page at most once.
		if (mWebView != null) {
			String code = DataCachePreference.getInstance(mContext).getWXPayStatus();
			if (!TextUtils.isEmpty(code)) {
				switch (code) {
				case "0": // 支付成功
					mWebView.loadUrl("javascript:success()");
					break;
				case "-1": // 支付失败
					mWebView.loadUrl("javascript:fail()");
					break;
				case "-2": // 取消支付
					mWebView.loadUrl("javascript:fail()");
					break;

				default:
					break;
				}
				DataCachePreference.getInstance(mContext).clearWxPayStatus();
			}
		}
	}

	/**
	 * A caller without an Activity context gets FLAG_ACTIVITY_NEW_TASK, which Android requires
	 * when starting an activity from such a context.
	 */
	public static void goToThisActivity(Context context, String url, String title) {
		Intent intent = new Intent();
		if (!(context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("intent_extra_url", url);
		intent.putExtra("intent_extra_title", title);
		intent.setClass(context, WebViewActivity.class);
		context.startActivity(intent);

	}

	/**
	 * The result returns to the caller's onActivityResult under requestCode.
	 */
	public static void goToThisActivityForResult(Activity activity, String url, String title, int requestCode) {
		Intent intent = new Intent();
		if (!(activity instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("intent_extra_url", url);
		intent.putExtra("intent_extra_title", title);
		intent.setClass(activity, WebViewActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			try {
				if (mWebView.canGoBack()) {
					// fixRedirect runs before goBack, so history entries on the redirect and
					// pay-skip paths can be stepped over or cause the activity to close.
					fixRedirect();
					mWebView.goBack();
				} else {
					AppManager.getAppManager().finishActivity(mActivity);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.btn_close:
			AppManager.getAppManager().finishActivity(mActivity);
			break;
		case R.id.tv_rightbtn:
			// Without a page config, the icon opens the order list on the matching host and the
			// share panel elsewhere. The panel uses empty strings when the page sent no share
			// data.
			if (rightBarConfig == null) {
				if (isMoviefanSite) {
					goToThisActivity(mActivity, RequestUrlDef.WEB_MOVIE_FUN_ORDER_LIST, "");
				} else {
					openShare();
				}
			} else {
				onRightBtnTextClick();
			}
			break;
		case R.id.tv_rightbtntext:
			onRightBtnTextClick();
			break;
		default:
			break;
		}
	}

	private void selectPhotos() {
		showOptions();
	}

	/**
	 * Every result goes to the share SDK first, whatever the request code. For picker codes 1001
	 * and 1002, both pending callbacks are answered and nulled; a non-OK result answers them with
	 * null, which releases the page's file input.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// umeng分享回调
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);
		Log.d("result", "onActivityResult");
		if (requestCode == 1001) {
			// 从相册返回的数据
			if (resultCode != RESULT_OK) {
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
					mUploadMessage = null;
				}
				if (mValueCallback != null) {
					mValueCallback.onReceiveValue(null);
					mValueCallback = null;
				}
			} else {
				if (intent != null) {
					Uri uri = intent.getData();
					if (mUploadMessage != null) {
						mUploadMessage.onReceiveValue(uri);
						mUploadMessage = null;
					}
					if (mValueCallback != null) {
						Uri[] uris = new Uri[] { uri };
						if (uri != null) {
							mValueCallback.onReceiveValue(uris);
						} else {
							mValueCallback.onReceiveValue(null);
						}
						mValueCallback = null;
					}
				}
			}
		} else if (requestCode == 1002) {
			// 照相
			if (resultCode != RESULT_OK) {
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
					mUploadMessage = null;
				}
				if (mValueCallback != null) {
					mValueCallback.onReceiveValue(null);
					mValueCallback = null;
				}
			} else {
				// Camera results are read from the temporary file path kept by ImageUtils, not
				// from the returned intent.
				String fileUrl = ImageUtils.getTmpFile();
				if (!TextUtils.isEmpty(fileUrl)) {
					File f = new File(fileUrl);
					Uri uri = Uri.fromFile(f);
					if (mUploadMessage != null) {
						mUploadMessage.onReceiveValue(uri);
						mUploadMessage = null;
					}
					if (mValueCallback != null) {
						Uri[] uris = new Uri[] { uri };
						if (uri != null) {
							mValueCallback.onReceiveValue(uris);
						} else {
							mValueCallback.onReceiveValue(null);
						}
						mValueCallback = null;
					}
				}
			}
		}
	}

	/**
	 * Answers only one pending callback, preferring the older single-URI one. A non-OK result or a
	 * missing URI delivers null.
	 */
	private void uploadImgFromSysPhotos(int resultCode, Intent intent) {
		if (mUploadMessage != null) {
			Uri uri = null;
			if (intent != null && resultCode == Activity.RESULT_OK) {
				uri = intent.getData();
			}
			mUploadMessage.onReceiveValue(uri);
			mUploadMessage = null;
		} else if (mValueCallback != null) {
			Uri[] uris = new Uri[1];
			uris[0] = null;
			if (intent != null && resultCode == Activity.RESULT_OK) {
				uris[0] = intent.getData();
			}
			if (uris[0] != null) {
				mValueCallback.onReceiveValue(uris);
			} else {
				mValueCallback.onReceiveValue(null);
			}
			mValueCallback = null;
		}
	}

	/**
	 * Scans history from the oldest entry and stops at the first one on the redirect or pay-skip
	 * paths. If that match is entry 0 and the current index is 0 or 1, the activity finishes. If
	 * the match is older than the current entry, the view jumps to it: a match at index 2 with
	 * current index 5 calls goBackOrForward(-3).
	 */
	private void fixRedirect() {
		try {
			WebBackForwardList list = mWebView.copyBackForwardList();
			if (list.getSize() != 0) {
				WebHistoryItem it;
				URL u;
				int curIndex = list.getCurrentIndex();
				String url;
				for (int i = 0; i < list.getSize(); i++) {
					it = list.getItemAtIndex(i);
					url = it.getUrl();
					// An entry whose URL java.net.URL cannot parse, such as an about: page, throws
					// and ends the scan without moving.
					u = new URL(url);
					if (u.getPath().startsWith("/user/autoRedirect.html") || u.getPath().startsWith("/pay/check/skip")) {
						if ((i == 0) && (curIndex < 2)) {
							AppManager.getAppManager().finishActivity(mActivity);
							return;
						} else if (curIndex > i) {
							int step = curIndex - i;
							if (mWebView.canGoBackOrForward(-step)) {
								mWebView.goBackOrForward(-step);
								return;
							}
						}
						return;
					}
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		try {
			if (mWebView.canGoBack()) {
				fixRedirect();
				mWebView.goBack();
				// The path is checked on whatever getUrl reports right after goBack has been
				// requested.
				URL u = new URL(mWebView.getUrl());
				if (u.getPath().startsWith("/point/query.html")) {
					goBackFlag = false;
				} else {
					goBackFlag = true;
				}
			} else {
				AppManager.getAppManager().finishActivity(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示选择对话框
	 */
	public void showOptions() {
		// Cancelling with back or a tap outside answers both pending callbacks with null. Choosing
		// an item starts the album or the camera, and the pending callback is answered later in
		// onActivityResult.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (mValueCallback != null) {
					mValueCallback.onReceiveValue(null);
					mValueCallback = null;
				}
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
					mUploadMessage = null;
				}
			}
		});
		alertDialog.setTitle("选择图片");
		alertDialog.setItems(new String[] { "从相册选择", "拍照" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					ImageUtils.getImageFromAlbum(mActivity);
				} else {
					ImageUtils.getImageFromCamera(mActivity);
				}
			}
		});
		alertDialog.show();
	}

	/**
	 * call alipay sdk pay. 调用SDK支付
	 */
	public void aliPaySdk(String privateKey, String partner, String seller, String notifyUrl, String tradeNo, String title,
			String desc, String price) {
		// AlipayUtils builds and signs the order. The final payInfo is orderInfo +
		// "&sign=\"<encoded sign>\"&" + the sign type.
		String orderInfo = AlipayUtils.getOrderInfo(partner, seller, notifyUrl, tradeNo, title, desc, price);

		String sign = AlipayUtils.sign(orderInfo, privateKey);
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + AlipayUtils.getSignType();

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(WebViewActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);
				// pay blocks on this worker thread, so its result string is passed to mHandler.
				// what=1 is the only case the handler acts on.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * The handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs where toasts and loadUrl are allowed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();

				// Only 9000 (success) and outright failure call a page script. The pending 8000
				// status shows a toast and calls nothing.
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(WebViewActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					if (mWebView != null) {
						mWebView.loadUrl("javascript:success()");
					}
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(WebViewActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(WebViewActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
						if (mWebView != null) {

							AppLog.i("xxxjavascript:fail()");
							mWebView.loadUrl("javascript:fail()");
						}
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * The listener is set again on each call to the reused PopMenu, and every item opens the share
	 * panel.
	 */
	private void showMenu(View view) {
		if (popMenu == null) {
			popMenu = new PopMenu(this);
		}

		popMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				openShare();
				popMenu.dismiss();

			}
		});
		popMenu.showAsDropDown(view);
	}

	/**
	 * Each field stays an empty string when no shareModel is set. The SDK result calls
	 * shareSuccess() or shareFail() in the page, and a cancel counts as a failure.
	 */
	private void openShare() {
		String title = "";
		String text = "";
		String url = "";
		String image = "";
		if (shareModel != null) {
			title = shareModel.getTitle();
			text = shareModel.getIntro();
			url = shareModel.getLinkUrl();
			image = shareModel.getImage();
		}
		UMshare.openShare(this, getSupportFragmentManager(), title, text, url, image, new UMShareListener() {
			@Override
			public void onResult(SHARE_MEDIA share_media) {
				mWebView.loadUrl("javascript:shareSuccess()");
			}

			@Override
			public void onError(SHARE_MEDIA share_media, Throwable throwable) {
				mWebView.loadUrl("javascript:shareFail()");
			}

			@Override
			public void onCancel(SHARE_MEDIA share_media) {
				mWebView.loadUrl("javascript:shareFail()");
			}
		});
	}

	/**
	 * Skips the login path, so a reload returns to the page before login. URI.create throws on
	 * illegal characters, and an opaque URL such as about:blank has a null path that throws; both
	 * are caught and leave mUrl unchanged.
	 */
	private void checkUrl(String u) {
		try {
			URI uri = URI.create(u);
			if (!uri.getPath().equals("/user/login") && !"file".equals(uri.getScheme())) {
				mUrl = u;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// mWebView is set to null after destroy, so the receiver, the payment handler and
		// checkWxPayStatus skip their page calls through their null checks.
		super.onDestroy();
		try {
			unRegisterSmsReceiver();
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void registerSmsReceiver() {
		// The action string must match the one the SMS-code broadcast is sent with. The try/catch
		// in unRegisterSmsReceiver absorbs the error raised when the receiver was never
		// registered.
		IntentFilter intentFilter = new IntentFilter("com.norlatro.app.action_sms_code");
		registerReceiver(notifySmsReceiver, intentFilter);
	}

	private void unRegisterSmsReceiver() {
		try {
			unregisterReceiver(notifySmsReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getPageName() {
		// Uses the intent title as the page name when one was given; otherwise it falls back to
		// the base class name.
		return TextUtils.isEmpty(mTitle) ? super.getPageName() : mTitle;
	}

	public class NotifySmsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				try {
					// A missing extra puts the literal text null between the quotes, because
					// concatenating a null String gives "null".
					String smsCode = intent.getStringExtra("intent_extra_sms_code");
					AppLog.i("NotifySmsReceiver: code=" + smsCode);
					if (mWebView != null) {
						// 转义后再拼入JS字符串
						String safeCode = smsCode == null ? null : smsCode.replace("\\", "\\\\").replace("'", "\\'");
						mWebView.loadUrl("javascript:getAppVerify('" + safeCode + "')");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void showStatusBar() {
		// SYSTEM_UI_FLAG_VISIBLE clears every flag set by hideStatusBar and brings back both bars.
		mContentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
	}

	private void hideStatusBar() {
		// IMMERSIVE_STICKY keeps the bars hidden. A swipe from the edge shows them for a short
		// time, and then they hide again.
		mContentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
				// hide nav bar
				View.SYSTEM_UI_FLAG_FULLSCREEN |
				// hide status bar
				View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	/**
	 * All methods are open to any page loaded in this WebView. skiptonative is the one that checks
	 * mPageUrl against CommonUtils.isOwnPage before acting.
	 */
	private class JuInterface {
		/**
		 * 按key返回版本号(versioncode)或版本名(versionname)
		 */
		@JavascriptInterface
		public String get(String key) {
			// Any key other than versioncode and versionname returns an empty string.
			String s = "";
			if ("versioncode".equals(key)) {

				int versioncode = PackageUtils.getCurrentVersion(mContext);

				s = "" + versioncode;
			} else if ("versionname".equals(key)) {

				s = PackageUtils.getCurrrentVersionName(mContext);
			}
			return s;
		}

		@JavascriptInterface
		public void skiptonative(String nativeActivity, String nativeParams) {
			if (!CommonUtils.isOwnPage(mPageUrl)) {
				return;
			}
			try {

				Intent it = new Intent();
				// nativeActivity is a full class name inside this app's package. "a=1&b=2" becomes
				// the string extras a="1" and b="2". A pair without "=" throws on index 1, and the
				// catch means nothing is started.
				it.setClassName(getPackageName(), nativeActivity);
				if (nativeParams != null && nativeParams.length() > 0) {
					String[] keyvalueArray = nativeParams.split("&");
					for (int i = 0; i < keyvalueArray.length; i++) {
						String keyvalue = keyvalueArray[i];
						if (keyvalue != null && keyvalue.length() > 0) {
							String array[] = keyvalue.split("=");
							it.putExtra(array[0], array[1]);
						}
					}
				}
				startActivity(it);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Every JSON field arrives encoded and is decoded with DESUtils before the PayReq is
		 * filled. The request is sent only when WeChat is installed and supports the pay API;
		 * otherwise a toast explains why.
		 */
		@JavascriptInterface
		public void wxPay(String json) {
			if (TextUtils.isEmpty(json)) {
				ToastManager.showToast("参数错误!");
				return;
			}
			try {
				Gson gson = new Gson();
				WxPayModel payModel = gson.fromJson(json.toString(), WxPayModel.class);
				AppLog.i("xxxxx partnerId=" + payModel.getPartnerId() + ",prepayId=" + payModel.getPrepayId() + "packageName="
						+ payModel.getPackageValue() + ",sign=" + payModel.getSign());
				PayReq req = new PayReq();
				req.appId = "YOUR_WECHAT_APP_ID"; // appId
				req.partnerId = DESUtils.decode(payModel.getPartnerId());
				req.prepayId = DESUtils.decode(payModel.getPrepayId());
				req.nonceStr = DESUtils.decode(payModel.getNonceStr());
				req.timeStamp = DESUtils.decode(payModel.getTimestamp());
				req.packageValue = DESUtils.decode(payModel.getPackageValue());
				req.sign = DESUtils.decode(payModel.getSign());
				if (!api.isWXAppInstalled()) {
					ToastManager.showToast("没有安装微信");
				} else if (!api.isWXAppSupportAPI()) {
					ToastManager.showToast("当前版本不支持支付功能");
				} else {
					api.sendReq(req);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * chargeId is decoded once and used as the trade number, title and description. aliPaySdk
		 * then signs the order and runs the payment on its own thread.
		 */
		@JavascriptInterface
		public void aliPay(String json) {
			if (TextUtils.isEmpty(json)) {
				ToastManager.showToast("参数错误!");
				return;
			}
			try {
				Gson gson = new Gson();
				AliPayModel payModel = gson.fromJson(json.toString(), AliPayModel.class);
				String chargeId = DESUtils.decode(payModel.getChargeId());
				String price = DESUtils.decode(payModel.getMoney());
				String seller = DESUtils.decode(payModel.getSeller());
				String privateKey = DESUtils.decode(payModel.getPrivateKey());
				String notifyUrl = DESUtils.decode(payModel.getNotifyUrl());
				String partner = DESUtils.decode(payModel.getParner());
				aliPaySdk(privateKey, partner, seller, notifyUrl, chargeId, chargeId, chargeId, price);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Stores share data for the next share click without opening the panel. resetRightBar
		 * drops any page right-bar config, so the icon returns to the default share action.
		 */
		@JavascriptInterface
		public void shareWeb(String json) {
			if (!TextUtils.isEmpty(json)) {
				resetRightBar();
				Gson gson = new Gson();
				shareModel = gson.fromJson(json.toString(), ShareModel.class);
			}
		}

		/**
		 * The no-argument overload opens the panel with whatever shareModel is already stored,
		 * which may be null and so give empty fields.
		 */
		@JavascriptInterface
		public void sharePop() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					openShare();
				}
			});
		}

		@JavascriptInterface
		public void sharePop(String json) {
			try {
				if (!TextUtils.isEmpty(json)) {
					resetRightBar();
					Gson gson = new Gson();
					shareModel = gson.fromJson(json.toString(), ShareModel.class);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							openShare();
						}
					});
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void nativeGoBack() {
			webGoBack();
		}

		@JavascriptInterface
		public void reloadPage() {
			try {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!TextUtils.isEmpty(mUrl)) {
							if (ConnectityUtils.isNetworkConnected(WebViewActivity.this)) {
								mWebView.loadUrl(mUrl);
							} else {
								mWebView.loadUrl("file:///android_asset/error/error.html");
							}
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void nativeRightBarConfig(String json) {
			try {
				if (!TextUtils.isEmpty(json)) {
					Gson gson = new Gson();
					rightBarConfig = gson.fromJson(json.toString(), RightBarConfig.class);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setRightBar();
						}
					});
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
}
