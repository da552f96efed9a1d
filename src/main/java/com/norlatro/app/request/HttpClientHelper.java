/*
 * Fetches a URL over HTTPS using a TLS context built with the default key and trust managers and
 * 15-second connect and read timeouts. The body is read fully into memory in 4 KB chunks and
 * decoded as UTF-8 before the stream and connection are closed, so the callback only ever sees the
 * complete text.
 */
package com.norlatro.app.request;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * HTTPS GET, 结果交给 LoginCallback: type 1 为 login, 2 为 register. 在调用线程同步执行.
 */
public class HttpClientHelper {

    /**
     * Any type other than 1 or 2 reads and closes the response but calls nothing; TLS setup,
     * connection and read errors reach the caller as the declared checked exceptions.
     */
    public static void doHttps(Context context, String url, LoginCallback callback, int type)
            throws KeyManagementException, NoSuchAlgorithmException, IOException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, null, null);
        HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
        conn.setSSLSocketFactory(sslContext.getSocketFactory());
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        String json;
        InputStream in = conn.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            json = out.toString("UTF-8");
        } finally {
            in.close();
            conn.disconnect();
        }
        if (type == 1) {
            callback.login(json);
        } else if (type == 2) {
            callback.register(json);
        }
    }
}
