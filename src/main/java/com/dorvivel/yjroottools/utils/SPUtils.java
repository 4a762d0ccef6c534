/*
 * Thin string get, set and remove over one private SharedPreferences file.
 */
package com.dorvivel.yjroottools.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All keys live in one SharedPreferences file. Writes are committed at once.
 */
public class SPUtils {
    private static final String FILE_NAME = "sp_data";

    public static String getString(Context context, String key, String defaultValue) {
        // defaultValue comes back when the key was never set or was removed.
        return getSp(context).getString(key, defaultValue);
    }

    public static void setString(Context context, String key, String value) {
        // commit writes to disk before returning, and its success flag is ignored.
        getSp(context).edit().putString(key, value).commit();
    }

    public static void remove(Context context, String key) {
        getSp(context).edit().remove(key).commit();
    }

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
