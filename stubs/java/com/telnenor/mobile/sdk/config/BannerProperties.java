package com.telnenor.mobile.sdk.config;

import android.app.Activity;
import android.view.ViewGroup;

import com.telnenor.listener.MMUListener;

/**
 * Stand-in for the ad SDK's banner slot; attaching it reports init finished and an ad received
 * on the main thread.
 */
public class BannerProperties extends MmuProperties {
    final ViewGroup container;
    private MMUListener listener;
    private final BannerController<BannerProperties> controller = new BannerController<>(this);

    public BannerProperties(Activity activity, String apiKey, ViewGroup container) {
        super(activity, apiKey);
        this.container = container;
    }

    public void setStretch(boolean stretch) {
    }

    public void setMMUListener(MMUListener listener) {
        this.listener = listener;
    }

    public BannerController<BannerProperties> getController() {
        return controller;
    }

    @Override
    public void attach() {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInitFinish();
                    listener.onReceiveAd(container);
                }
            });
        }
    }
}
