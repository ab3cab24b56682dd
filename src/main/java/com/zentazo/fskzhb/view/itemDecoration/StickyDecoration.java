/*
 * A RecyclerView decoration. getItemOffsets reserves mGroupHeight above each row whose group name
 * differs from the row before, and onDrawOver paints the headers over the list. The first visible
 * named row draws the sticky header at the top, which is pushed up when that group's last row
 * scrolls out; later visible rows draw a header only when they start a group. All names come from
 * GroupListener through getGroupName, which returns null outside the adapter's range.
 */
package com.zentazo.fskzhb.view.itemDecoration;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

/**
 * 分组悬停标题：每组第一行上方画组名，列表顶部的组名一直停留，下一组的标题到来时把它推上去
 */
public class StickyDecoration extends RecyclerView.ItemDecoration {

    private final GroupListener mGroupListener;
    private final int mGroupHeight;
    private final int mTextSideMargin;
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    private StickyDecoration(Builder builder) {
        mGroupListener = builder.groupListener;
        mTextSideMargin = builder.textSideMargin;
        mTextPaint.setTextSize(builder.groupTextSize);
        mTextPaint.setColor(builder.groupTextColor);
        mBgPaint.setColor(builder.groupBackground);
        // Height is at least twice the text size: with a text size of 30 px, the height is at
        // least 60 px even if 40 dp is smaller.
        mGroupHeight = Math.max(builder.groupHeight, (int) (builder.groupTextSize * 2));
    }

    private String getGroupName(RecyclerView parent, int position) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Returns null for positions outside the adapter, so probing position - 1 or position + 1
        // at either end is harmless.
        if (adapter == null || position < 0 || position >= adapter.getItemCount()) {
            return null;
        }
        return mGroupListener.getGroupName(position);
    }

    private boolean isFirstInGroup(RecyclerView parent, int position) {
        String name = getGroupName(parent, position);
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // A null name for the previous row also counts as a new group, since name.equals(null) is
        // false.
        return position == 0 || !name.equals(getGroupName(parent, position - 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && isFirstInGroup(parent, position)) {
            // The gap reserved here is where onDrawOver paints the non-sticky header.
            outRect.top = mGroupHeight;
        } else {
            outRect.top = 0;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int parentTop = parent.getPaddingTop();
        // Only the first visible named row draws the sticky header; this flag turns true there and
        // stays true.
        boolean stickyDrawn = false;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            String name = getGroupName(parent, position);
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            int childTop = child.getTop();
            if (!stickyDrawn) {
                // 顶部悬停的组名
                stickyDrawn = true;
                // The header's bottom edge is the lower of two values: the padded top plus the
                // header height, and the row's own top. A header above the first row therefore
                // scrolls with it until it reaches the top, then sticks. Example: with padding 0
                // and height 120, a row top of 200 gives bottom 200, while a row top of -50 gives
                // bottom 120.
                int bottom = Math.max(parentTop + mGroupHeight, childTop);
                String next = getGroupName(parent, position + 1);
                // When the next row starts another group and this row's bottom is above the
                // header's bottom, the header follows the row's bottom upward. Example: with
                // height 120, a row bottom of 80 moves the header to span -40 to 80.
                if (next != null && !name.equals(next) && child.getBottom() < bottom) {
                    // 本组最后一行即将滑出，标题随之上移
                    bottom = child.getBottom();
                }
                drawGroup(c, name, left, right, bottom);
            } else if (isFirstInGroup(parent, position)) {
                // Drawn in the gap that getItemOffsets left above the row.
                drawGroup(c, name, left, right, childTop);
            }
        }
    }

    private void drawGroup(Canvas c, String name, int left, int right, int bottom) {
        int top = bottom - mGroupHeight;
        c.drawRect(left, top, right, bottom, mBgPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Centres the text vertically. Example: with height 120, font top -30 and font bottom 8,
        // the baseline is top + (120 - 8 + 30) / 2 = top + 71.
        float baseline = top + (mGroupHeight - fm.bottom - fm.top) / 2f;
        c.drawText(name, left + mTextSideMargin, baseline, mTextPaint);
    }

    public static class Builder {
        private final GroupListener groupListener;
        private int groupHeight;
        private int groupBackground = Color.parseColor("#F2F2F2");
        private int groupTextSize;
        private int groupTextColor = Color.BLACK;
        private int textSideMargin;

        private Builder(GroupListener groupListener) {
            this.groupListener = groupListener;
            // Uses the system display density, not the activity's. Defaults are 40 dp high, 15 dp
            // text and 10 dp margin, each rounded to pixels.
            float density = Resources.getSystem().getDisplayMetrics().density;
            groupHeight = (int) (40 * density + 0.5f);
            groupTextSize = (int) (15 * density + 0.5f);
            textSideMargin = (int) (10 * density + 0.5f);
        }

        /**
         * The only way to obtain a Builder. The listener must not be null, since getGroupName
         * calls it without a check.
         */
        public static Builder init(GroupListener groupListener) {
            return new Builder(groupListener);
        }

        /**
         * @param textSideMargin 组名距左边的距离(px)
         */
        public Builder setTextSideMargin(int textSideMargin) {
            this.textSideMargin = textSideMargin;
            return this;
        }

        /**
         * @param groupTextSize 组名字号(px)
         */
        public Builder setGroupTextSize(int groupTextSize) {
            // Also raises the header height when twice this size is larger than it.
            this.groupTextSize = groupTextSize;
            return this;
        }

        public Builder setGroupTextColor(int groupTextColor) {
            this.groupTextColor = groupTextColor;
            return this;
        }

        /**
         * Values are copied once, so later Builder changes do not affect a decoration that has
         * already been built.
         */
        public StickyDecoration build() {
            return new StickyDecoration(this);
        }
    }
}
