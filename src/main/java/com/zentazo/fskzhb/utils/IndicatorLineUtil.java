package com.zentazo.fskzhb.utils;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * TabLayout 指示线宽度：每个 tab 左右各缩进给定的 dp，指示线随之变短。
 * Call after the tabs are added (e.g. in tabLayout.post).
 */
public class IndicatorLineUtil {

    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // When no tabs have been laid out yet, there is nothing to change.
        if (tabs.getChildCount() == 0) {
            return;
        }
        // The first child of a TabLayout is the strip that holds the tab views and draws the line.
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        Context context = tabs.getContext();
        int left = FSKMetricsUtil.dpToPx(context, leftDip);
        int right = FSKMetricsUtil.dpToPx(context, rightDip);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View child = strip.getChildAt(i);
            // The tab view's padding is cleared, so only the margins set the inset.
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 gives every tab an equal share. The margins narrow each tab
            // view, and the indicator drawn under the selected tab narrows with it.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
