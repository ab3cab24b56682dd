/*
 * Holds at most one CustomProgress dialog per instance for showing and hiding a loading indicator.
 * showProgress cancels any dialog it already holds before creating the next one, and hideProgress
 * cancels the held dialog. Exceptions from either call are logged, not thrown.
 */
package com.zentazo.fskzhb.utils;

import android.content.Context;

import com.zentazo.fskzhb.view.progress.CustomProgress;

public class ProgressUtil {

    private CustomProgress progress = null;

    private Context context;

    public ProgressUtil(Context context) {
        this.context = context;
    }

    public void hideProgress() {
        try {
            if (progress != null) {
                progress.cancel();// 强制隐藏
            }
        } catch (Exception e) {
            LogUtil.i("UIHelper hideProgress()", e.getMessage());
        }
    }

    public void showProgress(String title, String msg, boolean cancelable) {
        try {
            if (progress != null) {
                progress.cancel();
            }
            progress = CustomProgress.show(context, title, msg, cancelable);
        } catch (Exception e) {
            LogUtil.i("UIHelper showProgress()", e.getMessage());
        }
    }

}
