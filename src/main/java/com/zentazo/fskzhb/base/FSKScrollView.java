/*
 * ScrollView that forwards every scroll position change to one optional listener after the normal
 * scroll handling.
 */
package com.zentazo.fskzhb.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 类描述：监听fsk scrollView事件
 */
public class FSKScrollView extends ScrollView{
    private ScrollViewListener mListener;

    public FSKScrollView(Context context) {
        super(context);
    }

    public FSKScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FSKScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scrolling works as usual and nothing is forwarded.
        if (mListener != null) {
            mListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    //设置滚动接口
    public void setScrollViewListener(ScrollViewListener listener) {
        // Replaces any earlier listener; passing null stops forwarding.
        this.mListener = listener;
    }

    //滚动位置变化的接口
    public interface ScrollViewListener {
        /**
         * The int pixel positions are widened to float when passed in.
         */
        void onScrollChanged(float l, float t, float oldl, float oldt);
    }
}
