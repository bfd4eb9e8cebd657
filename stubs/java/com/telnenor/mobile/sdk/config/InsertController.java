package com.telnenor.mobile.sdk.config;

/**
 * Stand-in for the ad SDK's interstitial controller: show reports the ad on screen at once and
 * closed a few seconds later, on the main thread.
 */
public class InsertController<T> {
    static final long SHOW_MILLIS = 3000;
    private final InsertProperties properties;

    InsertController(InsertProperties properties) {
        this.properties = properties;
    }

    public void show(boolean immediately) {
        if (properties.listener == null) {
            return;
        }
        properties.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                properties.listener.onShowInterstitialScreen();
            }
        });
        properties.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                properties.listener.onInterstitialCloseAd(true);
            }
        }, SHOW_MILLIS);
    }
}
