/*
 * Reads this app's own version data from the package manager and keeps a random per-install device
 * identifier in private shared preferences. Both version getters go through getPackageInfo, which
 * turns a missing package into null, so callers get 0 or an empty name instead of an exception.
 */
package com.norlatro.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

public class PackageUtils {
    private static final String PREF_DEVICE = "device";
    private static final String KEY_UUID = "uuid";

    public static int getCurrentVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getCurrrentVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /** 设备号: 首次生成 UUID 并保存, 之后一直返回同一个 */
    public static synchronized String getCachedUuid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_DEVICE, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_UUID, null);
        // The method is synchronized, so two first-launch callers cannot both see null and store
        // different IDs. apply() writes to disk later, but the in-memory preferences already hold
        // the value for the next read.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
