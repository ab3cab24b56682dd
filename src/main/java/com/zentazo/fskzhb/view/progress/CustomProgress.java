/*
 * Shows a centered loading dialog with a transparent window background, built and displayed by the
 * static show method. The method fills the view_custom_progress layout and hides the title bar or
 * the message line when their text is empty. Touches outside the dialog never close it, and the
 * back key closes it only when cancelable is true. The caller keeps the returned dialog and must
 * dismiss it.
 */
package com.zentazo.fskzhb.view.progress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.zentazo.fskzhb.R;

/**
 * 加载中的进度对话框：转圈加一行提示文字
 */
public class CustomProgress extends Dialog {

    public CustomProgress(Context context) {
        super(context);
    }

    /**
     * 显示进度对话框
     *
     * @param title      标题，为空时不显示标题栏
     * @param msg        提示文字，为空时只显示转圈
     * @param cancelable 能否用返回键取消
     */
    public static CustomProgress show(Context context, String title, String msg, boolean cancelable) {
        CustomProgress dialog = new CustomProgress(context);
        if (TextUtils.isEmpty(title)) {
            // The title feature has to be chosen before setContentView adds content, because
            // Android rejects a window feature request after that point.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            dialog.setTitle(title);
        }
        dialog.setContentView(R.layout.view_custom_progress);
        // The lookup only works after setContentView has inflated the layout.
        TextView msgTv = (TextView) dialog.findViewById(R.id.custom_progress_msg);
        if (TextUtils.isEmpty(msg)) {
            msgTv.setVisibility(TextView.GONE);
        } else {
            msgTv.setText(msg);
        }
        dialog.setCancelable(cancelable);
        // Fixed to false whatever cancelable says, so a stray tap cannot hide the dialog while
        // work is still running.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent background leaves only the layout's own drawing visible, without the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
        }
        // The dialog is already showing when it is returned, so the caller only has to dismiss it.
        dialog.show();
        return dialog;
    }
}
