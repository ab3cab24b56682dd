/*
 * A PopupWindow built through Builder. Builder inflates the layout, sets size, focus and outside
 * touch, and hands the inflated view to a ViewInterface before returning. While the popup is shown
 * with showAtLocation, it lowers the alpha of the activity window that owns its context, and
 * dismiss restores alpha 1.0. The activity is found by unwrapping the context, so a popup made
 * from a non-activity context shows without dimming.
 */
package com.zentazo.fskzhb.view.customView.popupWindow;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 通用弹窗：由Builder指定布局、宽高、背景变暗程度，创建时把布局交给ViewInterface设置子控件
 */
public class CommonPopupWindow extends PopupWindow {

    /**
     * Used only to find the activity whose window is dimmed.
     */
    private final Context mContext;
    /**
     * 弹窗显示时所在窗口的透明度，1.0为不变暗
     */
    private float mBackGroundLevel = 1.0f;

    private CommonPopupWindow(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Dimming is applied after the popup is shown; a level of 1.0 leaves the window unchanged.
        setWindowAlpha(mBackGroundLevel);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Alpha is restored on every dismissal, including outside touches and back presses, which
        // also go through dismiss.
        setWindowAlpha(1.0f);
    }

    private void setWindowAlpha(float alpha) {
        Activity activity = findActivity(mContext);
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        // FLAG_DIM_BEHIND is set only for levels below 1.0 and cleared otherwise, so a later call
        // with 1.0 removes it.
        if (alpha < 1.0f) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setAttributes(lp);
    }

    private static Activity findActivity(Context context) {
        // Walks through base contexts until an Activity is found. A theme wrapper around an
        // activity still resolves to that activity, while the application context ends in null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 创建时回调，用来取得布局里的子控件并设置事件
     */
    public interface ViewInterface {
        void getChildView(View view, int layoutResId);
    }

    public static class Builder {
        private final Context context;
        private int layoutResId;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        /**
         * Defaults are wrap-content size, no dimming and closing on outside touch.
         */
        private float backGroundLevel = 1.0f;
        private boolean outsideTouchable = true;
        private ViewInterface listener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * @param layoutResId 弹窗布局
         */
        public Builder setView(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * @param level 0.0-1.0，弹窗显示时背后窗口的透明度，越小越暗
         */
        public Builder setBackGroundLevel(float level) {
            this.backGroundLevel = level;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface listener) {
            this.listener = listener;
            return this;
        }

        /**
         * @param touchable 点击弹窗外是否关闭
         */
        public Builder setOutsideTouchable(boolean touchable) {
            this.outsideTouchable = touchable;
            return this;
        }

        public CommonPopupWindow create() {
            CommonPopupWindow popupWindow = new CommonPopupWindow(context);
            // setView must have been called, because layout id 0 cannot be inflated. With no
            // parent, the root's own layout width and height are dropped, so the popup's size
            // comes from setWidthAndHeight.
            View view = LayoutInflater.from(context).inflate(layoutResId, null);
            popupWindow.setContentView(view);
            popupWindow.setWidth(width);
            popupWindow.setHeight(height);
            popupWindow.mBackGroundLevel = backGroundLevel;
            // A background drawable lets outside touches close the popup on older releases; a
            // transparent one keeps the layout's own look.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Focusable, so back presses and keyboard input go to the popup.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(outsideTouchable);
            if (listener != null) {
                // Runs before create returns, so child views can be found and wired up before the
                // popup is shown.
                listener.getChildView(view, layoutResId);
            }
            return popupWindow;
        }
    }
}
