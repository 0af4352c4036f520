/*
 * Reads and writes string values in a named private SharedPreferences file.
 */
package com.developer.tingyuxuan.Tools.uitls;

import android.content.Context;

public class SharedPreferencesUtil {
    // 没有该key时返回""
    public static String getSharePreStr(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putSharePreStr(Context context, String fileName, String key, String value) {
        // commit writes synchronously on the calling thread, and its boolean result is discarded.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
