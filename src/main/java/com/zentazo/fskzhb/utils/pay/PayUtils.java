/*
 * Static entry point for starting a payment. The activity passed to getInstance goes into a static
 * field that both payment paths read, so it must be refreshed whenever the paying screen changes.
 * The Alipay path runs on a new thread and posts its result back to the main thread. The WeChat
 * path only sends a request, and reports an error at once when it cannot. Every outcome decided
 * here is reported through PayListenerUtils.
 */
package com.zentazo.fskzhb.utils.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zentazo.fskzhb.app.Config;

import java.util.Map;

/**
 * 调起支付。先 getInstance(activity) 记下发起支付的页面，再 pay(channel, payload)：
 * 2 支付宝，payload 为服务端签好的订单串；1 微信，payload 为 WeChatPayReq 的 JSON。
 * 结果经 PayListenerUtils 交给监听者（微信的结果由 wxapi.WXPayEntryActivity 转交）。
 */
public class PayUtils {

    /**
     * Channel codes accepted by pay; any other value is ignored and nothing is reported.
     */
    public static final int PAY_TYPE_WECHAT = 1;
    public static final int PAY_TYPE_ALI = 2;

    /**
     * 支付宝 resultStatus：9000 支付成功，6001 用户取消，其他为失败
     */
    private static final String ALI_SUCCESS = "9000";
    private static final String ALI_CANCEL = "6001";

    /**
     * Returned by getInstance; it carries no state, since every other member is static.
     */
    private static PayUtils instance;
    /**
     * The activity from the latest getInstance call; both payment paths use it as their context.
     */
    private static Activity mActivity;

    private PayUtils() {
    }

    public static synchronized PayUtils getInstance(Activity activity) {
        // Overwritten on every call, not only the first, so the newest screen is the one used.
        mActivity = activity;
        if (instance == null) {
            instance = new PayUtils();
        }
        return instance;
    }

    public static void pay(int channel, String payload) {
        if (channel == PAY_TYPE_ALI) {
            aliPay(payload);
        } else if (channel == PAY_TYPE_WECHAT) {
            weChatPay(payload);
        }
    }

    /**
     * 支付宝要求 payV2 在子线程调用；结果回到主线程再分发。
     */
    private static void aliPay(final String orderInfo) {
        // Copied into a final local, so the thread keeps the activity that started this payment
        // even if getInstance is called again in the meantime.
        final Activity activity = mActivity;
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                // payV2 blocks this worker thread until payment ends, which is why it cannot run
                // on the main thread.
                final Map<String, String> result = payTask.payV2(orderInfo, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null map or a missing resultStatus falls into the error branch; for
                        // example, a resultStatus of 4000 is reported as an error.
                        String resultStatus = result == null ? null : result.get("resultStatus");
                        if (ALI_SUCCESS.equals(resultStatus)) {
                            PayListenerUtils.getInstance(activity).addSuccess();
                        } else if (ALI_CANCEL.equals(resultStatus)) {
                            PayListenerUtils.getInstance(activity).addCancel();
                        } else {
                            PayListenerUtils.getInstance(activity).addError();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 微信支付：请求交给微信客户端，结果由 WXPayEntryActivity 收到。未安装微信或请求发不出去时按失败分发。
     */
    private static void weChatPay(String json) {
        // Gson returns null for null or empty JSON, which leads to the error path below; malformed
        // JSON throws instead.
        WeChatPayReq payReq = new Gson().fromJson(json, WeChatPayReq.class);
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, Config.APP_ID);
        // The app is registered with the WeChat client before sendReq is called.
        api.registerApp(Config.APP_ID);
        if (payReq == null || !api.isWXAppInstalled()) {
            PayListenerUtils.getInstance(mActivity).addError();
            return;
        }
        // Each field is copied exactly as the server sent it, because the sign covers these
        // values.
        PayReq req = new PayReq();
        req.appId = payReq.getAppid();
        req.partnerId = payReq.getPartnerid();
        req.prepayId = payReq.getPrepayid();
        req.packageValue = payReq.getPackage();
        req.nonceStr = payReq.getNoncestr();
        req.timeStamp = payReq.getTimestamp();
        req.sign = payReq.getSign();
        // true only means the request reached WeChat; the final result arrives later in
        // WXPayEntryActivity.
        if (!api.sendReq(req)) {
            PayListenerUtils.getInstance(mActivity).addError();
        }
    }
}
