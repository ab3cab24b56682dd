/*
 * An EditText whose getEditTextStr returns the entered text with leading and trailing whitespace
 * removed.
 */
package com.zentazo.fskzhb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入框，取值时去掉首尾空白
 */
public class FSKBaseEditText extends EditText {

    public FSKBaseEditText(Context context) {
        super(context);
    }

    public FSKBaseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FSKBaseEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Input made only of spaces gives an empty string, so callers can test for blank input with
     * one check.
     */
    public String getEditTextStr() {
        return getText().toString().trim();
    }
}
