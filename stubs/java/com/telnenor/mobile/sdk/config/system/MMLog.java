package com.telnenor.mobile.sdk.config.system;

import android.util.Log;

/**
 * Stand-in for the ad SDK's logger: logs through android.util.Log while DEBUG is on.
 */
public class MMLog {
    public static boolean DEBUG = false;

    public static void i(String msg) {
        if (DEBUG) {
            Log.i("MMLog", msg);
        }
    }
}
