package com.ts.zys.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvivel.libs.tools.PreferenceStore;

/**
 * 本地设置，与 PreferenceStore 共用同一个 SharedPreferences 文件（PreferenceStore.NAME）
 */
public class PreferenceHelper {

    private final SharedPreferences preferences;

    /**
     * Uses the application context so a held helper never keeps an activity alive. The file is
     * shared with PreferenceStore, so keys must not clash.
     */
    private PreferenceHelper(Context context) {
        preferences = context.getApplicationContext()
                .getSharedPreferences(PreferenceStore.NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns a new wrapper on every call. The platform caches one SharedPreferences per file
     * name, so all instances see the same data.
     */
    public static PreferenceHelper getInstance(Context context) {
        return new PreferenceHelper(context);
    }

    public SharedPreferences.Editor getEditor() {
        // The caller must apply or commit this editor, or nothing is saved.
        return preferences.edit();
    }

    public String get(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void put(String key, String value) {
        // apply() writes to disk in the background, but reads see the new value at once.
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putLong(String key, long value) {
        put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }
}
