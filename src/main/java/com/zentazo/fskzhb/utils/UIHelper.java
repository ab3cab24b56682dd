/*
 * Static helpers for Android screens: status bar styling, colors, the soft keyboard, network and
 * airplane-mode checks, list height, runtime permissions, and jumps to login or to this app's
 * settings page. initSystemBar runs setTranslucentStatus, then a SystemBarTintManager tinted with
 * the given color and R.color.heise for the navigation bar, then changeTitleColor. The permission
 * helpers call LocationInterface.onSuccess only when every listed permission is already granted.
 * Otherwise EasyPermissions asks for them, and the answer reaches the activity's permission
 * callbacks under READ_STORAGE_CODE. No method keeps state between calls.
 */
package com.zentazo.fskzhb.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.app.Config;
import com.zentazo.fskzhb.ui.login.LoginActivity;

import pub.devrel.easypermissions.EasyPermissions;

public class UIHelper {


    /**
     * 兼容6.0Activity顶部颜色
     *
     * @param context  上下文
     * @param lightMod 1、黑色；其他、白色
     */
    public static void changeTitleColor(Activity context, int lightMod) {
        // Nothing changes below Marshmallow. Mode 1 adds the light-status-bar flag for dark icons,
        // and any other value adds layout-stable instead. Both keep layout-fullscreen, so content
        // draws under the bar, and both replace all UI flags set earlier on the decor view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.getWindow().getDecorView().setSystemUiVisibility(
                    lightMod == 1 ?
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN :
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * 兼容6.0以上getColor
     *
     * @param context 上下文
     * @param color   具体的颜色
     * @return 颜色值
     */
    public static int getColor(Context context, int color) {
        // Context.getColor exists from Marshmallow on; older releases go through
        // Resources.getColor, which applies no theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(color);
        } else {
            return context.getResources().getColor(color);
        }
    }


    /***
     * 跳转登录界面提示
     * @param object ：Fragment,Activity
     */
    public static void gotoLogin(Object object){
        // Only support-library Fragments match; a framework Fragment or any other object starts
        // nothing. Request code REQUEST_LOGIN comes back in onActivityResult.
        if (object instanceof Fragment) {
            ((Fragment) object).startActivityForResult(new Intent(((Fragment) object).getActivity(), LoginActivity.class), Config.REQUEST.REQUEST_LOGIN);
        } else if (object instanceof Activity) {
            ((Activity) object).startActivityForResult(new Intent(((Activity) object), LoginActivity.class), Config.REQUEST.REQUEST_LOGIN);

        }
    }

    /**
     * 隐藏软键盘
     *
     * @param view
     */
    public static void hideKeyboard(View view) {
        // Uses the view's window token, so any view in the same window works, not only the focused
        // one. A null manager is skipped.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
        }
    }

    /**
     * 显示键盘
     * 在要获取软键盘输入内容的地方加上以下代码，使editText能够获取焦点
     * editText.setFocusable(true);
     * editText.setFocusableInTouchMode(true);
     * editText.requestFocus();
     *
     * @param view
     */
    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Focus is requested first because showSoftInput works on the view that has input
            // focus.
            view.requestFocus();
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * 隐藏软键盘
     *
     * @param context
     * @param token
     */
    public static void hideSoftInputMethod(Context context, IBinder token) {
        // The caller passes the window token directly, so no view reference is needed.
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(token, 0);
    }


    /**
     * 显示软键盘
     *
     * @param context
     * @param e
     */
    public static void showSoftInputMethod(Context context, EditText e) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks that the keyboard stay open until it is closed explicitly, for example
        // through hideSoftInputMethod.
        inputMethodManager.showSoftInput(e, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 判断网络连接是否开启
     * true 打开true
     * false 关闭false
     *
     * @param context 上下文
     * @return true 打开
     */
    public static boolean isNetworkConnected(Context context) {
        // Returns false for a null context or when there is no active network. Otherwise it
        // reports isAvailable, which says a connection is possible, not that data is flowing.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 判断飞行模式是否开启
     *
     * @param context 上下文
     * @return true:已开启，false:未开启
     */
    @SuppressWarnings("deprecation")
    public static boolean isAirPlaneModeOn(Context context) {
        // flag stays 0, giving false, on Jelly Bean MR1 and earlier or when the setting cannot be
        // found. Only a stored value of exactly 1 counts as on.
        int flag = 0;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                flag = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
        return flag == 1;
    }


    /**
     * 修改沉浸式状态栏 白色样式
     * android 5.0以上适用
     *
     * @param activity 活动
     * @return 以便在外边进行UI修改
     */
    public static SystemBarTintManager initSystemBar(Activity activity) {
        // Marshmallow and later tint with R.color.baise, where changeTitleColor can turn the
        // status icons dark; earlier releases tint with R.color.heise.
        int color;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = R.color.baise;
        } else {
            color = R.color.heise;
        }
        return initSystemBar(activity, color);
    }


    /**
     * 修改沉浸式状态栏
     * android 5.0以上适用
     *
     * @param activity 活动
     * @return 以便在外边进行UI修改
     */
    public static SystemBarTintManager initSystemBar(Activity activity, int color) {
        // 5.0及以上修改状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setTranslucentStatus calls Window.setStatusBarColor, which exists only from Lollipop
            // on, so it is skipped on older releases.
            setTranslucentStatus(activity);
        }
        // The manager is returned so callers can change the tints later.
        SystemBarTintManager mTintManager = new SystemBarTintManager(activity);
        mTintManager.setStatusBarTintEnabled(true);
        // 使用颜色资源
        mTintManager.setTintColor(UIHelper.getColor(activity, color));
        // 底侧导航栏
        mTintManager.setNavigationBarTintColor(UIHelper.getColor(activity, R.color.heise));

        // 6.0以上兼容，字黑色
        UIHelper.changeTitleColor(activity, 1);

        return mTintManager;
    }


    private static void setTranslucentStatus(Activity activity) {
        Window window = activity.getWindow();
        // The translucent flags are cleared because a window that has them ignores
        // setStatusBarColor.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Lays content out behind the status and navigation bars while keeping the layout stable
        // when the bars change.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // setStatusBarColor and setNavigationBarColor only take effect while this flag is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.BLACK);
    }


    /**
     * 获取ListView高度
     *
     * @param listView
     * @param maxWidth 测量子项时的最大宽度(px)
     */
    public static void setListViewHeightBasedOnChildren(ListView listView, int maxWidth) {
        // Measures every row through the adapter and sets the list's layout height to the sum plus
        // dividers, so the list shows all rows without scrolling itself. Without an adapter
        // nothing changes.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // Items are measured with an unspecified height.
        final int w = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST);
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passing null as the recycled view makes the adapter build a new row for each item.
            // AT_MOST caps each row at maxWidth, so wrapped text is measured at its real height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(w, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        // The list must already have layout params, either from a parent or set by code; otherwise
        // params is null here.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // n items have n - 1 dividers; e.g. 3 items of 100px with 2px dividers give 304px. An
        // empty adapter yields 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * 判断权限
     */
    public static void showJurisdiction(Activity activity, LocationInterface location) {
        // Requests six permissions together: storage read and write, fine and coarse location,
        // phone state and camera. onSuccess runs at once, on this thread, only if all six are
        // already granted.
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(activity, perms)) {
            if (location != null) {
                location.onSuccess();
            }
        } else {
            // When any permission is missing, onSuccess is not called here. EasyPermissions shows
            // the rationale text and sends the outcome to the activity under READ_STORAGE_CODE.
            EasyPermissions.requestPermissions(activity, "\u8bf7\u52ff\u62d2\u7edd\u8f6f\u4ef6\u8fd0\u884c\u5fc5\u8981\u6743\u9650", Config.REQUEST.READ_STORAGE_CODE, perms);
        }
    }

    /**
     * 判断权限
     */
    public static void showJurisdiction(Activity activity, String[] perms, LocationInterface location) {
        // Same flow with a list chosen by the caller. The request code is still READ_STORAGE_CODE,
        // so result handlers cannot tell this request apart from the fixed list by its code.
        if (EasyPermissions.hasPermissions(activity, perms)) {
            if (location != null) {
                location.onSuccess();
            }
        } else {
            EasyPermissions.requestPermissions(activity, "\u8bf7\u52ff\u62d2\u7edd\u8f6f\u4ef6\u8fd0\u884c\u5fc5\u8981\u6743\u9650", Config.REQUEST.READ_STORAGE_CODE, perms);
        }
    }


    /**
     * Shows a dialog with a cancel option. On the positive choice it opens system settings: before
     * Marshmallow the settings app's application list, and from Marshmallow on this app's own
     * details page.
     */
    public static void showPermissions(final Activity activity, String title, String content) {
        new DialogUtil(activity).showDialogWithCancel(title, content, new DialogUtil.DialogInterface.PositiveListener() {
            @Override
            public void onPositive() {
                Intent intent;
                // 分不同情况
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // 6.0以下手动跳转到 详细设置
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_MAIN);
                    // The component is named explicitly, so startActivity throws
                    // ActivityNotFoundException on a device whose settings app lacks that
                    // activity.
                    intent.setClassName("com.android.settings", "com.android.settings.ManageApplications");
                } else {
                    // 6.0以上跳转
                    intent = new Intent();
                    // The package URI built from getPackageName points the details screen at this
                    // app.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                    intent.setData(uri);
                }
                // 执行跳转
                activity.startActivity(intent);

            }
        }, null, "\u53bb\u8bbe\u7f6e", "\u53d6\u6d88");
    }


    /**
     * Callback run only when every requested permission was already granted at the time of the
     * call.
     */
    public interface LocationInterface {

        void onSuccess();

    }
}
