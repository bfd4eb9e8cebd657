package com.telnenor.listener;

import com.telnenor.config.MMUAdInfo;

/**
 * Stand-in for the ad SDK's splash (welcome) listener.
 */
public interface MMUWelcomeListener {
    void onWelcomeClickAd();

    void onWelcomeRealClickAd();

    void onWelcomeError(String error);

    void onWelcomeSucceed();

    void onWelcomeClose();

    void onRequestAdSuccess(MMUAdInfo adInfo);
}
