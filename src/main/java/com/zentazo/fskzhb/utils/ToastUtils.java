/*
 * Shows short toasts through one shared Toast built from the Application given to init, which must
 * run before the first showShort. Later calls reuse that Toast, change its text and show it again.
 */
package com.zentazo.fskzhb.utils;

import android.app.Application;
import android.widget.Toast;

public class ToastUtils {

    private static Toast toast;

    private static Application sContext;

    public static void init(Application application) {
        sContext = application;
    }

    public static void showShort(CharSequence sequence) {
        if (null == toast) {
            toast = Toast.makeText(sContext, sequence, Toast.LENGTH_SHORT);
        } else {
            toast.setText(sequence);
        }
        toast.show();
    }
}
