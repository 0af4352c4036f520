/*
 * Static stack that keeps track of activities. Each add first removes entries whose activity is
 * already destroyed.
 */
package com.developer.tingyuxuan.Tools.Activity;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity栈管理
 */
public class AppManager {
    private static Stack<Activity> activityStack = new Stack<>();

    /**
     * 添加Activity到栈，同时移除已销毁的
     */
    public static void addActivity(Activity activity) {
        // Walks from the top index down, so removing index i never shifts the indexes still to be
        // checked; with three entries it checks 2, then 1, then 0.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            if (activityStack.get(i).isDestroyed()) {
                activityStack.remove(i);
            }
        }
        activityStack.add(activity);
    }
}
