package com.telnenor.mobile.sdk.config;

import android.view.View;

import com.telnenor.mobile.sdk.config.system.MMLog;

/**
 * Stand-in for the ad SDK's banner controller: shows and hides the banner container.
 */
public class BannerController<T> {
    private final BannerProperties properties;

    BannerController(BannerProperties properties) {
        this.properties = properties;
    }

    public void show() {
        properties.container.setVisibility(View.VISIBLE);
    }

    public void close() {
        properties.container.setVisibility(View.GONE);
    }

    public void onBackPressed() {
        MMLog.i("banner: back pressed");
    }
}
