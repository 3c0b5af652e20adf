/*
 * Keeps one process-wide list of open activities so that exit() can finish them all together.
 * BasicActivity adds each activity in onCreate and removes it in onDestroy.
 */
package com.xy.cqlichuan;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开的界面栈, 退出时逐个关闭
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** 关闭所有界面 */
    public void exit() {
        // Loops over a copy so that removals from the list while activities finish cannot disturb
        // the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
