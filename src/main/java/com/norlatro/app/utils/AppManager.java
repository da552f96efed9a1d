/*
 * Keeps a process-wide stack of open activities and closes them one at a time, by class, all at
 * once, or all except the main screen. Activities enter through addActivity. Each close path
 * removes them from the stack and calls finish only if they are not already finishing.
 */
package com.norlatro.app.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity 栈管理: BaseActivity 创建时入栈, 关闭页面经由这里出栈.
 */
public class AppManager {
    private static final String MAIN_ACTIVITY = "com.norlatro.app.ui.MainActivity";
    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    /**
     * Lazily creates the single shared instance; synchronized so that two threads cannot each
     * create one.
     */
    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /** 结束栈顶 (最后加入) 的 Activity */
    public void finishActivity() {
        if (!activityStack.isEmpty()) {
            finishActivity(activityStack.lastElement());
        }
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** 结束指定类的所有 Activity */
    public void finishActivity(Class<?> cls) {
        // Iterates over a copy because finishActivity removes entries from the stack during the
        // loop.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }

    public void finishAllActivityExceptMain() {
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            // Matches the main screen by its full class name, so that string must follow any
            // rename of the class.
            if (!MAIN_ACTIVITY.equals(activity.getClass().getName())) {
                finishActivity(activity);
            }
        }
    }

    /** 退出应用: 关闭全部页面 */
    public void AppExit(Context context) {
        finishAllActivity();
    }
}
