/*
 * Keeps one process-wide stack of open activities, reached through getInstance; addActivity pushes
 * an activity and removeActivity drops it, so the stack tracks which screens are alive.
 */
package com.zentazo.fskzhb.base;

import android.app.Activity;

import java.util.Stack;

/**
 * 打开中的 Activity 栈：FSKBaseActivity 创建时加入，返回或销毁时移除。
 */
public class ActivityUtil {

    private final Stack<Activity> activityStack = new Stack<>();

    private ActivityUtil() {
    }

    /**
     * The holder class defers building INSTANCE until the first getInstance call.
     */
    private static class SingletonHolder {
        private static final ActivityUtil INSTANCE = new ActivityUtil();
    }

    public static ActivityUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        // Null and repeated activities are skipped, so each appears at most once.
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /**
     * 从堆栈移除Activity
     */
    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }
}
