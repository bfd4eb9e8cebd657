package com.telnenor.mobile.sdk.config;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad SDK's slot settings: the activity of one ad slot, and the main
 * thread handler on which the stand-in reports the ad's lifecycle.
 */
public abstract class MmuProperties {
    public enum ACCT {
        VIEW
    }

    protected final Activity activity;
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected MmuProperties(Activity activity, String apiKey) {
        this.activity = activity;
    }

    public void setManualRefresh(boolean manualRefresh) {
    }

    /**
     * Called by MMUSDK.attach: starts this slot's lifecycle.
     */
    public abstract void attach();
}
