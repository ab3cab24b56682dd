/*
 * Callbacks for the three outcomes of a payment; PayListenerUtils calls one of them for each
 * result it dispatches.
 */
package com.zentazo.fskzhb.utils.pay;

/**
 * 支付结果回调
 */
public interface PayResultListener {

    void onPaySuccess();

    void onPayError();

    void onPayCancel();
}
