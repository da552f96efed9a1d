/*
 * Hosts a pull-to-refresh web view that loads a URL from the fragment arguments, after copying the
 * logged-in user's stored cookie into the cookie store for that URL. Links inside the page are
 * intercepted. tel: links ask before calling, the login path and one game path open native
 * screens, and any other link opens in a separate web view activity instead of in place. Page
 * scripts get a bridge object that returns version info and starts app activities by class name.
 * The title comes from the arguments at first, then from each page title received, and
 * refreshWebView lets a host swap both later.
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
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.handmark.pulltorefresh.library.PullToRefreshProgressWebView;
import com.handmark.pulltorefresh.library.extras.JWebView;
import com.handmark.pulltorefresh.library.extras.OnReceiveTitleCallback;
import com.norlatro.app.R;
import com.norlatro.app.model.UserModel;
import com.norlatro.app.preference.DataCachePreference;
import com.norlatro.app.preference.UserPreferences;
import com.norlatro.app.ui.BaseFragment;
import com.norlatro.app.ui.LapaActivity;
import com.norlatro.app.ui.LoginActivity;
import com.norlatro.app.ui.WebViewActivity;
import com.norlatro.app.utils.AppLog;
import com.norlatro.app.utils.PackageUtils;
import com.norlatro.app.view.AlertView;
import com.norlatro.app.view.TitleView;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 积分游戏Fragment
 */
public class GameListFragment extends BaseFragment {
    private JWebView mWebView;
    private PullToRefreshProgressWebView mPullToRefreshWebView;
    private TitleView mTitleView;

    /**
     * Set from the arguments or by refreshWebView; while it is null or empty, nothing is loaded.
     */
    private String mUrl;
    private String mTitle;

    /**
     * Name under which the bridge object appears as a global on the page's window for scripts.
     */
    private static final String INTERFACE = "kq91";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated here because getContentView returns null; initView must run before initData,
        // since initData uses the web and title views that initView finds.
        mContentView = inflater.inflate(R.layout.fragment_webview, container,
                false);

        initView();
        initData();
        return mContentView;
    }

    @Override
    protected View getContentView() {
        return null;
    }

    private void initView() {

        Bundle bundle = getArguments();
        // Empty or missing argument values leave mTitle and mUrl unchanged.
        if (bundle != null) {
            String title = bundle.getString("intent_extra_title");
            if (!TextUtils.isEmpty(title)) {
                mTitle = title;
            }
            String url = bundle.getString("intent_extra_url");
            if (!TextUtils.isEmpty(url)) {
                mUrl = url;
            }
        }

        mPullToRefreshWebView = (PullToRefreshProgressWebView) mContentView.findViewById(R.id.webview);
        // Settings, the bridge and the client go on the inner web view wrapped by the
        // pull-to-refresh container.
        mWebView = mPullToRefreshWebView.getRefreshableView();

        mTitleView = (TitleView) mContentView.findViewById(R.id.titlebar);

        // Registered before any load, so scripts on the first page can already reach the bridge.
        mWebView.addJavascriptInterface( new JuInterface(), INTERFACE );

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);

        //设置 缓存模式
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 开启 DOM storage API 功能
        mWebView.getSettings().setDomStorageEnabled(true);
        //开启 database storage API功能
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        // 设置UserAgent
        String userAgent = mWebView.getSettings().getUserAgentString();
        // Adds the marker token only once; the contains check stops a second setup from appending
        // it again. Example: "Mozilla/5.0 ..." becomes "Mozilla/5.0 ... norlatro", and an empty
        // agent is replaced by the token alone.
        if (!TextUtils.isEmpty(userAgent) && !userAgent.contains("norlatro")) {
            userAgent = userAgent + " norlatro";
            mWebView.getSettings().setUserAgentString(userAgent);
        } else if (TextUtils.isEmpty(userAgent)) {
            userAgent = " norlatro ";
            mWebView.getSettings().setUserAgentString(userAgent);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null) {
                    // tel: links have no URL handler, so handle them before parsing
                    if (url.startsWith("tel:")) {
                        // substring(4) drops the "tel:" prefix, so "tel:400-123" passes "400-123"
                        // to the dialog.
                        call(url.substring(4));
                        return true;
                    }
                    try {
                        // Only the path is compared, so the login or game path on any host opens
                        // the native screen.
                        URL mURL = new URL(url);
                        if (mURL.getPath().equals("/user/login")) {
                            LoginActivity.goToThisActivityForResult(mActivity);
                        } else if (mURL.getPath().equals("/game/lapa/lapa.html")) {
                            LapaActivity.goToThisActivity(mActivity);
                        } else if (url.split(":")[0].equals("tel")) {
                            call(url.split(":")[1]);
                        } else {
                            // Any other link opens in a new web view activity with an empty title,
                            // so this fragment's own page never navigates.
                            WebViewActivity.goToThisActivity(mContext, url, "");
                        }
                    } catch (MalformedURLException e) {
                        // A URL that java.net.URL cannot parse, such as an unknown scheme, is only
                        // logged.
                        e.printStackTrace();
                    }
                }
                // Returning true in every case, null included, stops the web view from loading the
                // URL itself.
                return true;
            }
        });

    }

    private void initData() {

        // Resets the stored refresh flag to 0; onResume in this class only reads and logs it.
        DataCachePreference.getInstance(mContext).setRefreshFlag(0);
        // Any non-empty page title replaces the argument title, which is shown until the first
        // page title arrives.
        mWebView.setOnReceiveTitleCallback(new OnReceiveTitleCallback() {
            @Override
            public void onCallback(WebView view, String title) {
                if(!TextUtils.isEmpty(title)){
                    mTitleView.setTitle(title);
                }
            }
        });

        if(!TextUtils.isEmpty(mTitle)){
            mTitleView.setTitle(mTitle);
        }

        // Cookies are synced before loadUrl so that the first request carries the stored cookie;
        // this runs even when mUrl is empty.
        synCookies(mContext,mUrl);

        if(!TextUtils.isEmpty(mUrl)){
            mWebView.loadUrl(mUrl);
        }

    }

    private void toDealWithJufun(String url){
    }


    /**
     * Turns cookies on and clears session cookies. When the stored user id is positive and the
     * stored cookie is non-empty, it sets that cookie for url, then flushes the store. A user with
     * id 0 or less ends with session cookies cleared and nothing added.
     */
    public void synCookies(Context context, String url) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();

        UserModel userModel = UserPreferences.getInstance(context).getUserModel();
        if (userModel.getId() > 0) {
            String cookie = UserPreferences.getInstance(context).getCookie();
            if ((null != cookie) && (!TextUtils.isEmpty(cookie))) {
                cookieManager.setCookie(url, cookie);
            }
        }

        CookieSyncManager.getInstance().sync();
    }

    /**
     * 拨打电话
     */
    private void call(final String phone) {
        // The negative button only closes the dialog; dialing happens only from the positive
        // button.
        new AlertView.Builder(getActivity()).setMessage("是否要拨打电话？").
                setCancelable(true).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dashes are stripped, so "400-123-4567" dials "4001234567". ACTION_CALL
                        // dials at once without showing the dialer and needs the CALL_PHONE
                        // permission.
                        Uri uri = Uri.parse("tel://" + phone.replace("-", ""));
                        Intent intent = new Intent(Intent.ACTION_CALL, uri);
                        startActivity(intent);
                    }
                }).create().show();
    }

    /**
     * Empty arguments keep the previous title or URL. Unlike initData, this does not sync cookies
     * again before loading.
     */
    public void refreshWebView(String url,String title){
        if(!TextUtils.isEmpty(title)){
            mTitle = title;
            mTitleView.setTitle(title);
        }

        if(!TextUtils.isEmpty(url)){
            mUrl = url;
            mWebView.loadUrl(mUrl);
        }

    }


    private class JuInterface {

        private JuInterface() {
        }

        @JavascriptInterface
        public String get(String key) {
            String result;
            if ("versioncode".equals(key)) {
                int versioncode = PackageUtils.getCurrentVersion(mContext); //获取版本号
                result = "" + versioncode;
            } else if ("versionname".equals(key)) {
                result = PackageUtils.getCurrrentVersionName(mContext);    //获取版本名称
            } else {
                result = "";
            }

            return result;
        }

        @JavascriptInterface
        public void skiptonative(String nativeActivity, String nativeParams) {
            try {
                Intent intent = new Intent();
                intent.setClassName(getActivity().getPackageName(), nativeActivity);
                // 解析参数
                if (nativeParams != null && nativeParams.length() > 0) {
                    String[] keyvalueArray = nativeParams.split("&");
                    for (int i = 0; i < keyvalueArray.length; i++) {
                        String keyvalue = keyvalueArray[i];
                        if (keyvalue != null && keyvalue.length() > 0) {
                            String[] array = keyvalue.split("=");
                            intent.putExtra(array[0], array[1]);
                        }
                    }
                }

                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only logs the URL and the refresh flag; nothing is reloaded on resume.
        if(!TextUtils.isEmpty(mUrl)){
            int flag = DataCachePreference.getInstance(mContext).getRefreshFlag();
            AppLog.i("xxxx" + mUrl + ",flag=" + flag);
        }

    }

}
