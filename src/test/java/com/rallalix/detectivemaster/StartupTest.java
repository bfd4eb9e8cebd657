/*
 * Tests app start and the splash screen. It checks what the application sets up, the first-run
 * nickname dialog and upload, and the direct jump to the main screen on later launches. It also
 * covers the timed splash ad and its switch, the rule that the splash opens again only after the
 * app went to the background, and that a stored nickname survives a new AppConfig. Launches from
 * the launcher use LAUNCHER; splashes opened by the main screen use the intent it started.
 */
package com.rallalix.detectivemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallalix.detectivemaster.activity.MainActivity;
import com.rallalix.detectivemaster.activity.SplashActivity;
import com.rallalix.detectivemaster.modules.persistence.AppConfig;
import com.rallalix.detectivemaster.modules.persistence.PersistenceManager;
import com.rallalix.detectivemaster.modules.persistence.beans.LocalBaseCase;
import com.rallalix.detectivemaster.util.SystemUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * J1 app start, J2 first run, J3 splash ad; the foreground rule and the nickname rules.
 */
public class StartupTest extends AppTestCase {

    /**
     * A main-action intent with the launcher category, so the splash screen sees a launcher start.
     */
    private static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    @Test
    public void appStartSetsUpQueueImagesDatabaseAndPushToken() {
        DetectiveMasterApplication app = DetectiveMasterApplication.getInstance();
        assertNotNull(app.getRequestQueue());
        assertTrue(ImageLoader.getInstance().isInited());
        // The push token must have been replaced, so it no longer reads "empty".
        assertNotEquals("empty", AppConfig.getInstance().getUserToken());
        // A case written to the local database reads back with the same title.
        PersistenceManager.getInstance(app).addLocalBaseCase(new LocalBaseCase().setId("x1").setTitle("t"));
        assertEquals("t", PersistenceManager.getInstance(app).getLocalBaseCase("x1").getTitle());
    }

    @Test
    public void firstRunAsksForANicknameStoresAndUploadsItThenOpensTheMainScreen() throws Exception {
        SplashActivity splash = start(SplashActivity.class, LAUNCHER);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.view_input_name_dialog_editText);
        View button = dialog.findViewById(R.id.view_input_name_dialog_start_button);
        // The dialog is prefilled with a name built from the bundled name list.
        assertTrue(isNameFromList(name.getText().toString()));

        type(name, "");
        assertFalse(button.isEnabled());
        type(name, "12345678901");
        assertFalse(button.isEnabled());
        type(name, "福尔摩斯");
        assertTrue(button.isEnabled());
        // Eleven characters and an empty name keep the start button disabled; a valid name enables
        // it, and clicking stores the name, clears the first-run flag and opens the main screen.
        button.performClick();

        assertEquals("福尔摩斯", AppConfig.getInstance().getUserName());
        assertFalse(AppConfig.getInstance().isFirstTimeOpen());
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        waitFor("the upload", () -> server.user(SystemUtil.getUUID()) != null);
        assertEquals("福尔摩斯", server.user(SystemUtil.getUUID()).optString("user_name"));
        // The server holds the uploaded name, but the setUserInfo request must not have arrived in
        // plain form.
        assertFalse(server.receivedInPlain("setUserInfo"));
    }

    @Test
    public void launcherAfterTheFirstRunOpensTheMainScreenAtOnce() {
        AppConfig.getInstance().setFirstTimeOpen(false);
        SplashActivity splash = start(SplashActivity.class, LAUNCHER);
        // After the first run no dialog is shown; the splash forwards to the main screen and
        // finishes.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void comingToTheForegroundShowsTheSplashAdWhichClosesItself() {
        AppConfig.getInstance().setFirstTimeOpen(false);
        MainActivity main = start(MainActivity.class, null);
        idleMain();
        // The main screen's first resume starts the splash screen.
        Intent splashIntent = nextStarted(main);
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());

        SplashActivity splash = start(SplashActivity.class, splashIntent);
        assertFalse(splash.isFinishing());
        // The splash ad stays up until four seconds of main-looper time have passed, and then
        // closes itself.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());

        main.getSharedPreferences("applistData", Context.MODE_PRIVATE).edit().putString("splash_switch", "0").commit();
        // With splash_switch set to 0, the splash finishes at once.
        assertTrue(start(SplashActivity.class, splashIntent).isFinishing());
    }

    @Test
    public void splashIsOpenedOnTheFirstResumeAndAgainOnlyAfterTheAppWentToTheBackground() {
        AppConfig.getInstance().setFirstTimeOpen(false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertNotNull(nextStarted(main));

        // Restarting while the app is still in the foreground opens no splash.
        controller.pause().stop().restart().resume();
        assertNull(nextStarted(main));

        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                main.getPackageName(), 1, new String[0]);
        // Marking the app process as cached makes the next restart count as a return from the
        // background, so the splash opens again.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        controller.pause().stop().restart().resume();
        assertEquals(SplashActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void aStoredNicknameIsKept() throws Exception {
        AppConfig.getInstance().setUserName("老侦探");
        // Clearing the singleton makes getInstance build a new one, which must read the name back
        // from storage.
        setStatic(AppConfig.class, "instance", null);
        assertEquals("老侦探", AppConfig.getInstance().getUserName());
    }

    /**
     * Each line of the name list splits on a space into a first and a second half. A name matches
     * when it starts with any first half and the rest equals any second half, so halves from
     * different lines also match. A line with no space makes the [1] index throw.
     */
    private static boolean isNameFromList(String name) throws Exception {
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                DetectiveMasterApplication.getInstance().getAssets().open("name_list.txt")))) {
            for (String line; (line = reader.readLine()) != null; ) {
                first.add(line.split(" ")[0]);
                second.add(line.split(" ")[1]);
            }
        }
        for (String half : first) {
            if (name.startsWith(half) && second.contains(name.substring(half.length()))) {
                return true;
            }
        }
        return false;
    }
}
