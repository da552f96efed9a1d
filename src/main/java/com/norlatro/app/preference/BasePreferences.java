/*
 * Reads and writes typed values in one SharedPreferences file whose name each subclass supplies,
 * opened in private mode. Every accessor fetches the preferences object again through mContext, so
 * a subclass must assign mContext before the first call. Writes use apply, so a read in the same
 * process sees the new value at once while the disk write happens later.
 */
package com.norlatro.app.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写基类, 文件名由子类给出.
 */
public abstract class BasePreferences {
    protected Context mContext;

    protected abstract String getPreferenceName();

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(getPreferenceName(), Context.MODE_PRIVATE);
    }

    /**
     * Returns null when the key is absent; the two-argument form lets callers pick another
     * default.
     */
    protected String getString(String key) {
        return prefs().getString(key, null);
    }

    protected String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    protected void setString(String key, String value) {
        // apply does not wait for disk and reports no failure; the in-memory value is updated
        // before it returns.
        prefs().edit().putString(key, value).apply();
    }

    protected int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    protected void setInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    protected long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    protected void setLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /**
     * An absent key reads as false.
     */
    protected boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    protected boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    protected void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    protected void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    /**
     * Public so callers can wipe this subclass's whole file at once; other preference files are
     * untouched.
     */
    public void clear() {
        prefs().edit().clear().apply();
    }
}
