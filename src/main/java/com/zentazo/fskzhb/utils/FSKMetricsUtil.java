/*
 * Converts dp and sp to whole pixels with the given context's display metrics, and reads the
 * screen width in pixels.
 */
package com.zentazo.fskzhb.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * 尺寸换算和屏幕宽度
 */
public class FSKMetricsUtil {

    /**
     * Rounded to the nearest pixel: at a density of 1.5, 15dp is 22.5 px and becomes 23.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Sp also follows the user's font scale, so it can differ from dpToPx for the same number.
     */
    public static int spToPx(Context context, int sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
