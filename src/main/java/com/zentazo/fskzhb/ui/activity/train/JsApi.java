/*
 * Exposes two methods to page JavaScript through DSBridge: testAsyn replies through a completion
 * handler, and testSyn shows a toast with the message and returns its reply directly.
 */
package com.zentazo.fskzhb.ui.activity.train;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import wendu.dsbridge.CompletionHandler;

public class JsApi {

    private Context mContext;

    public  JsApi(Context context) {
        this.mContext = context;
    }

    @JavascriptInterface
    public void testAsyn(Object msg, CompletionHandler<String> handler) {
        // The reply is the message followed by a fixed suffix.
        handler.complete(msg + " [ asyn call]");
    }

    @JavascriptInterface
    public String testSyn(Object msg) {
        Toast.makeText(mContext,"msg " + msg,Toast.LENGTH_SHORT).show();
        return msg + "［syn call］";
    }

}
