package com.telnenor.mobile.sdk.config;

import android.app.Activity;

import com.telnenor.listener.MMUInterstitialListener;

/**
 * Stand-in for the ad SDK's interstitial slot; attaching it reports init finished and an ad
 * ready on the main thread.
 */
public class InsertProperties extends MmuProperties {
    MMUInterstitialListener listener;
    private final InsertController<InsertProperties> controller = new InsertController<>(this);

    public InsertProperties(Activity activity, String apiKey) {
        super(activity, apiKey);
    }

    public void setShowMask(boolean showMask) {
    }

    public void setCanThrough(boolean canThrough) {
    }

    public void setMMUInterstitialListener(MMUInterstitialListener listener) {
        this.listener = listener;
    }

    public InsertController<InsertProperties> getController() {
        return controller;
    }

    @Override
    public void attach() {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInitFinish();
                    listener.onInterstitialReadyed();
                }
            });
        }
    }
}
