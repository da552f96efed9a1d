/*
 * Lazily created singleton that keeps the application context from init, which outlives any single
 * activity passed in.
 */
package com.norlatro.app.utils;

import android.content.Context;

/**
 * 语音播放工具 (JApplication 启动时初始化).
 */
public class AudioUtils {
    private static AudioUtils instance;
    private Context mContext;

    public static synchronized AudioUtils getInstance() {
        if (instance == null) {
            instance = new AudioUtils();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }
}
