/*
 * Sends HTTP GET and POST requests through one static AsyncHttpClient that every method shares, so
 * timeouts and any header added by one call stay on the client for later calls. The
 * JsonHttpResponseHandler and TextHttpResponseHandler senders first check connectivity and, if
 * offline, show a toast instead of sending, so their handler is not called. Login state is read
 * from UserPreferences on each call and sent either as userId and sessionId request params or as
 * userId, userSessionId and Cookie headers, depending on the method. cancelPressed and
 * getHttpClient expose the same client for cancelling or direct use.
 */
package com.norlatro.app.request;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.norlatro.app.JApplication;
import com.norlatro.app.preference.UserPreferences;
import com.norlatro.app.utils.AppLog;
import com.norlatro.app.utils.ConnectityUtils;
import com.norlatro.app.utils.ToastManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

public class HttpHelper {
    /**
     * Created once in the static block; because headers are kept by the client rather than per
     * request, each method that sends login data must clear or overwrite those headers before
     * sending, or the previous values would go out.
     */
    private static AsyncHttpClient mHttpClient;

    static {
        mHttpClient = new AsyncHttpClient();
        // setTimeout sets both the connect and response timeouts to 5 seconds; the next two lines
        // then raise each of them to 15 seconds, so those later values are the ones in effect.
        mHttpClient.setTimeout(5000);
        mHttpClient.setConnectTimeout(15000);
        mHttpClient.setResponseTimeout(15000);
        mHttpClient.cancelAllRequests(false);
    }
    /**
     * 基于get的跳转
     */
    public static <T> void doGet(String url, RequestParams params,
            BaseJsonHttpResponseHandler<T> responseHandler) {
        mHttpClient.get(url, params, responseHandler);
    }
    /** 
     * 基于Post的跳转
     */ 
    public static <T> void doPost(String url, RequestParams params,
            BaseJsonHttpResponseHandler<T> responseHandler) {
        // With non-null params, userId 42 and sessionId "abc", the body gains userId=42 and
        // sessionId=abc; a userId of 0 or an empty session is left out, and null params are posted
        // unchanged.
        if(params != null) {
            int userId = UserPreferences.getInstance(JApplication.getInstance()).getUserId();
            String sessionId = UserPreferences.getInstance(JApplication.getInstance()).getSessionId();
            if(userId != 0) {
                params.put("userId", userId);
            }
            if(!TextUtils.isEmpty(sessionId)) {
                params.put("sessionId",  sessionId);
            }
        }
        AppLog.i("doPost.request=" + params);
        // Unlike the JsonHttpResponseHandler overloads, no connectivity check or header setup is
        // done here, so any headers earlier calls left on the shared client are sent too.
        mHttpClient.post(url, params, responseHandler);
    }
    public static <T> void doGet(Context mContext,String url, RequestParams params,
                                  JsonHttpResponseHandler responseHandler) {

        // The context argument is not passed to the client; the request carries whatever headers
        // earlier calls left on the shared client.
        mHttpClient.get(url,params, responseHandler);
    }
    /**
     * 基于Post的跳转
     */
    public static  void doPost(String url, RequestParams params,
                                 JsonHttpResponseHandler responseHandler) {

        AppLog.i("doPost.url=" + url +"?"+ params);
        if(ConnectityUtils.isNetworkConnected(JApplication.getInstance())) {

            //添加登录信息
            int userId = UserPreferences.getInstance(JApplication.getInstance()).getUserId();
            String sessionId =UserPreferences.getInstance(JApplication.getInstance()).getSessionId();

            // All three login headers are cleared first, so a logged-out call or a change of user
            // does not reuse the previous values.
            mHttpClient.removeHeader("userId");
            mHttpClient.removeHeader("userSessionId");
            mHttpClient.removeHeader("Cookie");
            // Only a positive id counts as logged in; the session is concatenated even when null,
            // which gives the text "null".
            if(userId>0) {
                mHttpClient.addHeader("userId", ""+userId);
                mHttpClient.addHeader("userSessionId",""+sessionId);
                try {
                    // Cookies stored by WebView for this exact url are copied into a Cookie
                    // header; any exception here is printed and the request is still sent, just
                    // without that header.
                    CookieSyncManager.createInstance(JApplication.getInstance());
                    CookieManager cookieManager = CookieManager.getInstance();
                    String cookieString = cookieManager.getCookie(url);
                    if(!TextUtils.isEmpty(cookieString)){
                        mHttpClient.addHeader("Cookie", cookieString);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Set again on every call; the client keeps these for later requests, including those
            // from methods that set no headers themselves.
            mHttpClient.addHeader("appkey", "YOUR_APP_KEY");
            mHttpClient.addHeader("platform", "android");
            mHttpClient.addHeader("User-Agent","android-norlatro");

            mHttpClient.post(url, params, responseHandler);
        } else{
            // When offline, only the toast is shown and the response handler is never called.
            ToastManager.showToast("网络未连接，请打开您的网络连接");
        }
    }
    /**
     * 基于get的跳转
     */
    public static void doGet(String url, RequestParams params,
                                 JsonHttpResponseHandler responseHandler) {
        AppLog.i("doPost.url=" + url +"?"+ params);
        if(ConnectityUtils.isNetworkConnected(JApplication.getInstance())) {

            //添加登录信息
            int userId = UserPreferences.getInstance(JApplication.getInstance()).getUserId();
            String sessionId =UserPreferences.getInstance(JApplication.getInstance()).getSessionId();

            mHttpClient.removeHeader("userId");
            mHttpClient.removeHeader("userSessionId");
            mHttpClient.removeHeader("Cookie");
            if(userId>0) {
                mHttpClient.addHeader("userId", ""+userId);
                mHttpClient.addHeader("userSessionId",""+sessionId);
                try {
                    CookieManager cookieManager = CookieManager.getInstance();
                    String cookieString = cookieManager.getCookie(url);
                    if(!TextUtils.isEmpty(cookieString)){
                        mHttpClient.addHeader("Cookie", cookieString);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            mHttpClient.addHeader("appkey", "YOUR_APP_KEY");
            mHttpClient.addHeader("platform", "android");
            mHttpClient.addHeader("User-Agent","android-norlatro");

            mHttpClient.get(url, params, responseHandler);
        } else{
            ToastManager.showToast("网络未连接，请打开您的网络连接");
        }
    }
    /** 
     * 基于Post的跳转
     */
    public static void doPostBody(String url, RequestParams params,
                                 JsonHttpResponseHandler responseHandler) {
        if(ConnectityUtils.isNetworkConnected(JApplication.getInstance())) {

            //添加登录信息
            int userId = UserPreferences.getInstance(JApplication.getInstance()).getUserId();
            String sessionId =UserPreferences.getInstance(JApplication.getInstance()).getSessionId();

            // Headers are removed only when logged out; when logged in, a Cookie header left by an
            // earlier doPost or doGet stays on the client and is sent with this request.
            if(userId>0) {
                mHttpClient.addHeader("userId", ""+userId);
                mHttpClient.addHeader("userSessionId", ""+sessionId);
            } else {
                mHttpClient.removeHeader("userId");
                mHttpClient.removeHeader("userSessionId");
                mHttpClient.removeHeader("Cookie");
            }

            mHttpClient.addHeader("appkey", "YOUR_APP_KEY");
            mHttpClient.addHeader("platform", "android");

            mHttpClient.post(url, params, responseHandler);
        } else{
            ToastManager.showToast("网络未连接，请打开您的网络连接");
        }
    }
   
    /**
     * 取消关联的（context）的网络请求
     * @param context
     */
    public static void cancelPressed(Context context) {
        // Passing true lets requests that are already running be interrupted, not only queued
        // ones.
        mHttpClient.cancelRequests(context, true);
    }

	public static AsyncHttpClient getHttpClient() {
		return mHttpClient;
	}
	public static void doPost(String url, RequestParams params,
			TextHttpResponseHandler responseHandler) {
		if(ConnectityUtils.isNetworkConnected(JApplication.getInstance())) {
	         // Sends without setting headers, so it carries whatever headers earlier calls left on
	         // the shared client.
	         mHttpClient.post(url, params, responseHandler);
       } else{
            ToastManager.showToast("网络未连接，请打开您的网络连接");
       }
		
	}
}
