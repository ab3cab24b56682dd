/*
 * A horizontal row of five star ImageViews built in init, each drawn as a filled shape in an on or
 * off colour. Tapping star n lights stars 1 to n and reports n to the listener, unless setStar has
 * turned clicking off. setStar changes the display without notifying the listener and clamps its
 * value to the range 0 to 5.
 */
package com.zentazo.fskzhb.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 星级评分：一排五颗星，点第n颗即评n星
 */
public class RatingBarView extends LinearLayout {

    /**
     * Also the number of children created in init; setStarState casts every child to ImageView on
     * that basis.
     */
    private static final int STAR_COUNT = 5;
    private static final int COLOR_ON = Color.parseColor("#FFB400");
    private static final int COLOR_OFF = Color.parseColor("#DDDDDD");

    /**
     * Current rating, from 0 to STAR_COUNT, changed only through setStarState.
     */
    private int mStar = 0;
    /**
     * Checked in every star's click listener and changed only by setStar.
     */
    private boolean mClickable = true;
    private OnRatingListener onRatingListener;

    public interface OnRatingListener {
        /**
         * @param bindObject 评分控件本身
         * @param rating     选中的星数，从1开始
         */
        void onRating(Object bindObject, int rating);
    }

    public RatingBarView(Context context) {
        super(context);
        init(context);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        float density = context.getResources().getDisplayMetrics().density;
        // 24 dp and 6 dp converted to pixels with rounding: at density 3, a star is 72 px and the
        // gap 18 px.
        int size = (int) (24 * density + 0.5f);
        int space = (int) (6 * density + 0.5f);
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = new ImageView(context);
            LayoutParams lp = new LayoutParams(size, size);
            // No margin after the last star, so the row ends flush with it.
            if (i < STAR_COUNT - 1) {
                lp.rightMargin = space;
            }
            // A final copy of i + 1, so each listener keeps its own rating; the first star gives
            // 1.
            final int rating = i + 1;
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mClickable) {
                        return;
                    }
                    setStarState(rating);
                    if (onRatingListener != null) {
                        onRatingListener.onRating(RatingBarView.this, rating);
                    }
                }
            });
            addView(star, lp);
        }
        // Starts with every star off.
        setStarState(0);
    }

    public void setOnRatingListener(OnRatingListener onRatingListener) {
        this.onRatingListener = onRatingListener;
    }

    /**
     * 设置显示的星数，不回调监听
     *
     * @param star      星数，0到5
     * @param clickable 之后能否再点击修改
     */
    public void setStar(int star, boolean clickable) {
        mClickable = clickable;
        // Out-of-range values are clamped: -2 shows 0 stars and 8 shows 5.
        setStarState(Math.max(0, Math.min(star, STAR_COUNT)));
    }

    private void setStarState(int star) {
        mStar = star;
        for (int i = 0; i < getChildCount(); i++) {
            ImageView child = (ImageView) getChildAt(i);
            // Star i is on when its index is below the rating, so rating 3 lights indexes 0, 1 and
            // 2.
            boolean on = i < mStar;
            child.setSelected(on);
            child.setImageDrawable(createStar(on ? COLOR_ON : COLOR_OFF));
        }
    }

    /**
     * 画一颗实心五角星
     */
    private static Drawable createStar(int color) {
        Path path = new Path();
        // Points on a 100 by 100 grid that PathShape scales to the view's size; the star spans
        // from y 4 down to about y 91.
        float cx = 50f, cy = 52f, outer = 48f, inner = 20f;
        // Ten vertices, 36 degrees apart, alternate between the outer and inner radius, starting
        // straight up at -90 degrees.
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = (i % 2 == 0) ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        ShapeDrawable drawable = new ShapeDrawable(new PathShape(path, 100f, 100f));
        drawable.getPaint().setColor(color);
        return drawable;
    }
}
