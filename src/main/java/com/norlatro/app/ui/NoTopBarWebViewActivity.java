/*
 * Shows a web page full screen in a pull-to-refresh WebView and bridges it to native screens,
 * payments and sharing. onCreate runs initView, which configures the WebView and its link routing,
 * then initData, which reads the URL from the intent, copies the stored login cookie and loads the
 * page. Link taps go through shouldOverrideUrlLoading, which hands sms, tel and custom-scheme
 * links to native code, maps known in-app paths to native tabs or login, and opens other sites in
 * a separate WebViewActivity. The page's JavaScript reaches native code through the JuInterface
 * object named "norlatro", and native code answers by loading javascript:success(), fail(),
 * shareSuccess() or shareFail(). File-chooser callbacks, the current page URL and the page's share
 * data are kept in fields between these calls.
 */
package com.norlatro.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.custom.view.MyImageView;
import com.custom.view.MyTextView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshProgressWebView;
import com.handmark.pulltorefresh.library.extras.JWebView;
import com.norlatro.app.R;
import com.norlatro.app.alipay.AlipayUtils;
import com.norlatro.app.alipay.PayResult;
import com.norlatro.app.model.AliPayModel;
import com.norlatro.app.model.ShareModel;
import com.norlatro.app.model.UserModel;
import com.norlatro.app.model.WxPayModel;
import com.norlatro.app.preference.DataCachePreference;
import com.norlatro.app.preference.UserPreferences;
import com.norlatro.app.request.Settings;
import com.norlatro.app.utils.AppLog;
import com.norlatro.app.utils.AppManager;
import com.norlatro.app.utils.CommonUtils;
import com.norlatro.app.utils.DESUtils;
import com.norlatro.app.utils.ImageUtils;
import com.norlatro.app.utils.PackageUtils;
import com.norlatro.app.utils.StringUtils;
import com.norlatro.app.utils.ToastManager;
import com.norlatro.app.utils.UMshare;
import com.norlatro.app.view.AlertView;
import com.norlatro.app.view.PopMenu;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Implements OnClickListener for the back and close buttons in the title bar; the share button and
 * other views use their own listeners.
 */
public class NoTopBarWebViewActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Refreshable view taken from the pull-to-refresh wrapper in initView; every later method
     * assumes initView has already run.
     */
    private JWebView mWebView;
    /**
     * Start URL from the intent extra; onResume reloads the page only while this is non-empty.
     */
    private String mUrl;
    // 当前页面的地址 (onPageStarted), JS 桥据此只听本应用的网页
    private String mPageUrl;
    private String mTitle;

    private PullToRefreshProgressWebView mPullToRefreshProgressWebView;
    /**
     * Pending file-chooser callback from onShowFileChooser; it is answered once (with URIs or
     * null) and then set to null, so a later result never reaches an old request.
     */
    private ValueCallback<Uri[]> mValueCallback;
    /**
     * Single-Uri callback used by the openFileChooser path; it follows the same
     * answer-once-then-null rule as mValueCallback.
     */
    private ValueCallback<Uri> mUploadMessage;
    private PopupMenu mPopupMenu;

    /**
     * WeChat API handle created and registered in initData, before the page can call wxPay.
     */
    private IWXAPI api;

    private int FILECHOOSER_RESULTCODE = 111;

    private MyImageView btnClose;
    private MyImageView btnLeft;
    private MyTextView tvTitlename;
    /**
     * Hidden at first; onPageStarted shows or hides it again for each page.
     */
    private View titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);
        // The keyboard stays hidden when the screen opens, and the window resizes when it appears
        // so focused web inputs are not covered.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // initView must run first, because initData sets the chrome client on mWebView and then
        // loads the URL.
        ensureUi();
    }

    private void ensureUi() {
        initView();
        initData();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {

        titleBar = findViewById(R.id.titlebar2);
        titleBar.setVisibility(View.GONE);
        btnLeft = (MyImageView) findViewById(R.id.btn_back);
        btnClose = (MyImageView) findViewById(R.id.btn_close);
        tvTitlename = (MyTextView) findViewById(R.id.tv_titlename);

        btnLeft.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        // The right button shares whatever shareModel the current page last registered, or empty
        // fields if it registered none.
        findViewById(R.id.tv_rightbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShare();
            }
        });

        mPullToRefreshProgressWebView = (PullToRefreshProgressWebView) findViewById(R.id.webview);
        // The pull gesture is turned off, so the wrapper is used only as a container for the
        // WebView.
        mPullToRefreshProgressWebView.setMode(PullToRefreshBase.Mode.DISABLED);

        mWebView = mPullToRefreshProgressWebView.getRefreshableView();
        // Exposes JuInterface to page scripts as window.norlatro; it is added here, before
        // initData loads the URL, so the first page can already use it.
        mWebView.addJavascriptInterface(new JuInterface(), "norlatro");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        // 不使用缓存
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);

        // Tags the user agent so pages can tell they run inside the app, e.g. "...Mobile
        // Safari/537.36" becomes "...Mobile Safari/537.36 norlatro"; the contains check keeps it
        // from being added twice, and an empty agent is replaced with " norlatro ".
        String ua = mWebView.getSettings().getUserAgentString();

        // 修改ua
        if (!TextUtils.isEmpty(ua) && !ua.contains("norlatro")) {
            ua = ua + " norlatro";
            mWebView.getSettings().setUserAgentString(ua);
        } else if (TextUtils.isEmpty(ua)) {
            ua = " norlatro ";
            mWebView.getSettings().setUserAgentString(ua);
        }

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Clears the wrapper's refresh state after every finished load.
                mPullToRefreshProgressWebView.onRefreshComplete();

                // The loaded page's title replaces the bar text; an empty title leaves the
                // previous text in place.
                String title = mWebView.getTitle();

                if (!TextUtils.isEmpty(title)
                        && tvTitlename != null) {
                    tvTitlename.setText(title);

                }


                // The close button appears only when there is history to go back through, because
                // at the root the back button already closes the screen.
                if (mWebView.canGoBack()) {
                    btnClose.setVisibility(View.VISIBLE);
                } else {
                    btnClose.setVisibility(View.INVISIBLE);
                }


            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Records the URL for skiptonative's own-page check, and drops the previous page's
                // share data so a new page must call shareWeb again.
                mPageUrl = url;
                shareModel = null;

                // Only a query with notopbar=1 hides the native bar; any other URL shows it.
                if (hideTopBar(url)) {
                    titleBar.setVisibility(View.GONE);

                } else {
                    titleBar.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url != null) {
                    try {
                        // "sms:10086?body=hi" splits into two parts and passes "10086?body=hi" to
                        // sms(); a URL with a second colon gives more than two parts and is
                        // ignored.
                        if (url.startsWith("sms:")) {
                            String[] smsArr = url.split(":");
                            if (smsArr.length == 2) {
                                sms(smsArr[1]);
                            }
                        } else if (url.startsWith("norlatro")) {
                            parseNorlatroUrl(url);
                        } else if (StringUtils.noTopBar(url)) {
                            URL u = new URL(url);
                            AppLog.i("xxxx path=" + u.getPath());
                            // The login path counts only on the default web host; the app then
                            // opens LoginActivity for a result and closes this screen.
                            if (u.getPath().equals("/user/login")
                                    && u.getHost().equals(new URL(Settings.WEBVIEW_DEFAULT_HOST.getDomain()).getHost())) {
                                // 跳转到登录页面
                                LoginActivity.goToThisActivityForResult(mActivity);
                                AppManager.getAppManager().finishActivity(mActivity);

                            } else if (u.getPath().startsWith("/jjbindex.html") || u.getPath().equals("/")) {
                                // 如果访问的是底部导航页，直接切换到相应的标签页

                                MainActivity.goToThisActivity(mActivity, 1);

                                AppManager.getAppManager().finishActivity(mActivity);
                            } else if (u.getPath().startsWith("/game/list.html")) {
                                MainActivity.goToThisActivity(mActivity, 2);
                                AppManager.getAppManager().finishActivity(mActivity);
                            } else if (u.getPath().startsWith("/user/index.html")) {
                                MainActivity.goToThisActivity(mActivity, 3);
                                AppManager.getAppManager().finishActivity(mActivity);
                            } else if (u.getPath().equals("/user/setting")) {
                                // 设置页不做处理
                            } else {
                                // A "tel" URL in this branch prompts to dial the part after the
                                // first colon through call().
                                if (url.split(":")[0].equals("tel")) {
                                    call(url.split(":")[1]);
                                } else {
                                    // Any other in-app URL loads in this WebView and becomes part
                                    // of its back history.
                                    view.loadUrl(url);
                                }
                            }
                        } else {
                            // Opens in a new screen with an empty title; this page stays where it
                            // is underneath.
                            WebViewActivity.goToThisActivity(mActivity, url, "");
                        }

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }

                }
                return true;
            }
        });

        // Hands downloads to whatever app handles ACTION_VIEW for the URL; exceptions, such as no
        // app being able to handle it, are logged and ignored.
        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    private void parseNorlatroUrl(String url) {
        try {
            String[] arr = url.split("[?]");
            if (arr.length == 2) {
                String params = arr[1];
                Map<String, String> map = StringUtils.parseFilterParams(params);
                if (map.size() > 0 && map.containsKey("game")) {
                    String value = map.get("game");
                    if (value.equals("laba")) {
                        LapaActivity.goToThisActivity(mActivity);
                    } else if (value.equals("guaguaka")) {
                        GGCActivity.goToThisActivity(mActivity);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Returns true only when the query parses to notopbar equal to "1"; no query, another value or
     * any exception yields false, which keeps the bar visible.
     */
    private boolean hideTopBar(String url) {
        boolean hide = false;
        try {
            String[] arr = url.split("[?]");
            if (arr.length == 2) {
                String params = arr[1];
                Map<String, String> map = StringUtils.parseFilterParams(params);
                if (map.size() > 0 && map.containsKey("notopbar")) {
                    if (map.get("notopbar").equals("1")) {
                        hide = true;

                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return hide;
    }

    private void initData() {
        api = WXAPIFactory.createWXAPI(mContext, null);
        api.registerApp("YOUR_WX_APP_ID");
        // Resets the refresh flag so onResume reloads only if other code sets it again while this
        // screen is covered.
        DataCachePreference.getInstance(mContext).setRefreshFlag(0);

        Intent mIntent = getIntent();
        // These keys match the extras written by goToThisActivity and goToThisActivityForResult.
        mTitle = mIntent.getStringExtra("intent_extra_title");
        mUrl = mIntent.getStringExtra("intent_extra_url");

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Forwards load progress to JWebView's own progress display.
                mWebView.onProgressChanged(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                if (!TextUtils.isEmpty(title)
                        && tvTitlename != null) {
                    tvTitlename.setText(title);

                }
            }

            // Returning true commits the app to answering filePathCallback later, in
            // onActivityResult or in the options dialog's cancel listener.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

                mValueCallback = filePathCallback;
                selectPhotos();

                return true;
            }

            // These openFileChooser overloads are not public API overrides; older WebView versions
            // look them up by signature, and all three lead to the one-argument form.
            public void openFileChooser(ValueCallback uploadMsg) {

                mUploadMessage = uploadMsg;
                selectPhotos();
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {

                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg);
            }

        });

        // Copies the stored cookie for the start URL before the first load, so that request
        // already carries the session.
        synCookies(mContext, mUrl);

        mWebView.loadUrl(mUrl);


    }

    private void toDealWithJufun(String url) {
    }

    /**
     * 同步webview 的cookies
     *
     * @param context
     * @param targetUrl
     */
    public static void synCookies(Context context, String targetUrl) {
        // Acts only for a user with a positive id; it removes session cookies, sets the stored
        // cookie string for targetUrl and syncs, and a null or empty stored cookie changes
        // nothing.
        UserModel user = UserPreferences.getInstance(context).getUserModel();
        if (user.getId() > 0) {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            String cookie = UserPreferences.getInstance(context).getCookie();
            if (cookie != null) {
                if (!TextUtils.isEmpty(cookie)) {
                    cookieManager.removeSessionCookie();
                    cookieManager.setCookie(targetUrl, cookie);
                    CookieSyncManager.getInstance().sync();
                }
            }
        }
    }

    private void call(final String phone) {
        AlertView.Builder builder = new AlertView.Builder(this);

        builder.setMessage("是否要拨打电话？")
                .setCancelable(true)
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                .setPositiveButton("呼叫",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri uri = Uri.parse("tel://" + phone.replace("-", ""));
                                Intent intent = new Intent(Intent.ACTION_CALL, uri);
                                startActivity(intent);
                            }
                        }).create().show();

    }

    /**
     * "10086?body=hello" yields recipient "10086" and body "hello"; with no "?" the body is empty,
     * and a query without "=" throws, is caught, and nothing is sent.
     */
    private void sms(String msg) {
        AppLog.i("xxxx:" + msg);

        if (!TextUtils.isEmpty(msg)) {
            try {
                String[] params = msg.split("[?]");
                if (params.length > 0) {
                    String to = params[0];
                    String content = params.length > 1 ? params[1].split("=")[1] : "";

                    Uri smsToUri = Uri.parse("smsto:" + to);
                    Intent it = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    it.putExtra("sms_body", content);
                    startActivity(it);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView together with the activity, and onResume resumes it.
        mWebView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // If the refresh flag was set while this screen was covered, the cookie is copied again
        // for the current URL before reloading, so the reload carries the latest login.
        mWebView.onResume();

        if (!TextUtils.isEmpty(mUrl)) {
            int refresh = DataCachePreference.getInstance(mContext)
                    .getRefreshFlag();
            if (refresh > 0) {
                String url = mWebView.getUrl();
                synCookies(mContext, url);
                mWebView.reload();
            }
        }

        // Runs on every resume, which is how a WeChat payment result reaches the page after the
        // user returns from WeChat.
        checkWxPayStatus();

    }


    /**
     * Status codes stored in DataCachePreference: "0" calls success(), "-1" and "-2" call fail(),
     * and any other non-empty code is only cleared; clearing it stops the same result from being
     * reported on the next resume.
     */
    private void checkWxPayStatus() {
        if (mWebView != null) {
            String code = DataCachePreference.getInstance(mContext).getWXPayStatus();
            if (!TextUtils.isEmpty(code)) {
                switch (code) {
                    case "0":
                        mWebView.loadUrl("javascript:success()");
                        break;
                    case "-1":
                        mWebView.loadUrl("javascript:fail()");
                        break;
                    case "-2":
                        mWebView.loadUrl("javascript:fail()");
                        break;
                }

                DataCachePreference.getInstance(mContext).clearWxPayStatus();
            }
        }
    }


    /**
     * A context that is not an Activity, such as an application context, needs
     * FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void goToThisActivity(Context context, String url, String title) {
        Intent intent = new Intent();

        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("intent_extra_url", url);
        intent.putExtra("intent_extra_title", title);
        intent.setClass(context, NoTopBarWebViewActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same extras as goToThisActivity, but the caller receives the result in onActivityResult with
     * request code rc.
     */
    public static void goToThisActivityForResult(Activity activity, String url, String title, int rc) {
        Intent intent = new Intent();

        if (!(activity instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtra("intent_extra_url", url);
        intent.putExtra("intent_extra_title", title);

        intent.setClass(activity, NoTopBarWebViewActivity.class);
        activity.startActivityForResult(intent, rc);
    }


    /**
     * Back walks the web history after skipping redirect pages and closes the screen at the root;
     * close always ends the screen at once.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                if (mWebView.canGoBack()) {
                    fixRedirect();
                    mWebView.goBack();
                } else {
                    AppManager.getAppManager().finishActivity(mActivity);
                }
                break;
            case R.id.btn_close:
                AppManager.getAppManager().finishActivity(mActivity);

                break;
        }

    }

    private void selectPhotos() {
        showOptions();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Passed to the share SDK first so that share results are delivered whatever the request
        // code is.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);

        Log.d("result", "onActivityResult");
        // For request 1001 the picked image comes from the returned intent's data; for 1002 it
        // comes from the file at ImageUtils.getTmpFile().
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                // With RESULT_OK but no returned intent, neither callback is answered in this
                // branch.
                if (intent != null) {
                    Uri uri = intent.getData();


                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(uri);
                        mUploadMessage = null;
                    }

                    if (mValueCallback != null) {
                        // A single Uri is wrapped in an array, and a null Uri is reported as null
                        // rather than as an array holding null.
                        Uri[] uris = new Uri[]{uri};

                        if (uri != null) {
                            mValueCallback.onReceiveValue(uris);
                        } else {
                            mValueCallback.onReceiveValue(null);
                        }

                        mValueCallback = null;
                    }
                }

            } else {
                // A cancelled or failed pick answers both callbacks with null and releases them.
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }


                if (mValueCallback != null) {

                    mValueCallback.onReceiveValue(null);
                    mValueCallback = null;
                }

            }
        } else if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                String fileUrl = ImageUtils.getTmpFile();
                // If the temporary file path is empty, neither callback is answered in this
                // branch.
                if (!TextUtils.isEmpty(fileUrl)) {
                    Uri uri = Uri.fromFile(new File(fileUrl));
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(uri);
                        mUploadMessage = null;
                    }

                    if (mValueCallback != null) {
                        Uri[] uris = new Uri[]{uri};

                        if (uri != null) {
                            mValueCallback.onReceiveValue(uris);
                        } else {
                            mValueCallback.onReceiveValue(null);
                        }

                        mValueCallback = null;
                    }
                }

            } else {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }


                if (mValueCallback != null) {
                    mValueCallback.onReceiveValue(null);
                    mValueCallback = null;
                }

            }

        }


    }

    private void uploadImgFromSysPhotos(int resultCode, Intent intent) {

        if (mUploadMessage != null) {
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();

            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        } else if (mValueCallback != null) {
            Uri[] results = new Uri[]{intent == null || resultCode != RESULT_OK ? null : intent.getData()};

            if (results[0] != null) {
                mValueCallback.onReceiveValue(results);
            } else {
                mValueCallback.onReceiveValue(null);
            }

            mValueCallback = null;

        }
    }


    /**
     * Finds the first history entry, from the oldest, whose path is an auto-redirect or pay-skip
     * page. Example: history [A, redirect, B, C] at index 3 gives step 2, which moves to the
     * redirect entry, and the caller's goBack() then continues from there. A redirect at index 0
     * with current index below 2 closes the screen. A history URL that java.net.URL cannot parse
     * ends the search with the history unchanged.
     */
    private void fixRedirect() {
        /**
         * 返回时跳过自动跳转页面，避免再次被重定向
         */
        try {
            WebBackForwardList list = mWebView.copyBackForwardList();
            if (list.getSize() != 0) {
                int curIndex = list.getCurrentIndex();
                for (int i = 0; i < list.getSize(); i++) {
                    WebHistoryItem item = list.getItemAtIndex(i);
                    String url = item.getUrl();
                    URL u = new URL(url);
                    if (u.getPath().startsWith("/user/autoRedirect.html")
                            || u.getPath().startsWith("/pay/check/skip")) {

                        if (i == 0 && curIndex < 2) {
                            AppManager.getAppManager().finishActivity(mActivity);
                        } else {
                            if (curIndex > i) {
                                int step = curIndex - i;
                                if (mWebView.canGoBackOrForward(-step)) {
                                    mWebView.goBackOrForward(-step);
                                }
                            }
                        }
                        break;

                    }
                }

            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }


    }

    /**
     * The system back key follows the same path as the title-bar back button.
     */
    @Override
    public void onBackPressed() {
        if (this.mWebView.canGoBack()) {
            fixRedirect();
            mWebView.goBack();
        } else {
            AppManager.getAppManager().finishActivity(this);
        }
    }


    /**
     * Offers album or camera; the choice starts the matching ImageUtils flow, whose result arrives
     * in onActivityResult, and cancelling the dialog answers any pending callback with null.
     */
    public void showOptions() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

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
        String[] options = new String[]{"从相册选择", "拍照"};
        alertDialog.setItems(options,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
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
     * Builds the order string, signs it with privateKey, URL-encodes only the signature and
     * appends it with the sign type. If encoding fails, the unencoded signature is used.
     * PayTask.pay blocks, so it runs on a new thread and posts its result string to mHandler with
     * what = 1.
     */
    public void aliPaySdk(final String privateKey, final String partner, final String seller, final String notifyUrl, final String tradeNo, final String productName, final String productDescription, final String price) {
        // 订单
        String orderInfo = AlipayUtils.getOrderInfo(partner, seller, notifyUrl, tradeNo, productName, productDescription, price);

        // 对订单做签名
        String sign = AlipayUtils.sign(orderInfo, privateKey);
        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                + AlipayUtils.getSignType();


        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(NoTopBarWebViewActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);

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
     * Created while the activity is built on the main thread, so handleMessage runs on the UI
     * thread and can touch the WebView and show toasts.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((String) msg.obj);

                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();
                    // "9000" calls success() on the page; "8000" shows only a pending toast with
                    // no page call; every other status calls fail().
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(NoTopBarWebViewActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

                        if (mWebView != null) {
                            mWebView.loadUrl("javascript:success()");
                        }

                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(NoTopBarWebViewActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(NoTopBarWebViewActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            if (mWebView != null) {
                                AppLog.i("xxxjavascript:fail()");
                                mWebView.loadUrl("javascript:fail()");
                            }

                        }
                    }
                    break;
                }
            }
        }
    };

    PopMenu popMenu;

    private void showMenu(View view) {

        if (popMenu == null) {
            popMenu = new PopMenu(this);

        }
        popMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                openShare();
                popMenu.dismiss();
            }
        });
        popMenu.showAsDropDown(view);


    }

    /**
     * Set by the page through shareWeb, cleared on each onPageStarted and read by openShare.
     */
    private ShareModel shareModel;

    /**
     * Without share data, every field is an empty string. The listener reports success to the page
     * as shareSuccess() and both errors and cancellation as shareFail().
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

        UMshare.openShare(this, getSupportFragmentManager(), title, text, url
                , image, new UMShareListener() {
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
     * WebView calls these methods on its own background thread, not the UI thread, which is why
     * nativeGoBack posts its work with runOnUiThread.
     */
    private class JuInterface {

        /**
         * 提供原生获取版本信息
         *
         * @param key
         * @return
         */
        @JavascriptInterface
        public String get(String key) {
            String value = "";
            if ("versioncode".equals(key)) {
                int versioncode = PackageUtils.getCurrentVersion(mContext);
                value = versioncode + "";
            }
            if ("versionname".equals(key)) {
                value = PackageUtils.getCurrrentVersionName(mContext);
            }
            return value;
        }

        /**
         * 页面跳转
         *
         * @param nativeActivity
         */
        @JavascriptInterface
        public void skiptonative(String nativeActivity, String nativeParams) {
            // Only pages that CommonUtils.isOwnPage accepts, judged by the URL from the last
            // onPageStarted, may start native screens.
            if (!CommonUtils.isOwnPage(mPageUrl)) {
                return;
            }
            try {
                Intent it = new Intent();
                // nativeActivity is a full class name inside this app's package. "id=5&type=a"
                // becomes string extras id="5" and type="a"; a pair without "=" throws, and the
                // catch drops the whole navigation.
                it.setClassName(getPackageName(), nativeActivity);

                if (nativeParams != null && nativeParams.length() > 0) {
                    String[] keyvalueArray = nativeParams.split("&");
                    String keyvalue;
                    String[] array;
                    for (int i = 0; i < keyvalueArray.length; i++) {
                        keyvalue = keyvalueArray[i];
                        if (keyvalue != null && keyvalue.length() > 0) {
                            array = keyvalue.split("=");
                            it.putExtra(array[0], array[1]);
                        }

                    }
                }
                startActivity(it);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Every field in the JSON is DES-decoded into a PayReq, which is sent only if WeChat is
         * installed and supports the pay API. The outcome is not returned here; checkWxPayStatus
         * reports it on the next onResume.
         */
        @JavascriptInterface
        public void wxPay(String value) {
            if (TextUtils.isEmpty(value)) {
                ToastManager.showToast("参数错误!");

            } else {
                try {
                    Gson gson = new Gson();

                    WxPayModel wxPayModel = gson.fromJson((value.toString()), WxPayModel.class);
                    AppLog.i("xxxxx partnerId=" + wxPayModel.getPartnerId()
                            + ",prepayId=" + wxPayModel.getPrepayId()
                            + "packageName=" + wxPayModel.getPackageValue()
                            + ",sign=" + wxPayModel.getSign()
                    );

                    PayReq request = new PayReq();
                    request.appId = "YOUR_WX_APP_ID";
                    request.partnerId = DESUtils.decode(wxPayModel.getPartnerId());
                    request.prepayId = DESUtils.decode(wxPayModel.getPrepayId());
                    request.nonceStr = DESUtils.decode(wxPayModel.getNonceStr());
                    request.timeStamp = DESUtils.decode(wxPayModel.getTimestamp());
                    request.packageValue = DESUtils.decode(wxPayModel.getPackageValue());
                    request.sign = DESUtils.decode(wxPayModel.getSign());
                    if (!api.isWXAppInstalled()) {
                        ToastManager.showToast("没有安装微信");

                    } else if (!api.isWXAppSupportAPI()) {
                        ToastManager.showToast("当前版本不支持支付功能");

                    } else {//调用微信支付
                        api.sendReq(request);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void aliPay(String value) {
            if (TextUtils.isEmpty(value)) {
                ToastManager.showToast("参数错误!");

            } else {
                try {
                    Gson gson = new Gson();

                    // Each field is DES-decoded, and the trade number also serves as the product
                    // name and description; any parse or decode exception is logged and no payment
                    // starts.
                    AliPayModel aliPayModel = gson.fromJson((value.toString()), AliPayModel.class);

                    String tradeNo = DESUtils.decode(aliPayModel.getChargeId());
                    String price = DESUtils.decode(aliPayModel.getMoney());
                    String seller = DESUtils.decode(aliPayModel.getSeller());
                    String privateKey = DESUtils.decode(aliPayModel.getPrivateKey());
                    String notifyUrl = DESUtils.decode(aliPayModel.getNotifyUrl());
                    String partner = DESUtils.decode(aliPayModel.getParner());
                    String productName = tradeNo;
                    String productDescription = tradeNo;
                    aliPaySdk(privateKey,
                            partner,
                            seller,
                            notifyUrl,
                            tradeNo,
                            productName,
                            productDescription,
                            price);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        /**
         * Stores the page's share data for later use by the share button or sharePop; an empty
         * value leaves the current data unchanged.
         */
        @JavascriptInterface
        public void shareWeb(String value) {
            if (!TextUtils.isEmpty(value)) {
                Gson gson = new Gson();
                shareModel = gson.fromJson(value.toString(), ShareModel.class);
            }
        }

        /**
         * Opens the share panel with the data from this page's last shareWeb call.
         */
        @JavascriptInterface
        public void sharePop() {
            openShare();
        }


        /**
         * Runs on the UI thread because the WebView may only be touched there; unlike the back
         * button, it does not skip redirect pages first.
         */
        @JavascriptInterface
        public void nativeGoBack() {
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
    }
}
