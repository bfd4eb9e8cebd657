package com.rallalix.detectivemaster.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rallalix.detectivemaster.AFPSplashAd;
import com.rallalix.detectivemaster.R;
import com.rallalix.detectivemaster.modules.persistence.AppConfig;
import com.rallalix.detectivemaster.view.InputNameDialogFragment;

/**
 * The launcher screen. On the first run it asks for a nickname; opened by the launcher later it
 * goes straight to the main screen; opened by AppOnForeground it shows the splash ad when the
 * server's splash_switch is on, and closes itself.
 */
public class SplashActivity extends Activity {

    private AFPSplashAd splashAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppConfig.getInstance().isFirstTimeOpen()) {
            new InputNameDialogFragment().show(getFragmentManager(), "input_name");
        } else if (Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else if ("1".equals(getSharedPreferences("applistData", Context.MODE_PRIVATE).getString("splash_switch", "0"))) {
            splashAd = new AFPSplashAd();
            splashAd.setupMMU(this, getString(R.string.splash_id), R.layout.view_splash_container);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (splashAd != null) {
            splashAd.YYNaccountServiceHandleResult(requestCode, resultCode, data);
        }
    }
}
