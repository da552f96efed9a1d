/*
 * Thin wrappers over android.util.Log. They use a fixed default tag when none is given and pass
 * each message through String.valueOf, so a null message is logged as the text null.
 */
package com.norlatro.app.utils;

import android.util.Log;

/**
 * 日志工具, 默认 tag 为 norlatro.
 */
public class AppLog {
    private static final String TAG = "norlatro";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
