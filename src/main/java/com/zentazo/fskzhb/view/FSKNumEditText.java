/*
 * Compound widget that inflates a layout holding an input field and a counter label, and shows the
 * typed length against a maximum. The XML constructor reads the maximum and the hint from
 * attributes, then inflates, attaches a text watcher, and sets the first count and the hint. On
 * each text change the watcher updates the count and reinstalls two input filters: one rejects
 * characters outside letters, digits, underscore and CJK ideographs, and one caps the length at
 * the maximum. Callers read the trimmed text through getEditTextStr.
 */
package com.zentazo.fskzhb.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FSKNumEditText extends RelativeLayout {

    private EditText mEditText;
    private TextView mCountText;
    private String mHint = "请输入";
    private int mTotalCount = 50;//总字数

    public FSKNumEditText(Context context) {
        super(context);
        initView(context);
    }

    public FSKNumEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R
                .styleable.FSKNumEditText);
        // The length limit defaults to 50.
        mTotalCount = typedArray.getInteger(R.styleable.FSKNumEditText_numMax, 50);
        // getString returns null when numHint is absent, which replaces the default hint, and
        // setHint then skips it.
        mHint = typedArray.getString(R.styleable.FSKNumEditText_numHint);
        typedArray.recycle();
        initView(context);
    }

    public FSKNumEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are not read here, so the default maximum of 50 and the default hint apply.
        initView(context);
    }

    private void initListener() {
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, and s is the full new text, so the counter follows
                // insertions and deletions.
                setCountText(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.fsk_num_edittext, this, true);
        mEditText = (EditText) findViewById(R.id.edit_text);
        mCountText = (TextView) findViewById(R.id.count_tv);
        initListener();
        // Shows "0/max" and installs the filters before any typing.
        setCountText("");
        setHint(mHint);
    }


    private void setCountText(String msgText) {
        InputFilter inputFilter = new InputFilter() {

            private Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]");

            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                // find() succeeds if any one character in the inserted chunk is disallowed.
                // Returning "" then drops the whole chunk, so pasting "ab!" inserts nothing, while
                // null keeps the source as typed.
                Matcher matcher = this.pattern.matcher(source);

                if (!matcher.find()) {
                    return null;
                }
                ToastUtils.showShort("只能输入汉字,英文，数字");
                return "";
            }
        };


        // Filters run in array order, so the character check comes before the length cap. With a
        // maximum of 50 and 49 characters already entered, only one more allowed character is
        // kept.
        mEditText.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(mTotalCount)});
        if (!TextUtils.isEmpty(msgText)) {
            // Counts UTF-16 chars, so "abc" with a maximum of 50 shows "3/50".
            mCountText.setText(msgText.length() + "/" + mTotalCount);
        } else {
            mCountText.setText("0/" + mTotalCount);
        }
    }


    private void setHint(String hint) {
        if (!TextUtils.isEmpty(hint)) {
            mEditText.setHint(hint);
        }
    }

    public String getEditTextStr() {
        // Surrounding whitespace is trimmed, and an empty result comes back as "".
        String editStr = mEditText.getText().toString().trim();
        if (TextUtils.isEmpty(editStr)) {
            return "";
        } else {
            return editStr;
        }
    }

}
