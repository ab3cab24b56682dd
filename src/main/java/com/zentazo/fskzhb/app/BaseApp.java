/*
 * Application subclass that prepares process-wide services in onCreate, in this order: the toast
 * helper, Bugly crash and upgrade reporting, the vibrator service, the saved login token, stopping
 * the finalizer watchdog daemon, and a GreenDao session on fsk.db. It also keeps a static list of
 * activities that callers add to and remove from, so finishAllActivity can close them all at once.
 * The static token and servicePhone strings are shared with the rest of the app.
 */
package com.zentazo.fskzhb.app;

import android.app.Activity;
import android.app.Service;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Vibrator;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.zentazo.fsk.zhb.database.fsk.db.DaoMaster;
import com.zentazo.fsk.zhb.database.fsk.db.DaoSession;
import com.zentazo.fskzhb.R;
import com.zentazo.fskzhb.ui.MainActivity;
import com.zentazo.fskzhb.utils.PreferenceHelper;
import com.zentazo.fskzhb.utils.ToastUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Stack;

/**
 * 应用
 */

public class BaseApp extends MultiDexApplication   {

    /**
     * Public and mutable; nothing in this class assigns latItude or longItude, so they start as
     * null.
     */
    public String latItude;
    public String longItude;
    public Vibrator mVibrator;

    //Activity堆栈
    private static List<Activity> activityStack;
    //登录后返回服务电话
    public static String servicePhone;
    //登录后返回token
    public static String token;

    @Override
    public void onCreate() {
        super.onCreate();
        ToastUtils.init(this);
        initBugly();
        mVibrator = (Vibrator) getApplicationContext().getSystemService(Service.VIBRATOR_SERVICE);

        // Runs before any activity starts, so readers of the static token see the stored value, or
        // an empty string when none is stored.
        initToken();
        //去除finalized
        fix();
        //初始化GreenDao
        initGreenDao();
    }
    /**
     * Null until initGreenDao runs in onCreate; getDaoSession returns it as is.
     */
    private DaoSession daoSession;
    private void initGreenDao() {
        //配置数据库
        DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(this, "fsk.db");
        // Opens or creates the database synchronously on the main thread. DevOpenHelper's upgrade
        // path drops and recreates all tables, so raising the schema version discards stored rows.
        SQLiteDatabase db = devOpenHelper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }
    public DaoSession getDaoSession() {
        return daoSession;
    }

    private void initBugly() {
        // Limits the Bugly upgrade dialog to MainActivity and sets its layout, both before
        // Bugly.init below. The last argument of Bugly.init, false, turns its debug mode off.
        Beta.canShowUpgradeActs.add(MainActivity.class);
        Beta.upgradeDialogLayoutId = R.layout.upgrade_dialog;
        Bugly.init(getApplicationContext(), Config.Bugly.buglyKey, false);
    }

    private void initJPush() {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }



    /**
     * 初始化token
     */
    private void initToken() {
        token = PreferenceHelper.readString(this,
                AppConfig.PREFERENCE_HELPER, AppConfig.KEY_TOKEN);
        if (token == null) {
            token = "";
        }
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        // The list is created on the first add and is static, so it is shared process-wide; adding
        // the same activity twice stores it twice.
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    /**
     * 从堆栈移除Activity
     */
    public void removeActivity(Activity activity) {
        if (activityStack != null) {
            // List.remove(Object) drops only the first matching entry.
            activityStack.remove(activity);
        }
    }

    /**
     * finish所有的Activity
     */
    public void finishAllActivity() {
        if (activityStack == null) {
            return;
        }
        for (Activity activity : activityStack) {
            if (activity != null) {
                activity.finish();
            }
        }
        // finish() only asks each activity to close. The list is emptied right away, so any
        // removeActivity call that comes later finds nothing to remove.
        activityStack.clear();
    }
    /**
     * android P (9.0) 视为使用非公开api
     */
    private void closeAndroidPDialog(){
        // Does nothing below Android 9 (API 28). The second block sets
        // ActivityThread.mHiddenApiWarningShown to true on the current thread object, so the
        // hidden-API warning dialog counts as already shown. A failure in either block is printed
        // and skipped.
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.P){return;}
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Invokes stop(), found on the superclass of FinalizerWatchdogDaemon, on that daemon's
     * INSTANCE, halting the watchdog thread. Any Throwable, such as the class being absent, is
     * printed and ignored so startup goes on.
     */
    public static void fix(){
        try {
            Class<?> c = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Method method = c.getSuperclass().getDeclaredMethod("stop");
            method.setAccessible(true);
            Field field = c.getDeclaredField("INSTANCE");
            field.setAccessible(true);
            method.invoke(field.get(null));

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 内存不足时触发GC
     */

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // System.gc() is only a request; the runtime may ignore it.
        System.gc();
    }
    public static String getPhone(){

        // Returns the text before the first '-'. For example, "400-800-1234" gives "400", and a
        // string with no '-' comes back whole. Throws NullPointerException while servicePhone is
        // null.
        return servicePhone.split("-")[0];
    }



}
