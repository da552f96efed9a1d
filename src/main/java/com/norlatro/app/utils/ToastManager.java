/*
 * Shows short toasts from any thread by running the display step on the main looper. The context
 * is chosen as currcontext, then context, then the application instance. sToast holds the last
 * toast so that showToastNow can cancel it before showing the next one.
 */
package com.norlatro.app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.norlatro.app.JApplication;

/**
 * Toast 工具. BaseActivity 在 onResume 设置 currcontext/context; 可在任意线程调用 (JS 桥), 总在主线程显示.
 */
public class ToastManager {
    public static Context currcontext;
    public static Context context;

    private static Toast sToast;

    public static void showToast(String msg) {
        show(msg, false);
    }

    /** 取消上一个 Toast, 立即显示这一个 */
    public static void showToastNow(String msg) {
        show(msg, true);
    }

    private static void show(final String msg, final boolean now) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // The context fields are read when the Runnable runs, not when it is posted, so a
                // change made in between still applies.
                Context ctx = currcontext != null ? currcontext : context;
                if (ctx == null) {
                    ctx = JApplication.getInstance();
                }
                if (ctx == null) {
                    return;
                }
                if (now && sToast != null) {
                    sToast.cancel();
                }
                // Taking the application context keeps the toast from holding on to an activity.
                sToast = Toast.makeText(ctx.getApplicationContext(), msg, Toast.LENGTH_SHORT);
                sToast.show();
            }
        };
        // On the main thread the toast is shown before this call returns; from any other thread it
        // is posted and shown later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
