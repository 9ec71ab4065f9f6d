package com.zalridor.practice.supercalculatorjava;

import android.app.ActivityManager;
import android.content.Context;

import com.zalridor.practice.supercalculatorjava.util.MyApplication;

/**
 * Ends the app by finishing its tasks, each with all of its activities.
 */
public class AppExitHelper {

    public static void exitApp() {
        ActivityManager manager = (ActivityManager) MyApplication.instance.getSystemService(Context.ACTIVITY_SERVICE);
        // getAppTasks lists only this app's tasks, so other apps stay as they are.
        for (ActivityManager.AppTask task : manager.getAppTasks()) {
            // finishAndRemoveTask also takes the task off the recent-apps list.
            task.finishAndRemoveTask();
        }
    }
}
