/*
 * One process-wide registry of payment result listeners. Payment code calls addSuccess, addError
 * or addCancel, and each registered listener gets the matching callback in registration order. The
 * list holds listeners directly, so a listener stays registered until removeListener is called.
 */
package com.zentazo.fskzhb.utils.pay;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付结果分发：支付宝（PayUtils）和微信（WXPayEntryActivity）的结果都交给这里，再转给所有监听者。
 * 在主线程调用。
 */
public class PayListenerUtils {

    private static PayListenerUtils instance;

    /**
     * addListener refuses duplicates, so each listener gets one callback per result.
     */
    private final List<PayResultListener> resultList = new ArrayList<>();

    private PayListenerUtils() {
    }

    /**
     * Creates the single instance lazily; synchronized so that two first calls cannot create two
     * instances.
     */
    public static synchronized PayListenerUtils getInstance(Context context) {
        if (instance == null) {
            instance = new PayListenerUtils();
        }
        return instance;
    }

    public void addListener(PayResultListener listener) {
        if (!resultList.contains(listener)) {
            resultList.add(listener);
        }
    }

    public void removeListener(PayResultListener listener) {
        // Removing a listener that was never added does nothing.
        resultList.remove(listener);
    }

    /**
     * 支付成功
     */
    public void addSuccess() {
        // A copy, so a listener may add or remove listeners while being called.
        for (PayResultListener listener : new ArrayList<>(resultList)) {
            listener.onPaySuccess();
        }
    }

    /**
     * 支付失败
     */
    public void addError() {
        // Iterates over a snapshot for the same reason as addSuccess.
        for (PayResultListener listener : new ArrayList<>(resultList)) {
            listener.onPayError();
        }
    }

    /**
     * 支付取消
     */
    public void addCancel() {
        for (PayResultListener listener : new ArrayList<>(resultList)) {
            listener.onPayCancel();
        }
    }
}
