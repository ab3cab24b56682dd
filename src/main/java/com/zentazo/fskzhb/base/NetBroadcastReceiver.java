/*
 * Turns connectivity-change broadcasts into a connected or not connected flag and passes it to
 * whichever listener FSKBaseActivity.netEvent holds at that moment.
 */
package com.zentazo.fskzhb.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zentazo.fskzhb.utils.UIHelper;

/**
 * 网络状态变化的广播：把是否联网告诉当前的 FSKBaseActivity（FSKBaseActivity.netEvent）。
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or any other action is ignored, so only connectivity changes reach the
        // listener.
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        boolean isNetConnect = UIHelper.isNetworkConnected(context);
        // Copied into a local so the null check and the call use the same listener even if the
        // static field changes in between.
        NetChangeListener listener = FSKBaseActivity.netEvent;
        if (listener != null) {
            listener.onNetChange(isNetConnect);
        }
    }

    public interface NetChangeListener {
        void onNetChange(boolean isNetConnect);
    }
}
