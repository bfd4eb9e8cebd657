/*
 * Application class that sets up shared services once per process in onCreate: a Volley request
 * queue, the image loader, persistence, push registration, the ad manager and the MMUSDK ad
 * library. It exposes itself through the static getInstance and the queue through getRequestQueue,
 * so other code can reach them without a context.
 */
package com.rallalix.detectivemaster;

import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.RalveRix.Ad.AdManager;
import com.telnenor.mobile.sdk.config.ExchangeConstants;
import com.telnenor.mobile.sdk.config.MMUSDKFactory;
import com.telnenor.mobile.sdk.config.system.MMLog;
import com.telnenor.mobile.sdk.lab.AlimmFlowTest;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.push.PushUtils;
import com.push.callback.PushCallBack;
import com.rallalix.detectivemaster.activity.MainActivity;
import com.rallalix.detectivemaster.activity.SplashActivity;
import com.rallalix.detectivemaster.modules.persistence.AppConfig;
import com.rallalix.detectivemaster.modules.persistence.PersistenceManager;
import com.rallalix.detectivemaster.util.ImageLoaderUtil;

import java.util.Arrays;

public class DetectiveMasterApplication extends MultiDexApplication {
    private static final String TAG = "DetectiveMasterApplication";
    private static DetectiveMasterApplication instance = null;
    private RequestQueue requestQueue;

    /**
     * Returns null until onCreate has run.
     */
    public static DetectiveMasterApplication getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return this.requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // getRequestQueue returns null before this line runs and one shared queue afterwards.
        this.requestQueue = Volley.newRequestQueue(this);
        ImageLoader.getInstance().init(ImageLoaderUtil.getLoaderConfiguration());
        PersistenceManager.getInstance(this).init();
        // Registers for push using ids from string resources; on success the first callback
        // argument is stored as the user token in AppConfig, so success must deliver at least one
        // argument, while errors do nothing.
        PushUtils.getInstance().init(this, 1, getString(R.string.xinge_id), getString(R.string.xinge_key), new PushCallBack() {
            @Override
            public void success(Object... arg) {
                AppConfig.getInstance().setUserToken(arg[0].toString());
            }

            @Override
            public void error(Object... arg) {
            }
        }).register();
        // setMogoID runs before initialize, so the id is already in place when initialization
        // starts.
        AdManager.setMogoID(getString(R.string.mogo_id));
        AdManager.initialize(this);
        initLocalConfig();
        instance = this;
        // Turns on the SDK's debug logging, then initializes the SDK and registers MainActivity
        // and SplashActivity with it.
        MMLog.DEBUG = true;
        MMUSDKFactory.getMMUSDK().init(this);
        MMUSDKFactory.registerAcvitity(MainActivity.class);
        MMUSDKFactory.registerAcvitity(SplashActivity.class);
        Log.d("YYN", "33333");
        // Installs a static hook whose callbacks only log the config, request, response and report
        // data, the report array through Arrays.toString.
        ExchangeConstants.alimmFlowTest = new AlimmFlowTest() {
            @Override
            public void onConfigDataReady(Object configData) {
                MMLog.i("#### " + configData);
            }

            @Override
            public void onRequestDataReady(Object requestData) {
                MMLog.i("#### " + requestData);
            }

            @Override
            public void onResponseDataReady(Object responseData) {
                MMLog.i("#### " + responseData);
            }

            @Override
            public void onReportDataReady(String[] reportData) {
                MMLog.i("#### " + Arrays.toString(reportData));
            }
        };
    }

    private void initLocalConfig() {
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
