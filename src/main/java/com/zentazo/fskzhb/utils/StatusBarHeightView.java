/*
 * A LinearLayout that takes up the status bar's height, read from the platform status_bar_height
 * dimension on KitKat and later. With use_type 0, the default, the view measures itself exactly
 * that tall, whatever the parent's height spec or its children. With use_type 1 it measures
 * normally but puts that height into its top padding, so its content starts below the bar. With
 * any other value it lays out as a plain LinearLayout.
 */
package com.zentazo.fskzhb.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zentazo.fskzhb.R;

public class StatusBarHeightView extends LinearLayout {

    /**
     * Stays 0 below KitKat or when the dimension is not found, so a type-0 view then measures to
     * zero height.
     */
    private int statusBarHeight;

    //类型
    private int type;

    public StatusBarHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs);
    }

    public StatusBarHeightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }


    public StatusBarHeightView(Context context, AttributeSet attrs, int defStyleRes, int res) {
        super(context, attrs, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        //获取status_bar_height资源的ID
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (resourceId > 0) {
                //根据资源ID获取响应的尺寸值
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        } else {
            statusBarHeight = 0;
        }

        if (attrs != null) {
            //获取自定义属性 类型
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.StatusBarHeightView);
            // type defaults to 0 when the attribute is absent.
            type = ta.getInt(R.styleable.StatusBarHeightView_use_type, 0);
            ta.recycle();
        }

        //如果是类型是1--》使用PaddingTop
        if (type == 1) {
            // Only the top padding is replaced; left, right and bottom keep the values set from
            // XML.
            setPadding(getPaddingLeft(), statusBarHeight, getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (type == 0) {
            // Width still follows the parent's spec, but the height is fixed, so children placed
            // in a type-0 view get no measured space.
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), statusBarHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
