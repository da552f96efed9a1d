/*
 * Blocking download: a non-200 status throws IOException, the dialog's maximum becomes the content
 * length, and each chunk advances its progress by the bytes written.
 */
package com.norlatro.app.utils;

import android.app.ProgressDialog;
import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载安装包到应用缓存目录, 进度写入 ProgressDialog. 在子线程调用.
 */
public class DownloadManager {

    public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + conn.getResponseCode() + " " + path);
        }
        // The content length is -1 when the server omits it, which leaves no usable maximum.
        pd.setMax(conn.getContentLength());
        Context context = pd.getContext();
        // The external cache is used when present, else the internal cache; the fixed file name
        // overwrites any earlier download.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        File file = new File(dir, "update.apk");
        InputStream in = conn.getInputStream();
        FileOutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int total = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                total += len;
                pd.setProgress(total);
            }
        } finally {
            // Runs even if reading or writing fails, closing both streams and the connection
            // before the exception propagates.
            out.close();
            in.close();
            conn.disconnect();
        }
        return file;
    }
}
