/*
 * Checks the main screen's bottom tabs and its ads. Tab clicks switch the action bar title, the
 * help button and which of the three fragments is shown. The banner and interstitial are
 * controlled by switches written to the applistData preferences before a resume. The ads filter
 * result is read back from private fields of the activity.
 */
package com.rallalix.detectivemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.rallalix.detectivemaster.activity.MainActivity;
import com.rallalix.detectivemaster.modules.ad.AdsFilter;
import com.rallalix.detectivemaster.view.CustomImageTextButtonHorizontal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * J4 tabs of the main screen, J5 its ads: banner switch, interstitial interval, ads filter.
 */
public class MainScreenTest extends AppTestCase {

    @Test
    public void bottomNavigationSwitchesTabsTitlesAndHelp() {
        MainActivity main = start(MainActivity.class, null);
        TextView title = main.findViewById(R.id.actionbar_title);
        CustomImageTextButtonHorizontal help = main.findViewById(R.id.actionbar_right_icon);
        assertEquals("热门案件", title.getText().toString());
        assertEquals("帮助", help.getButtonTitle());
        // Only the hot-cases fragment is visible at start.
        assertShown(main, MainActivity.TAG_HOT_CASES);

        main.findViewById(R.id.buttom_navigation_history_cases).performClick();
        idleMain();
        assertEquals("破案历史", title.getText().toString());
        assertShown(main, MainActivity.TAG_HISTORY_CASES);
        // The help button on the history tab opens a dialog whose message is the history-cases
        // tip.
        help.performClick();
        idleMain();
        assertEquals(main.getString(R.string.tip_dialog_history_cases),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        main.findViewById(R.id.buttom_navigation_my_settings).performClick();
        idleMain();
        assertEquals("我的", title.getText().toString());
        assertShown(main, MainActivity.TAG_MY_SETTINGS);
        // The help button is INVISIBLE on the My tab, so it still takes its space in the action
        // bar.
        assertEquals(View.INVISIBLE, help.getVisibility());
    }

    @Test
    public void bannerShowsWhenSwitchedOnAndInterstitialShowsOncePerPlaqueTime() throws Exception {
        // The switch is written before setup so the activity reads it when the screen is created.
        applistData().edit().putString("banner_switch", "1").commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        idleMain();
        assertTrue(visible(main, R.id.bannerParent));

        applistData().edit().putString("plaque_switch", "1").putString("plaque_time", "1").commit();
        // The real 1100 ms sleep lets the plaque_time interval pass before the next resume can
        // show an interstitial.
        Thread.sleep(1100);
        controller.pause().resume();
        idleMain();
        // While the interstitial shows, the banner is hidden; after five seconds of main-looper
        // time it is back.
        assertFalse(visible(main, R.id.bannerParent));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(visible(main, R.id.bannerParent));

        // A second resume right away falls inside the interval, so no interstitial hides the
        // banner.
        controller.pause().resume();
        idleMain();
        assertTrue(visible(main, R.id.bannerParent));

        // With plaque_switch off, no interstitial comes even after the interval, and the banner
        // stays.
        applistData().edit().putString("plaque_switch", "0").commit();
        Thread.sleep(1100);
        controller.pause().resume();
        idleMain();
        assertTrue(visible(main, R.id.bannerParent));
    }

    @Test
    public void bannerStaysOffWithoutItsSwitchThroughAnInterstitial() throws Exception {
        applistData().edit().putString("banner_switch", "0").commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        applistData().edit().putString("plaque_switch", "1").putString("plaque_time", "1").commit();
        Thread.sleep(1100);
        controller.pause().resume();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // With banner_switch off, the banner stays hidden even after an interstitial ends.
        assertFalse(visible(main, R.id.bannerParent));
    }

    @Test
    public void adsFilterFlagsAreStoredFromTheServersFilter() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        // The filter singleton's interstitial flag turning true shows the server's filter has
        // arrived; the idle lets the activity copy it into its own fields.
        waitFor("the ads filter", () -> AdsFilter.getInstance().isINSTL_FILTER_ENABLED());
        idleMain();
        assertFalse(flag(main, "BANNER_FILTER_ENABLED"));
        assertTrue(flag(main, "INSTL_FILTER_ENABLED"));
    }

    /**
     * Reads a private boolean field of the activity by name through reflection; a renamed field
     * makes getDeclaredField throw.
     */
    private static boolean flag(MainActivity main, String name) throws Exception {
        Field field = MainActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getBoolean(main);
    }

    /**
     * The test writes the ad switches to this preferences file.
     */
    private static SharedPreferences applistData() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("applistData", Context.MODE_PRIVATE);
    }

    private static void assertShown(MainActivity main, String tag) {
        for (String t : new String[]{MainActivity.TAG_HOT_CASES, MainActivity.TAG_HISTORY_CASES, MainActivity.TAG_MY_SETTINGS}) {
            // Every fragment except the one for the given tag must be hidden; the tag is the
            // failure message, so it names the wrong fragment.
            assertEquals(t, !t.equals(tag), main.getFragmentManager().findFragmentByTag(t).isHidden());
        }
    }
}
