/*
 * Receives the payment result that the WeChat client sends back, maps its error code to success,
 * cancel or error, and then closes. The SDK parses each incoming intent, from onCreate or from
 * onNewIntent, and calls onResp with the outcome. PayListenerUtils carries that outcome on to the
 * rest of the app. The page closes after any response, and also when an intent is not one the SDK
 * can handle.
 */
package com.zentazo.fskzhb.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zentazo.fskzhb.app.Config;
import com.zentazo.fskzhb.utils.pay.PayListenerUtils;

/**
 * 微信支付结果页：微信客户端支付完成后启动本页（包名.wxapi.WXPayEntryActivity，SDK 规定），
 * 把 errCode 转给 PayListenerUtils 后关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate with Config.APP_ID and used again by onNewIntent, so onNewIntent relies
     * on onCreate having run first.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Config.APP_ID);
        // handleIntent returns false when the intent carries nothing the SDK can parse, and the
        // empty page then closes at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent and not the one that
        // started the activity.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    /**
     * Requests coming from WeChat are ignored; this page only handles payment responses.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of other command types are not reported, but the page still closes below.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                PayListenerUtils.getInstance(this).addSuccess();
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                PayListenerUtils.getInstance(this).addCancel();
            } else {
                PayListenerUtils.getInstance(this).addError();
            }
        }
        // Runs for every response, so the page never stays on screen after a result.
        finish();
    }
}
