// Stand-in for the Baidu location SDK (com.baidu.location): the location client, over Android's
// LocationManager (and Geocoder for the address). start() gives a first result at once and then
// one every scan span; results go to the registered listeners on the main thread. Without a fix
// (no permission, providers off, nothing known yet) the result is TypeCriteriaException with
// Double.MIN_VALUE coordinates, as the SDK reports it.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private final Context mContext;
    private final LocationManager mManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> mListeners = new CopyOnWriteArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;
    private Location mBest;

    private final LocationListener mUpdates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            consider(location);
        }
    };

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            deliver();
            if (mOption.scanSpan >= 1000) {
                mHandler.postDelayed(this, mOption.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        mContext = context;
        mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public LocationClientOption getLocOption() {
        return mOption;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        mListeners.remove(listener);
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        long interval = Math.max(mOption.scanSpan, 1000);
        for (String provider : providers()) {
            try {
                mManager.requestLocationUpdates(provider, interval, 0, mUpdates, Looper.getMainLooper());
                consider(mManager.getLastKnownLocation(provider));
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider: no fix from it
            }
        }
        mHandler.post(mTick);
    }

    public void stop() {
        if (!mStarted) {
            return;
        }
        mStarted = false;
        mHandler.removeCallbacks(mTick);
        try {
            mManager.removeUpdates(mUpdates);
        } catch (SecurityException | IllegalArgumentException e) {
            // nothing was registered
        }
    }

    private List<String> providers() {
        List<String> providers = new ArrayList<>();
        if (mOption.locationMode == LocationClientOption.LocationMode.Device_Sensors
                || (mOption.openGps && mOption.locationMode != LocationClientOption.LocationMode.Battery_Saving)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (mOption.locationMode != LocationClientOption.LocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        return providers;
    }

    /** Keeps the newest fix of the providers in use. */
    private void consider(Location location) {
        if (location != null && providers().contains(location.getProvider())
                && (mBest == null || location.getTime() >= mBest.getTime())) {
            mBest = location;
        }
    }

    private void deliver() {
        final BDLocation result = new BDLocation();
        final Location fix = mBest;
        if (fix == null) {
            notifyListeners(result);
            return;
        }
        result.setLocType(LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        // Android's coordinates are passed on unconverted; the Baidu SDK converts them to the
        // coordinate type set in the option, GCJ-02 by default.
        result.setLatitude(fix.getLatitude());
        result.setLongitude(fix.getLongitude());
        if (!mOption.isNeedAddress || !Geocoder.isPresent()) {
            notifyListeners(result);
            return;
        }
        // Geocoding may go to the network, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                result.setAddrStr(addressOf(fix));
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyListeners(result);
                    }
                });
            }
        }).start();
    }

    private String addressOf(Location fix) {
        try {
            List<Address> found = new Geocoder(mContext, Locale.getDefault())
                    .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found == null || found.isEmpty()) {
                return null;
            }
            Address address = found.get(0);
            if (address.getMaxAddressLineIndex() >= 0) {
                return address.getAddressLine(0);
            }
            StringBuilder text = new StringBuilder();
            for (String part : new String[]{address.getAdminArea(), address.getLocality(), address.getSubLocality(),
                    address.getThoroughfare(), address.getSubThoroughfare(), address.getFeatureName()}) {
                if (part != null) {
                    text.append(part);
                }
            }
            return text.length() == 0 ? null : text.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private void notifyListeners(BDLocation result) {
        if (!mStarted) {
            return;
        }
        for (BDAbstractLocationListener listener : mListeners) {
            listener.onReceiveLocation(result);
        }
    }
}
