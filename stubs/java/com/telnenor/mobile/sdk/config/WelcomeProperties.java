package com.telnenor.mobile.sdk.config;

import android.app.Activity;
import android.view.ViewGroup;

import com.telnenor.listener.MMUWelcomeListener;

/**
 * Stand-in for the ad SDK's splash slot: attaching it shows the container in the activity,
 * reports success, and reports the close once the show time has passed, on the main thread.
 */
public class WelcomeProperties extends MmuProperties {
    private final long showMillis;
    private final MMUWelcomeListener listener;
    private ViewGroup container;

    public WelcomeProperties(Activity activity, String apiKey, long timeoutMillis, long showMillis,
                             MMUWelcomeListener listener) {
        super(activity, apiKey);
        this.showMillis = showMillis;
        this.listener = listener;
    }

    public void setStyle(int style) {
    }

    public void setAnimations(int animations) {
    }

    public void setWelcomeContainer(ViewGroup container) {
        this.container = container;
    }

    public void setAcct(ACCT acct) {
    }

    @Override
    public void attach() {
        activity.setContentView(container);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onWelcomeSucceed();
            }
        });
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onWelcomeClose();
            }
        }, showMillis);
    }
}
