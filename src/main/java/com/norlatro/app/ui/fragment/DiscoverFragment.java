/*
 * Shows the discover web page in a pull-to-refresh web view under a title bar. onCreateView
 * inflates the layout. initView configures the WebView, a JavaScript bridge named norlatro and
 * link routing, then initData sets the title, copies the logged-in user's cookie and loads the
 * page. Link taps go to game screens for the norlatro scheme, to a call prompt for tel links, to
 * login or game screens for given paths, load in place for two paths, and otherwise open
 * WebViewActivity. refreshWebView lets the host swap page and title later, syncing cookies again
 * before each load.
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
import com.norlatro.app.R;
import com.norlatro.app.model.UserModel;
import com.norlatro.app.preference.DataCachePreference;
import com.norlatro.app.preference.UserPreferences;
import com.norlatro.app.request.RequestUrlDef;
import com.norlatro.app.ui.BaseFragment;
import com.norlatro.app.ui.GGCActivity;
import com.norlatro.app.ui.LapaActivity;
import com.norlatro.app.ui.LoginActivity;
import com.norlatro.app.ui.WebViewActivity;
import com.norlatro.app.utils.AppLog;
import com.norlatro.app.utils.PackageUtils;
import com.norlatro.app.utils.StringUtils;
import com.norlatro.app.view.AlertView;
import com.norlatro.app.view.TitleView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class DiscoverFragment extends BaseFragment{
    private PullToRefreshProgressWebView mPullToRefreshWebView;
    private JWebView mWebView;
    private String mUrl;
    private String mTitle;
    private TitleView mTitleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContentView must be assigned first, because initView and initData look up their views
        // inside it.
        mContentView = inflater.inflate(R.layout.fragment_webview, container , false);
        initView();
        initData();
        return mContentView;
    }

    @Override
    protected View getContentView() {
        // Returns no view; the layout is inflated in onCreateView.
        return null;
    }

    private void initView() {
        Bundle b = getArguments();
        // Empty title or URL arguments are ignored, keeping the field's previous value.
        if (b != null) {
            String title = b.getString("intent_extra_title");
            if(!TextUtils.isEmpty(title)) {
                mTitle = title;
            }

            String url = b.getString("intent_extra_url");
            if(!TextUtils.isEmpty(url)) {
                mUrl = url;
            }
        }
        mUrl = RequestUrlDef.WEB_REDIRECT_KQ_FREE_ACTLIST;
        mTitle = "发现";
        mPullToRefreshWebView = (PullToRefreshProgressWebView) mContentView.findViewById(R.id.webview);
        // The inner JWebView is the view that every setting, bridge and client below applies to.
        mWebView = mPullToRefreshWebView.getRefreshableView();
        mTitleView = (TitleView)mContentView.findViewById(R.id.titlebar);
            // Page scripts can call get and skiptonative on the object exposed as norlatro; only
            // methods marked JavascriptInterface are reachable.
            mWebView.addJavascriptInterface(new JuInterface(), "norlatro");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        // LOAD_NO_CACHE makes every load fetch from the network instead of the HTTP cache.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);

        String userAgent = mWebView.getSettings().getUserAgentString();
        // The norlatro marker is appended once; the contains check stops it being added again. A
        // stock agent "Mozilla/5.0 ..." becomes "Mozilla/5.0 ... norlatro", and an empty agent
        // becomes " norlatro ".
        if(!TextUtils.isEmpty(userAgent) && !userAgent.contains("norlatro")) {
            userAgent += " norlatro";
            mWebView.getSettings().setUserAgentString(userAgent);
        }else if(TextUtils.isEmpty(userAgent)) {
            userAgent = " norlatro ";
            mWebView.getSettings().setUserAgentString(userAgent);
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                try {
                    if (url != null) {

                        if(url.startsWith("norlatro")) {
                            parseNorlatroUrl(url);
                        }else if (url.split(":")[0].equals("tel")) {
                            call(url.split(":")[1]);
                        }else {
                            URL weburl = new URL(url);
                            if (weburl.getPath().equals("/user/login")) {
                                LoginActivity.goToThisActivityForResult(mActivity);
                            } else if (weburl.getPath().equals("/game/lapa/lapa.html")) {
                                LapaActivity.goToThisActivity(mActivity);
                            } else if (url.split(":")[0].equals("tel")) {
                                call(url.split(":")[1]);
                            } else {
                                // Only these two paths load inside this view; every other URL
                                // opens a new WebViewActivity with an empty title.
                                if (weburl.getPath().equals("/freeactList.html") || weburl.getPath().equals("/user/passport.html")) {
                                    view.loadUrl(url);
                                } else {
                                    WebViewActivity.goToThisActivity(mContext, url, "");
                                }
                                AppLog.i("xxxxx" + url + ",p=" + weburl.getPath());
                            }
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    /**
     * Requires exactly one '?'. A query whose parsed game value is laba opens LapaActivity,
     * guaguaka opens GGCActivity, and any other value is ignored. Exceptions are swallowed.
     */
    private void parseNorlatroUrl(String url) {
        try {
            String[] arr = url.split("[?]");
            if(arr.length == 2) {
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
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bridge object for page scripts; its methods run on a WebView binder thread, not the UI
     * thread.
     */
    private class JuInterface {

        @JavascriptInterface
        public String get(String key) {
            String result = "";
            if ("versioncode".equals(key)) {
                int versioncode = PackageUtils.getCurrentVersion(mContext);
                result = versioncode + "";
            } else if ("versionname".equals(key)) {
                result = PackageUtils.getCurrrentVersionName(mContext);
            }
            return result;
        }

        @JavascriptInterface
        public void skiptonative(String nativeActivity, String nativeParams) {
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
    private void initData() {
        // Resets the refresh flag to 0; onResume reads it back only for logging.
        DataCachePreference.getInstance(mContext).setRefreshFlag(0);
        if(!TextUtils.isEmpty(mTitle)) {
            mTitleView.setTitle(mTitle);
        }

        UserPreferences.getInstance(mContext).getUserId();
        if(!TextUtils.isEmpty(mUrl)) {
            // Cookies are synced before loadUrl so the first request already carries the session
            // cookie.
            synCookies(mContext, mUrl);
            mWebView.loadUrl(mUrl);
        }
    }

    private void toDealWithJufun(String url) {
    }

    /**
     * createInstance must come before the CookieSyncManager.getInstance() call below. Session
     * cookies are cleared before the stored cookie is set, so the new one is not removed. The
     * stored cookie is attached only when the user id is above 0, and sync then flushes the
     * changes.
     */
    public void synCookies(Context context, String url) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        UserModel userModel = UserPreferences.getInstance(context).getUserModel();
        if(userModel.getId() > 0) {
            String cookie = UserPreferences.getInstance(context).getCookie();
            if(cookie != null && !TextUtils.isEmpty(cookie)) {
                cookieManager.setCookie(url, cookie);
            }
        }
        CookieSyncManager.getInstance().sync();
    }

    private void call(final String phone) {
        new AlertView.Builder(getActivity())
                .setMessage("是否要拨打电话？")
                .setCancelable(true)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }
                )
                .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri uri = Uri.parse("tel://" + phone.replace("-", ""));
                                Intent intent = new Intent("android.intent.action.CALL", uri);
                                startActivity(intent);
                            }
                        }
                )
                .create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only reads the refresh flag and logs it; the page is not reloaded here.
        if(!TextUtils.isEmpty(mUrl))
        {
            int fFlag = DataCachePreference.getInstance(mContext).getRefreshFlag();
            AppLog.i("xxxx" + mUrl + ",flag=" + fFlag);
        }
    }

    /**
     * Each argument is optional: an empty title keeps the current one, and an empty url skips the
     * reload. It must not be called before onCreateView, since mTitleView and mWebView are
     * assigned there.
     */
    public void refreshWebView(String url, String title) {
        if(!TextUtils.isEmpty(title)) {
            mTitle = title;
            mTitleView.setTitle(title);
        }

        if(!TextUtils.isEmpty(url)){
            mUrl = url;
            synCookies(mContext, mUrl);
            mWebView.loadUrl(mUrl);
        }
    }
}
