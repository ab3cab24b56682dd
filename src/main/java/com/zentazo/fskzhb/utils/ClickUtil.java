/*
 * Throttles clicks: returns true at most once per 1000 ms across all callers, which share the
 * static timestamp.
 */
package com.zentazo.fskzhb.utils;

/**
 * 文件描述：放重复点击
 */

public class ClickUtil {
    private static long lastClickTime;

    public static synchronized boolean isNotFastClick() {
        long time = System.currentTimeMillis();
        // Rejected calls leave lastClickTime unchanged, so taps at 0, 500 and 1200 ms give true,
        // false, true.
        if (time - lastClickTime < 1000) {
            return false;
        } else {
            lastClickTime = time;
            return true;
        }

    }
}
