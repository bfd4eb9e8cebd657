/*
 * Wraps an interstitial ad from the MMUSDK library and fans its events out to app code.
 * setupInsertMMU initializes the SDK, attaches interstitial properties for a slot id and keeps the
 * controller, which showInterstitialAd then uses. The SDK listener logs each event with the
 * current thread id and forwards it to every InsertListener registered through setListener.
 */
package com.rallalix.detectivemaster;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.telnenor.listener.MMUInterstitialListener;
import com.telnenor.mobile.sdk.MMUSDK;
import com.telnenor.mobile.sdk.config.InsertController;
import com.telnenor.mobile.sdk.config.InsertProperties;
import com.telnenor.mobile.sdk.config.MMUSDKFactory;
import com.telnenor.mobile.sdk.config.system.MMLog;

import java.util.HashSet;
import java.util.Set;

public class AFPInterstitialAd {
    private InsertProperties insert;
    private InsertController<?> mInsertController;
    private MMUSDK mmuSDK;
    /**
     * A HashSet, so adding the same listener object twice still delivers each event to it once;
     * nothing here removes listeners, and the order in which they are called is not defined.
     */
    private Set<InsertListener> listeners = new HashSet<>();
    /**
     * Each callback passes its event through unchanged, including the haveAd flag on close, to all
     * registered listeners.
     */
    MMUInterstitialListener adsIntersMogoListener = new MMUInterstitialListener() {
        @Override
        public void onShowInterstitialScreen() {
            MMLog.i("插屏广告展示在屏幕上");
            Log.i("TREHAD", "" + Thread.currentThread().getId());
            for (InsertListener l : AFPInterstitialAd.this.listeners) {
                l.onShowInterstitialScreen();
            }
        }

        // The booleans returned by the registered listeners are discarded; the SDK always gets
        // false back.
        @Override
        public boolean onInterstitialStaleDated() {
            Log.i("TREHAD", "" + Thread.currentThread().getId());
            for (InsertListener l : AFPInterstitialAd.this.listeners) {
                l.onInterstitialStaleDated();
            }
            return false;
        }

        @Override
        public void onInterstitialCloseAd(boolean haveAd) {
            Log.i("TREHAD", "" + Thread.currentThread().getId());
            MMLog.i("插屏广告被关闭");
            for (InsertListener l : AFPInterstitialAd.this.listeners) {
                l.onInterstitialCloseAd(haveAd);
            }
        }

        // As with the stale-dated callback, listener results are dropped and false is always
        // returned.
        @Override
        public boolean onInterstitialClickCloseButton() {
            Log.i("TREHAD", "" + Thread.currentThread().getId());
            for (InsertListener l : AFPInterstitialAd.this.listeners) {
                l.onInterstitialClickCloseButton();
            }
            return false;
        }

        @Override
        public void onInterstitialClickAd() {
            MMLog.i("插屏广告被点击");
            Log.i("TREHAD", "" + Thread.currentThread().getId());
            for (InsertListener l : AFPInterstitialAd.this.listeners) {
                l.onInterstitialClickAd();
            }
        }

        @Override
        public void onInitFinish() {
            MMLog.i("插屏广告初始化完成");
            Log.i("TREHAD", "" + Thread.currentThread().getId());
            for (InsertListener l : AFPInterstitialAd.this.listeners) {
                l.onInitFinish();
            }
        }

        @Override
        public void onInterstitialReadyed() {
            MMLog.i("插屏广告预加载成功");
            Log.i("TREHAD", "" + Thread.currentThread().getId());
            for (InsertListener l : AFPInterstitialAd.this.listeners) {
                l.onInterstitialReadyed();
            }
        }

        @Override
        public void onInterstitialFailed() {
            MMLog.i("插屏广告请求失败");
            Log.i("TREHAD", "" + Thread.currentThread().getId());
            for (InsertListener l : AFPInterstitialAd.this.listeners) {
                l.onInterstitialFailed();
            }
        }
    };

    /**
     * One method per SDK interstitial callback; the boolean results have no effect, because the
     * forwarding code ignores them.
     */
    public interface InsertListener {
        void onInitFinish();

        void onInterstitialClickAd();

        boolean onInterstitialClickCloseButton();

        void onInterstitialCloseAd(boolean isAutomaticClosing);

        void onInterstitialFailed();

        void onInterstitialReadyed();

        boolean onInterstitialStaleDated();

        void onShowInterstitialScreen();
    }

    /**
     * Adds to the set rather than replacing listeners registered earlier.
     */
    public void setListener(InsertListener l) {
        this.listeners.add(l);
    }

    /**
     * Initializes the SDK with the application, sets the mask on, can-through off and automatic
     * refresh, and attaches the properties before reading the controller, since the controller
     * comes from the attached properties.
     */
    public void setupInsertMMU(ViewGroup intersLayout, String slotid, Activity context) {
        this.mmuSDK = MMUSDKFactory.getMMUSDK();
        this.mmuSDK.init(context.getApplication());
        this.insert = new InsertProperties(context, slotid);
        this.insert.setShowMask(true);
        this.insert.setCanThrough(false);
        this.insert.setManualRefresh(false);
        this.insert.setMMUInterstitialListener(this.adsIntersMogoListener);
        this.mmuSDK.attach(this.insert);
        this.mInsertController = this.insert.getController();
        Log.i("TREHAD", "" + Thread.currentThread().getId());
    }

    /**
     * Requires setupInsertMMU to have run; before that mInsertController is null and this call
     * throws NullPointerException.
     */
    public void showInterstitialAd() {
        this.mInsertController.show(true);
    }
}
