/*
 * Device helpers: a per-install identifier stored through PreferenceHelper, opening the dialer
 * with a number filled in, and checking or opening the location settings. getUUID makes a new
 * identifier whenever the stored value is empty or missing, and returns the stored one otherwise.
 * The dialer and settings helpers only start system activities, and they handle a missing target
 * with a toast or a fallback screen.
 */
package com.zentazo.fskzhb.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.zentazo.fskzhb.app.AppConfig;

import java.util.UUID;

/**
 * 设备相关：设备标识、拨号、定位开关。
 */
public class SystemUtils {

    /**
     * Key of the identifier inside the AppConfig.PREFERENCE_HELPER store.
     */
    private static final String KEY_UUID = "KEY_UUID";

    /**
     * 本机标识：第一次调用时生成一个 UUID 并保存，以后都返回同一个。
     */
    public static String getUUID(Context context) {
        String uuid = PreferenceHelper.readString(context, AppConfig.PREFERENCE_HELPER, KEY_UUID);
        // An empty or absent value means no identifier exists yet. The random UUID written here is
        // returned by later calls for as long as it stays stored.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            PreferenceHelper.write(context, AppConfig.PREFERENCE_HELPER, KEY_UUID, uuid);
        }
        return uuid;
    }

    /**
     * 打开拨号界面并填好号码（由用户按下拨打）
     */
    public static void callPhone(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(context, "没有电话号码", Toast.LENGTH_SHORT).show();
            return;
        }
        // ACTION_DIAL only fills in the number and the user must press call, so no call permission
        // is needed. Surrounding spaces are trimmed before the tel: URI is built.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        // A non-activity context, such as the application, has no task to start into, so NEW_TASK
        // is required or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "无法拨打电话", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 定位（GPS 或网络定位）是否开启
     */
    public static boolean isOPen(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * 打开系统的定位设置
     */
    public static void openGPS(Activity activity) {
        try {
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } catch (ActivityNotFoundException e) {
            // Falls back to the main settings screen when no location settings screen can be
            // found.
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
