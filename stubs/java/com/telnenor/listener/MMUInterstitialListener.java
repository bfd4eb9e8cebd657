package com.telnenor.listener;

/**
 * Stand-in for the ad SDK's interstitial listener.
 */
public interface MMUInterstitialListener {
    void onShowInterstitialScreen();

    boolean onInterstitialStaleDated();

    void onInterstitialCloseAd(boolean haveAd);

    boolean onInterstitialClickCloseButton();

    void onInterstitialClickAd();

    void onInitFinish();

    void onInterstitialReadyed();

    void onInterstitialFailed();
}
