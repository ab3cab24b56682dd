/*
 * Shows the training web page in a DWebView and registers a JsApi object so scripts in the page
 * can call back into the app.
 */
package com.zentazo.fskzhb.ui.activity;

import android.os.Bundle;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.base.FSKBaseActivity;
import com.zentazo.fskzhb.ui.activity.train.JsApi;

import wendu.dsbridge.DWebView;

/**
 * 培训网页（学习、收藏）
 */
public class FSKWebViewVideoActivity extends FSKBaseActivity {

    private DWebView dwebView;

    /**
     * 培训网页地址：系统属性 fsk.h5Url，未设置时为默认地址
     */
    public static String getH5Url() {
        // Falls back to the built-in default when the fsk.h5Url property is unset, so the page
        // address can be changed without a code change.
        return System.getProperty("fsk.h5Url", "http://192.168.0.100:8080");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fsk_web_view_video);
        setTitleText("培训");
        init();
        // dwebView is assigned in initWidget and the JS object is added in initWidgetState, so
        // this load must run after both.
        dwebView.loadUrl(getH5Url());
    }

    @Override
    public void initWidget() {
        super.initWidget();
        dwebView = (DWebView) findViewById(R.id.webview);
    }

    @Override
    public void initWidgetState() {
        super.initWidgetState();
        dwebView.addJavascriptObject(new JsApi(this), null);
    }
}
