/*
 * Wraps one Baidu LocationClient that is configured once, in the constructor. Its options are high
 * accuracy, GPS on, address wanted and a repeat period of 1000 ms. Callers register a listener,
 * then call start to receive fixes through it, and call stop and unregister when done.
 */
package com.zentazo.fskzhb.utils.baiduMap;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务：高精度模式、需要地址，start 后立即定位一次，之后每秒一次，直到 stop。
 */
public class LocationService {

    /**
     * Created in the constructor and used by every method; it is never replaced.
     */
    private LocationClient client;

    public LocationService(Context context) {
        client = new LocationClient(context);
        client.setLocOption(getDefaultLocationClientOption());
    }

    private static LocationClientOption getDefaultLocationClientOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // Scan span in milliseconds: 1000 asks for a fix about once a second.
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        return option;
    }

    /**
     * 注册定位监听
     */
    public boolean registerListener(BDAbstractLocationListener listener) {
        // A null listener is rejected with false instead of being passed to the client.
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    /**
     * 注销定位监听
     */
    public void unregisterListener(BDAbstractLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }
}
