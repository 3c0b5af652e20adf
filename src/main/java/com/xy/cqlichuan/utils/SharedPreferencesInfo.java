/*
 * Reads and writes string and boolean settings in one private preferences file named by
 * AppConstants.
 */
package com.xy.cqlichuan.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.xy.cqlichuan.AppConstants;

/**
 * 本地设置的读写
 */
public class SharedPreferencesInfo {

    private static SharedPreferences getPreferences(Context ctx) {
        return ctx.getSharedPreferences(AppConstants.SHARED_PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveTagBoolean(Context ctx, String key, boolean value) {
        // apply updates memory at once and writes the file in the background, so an immediate read
        // already sees the value.
        getPreferences(ctx).edit().putBoolean(key, value).apply();
    }

    public static void saveTagString(Context ctx, String key, String value) {
        // Same apply behaviour as saveTagBoolean; the write is not confirmed on return.
        getPreferences(ctx).edit().putString(key, value).apply();
    }

    /** 未保存过时返回空串 */
    public static String getTagString(Context ctx, String key) {
        return getPreferences(ctx).getString(key, "");
    }
}
