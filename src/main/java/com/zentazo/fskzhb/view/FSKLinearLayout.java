/*
 * A flow layout. onMeasure places every visible child from left to right, starts a new row when
 * the next child would pass the available width, and records each child's offset in its
 * LayoutParams x and y. onLayout only adds padding to those stored offsets, so it depends on a
 * measure pass having run first. Spacing comes from each child's own LayoutParams;
 * checkLayoutParams and the generate methods make sure every child carries this class's
 * LayoutParams.
 */
package com.zentazo.fskzhb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 标签流式布局：子控件从左到右排列，一行放不下时换行。
 * 每个子控件的LayoutParams给出它右边的水平间距和所在行下方的垂直间距。
 */
public class FSKLinearLayout extends ViewGroup {

    public FSKLinearLayout(Context context) {
        super(context);
    }

    public FSKLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FSKLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit, all children stay on one row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();

        int x = 0;
        int y = 0;
        int lineHeight = 0;
        // The largest vertical spacing asked for by any child in the current row; it is added
        // below that row when the next row starts.
        int lineSpacing = 0;
        int usedWidth = 0;
        boolean hasChild = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // measureChild accounts for this layout's padding but not for margins, which these
            // LayoutParams do not carry.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // The x > 0 check keeps a child wider than the row on the current row instead of
            // opening an empty one. Example: with maxLineWidth 300 and children of width 120 with
            // spacing 20, the second child starts at 140 and ends at 260, so it fits. A third
            // would start at 280 and reach 400, so it wraps.
            if (x > 0 && x + childWidth > maxLineWidth) {
                // 换行
                y += lineHeight + lineSpacing;
                x = 0;
                lineHeight = 0;
                lineSpacing = 0;
            }
            lp.x = x;
            lp.y = y;
            // Spacing after the last child of a row is not counted in the measured width.
            usedWidth = Math.max(usedWidth, x + childWidth);
            x += childWidth + lp.horizontalSpacing;
            lineHeight = Math.max(lineHeight, childHeight);
            lineSpacing = Math.max(lineSpacing, lp.verticalSpacing);
            hasChild = true;
        }
        // The last row's height is added without its vertical spacing; with no visible child, the
        // content height is 0.
        int contentHeight = hasChild ? y + lineHeight : 0;

        // resolveSize uses the exact size for EXACTLY specs and caps the desired size at AT_MOST
        // limits.
        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Offsets come from the last onMeasure; padding is added here, not there.
            int left = getPaddingLeft() + lp.x;
            int top = getPaddingTop() + lp.y;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Rejecting other params types makes addView convert them through
        // generateLayoutParams(ViewGroup.LayoutParams), so the casts in onMeasure and onLayout
        // hold.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Copies only width and height; both spacings start at 0.
        return new LayoutParams(p);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        /**
         * Offset inside the padded area, written by onMeasure and read by onLayout.
         */
        int x;
        int y;
        private int horizontalSpacing;
        private int verticalSpacing;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /**
         * @param horizontalSpacing 与右边下一个控件的间距(px)
         */
        public void setHorizontalSpacing(int horizontalSpacing) {
            this.horizontalSpacing = horizontalSpacing;
        }

        /**
         * @param verticalSpacing 所在行与下一行的间距(px)
         */
        public void setVerticalSpacing(int verticalSpacing) {
            this.verticalSpacing = verticalSpacing;
        }
    }
}
