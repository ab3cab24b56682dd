package com.zentazo.fskzhb.ui.activity.train;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;// 列数
    private int spacing;// 间距
    private boolean includeEdge;  // 是否包含两端的间距

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // spanCount must be non-zero or this throws ArithmeticException.
        int column = position % spanCount; // item column

        if (includeEdge) {
            // Each column gets a left/right share so that every item's left plus right equals
            // spacing plus spacing/spanCount, keeping columns equal width. With spanCount 3 and
            // spacing 30: column 0 gets 30/10, column 1 gets 20/20, column 2 gets 10/30. Integer
            // division truncates, so spacing not divisible by spanCount leaves a pixel or so of
            // drift.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            // Only the first row gets a top gap; every other row's top edge is spaced by the row
            // above's bottom.
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // No outer edge: column 0 has left 0 and the last column has right 0. With spanCount 3
            // and spacing 30: 0/20, 10/10, 20/0.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
            // The first row stays flush with the top; later rows are separated by a top gap
            // instead of a bottom one.
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }

}
