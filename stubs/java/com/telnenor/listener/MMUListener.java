package com.telnenor.listener;

import android.view.ViewGroup;

/**
 * Stand-in for the ad SDK's banner listener.
 */
public interface MMUListener {
    void onRequestAd();

    void onReceiveAd(ViewGroup nativeAdLayout);

    void onInitFinish();

    void onFailedReceiveAd();

    boolean onCloseAd();

    void onClickAd();
}
