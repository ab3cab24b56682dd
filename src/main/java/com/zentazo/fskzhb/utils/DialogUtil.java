/*
 * Builds and shows platform AlertDialogs: one-button notices, two-button confirmations, a delete
 * confirmation and a dialog that asks for a reason. Button clicks go through positive() and
 * negative(), which close the dialog first and then call the caller's listener, if there is one.
 * The reason dialog instead replaces the positive button's click handler after the dialog is
 * shown, so it can check the text before closing. Callers get results only through the nested
 * listener interfaces.
 */
package com.zentazo.fskzhb.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

/**
 * 提示对话框。The message of every dialog scrolls when it is longer than the screen (the
 * platform dialog puts it in a ScrollView), so long texts such as the user agreement can be read
 * in full. A null listener is allowed: the button then only closes the dialog.
 */
public class DialogUtil {

    private Context context;

    public DialogUtil(Context context) {
        this.context = context;
    }

    /**
     * 只有“确定”按钮的提示
     */
    public void showDialog(String title, String msg, final DialogInterface.PositiveListener positiveListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", positive(positiveListener))
                .show();
    }

    /**
     * “确定”“取消”两个按钮的提示
     */
    public void showDialogWithCancel(String title, String msg, DialogInterface.PositiveListener positiveListener) {
        // Passes a null negative listener, so 取消 only closes the dialog.
        showDialogWithCancel(title, msg, positiveListener, null, "确定", "取消");
    }

    /**
     * 按钮文字自定的两按钮提示
     */
    public void showDialogWithCancel(String title, String msg,
                                     DialogInterface.PositiveListener positiveListener,
                                     DialogInterface.NegativeListener negativeListener,
                                     String positiveText, String negativeText) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(positiveText, positive(positiveListener))
                .setNegativeButton(negativeText, negative(negativeListener))
                .show();
    }

    /**
     * 删除确认
     */
    public void showDeleteDialog(String msg, DialogInterface.PositiveListener positiveListener) {
        // The 取消 button has no listener; the platform dialog closes by itself when it is pressed.
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("删除", positive(positiveListener))
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 填写原因的对话框：输入框显示 hint，按下 confirmText 按钮时把填写的原因交给 listener 并关闭；
     * 没有填写时提示 hint，对话框不关闭。
     */
    public void deleteWithReasonDialog(final DialogInterface.PositiveListenerWithStr positiveListener,
                                       final String hint, String confirmText) {
        // The EditText is built in code, at least three lines high, with text starting at the
        // top-left. It is wrapped in a FrameLayout only so that it can get padding inside the
        // dialog.
        final EditText editText = new EditText(context);
        editText.setHint(hint);
        editText.setMinLines(3);
        editText.setGravity(android.view.Gravity.TOP | android.view.Gravity.START);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        FrameLayout container = new FrameLayout(context);
        int padding = FSKMetricsUtil.dpToPx(context, 20);
        // Example: at a density of 2, 20dp is 40 px, which gives 40 px at the sides, 20 px on top
        // and none at the bottom.
        container.setPadding(padding, padding / 2, padding, 0);
        container.addView(editText, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // The positive button is created with a null listener here; its real handler is attached
        // after show.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(container)
                .setPositiveButton(confirmText, null)
                .setNegativeButton("取消", null)
                .create();
        // getButton returns null until the dialog is shown, so show() has to come before the
        // listener is set.
        dialog.show();
        // Set after show so an empty reason keeps the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a reason made only of spaces counts as empty and shows the hint as a
                // toast.
                String reason = editText.getText().toString().trim();
                if (TextUtils.isEmpty(reason)) {
                    Toast.makeText(context, hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog is closed by hand, because a handler set on the button view bypasses
                // the builder's automatic close.
                dialog.dismiss();
                if (positiveListener != null) {
                    positiveListener.onPositive(reason);
                }
            }
        });
    }

    private static android.content.DialogInterface.OnClickListener positive(final DialogInterface.PositiveListener listener) {
        return new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                // The dialog closes first, then the listener runs; with a null listener the button
                // only closes the dialog.
                dialog.dismiss();
                if (listener != null) {
                    listener.onPositive();
                }
            }
        };
    }

    private static android.content.DialogInterface.OnClickListener negative(final DialogInterface.NegativeListener listener) {
        return new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onNegative();
                }
            }
        };
    }

    /**
     * Holds the callback types. It is not the platform's DialogInterface, which is why the code
     * above writes that one fully qualified.
     */
    public interface DialogInterface {

        interface PositiveListener {
            void onPositive();
        }

        interface PositiveListenerWithStr {
            void onPositive(String s);
        }

        interface NegativeListener {
            void onNegative();
        }
    }
}
