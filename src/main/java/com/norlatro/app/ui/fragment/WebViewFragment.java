/*
 * Hosts a web page inside a fragment, with a title bar that tracks the page title. The URL and
 * title come from the arguments, or later from refreshWebView. Link clicks are intercepted. tel:
 * links open a call-confirmation dialog, a path of /user/login opens the native login screen, and
 * every other parsable URL loads in the same view. Page scripts can call the object registered as
 * "kq91" to read the app version or to start an activity of this app by class name, with string
 * extras.
 */
package com.norlatro.app.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norlatro.app.R;
import com.norlatro.app.ui.BaseFragment;
import com.norlatro.app.ui.LoginActivity;
import com.norlatro.app.utils.PackageUtils;
import com.norlatro.app.view.AlertView;
import com.norlatro.app.view.OnReceiveTitleCallback;
import com.norlatro.app.view.ProgressWebView;
import com.norlatro.app.view.TitleView;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 使用Fragment实现的WebView页面
 */
public class WebViewFragment extends BaseFragment {

    private TitleView mTitleView;
    private ProgressWebView mWebView;

    private String mTitle;
    private String mUrl;

    /**
     * Returns null because onCreateView inflates the layout itself and stores it in mContentView.
     */
    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.activity_webview, container, false);
        initView();
        initData();
        return mContentView;
    }

    /**
     * Arguments use the keys "intent_extra_title" and "intent_extra_url". Empty values are
     * skipped, so the fields keep what they held before.
     */
    private void initView() {
        Bundle b = getArguments();
        if (b != null) {
            String title = b.getString("intent_extra_title");
            if (!TextUtils.isEmpty(title)) {
                mTitle = title;
            }
            String url = b.getString("intent_extra_url");
            if (!TextUtils.isEmpty(url)) {
                mUrl = url;
            }
        }

        mWebView = (ProgressWebView) mContentView.findViewById(R.id.webview);
        mTitleView = (TitleView) mContentView.findViewById(R.id.titlebar);

        mWebView.addJavascriptInterface(new JuInterface(), "kq91");

        mWebView.getSettings().setJavaScriptEnabled(true); // 打开js
        mWebView.getSettings().setAllowFileAccess(true); // 设置可以访问文件
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 设置不用缓存
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true); // 启用DOM存储
        mWebView.getSettings().setDatabaseEnabled(true);//缓存Database

        // Returns true in every case, so the WebView never follows a link on its own. Each link is
        // loaded, redirected or dropped here. A URL that java.net.URL cannot parse is logged and
        // not loaded.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null) {
                    // tel: 链接无法用java.net.URL解析，需先处理
                    String[] parts = url.split(":");
                    // For example, "tel:010-1234" splits into "tel" and "010-1234", and the second
                    // part is passed to call.
                    if (parts.length > 1 && parts[0].equals("tel")) {
                        call(parts[1]);
                        return true;
                    }
                    try {
                        URL u = new URL(url);
                        // Only the path is compared, so a login page on any host opens the native
                        // login screen instead.
                        if (u.getPath().equals("/user/login")) {
                            LoginActivity.goToThisActivity(mActivity);
                        } else {
                            view.loadUrl(url);
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
    }

    /**
     * The initial title is shown until the page reports its own title. After that, each non-empty
     * page title replaces it.
     */
    private void initData() {

        mWebView.setOnReceiveTitleCallback(new OnReceiveTitleCallback() {
            @Override
            public void onCallback(WebView view, String title) {
                if (!TextUtils.isEmpty(title)) {
                    mTitleView.setTitle(title);
                }
            }
        });

        if (!TextUtils.isEmpty(mTitle)) {
            mTitleView.setTitle(mTitle);
        }

        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
    }


    private class JuInterface {
        /**
         * 获取版本号、版本名
         *
         * @param key
         * @return
         */
        @JavascriptInterface
        public String get(String key) {
            // Returns "" for any key other than "versioncode" or "versionname". The version code
            // is returned as text, so 42 becomes "42".
            String s = "";
            if ("versioncode".equals(key)) {
                int versioncode = PackageUtils.getCurrentVersion(mContext);
                return versioncode + "";
            } else if ("versionname".equals(key)) {
                return PackageUtils.getCurrrentVersionName(mContext);
            } else {
                return s;
            }
        }


        /**
         * 跳转原生界面
         *
         * @param nativeActivity
         * @param nativeParams
         */
        @JavascriptInterface
        public void skiptonative(String nativeActivity, String nativeParams) {
            // The activity is looked up by class name in this app's package. Params such as
            // "a=1&b=2" become string extras a="1" and b="2". Only the text between the first and
            // second "=" is used as the value, so "k=x=y" gives "x". A pair without "=" throws;
            // the catch then logs it, and no activity is started.
            try {
                Intent it = new Intent();
                it.setClassName(getActivity().getPackageName(), nativeActivity);
                if (nativeParams != null && nativeParams.length() > 0) {
                    String[] keyvalueArray = nativeParams.split("&");
                    for (int i = 0; i < keyvalueArray.length; i++) {
                        String keyvalue = keyvalueArray[i];
                        if (keyvalue != null && keyvalue.length() > 0) {
                            String[] array = keyvalue.split("=");
                            it.putExtra(array[0], array[1]);
                        }
                    }
                }
                startActivity(it);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void toDealWithJufun(String url) {
    }

    public static void synCookies(Context context, String url) {
    }

    private void call(final String phone) {

        new AlertView.Builder(getActivity()).setMessage("是否要拨打电话？")
                .setCancelable(true)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.parse("tel://"
                                + phone.replace("-", ""));
                        Intent intent = new Intent(Intent.ACTION_CALL, uri);
                        startActivity(intent);
                    }
                }).create().show();
    }

    /**
     * Needs onCreateView to have run, since it uses the title view and web view set there. An
     * empty title or URL leaves the current one in place.
     */
    public void refreshWebView(String url, String title) {
        if (!TextUtils.isEmpty(title)) {
            mTitle = title;
            mTitleView.setTitle(title);
        }
        if (!TextUtils.isEmpty(url)) {
            mUrl = url;
            mWebView.loadUrl(mUrl);
        }
    }
}
