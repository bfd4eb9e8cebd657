/*
 * Hosts the app's three main tabs (hot cases, case history, my settings) as fragments stacked in
 * one container, and manages banner and interstitial ads around them. onCreate first fetches the
 * server ad config into the "applistData" preferences. It then reads the banner switch from there,
 * wires up the interstitial and builds the fragments. onResume rereads the interstitial switch and
 * interval, and shows an interstitial once enough time has passed. The interstitial callbacks hide
 * the banner while an interstitial is on screen and show it again when one closes or fails.
 * nowTabIndex is shared between the bottom navigation listener and the help-icon click handler.
 */
package com.rallalix.detectivemaster.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.RalveRix.Ad.anwoTestAd;
import com.RalveRix.XiaoNiMei.StartupMgr;
import com.RalveRix.server.ReadServerConfig;
import com.umeng.analytics.MobclickAgent;
import com.rallalix.detectivemaster.AFPBannerAd;
import com.rallalix.detectivemaster.AFPInterstitialAd;
import com.rallalix.detectivemaster.AppOnForeground;
import com.rallalix.detectivemaster.R;
import com.rallalix.detectivemaster.fragment.ButtomNavigationFragment;
import com.rallalix.detectivemaster.fragment.HistoryCasesFragment;
import com.rallalix.detectivemaster.fragment.HotCasesFragment;
import com.rallalix.detectivemaster.fragment.MySettingsFragment;
import com.rallalix.detectivemaster.modules.ad.AdsFilter;
import com.rallalix.detectivemaster.util.ZLog;
import com.rallalix.detectivemaster.view.AlertDialogFragment;

import java.util.Calendar;
import java.util.Map;

/**
 * 主Activity, 放置三个主要模块的入口
 *
 */
public class MainActivity extends BaseActivity implements AFPInterstitialAd.InsertListener {

    private static final String TAG = "MainActivity";

    private ButtomNavigationFragment buttomNavigationFragment;

    private FragmentManager fragmentManager;
    public final static String TAG_HOT_CASES="hotcases";
    private Fragment hotCasesFragment;
    public final static String TAG_HISTORY_CASES="historycases";
    private Fragment historyCasesFragment;
    public final static String TAG_MY_SETTINGS="mysettings";
    private Fragment mySettingsFragment;
    private LinearLayout adBanner;
    /**
     * Times in milliseconds. adTimeStampOld marks when the last interstitial was shown, or when
     * initADs ran, and onResume measures elapsed time against it.
     */
    private long adTimeStampNew;
    private long adTimeStampOld=0;
    /**
     * Default of 180000 ms (three minutes). onResume overwrites it from the stored plaque_time
     * before every check.
     */
    private long AD_INTERVAL=180000;//屏幕广告间隔
    private anwoTestAd screenAd;
    private AFPInterstitialAd afpInterstitialAd = new AFPInterstitialAd();
    private AFPBannerAd afpBannerAd = new AFPBannerAd();
    /**
     * Set from the AdsFilter callback. Volatile, so a write made by that callback on any thread is
     * visible to readers.
     */
    private volatile boolean BANNER_FILTER_ENABLED = true;
    private volatile boolean INSTL_FILTER_ENABLED = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Also sets both timestamps to now, so the first interstitial check in onResume waits a
        // full interval. Its server callback is what writes banner_switch and the interstitial
        // keys. When nothing is stored yet, the default "0" keeps the banner off.
        initADs();

        // 显示 BANNER
        SharedPreferences sp = getSharedPreferences("applistData", Context.MODE_PRIVATE);
        String bannerSwitch = sp.getString("banner_switch", "0");
        ViewGroup bannerLayout = (ViewGroup) findViewById(R.id.bannerParent);
        String bannerId = getString(R.string.banner_id);
        // The banner is set up only when the stored switch parses to exactly 1. Any other number
        // leaves the banner container empty.
        if (Integer.parseInt(bannerSwitch) == 1) {
            afpBannerAd.setupMMU(bannerLayout,bannerId,this);
        }

        String insertId = getString(R.string.insert_id);
        ViewGroup insertLayout = (ViewGroup) findViewById(R.id.nat);
        // The interstitial is always prepared here. Whether it is actually shown is decided on
        // each resume by plaque_switch.
        afpInterstitialAd.setupInsertMMU(insertLayout, insertId, this);
        afpInterstitialAd.setListener(this);

        actionbarTitle.setText(R.string.title_actionbar_hotcases);

        actionbarRightIcon.setVisibility(View.VISIBLE);
        actionbarRightIcon.setButtonImageResource(R.drawable.ic_actionbar_question);
        actionbarRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogFragment dialog;
                // Only the first two tabs have a help text. On the settings tab the click returns
                // without a dialog, and fragmentChangeControl hides the icon there anyway.
                switch (nowTabIndex) {
                    case ButtomNavigationFragment.PAGE_HOT_CASES:
                        dialog = AlertDialogFragment.newInstace(getString(R.string.title_actionbar_hotcases), getString(R.string.tip_dialog_hot_cases));
                        break;
                    case ButtomNavigationFragment.PAGE_HISTORY_CASES:
                        dialog = AlertDialogFragment.newInstace(getString(R.string.title_actionbar_historycases), getString(R.string.tip_dialog_history_cases));
                        break;
                    default:
                        return;
                }
                dialog.show(getFragmentManager(), "AlertDialog");

            }
        });

        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //不保存Fragment状态
    }

    @Override
    public void onBackPressed() {
        // Lets the banner react to the back press before the default back handling runs.
        afpBannerAd.AFPonBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppOnForeground.onStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppOnForeground.onResume(this, SplashActivity.class);

        SharedPreferences sp = getSharedPreferences("applistData", Context.MODE_PRIVATE);
        String plaqueSwitch = sp.getString("plaque_switch", "0");
        String plaqueTime = sp.getString("plaque_time", "180");
        // The stored value is in seconds. For example, the default "180" becomes 180 * 1000 =
        // 180000 ms.
        AD_INTERVAL = Integer.parseInt(plaqueTime) * 1000;    //单位毫秒

        if (Integer.parseInt(plaqueSwitch) == 1) {
            adTimeStampNew = Calendar.getInstance().getTimeInMillis();
            // Example with a 180000 ms interval: resumed 200000 ms after the last show, 200000 >
            // 180000, so an interstitial shows and the old timestamp moves to now. Resumed again
            // 60000 ms later, nothing shows. The old timestamp changes only when an ad is shown,
            // so short visits add up toward the interval.
            if (adTimeStampNew - adTimeStampOld > AD_INTERVAL) {
                afpInterstitialAd.showInterstitialAd();
                ZLog.v("ScreenAd Show", "old time = " + adTimeStampOld + " new time" + adTimeStampNew);
                adTimeStampOld = adTimeStampNew;
            }
        }
    }

    /**
     * A message with what == 1 refreshes adTimeStampNew to the current time. Every other message
     * is ignored.
     */
    class ADHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    adTimeStampNew = Calendar.getInstance().getTimeInMillis();
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void onInitFinish() {

    }

    @Override
    public void onInterstitialReadyed() {

    }

    @Override
    public void onShowInterstitialScreen() {
        // The banner is hidden while the interstitial covers the screen. onInterstitialFailed and
        // onInterstitialCloseAd bring it back.
        afpBannerAd.hideBanner();
    }

    @Override
    public void onInterstitialFailed() {
        afpBannerAd.showBanner();
    }

    @Override
    public boolean onInterstitialStaleDated() {
        return false;
    }

    @Override
    public void onInterstitialClickAd() {

    }

    @Override
    public void onInterstitialCloseAd(boolean actively) {
        afpBannerAd.showBanner();
    }

    @Override
    public boolean onInterstitialClickCloseButton() {
        return false;
    }

    /**
     * 1.“热门案件”（第一页）2.“破案历史”（第二页）3.“我的”（第三页）
     */
    public int nowTabIndex = ButtomNavigationFragment.PAGE_HOT_CASES;//默认第一个页面
    /**
     * 初始化各模块
     */
    private void initViews() {
        fragmentManager = getFragmentManager();
        // Pops the top back-stack entry, if there is one, before the tab fragments are added.
        fragmentManager.popBackStackImmediate();

        hotCasesFragment = new HotCasesFragment();
        historyCasesFragment = new HistoryCasesFragment();
        mySettingsFragment = new MySettingsFragment();


        // All three fragments share one container and start hidden. Only fragmentChangeControl
        // shows one, once the bottom navigation reports a tab.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.framelayout_main_container,hotCasesFragment,TAG_HOT_CASES)
                .add(R.id.framelayout_main_container,historyCasesFragment,TAG_HISTORY_CASES)
                .add(R.id.framelayout_main_container,mySettingsFragment,TAG_MY_SETTINGS);
        fragmentTransaction.hide(hotCasesFragment)
                .hide(historyCasesFragment).hide(mySettingsFragment);
        fragmentTransaction.commit();

        // Navigation is wired after the fragments exist, because its callback shows and hides
        // them.
        initButtomNavigation();



    }

    /**
     * 读取服务器广告配置并保存
     */
    private void initADs() {
        adTimeStampNew = Calendar.getInstance().getTimeInMillis();
        adTimeStampOld = adTimeStampNew;
        // Config is requested under the app's English name with "all" as the third argument. The
        // success callback copies four keys from the returned map into applistData.
        ReadServerConfig readServerConfig = new ReadServerConfig(this, getResources().getString(R.string.app_name_en), "all");
        readServerConfig.init(new ReadServerConfig.ReadServerListener() {
            @Override
            public void success(StartupMgr startupMgr, Map<String, String> map) {
                SharedPreferences sp = getSharedPreferences("applistData", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("banner_switch", map.get("banner_switch"));
                editor.putString("splash_switch", map.get("splash_switch"));
                editor.putString("plaque_switch", map.get("plaque_switch"));
                editor.putString("plaque_time", map.get("plaque_time"));
                // commit writes synchronously. The values are stored before the callback returns,
                // and onCreate and onResume pick them up the next time they run.
                editor.commit();
                System.out.println(map);
            }
        });
        // The listener is registered before init, so it is already in place if init reports the
        // filter flags.
        AdsFilter.getInstance().setOnAdsFilterListener(new AdsFilter.AdsFilterListener() {
            @Override
            public void filterInited(boolean bannerFilterEnabled, boolean instlFilterEnabled) {
                BANNER_FILTER_ENABLED = bannerFilterEnabled;
                INSTL_FILTER_ENABLED = instlFilterEnabled;
            }
        });
        AdsFilter.getInstance().init(this);
    }

    /**
     * 根据Tab显示或隐藏相应的Fragment
     * @param tabIndex 1.“热门案件”（第一页）2.“破案历史”（第二页）3.“我的”（第三页）
     */
    private void fragmentChangeControl(int tabIndex) {
        // Each tab change commits one transaction that shows the chosen fragment, hides the other
        // two and records an analytics event for the tab. An unknown index commits an empty
        // transaction and leaves visibility unchanged.
        FragmentTransaction ft = fragmentManager.beginTransaction();

        switch (tabIndex){
            case ButtomNavigationFragment.PAGE_HOT_CASES:
                actionbarRightIcon.setVisibility(View.VISIBLE);
                ft.show(hotCasesFragment).hide(historyCasesFragment).hide(mySettingsFragment);
                MobclickAgent.onEvent(this, getString(R.string.umeng_event_hot_case_tab));
                break;
            case ButtomNavigationFragment.PAGE_HISTORY_CASES:
                actionbarRightIcon.setVisibility(View.VISIBLE);
                ft.hide(hotCasesFragment).show(historyCasesFragment).hide(mySettingsFragment);
                MobclickAgent.onEvent(this, getString(R.string.umeng_event_history_case_tab));
                break;
            case ButtomNavigationFragment.PAGE_MY_SETTING:
                // The settings tab has no help text, so the help icon is hidden. INVISIBLE keeps
                // its space in the action bar.
                actionbarRightIcon.setVisibility(View.INVISIBLE);
                ft.hide(hotCasesFragment).hide(historyCasesFragment).show(mySettingsFragment);
                MobclickAgent.onEvent(this, getString(R.string.umeng_event_my_setting_tab));
                break;
            default:
                break;
        }

        ft.commit();
    }

    /**
     * 初始化底部导航栏
     */
    private void initButtomNavigation() {


        // The navigation fragment is looked up by id rather than created here, so it is expected
        // to exist once setContentView has run.
        buttomNavigationFragment = (ButtomNavigationFragment) getFragmentManager().findFragmentById(R.id.buttom_navigation);
        buttomNavigationFragment.setOnStatusChangeListener(new ButtomNavigationFragment.OnStatusChangeListener() {
            @Override
            public void onButtonClicked(int tabIndex) {
                // Stored first, so the help-icon handler in onCreate sees the tab that is now
                // shown.
                nowTabIndex = tabIndex;
                switch (tabIndex){
                    case ButtomNavigationFragment.PAGE_HOT_CASES:
                        actionbarTitle.setText(R.string.title_actionbar_hotcases);
                        break;
                    case ButtomNavigationFragment.PAGE_HISTORY_CASES:
                        actionbarTitle.setText(R.string.title_actionbar_historycases);
                        break;
                    case ButtomNavigationFragment.PAGE_MY_SETTING:
                        actionbarTitle.setText(R.string.title_actionbar_mysettings);
                        break;
                    default:
                        break;
                }

                fragmentChangeControl(tabIndex);
            }
        });
    }
}
