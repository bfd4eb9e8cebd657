package com.telnenor.mobile.sdk.config;

import android.app.Activity;

import com.telnenor.mobile.sdk.MMUSDK;

/**
 * Stand-in for the ad SDK's factory: one MMUSDK for the process.
 */
public class MMUSDKFactory {
    private static final MMUSDK SDK = new MMUSDK();

    public static MMUSDK getMMUSDK() {
        return SDK;
    }

    public static void registerAcvitity(Class<? extends Activity> activityClass) {
    }
}
