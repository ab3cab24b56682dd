// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh:SmartRefreshLayout): the refresh
// container view. It hosts the child views of its layout; a pull down at the top calls onRefresh,
// reaching the end of the inner list (or pulling up there) calls onLoadMore unless no more data was
// set; autoRefresh()/autoLoadMore() take the same paths.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private final TextView mHeader;
    private final TextView mFooter;
    private final int mTriggerDistance;
    private final int mTouchSlop;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mNoMoreData;
    private int mState = IDLE;

    private float mDownY;
    private int mDragDirection; // 1 pulling down, -1 pulling up, 0 not dragging
    private float mOffset;
    private View mWatched;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTriggerDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = createIndicator(context, Gravity.TOP);
        mFooter = createIndicator(context, Gravity.BOTTOM);
    }

    private TextView createIndicator(Context context, int gravity) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        view.setVisibility(GONE);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTriggerDistance, gravity));
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        watchContent();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        watchContent();
    }

    /** Calls onLoadMore when the inner list is scrolled to its end. */
    private void watchContent() {
        View target = findScrollable(this);
        if (target == null || target == mWatched) {
            return;
        }
        mWatched = target;
        target.setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
                if (reachedEnd(v)) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (mWatched != null && reachedEnd(mWatched)) {
                                startLoadMore();
                            }
                        }
                    });
                }
            }
        });
    }

    private static boolean reachedEnd(View v) {
        return v.getVisibility() == VISIBLE && v.canScrollVertically(-1) && !v.canScrollVertically(1);
    }

    private View findScrollable(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child == mHeader || child == mFooter) {
                continue;
            }
            if (child instanceof RecyclerView || child instanceof AbsListView
                    || child instanceof ScrollView || child instanceof NestedScrollView) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = findScrollable((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private boolean contentCanScroll(int direction) {
        View target = findScrollable(this);
        return target != null && target.getVisibility() == VISIBLE && target.canScrollVertically(direction);
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                return decideDrag(ev.getY());
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == 0 && !decideDrag(ev.getY())) {
                    return true;
                }
                float dy = (ev.getY() - mDownY) / 2;
                moveTo(mDragDirection > 0 ? Math.max(0, dy) : Math.min(0, dy));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragDirection != 0) {
                    mDragDirection = 0;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    private boolean decideDrag(float y) {
        if (mState != IDLE) {
            return false;
        }
        float dy = y - mDownY;
        if (dy > mTouchSlop && mRefreshListener != null && !contentCanScroll(-1)) {
            mDragDirection = 1;
        } else if (dy < -mTouchSlop && mLoadMoreListener != null && !contentCanScroll(1)) {
            mDragDirection = -1;
        } else {
            return false;
        }
        mDownY = y;
        return true;
    }

    private void release() {
        if (mOffset >= mTriggerDistance) {
            if (startRefresh()) {
                return;
            }
        } else if (mOffset <= -mTriggerDistance && !mNoMoreData) {
            if (startLoadMore()) {
                return;
            }
        }
        moveTo(0);
    }

    /** Moves the hosted views by offset, showing the header (offset > 0) or footer (offset < 0). */
    private void moveTo(float offset) {
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                child.setTranslationY(offset);
            }
        }
        mHeader.setVisibility(offset > 0 ? VISIBLE : GONE);
        mFooter.setVisibility(offset < 0 ? VISIBLE : GONE);
        if (mState == REFRESHING) {
            mHeader.setText("正在刷新...");
        } else if (mState == LOADING) {
            mFooter.setText("正在加载...");
        } else if (offset > 0) {
            mHeader.setText(offset >= mTriggerDistance ? "释放立即刷新" : "下拉可以刷新");
        } else if (offset < 0) {
            mFooter.setText(mNoMoreData ? "没有更多数据了"
                    : (-offset >= mTriggerDistance ? "释放立即加载" : "上拉加载更多"));
        }
    }

    private boolean startRefresh() {
        if (mState != IDLE || mRefreshListener == null) {
            return false;
        }
        mState = REFRESHING;
        moveTo(mTriggerDistance);
        // The stub calls onRefresh at once, before autoRefresh() or the release returns; in the
        // library the listener runs only after the header has animated open.
        mRefreshListener.onRefresh(this);
        return true;
    }

    private boolean startLoadMore() {
        if (mState != IDLE || mLoadMoreListener == null || mNoMoreData) {
            return false;
        }
        mState = LOADING;
        moveTo(-mTriggerDistance);
        mLoadMoreListener.onLoadMore(this);
        return true;
    }

    // ---------------------------------------------------------------- RefreshLayout

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        watchContent();
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (mState == REFRESHING) {
            mState = IDLE;
            // The stub hides the header at once; in the library finishRefresh() closes the header
            // after a short delay and animation.
            moveTo(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (mState == LOADING) {
            mState = IDLE;
            moveTo(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        return setNoMoreData(true);
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        return startRefresh();
    }

    @Override
    public boolean autoLoadMore() {
        return startLoadMore();
    }
}
