/*
 * Writes info logs only while isDebug is true; String.valueOf turns a null msg into "null".
 */
package com.zentazo.fskzhb.utils;

import android.util.Log;

/**
 * 日志输出；msg 可以为 null（例如 e.getMessage()）。
 */
public class LogUtil {

    public static boolean isDebug = true;

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
