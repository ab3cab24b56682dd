// Stand-in for the Alipay client SDK's PayTask (com.alipay.sdk:alipaysdk-android, not served
// here): the call that hands a signed order string to the Alipay app and waits for its answer.
// The Alipay app and its service are not here, so every order answers as the SDK does when the
// user has no payment app: resultStatus "4000" (failed) with a memo. Only a test's own call to
// payNextOrder() makes the next order answer "9000" (paid). Like the real one, payV2 blocks and
// must be called off the main thread.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class PayTask {

    private static final AtomicBoolean payNext = new AtomicBoolean(false);

    /**
     * The activity is ignored here; the SDK starts the payment screen from it.
     */
    public PayTask(Activity activity) {
    }

    /**
     * Test-only hook, not part of the real SDK: the next payV2 call answers paid ("9000").
     */
    public static void payNextOrder() {
        payNext.set(true);
    }

    /**
     * Answers resultStatus ("9000" paid, "6001" cancelled, "4000" failed), result and memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (orderInfo != null && !orderInfo.isEmpty() && payNext.getAndSet(false)) {
            result.put("resultStatus", "9000");
            result.put("result", "");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "4000");
            result.put("result", "");
            result.put("memo", "未安装支付宝客户端，订单支付失败");
        }
        return result;
    }
}
