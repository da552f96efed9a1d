/*
 * Turns a link string into a started screen and spreads a login cookie. parseLinkUrl passes the
 * link and its parsed params to skipToNative, which chooses the web view screen or a named
 * activity and starts it from any kind of context. isOwnPage matches a URL's host against the two
 * web hosts from Settings. synCookies writes one cookie to the user preferences and to the WebView
 * cookie store for the API host and both web hosts.
 */
package com.norlatro.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.norlatro.app.JApplication;
import com.norlatro.app.preference.UserPreferences;
import com.norlatro.app.request.Settings;

import java.net.URL;
import java.util.Map;

public class CommonUtils {
    private static final String WEB_VIEW_ACTIVITY = "com.norlatro.app.ui.WebViewActivity";

    /**
     * 打开链接: http(s) 用 WebViewActivity; 否则 "Name#k=v&k2=v2" 打开 com.norlatro.app.ui.Name
     * (或完整类名) 并带上字符串参数.
     */
    public static void parseLinkUrl(Context context, String linkUrl) {
        if (TextUtils.isEmpty(linkUrl)) {
            return;
        }
        skipToNative(context, linkUrl, StringUtils.parseParams(linkUrl));
    }

    /**
     * For a web link the params are ignored. Otherwise each entry becomes a string extra. A name
     * with no dot, such as "NewFeatureActivity", gets the ui package prefix, while a name like
     * "x.y.Screen" is used as it is.
     */
    public static void skipToNative(Context context, String linkUrl, Map<String, String> params) {
        Intent intent = new Intent();
        if (StringUtils.isUrl(linkUrl)) {
            intent.setClassName(context.getPackageName(), WEB_VIEW_ACTIVITY);
            intent.putExtra("intent_extra_url", linkUrl);
            intent.putExtra("intent_extra_title", "");
        } else {
            String name = linkUrl.split("#")[0];
            if (name.indexOf('.') < 0) {
                name = "com.norlatro.app.ui." + name;
            }
            intent.setClassName(context.getPackageName(), name);
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            }
        }
        // Starting an activity from a context that is not an Activity, such as a service or the
        // application, requires FLAG_ACTIVITY_NEW_TASK. Without it, startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 本应用的网页 (网页、游戏网页的 host): 只有它们可经 JS 桥打开原生页面 */
    public static boolean isOwnPage(String url) {
        // Only hosts are compared, so scheme, port and path make no difference. A null or
        // malformed URL makes the URL constructor throw, and the catch turns that into false.
        try {
            String host = new URL(url).getHost();
            return host.equals(new URL(Settings.WEBVIEW_DEFAULT_HOST.getDomain()).getHost())
                    || host.equals(new URL(Settings.WEBVIEW_GAME_HOST.getDomain()).getHost());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 登录/注册返回的 Set-Cookie: 保存到 UserPreferences, 并写入 CookieManager
     * (接口、网页、游戏网页的 host), 供 HttpHelper 请求头和各网页使用.
     */
    public static void synCookies(String cookie) {
        UserPreferences.getInstance(JApplication.getInstance()).setCookie(cookie);
        CookieManager cookieManager = CookieManager.getInstance();
        // The cookie store keeps nothing unless cookies are accepted.
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(Settings.API_DEFAULT_HOST.getDomain(), cookie);
        cookieManager.setCookie(Settings.WEBVIEW_DEFAULT_HOST.getDomain(), cookie);
        cookieManager.setCookie(Settings.WEBVIEW_GAME_HOST.getDomain(), cookie);
        // flush writes the cookies to persistent storage now instead of waiting for the periodic
        // sync.
        cookieManager.flush();
    }
}
