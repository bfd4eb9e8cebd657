package com.telnenor.mobile.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.telnenor.mobile.sdk.config.MmuProperties;

/**
 * Stand-in for the ad SDK's entry point: attach starts the slot's lifecycle; no ad is fetched.
 */
public class MMUSDK {
    public void init(Application application) {
    }

    public void attach(MmuProperties properties) {
        properties.attach();
    }

    public boolean accountServiceHandleResult(int requestCode, int resultCode, Intent data, Activity activity) {
        return false;
    }
}
