/*
 * Thin wrappers over private-mode SharedPreferences in the file the caller names. The writers open
 * an editor, put one value and apply it; the readers return the stored value or a default. Each
 * call looks up the file again, so this class keeps no state.
 */
package com.zentazo.fskzhb.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，文件名由调用方给出（都是 "preferenceHelper"）。
 */
public class PreferenceHelper {

    private static SharedPreferences.Editor edit(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
    }

    public static void write(Context context, String file, String key, String value) {
        // apply writes to disk in the background, but a read right after still sees the new value
        // from memory.
        edit(context, file).putString(key, value).apply();
    }

    public static void write(Context context, String file, String key, long value) {
        edit(context, file).putLong(key, value).apply();
    }

    public static void write(Context context, String file, String key, boolean value) {
        edit(context, file).putBoolean(key, value).apply();
    }

    /**
     * @return 保存的字符串，没有时为 null
     */
    public static String readString(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    /**
     * defValue is returned when the key is missing.
     */
    public static long readLong(Context context, String file, String key, long defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getLong(key, defValue);
    }
}
