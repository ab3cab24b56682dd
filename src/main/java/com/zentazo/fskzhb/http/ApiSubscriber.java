/*
 * Adds UI feedback around an Rx request. onStart creates the ProgressUtil on first use and shows a
 * loading dialog. onCompleted and onError both close it through hideProgress. onError also turns
 * the failure into a short message and shows it as a Toast. Subclasses supply onNext.
 */
package com.zentazo.fskzhb.http;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.JsonParseException;
import com.zentazo.fskzhb.utils.LogUtil;
import com.zentazo.fskzhb.utils.ProgressUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.HttpException;
import rx.Subscriber;

/**
 * 网络请求的订阅者：开始时显示加载框，完成或出错时隐藏，出错时用 Toast 提示。
 * Every answer, "200" or not, reaches onNext; callers check statusCode themselves. Override
 * onStart with an empty body to go without the loading dialog.
 */
public abstract class ApiSubscriber<T> extends Subscriber<T> {

    private Context context;

    private ProgressUtil progressUtil;

    public ApiSubscriber(Context context) {
        this.context = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog is built lazily here, so a subclass whose onStart skips this body never
        // creates one, and hideProgress then finds null and does nothing.
        if (progressUtil == null) {
            progressUtil = new ProgressUtil(context);
        }
        progressUtil.showProgress(null, "加载中...", false);
    }

    @Override
    public void onCompleted() {
        hideProgress();
    }

    @Override
    public void onError(Throwable e) {
        hideProgress();
        LogUtil.i("ApiSubscriber onError()", String.valueOf(e));
        String msg;
        // SocketTimeoutException is itself an IOException, so it must be tested first or every
        // timeout would show the connection-failure text; an HttpException with code 500, for
        // example, yields 服务器异常(500).
        if (e instanceof SocketTimeoutException) {
            msg = "网络连接超时，请稍后重试";
        } else if (e instanceof IOException) {
            msg = "网络连接失败，请检查网络";
        } else if (e instanceof HttpException) {
            msg = "服务器异常(" + ((HttpException) e).code() + ")";
        } else if (e instanceof JsonParseException) {
            msg = "数据解析错误";
        } else {
            msg = "请求失败";
        }
        // If showing the Toast throws, the error is only logged, so onError itself never fails.
        try {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            LogUtil.i("ApiSubscriber onError()", ex.getMessage());
        }
    }

    private void hideProgress() {
        if (progressUtil != null) {
            progressUtil.hideProgress();
        }
    }
}
