/*
 * Detects that the app went to the background and starts a given activity when it comes back.
 * onStop clears a shared static flag only when no process of this package has foreground
 * importance; the next onResume then starts the given activity class once and sets the flag again.
 */
package com.rallalix.detectivemaster;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

public class AppOnForeground {
    private static boolean isActive = false;

    /**
     * Looks for a running process named after the package with IMPORTANCE_FOREGROUND; a null
     * process list counts as not in the foreground.
     */
    public static boolean isAppOnForeground(Activity activity) {
        boolean is_app_active = false;
        ActivityManager activityManager = (ActivityManager) activity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = activity.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    is_app_active = true;
                    break;
                }
            }
        }
        return is_app_active;
    }

    public static void onStop(Activity activity) {
        if (!isAppOnForeground(activity)) {
            Log.i("TAG", "app 进入后台 --");
            System.out.println("322--houtai");
            isActive = false;
        }
    }

    public static void onResume(Activity activity, Class<? extends Activity> aClass) {
        // The flag starts false, so the first onResume in a process also starts the activity.
        if (!isActive) {
            Intent intent_start = new Intent();
            intent_start.setClass(activity, aClass);
            activity.startActivity(intent_start);
            isActive = true;
        }
    }
}
