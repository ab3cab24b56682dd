/*
 * Hosts a DWebView that loads the H5 page from FSKWebViewVideoActivity and exposes a JsApi object
 * to that page's JavaScript. Two buttons call the page's JavaScript handler "addValue" with the
 * arguments 3 and 4. The result comes back asynchronously through OnReturnValue. The first button
 * only logs it; the second also shows it in a toast.
 */
package com.zentazo.fskzhb.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.ui.activity.train.JsApi;

import wendu.dsbridge.DWebView;
import wendu.dsbridge.OnReturnValue;

public class WebViewTestActivity extends AppCompatActivity implements View.OnClickListener{


    private final String TAG="MainActivity";

    private DWebView dwebView;

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.button:
                // Sends the array [3, 4] to the JavaScript handler named "addValue". onValue runs
                // later with whatever that handler returns, so nothing after this call can rely on
                // the value.
                dwebView.callHandler("addValue", new Object[]{3, 4}, new OnReturnValue<Integer>() {

                    @Override
                    public void onValue(Integer value) {
                        Log.d("jsbridge", "call succeed,return value is " + value);
                    }
                });
                break;
            case R.id.button2:
                dwebView.callHandler("addValue", new Object[]{3, 4}, new OnReturnValue<Integer>() {

                    @Override
                    public void onValue(Integer value) {
                        Log.d("jsbridge", "call succeed,return value is " + value);
                        Toast.makeText(WebViewTestActivity.this, "call succeed,return value is " + value,Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_webview);
        dwebView = (DWebView) findViewById(R.id.webview);
        // The Java object is registered before loadUrl, so it is already in place when the page
        // starts loading.
        dwebView.addJavascriptObject(new JsApi(this), null);
        dwebView.loadUrl(FSKWebViewVideoActivity.getH5Url());
        findViewById(R.id.button).setOnClickListener(this);
        findViewById(R.id.button2).setOnClickListener(this);
    }
}
