/*
 * Keeps one shared list of registered activities, so exit() can finish every one still running and
 * then empty the list. The screens shown here join through AddActivity in their onCreate.
 */
package com.evnono.tempclient;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/*
    管理已打开的activity，服务于强制退出
 */
public class AuthorityChange {
    private static AuthorityChange instance;
    private final List<Activity> activityList = new ArrayList<Activity>();

    public static synchronized AuthorityChange AuthorityChangegetIntance() {
        // The instance is created on the first call, and the method is synchronized so two threads
        // cannot create two instances.
        if (instance == null) {
            instance = new AuthorityChange();
        }
        return instance;
    }

    public void AddActivity(Activity activity) {
        activityList.add(activity);
    }

    //  关闭所有已加入的activity
    public void exit() {
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}
