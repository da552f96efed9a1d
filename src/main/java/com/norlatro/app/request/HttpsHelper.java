/*
 * Builds login and registration URLs from encoded query parameters, logs each with the password
 * masked, and passes it to HttpClientHelper.doHttps with 1 for login or 2 for register. If doHttps
 * throws a key-management, algorithm or I/O exception, the matching LoginCallback method gets
 * null. Both methods return null, so results come only through the callback.
 */
package com.norlatro.app.request;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

public class HttpsHelper {

    private static final String TAG = HttpsHelper.class.getSimpleName();

    public static String login(Context mContext, String Url, String username, String password, LoginCallback callback) {
        // Uri.encode escapes & and =, so a value like "a&b" stays one parameter; "?" is appended,
        // so Url must not already hold a query.
        Url += String.format("?username=%s&password=%s&platform=android", Uri.encode(username), Uri.encode(password));
        // Masks the password value up to the next &.
        Log.e(TAG, Url.replaceAll("password=[^&]*", "password=***"));
        try {
            HttpClientHelper.doHttps(mContext, Url, callback, 1);
        } catch (KeyManagementException e) {
            e.printStackTrace();
            callback.login(null);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            callback.login(null);
        } catch (IOException e) {
            e.printStackTrace();
            callback.login(null);
        }
        return null;
    }

    public static String register(Context mContext,String Url, String phone, String password, String code, final LoginCallback callback) {
        // Same encoding as login, with phone sent as mobile and code as smsCode.
        Url += String.format("?mobile=%s&password=%s&smsCode=%s&platform=android", Uri.encode(phone), Uri.encode(password), Uri.encode(code));
        Log.e(TAG, Url.replaceAll("password=[^&]*", "password=***"));
        try {
            HttpClientHelper.doHttps(mContext, Url, callback, 2);
        } catch (KeyManagementException e) {
            e.printStackTrace();
            callback.register(null);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            callback.register(null);
        } catch (IOException e) {
            e.printStackTrace();
            callback.register(null);
        }
        return null;
    }
}
