/*
 * Keeps a process-wide record of open activities so they can all be finished in one call. The main
 * activity is held apart from the list. exit() finishes only the listed ones, and
 * exitEncludeMain() also finishes the main one. The list keeps strong references until exit clears
 * it.
 */
package com.renvono.sandao.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的界面，便于一次关闭
 */
public class ActivityManager {
    private static ActivityManager instance;
    /**
     * Listed activities stay here until exit() runs, even if they finished on their own earlier.
     */
    private final List<Activity> activities = new ArrayList<Activity>();
    private Activity mainActivity;

    public static ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void addMainActivity(Activity activity) {
        mainActivity = activity;
    }

    // 关闭记录的界面，主界面保留
    public void exit() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) activity.finish();
        }
        // Clearing after the loop drops the references so they can be collected, and a second
        // exit() does nothing.
        activities.clear();
    }

    // 关闭记录的界面及主界面
    public void exitEncludeMain() {
        exit();
        if (mainActivity != null && !mainActivity.isFinishing()) mainActivity.finish();
        mainActivity = null;
    }
}
