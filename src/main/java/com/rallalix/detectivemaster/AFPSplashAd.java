/*
 * Shows a splash ad from the MMUSDK library inside a view inflated from a layout resource.
 * setupMMU stores the activity, initializes the SDK, builds welcome properties with style,
 * animation, container and account mode, and attaches them. The listener logs events and finishes
 * the stored activity when the ad closes, and activity results can be handed to the SDK through
 * YYNaccountServiceHandleResult.
 */
package com.rallalix.detectivemaster;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.telnenor.config.MMUAdInfo;
import com.telnenor.listener.MMUWelcomeListener;
import com.telnenor.mobile.sdk.MMUSDK;
import com.telnenor.mobile.sdk.config.MMUSDKFactory;
import com.telnenor.mobile.sdk.config.MmuProperties;
import com.telnenor.mobile.sdk.config.WelcomeProperties;
import com.telnenor.mobile.sdk.config.system.MMLog;

public class AFPSplashAd {
    private Activity activity;
    private MMUSDK mmuSDK;
    MMUWelcomeListener adsMogoWelcomeListener = new MMUWelcomeListener() {
        @Override
        public void onWelcomeClickAd() {
            MMLog.i("开屏广告被点击，只记录一次");
        }

        @Override
        public void onWelcomeRealClickAd() {
            MMLog.i("开屏广告被点击");
        }

        @Override
        public void onWelcomeError(String error) {
            MMLog.i("开屏广告展示失败，error:" + error);
        }

        @Override
        public void onWelcomeSucceed() {
            MMLog.i("开屏广告展示成功");
        }

        @Override
        public void onWelcomeClose() {
            MMLog.i("开屏广告关闭");
            // Uses the activity saved in setupMMU, so that method must have run before the ad can
            // close.
            AFPSplashAd.this.activity.finish();
        }

        @Override
        public void onRequestAdSuccess(MMUAdInfo adInfo) {
            MMLog.i("开屏广告请求成功，使用数据接口时adInfo数据对象");
        }
    };

    public void setupMMU(Activity activity, String apiKey, int resource_id) {
        this.activity = activity;
        this.mmuSDK = MMUSDKFactory.getMMUSDK();
        this.mmuSDK.init(activity.getApplication());
        WelcomeProperties welcomeProperties = new WelcomeProperties(activity, apiKey, 1000L, 3000L, this.adsMogoWelcomeListener);
        welcomeProperties.setStyle(R.style.welcome_dialog_style);
        welcomeProperties.setAnimations(R.style.welcome_dialog_animation);
        // Inflated with no parent, so the view is attached nowhere and its root layout parameters
        // are not applied; the SDK receives it as the ad container.
        ViewGroup viewGroup = (ViewGroup) activity.getLayoutInflater().inflate(resource_id, null);
        welcomeProperties.setWelcomeContainer(viewGroup);
        welcomeProperties.setAcct(MmuProperties.ACCT.VIEW);
        this.mmuSDK.attach(welcomeProperties);
    }

    /**
     * Forwards an activity result to the SDK together with the stored activity and returns its
     * answer; mmuSDK is null until setupMMU runs.
     */
    public boolean YYNaccountServiceHandleResult(int requestCode, int reslutCode, Intent data) {
        return this.mmuSDK.accountServiceHandleResult(requestCode, reslutCode, data, this.activity);
    }
}
