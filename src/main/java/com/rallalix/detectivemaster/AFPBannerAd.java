/*
 * Wraps a banner ad from the MMUSDK library: setupMMU initializes the SDK, attaches banner
 * properties bound to the given container view and keeps the controller those properties yield,
 * and showBanner, hideBanner and AFPonBackPressed forward to that controller. The listener only
 * writes a log line per ad event.
 */
package com.rallalix.detectivemaster;

import android.app.Activity;
import android.view.ViewGroup;

import com.telnenor.listener.MMUListener;
import com.telnenor.mobile.sdk.MMUSDK;
import com.telnenor.mobile.sdk.config.BannerController;
import com.telnenor.mobile.sdk.config.BannerProperties;
import com.telnenor.mobile.sdk.config.MMUSDKFactory;
import com.telnenor.mobile.sdk.config.system.MMLog;

public class AFPBannerAd {
    public BannerController<?> mController;
    private MMUSDK mmuSDK;
    private BannerProperties properties;
    /**
     * Handed to the banner properties in setupMMU; onCloseAd answers false to the SDK and every
     * other callback just logs.
     */
    MMUListener adsMogoListener = new MMUListener() {
        @Override
        public void onRequestAd() {
            MMLog.i("横幅广告开始请求");
        }

        @Override
        public void onReceiveAd(ViewGroup nativeAdLayout) {
            MMLog.i("横幅广告请求成功");
        }

        @Override
        public void onInitFinish() {
            MMLog.i("横幅广告初始化完成");
        }

        @Override
        public void onFailedReceiveAd() {
            MMLog.i("横幅广告请求失败");
        }

        @Override
        public boolean onCloseAd() {
            return false;
        }

        @Override
        public void onClickAd() {
            MMLog.i("横幅广告被点击");
        }
    };

    /**
     * Both do nothing when setupMMU has not yet set the controller.
     */
    public void showBanner() {
        if (this.mController != null) {
            this.mController.show();
        }
    }

    public void hideBanner() {
        if (this.mController != null) {
            this.mController.close();
        }
    }

    /**
     * Order matters here: the SDK is initialized with the application before the properties are
     * attached, and the controller is read only after attach, so the showBanner call at the end
     * acts on the controller just obtained. setManualRefresh(false) leaves refreshing to the SDK.
     */
    public void setupMMU(ViewGroup nat, String apiKey, Activity activity) {
        this.mmuSDK = MMUSDKFactory.getMMUSDK();
        this.mmuSDK.init(activity.getApplication());
        this.properties = new BannerProperties(activity, apiKey, nat);
        this.properties.setStretch(true);
        this.properties.setManualRefresh(false);
        this.properties.setMMUListener(this.adsMogoListener);
        this.mmuSDK.attach(this.properties);
        this.mController = this.properties.getController();
        showBanner();
    }

    public void AFPonBackPressed() {
        if (this.mController != null) {
            this.mController.onBackPressed();
        }
    }
}
