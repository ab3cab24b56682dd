/*
 * Formats millisecond timestamps as text with SimpleDateFormat, in the device's default locale and
 * time zone. Every helper ends in getDateByTimeStamp(long, String). The String versions go through
 * transferDataByDataFormat first, which turns empty or non-numeric input into "" instead of
 * throwing.
 */
package com.zentazo.fskzhb.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间戳（毫秒）转成显示用的日期字符串。
 */
public class DateUtils {

    /**
     * 日期 yyyy-MM-dd
     */
    public static String getDateByTimeStamp(long timeStamp) {
        return getDateByTimeStamp(timeStamp, "yyyy-MM-dd");
    }

    /**
     * 字符串形式的毫秒时间戳转成 yyyy-MM-dd；空或不是数字时返回 ""
     */
    public static String getDateByTimeStamp(String timeStamp) {
        return transferDataByDataFormat(timeStamp, "yyyy-MM-dd");
    }

    /**
     * 按 pattern（如 "yyyy-MM-dd HH:mm"、"HH:mm"）格式化毫秒时间戳
     */
    public static String getDateByTimeStamp(long timeStamp, String pattern) {
        // A new formatter is built on each call, and the Date is read in the default time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeStamp));
    }

    /**
     * 字符串形式的毫秒时间戳按 pattern 格式化；空或不是数字时返回 ""
     */
    public static String transferDataByDataFormat(String timeStamp, String pattern) {
        if (TextUtils.isEmpty(timeStamp)) {
            return "";
        }
        try {
            // Spaces around the value are trimmed before parsing, so " 1000 " is accepted, while
            // "12a" or a decimal reaches the catch.
            return getDateByTimeStamp(Long.parseLong(timeStamp.trim()), pattern);
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * 日期和时间 yyyy-MM-dd HH:mm
     */
    public static String getTransferData(long timeStamp) {
        return getDateByTimeStamp(timeStamp, "yyyy-MM-dd HH:mm");
    }
}
