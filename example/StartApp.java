/*
 * Runs one Robolectric test that walks the app's first launch and reports each screen. start()
 * brings up the stub server and builds the launcher activity from a MAIN/LAUNCHER intent. It reads
 * the dialog that activity showed and clicks through it. It then builds the main activity from the
 * intent the splash recorded and polls until the hot-case spinner hides. show() prints every
 * shown, non-empty text of a view tree through a depth-first walk, then draws the same tree into a
 * bitmap and writes it out as a PNG.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallalix.detectivemaster.R;
import com.rallalix.detectivemaster.activity.MainActivity;
import com.rallalix.detectivemaster.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stubserver.DetectiveApiServer;

/**
 * The README's start command: runs the app in Robolectric as Android would, against the API
 * replacement server. It opens SplashActivity as the launcher does, prints what the first-run
 * nickname dialog shows, taps its start button, and prints the main screen once the hot cases
 * have loaded. Each screen is also saved as a PNG under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        DetectiveApiServer server = DetectiveApiServer.startAsProxyTarget();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The latest dialog Robolectric recorded is the nickname dialog that the splash opens on a
        // first run.
        Dialog dialog = ShadowDialog.getLatestDialog();
        show("Splash screen, nickname dialog", dialog.getWindow().getDecorView(), "start-1-nickname.png");

        dialog.findViewById(R.id.view_input_name_dialog_start_button).performClick();
        // Robolectric only records the activities an activity starts, so the main screen is built
        // here from that recorded intent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Polls at most 50 times, 100 ms apart (about 5 seconds), idling the main looper each time
        // so results posted from worker threads are applied. It stops early once the progress bar
        // is no longer visible.
        for (int i = 0; i < 50 && main.findViewById(R.id.fragment_hot_cases_progressBar).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        show("Main screen", main.getWindow().getDecorView(), "start-2-main.png");
        server.stop();
    }

    private static void show(String title, View root, String png) throws IOException {
        System.out.println("== " + title + " ==");
        printTexts(root);
        // Math.max keeps each side at least 1 pixel, since createBitmap rejects a zero width or
        // height, which an unmeasured view has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target must already exist there for
        // the stream to open.
        File file = new File("target", png);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(saved " + file.getPath() + ")");
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is hidden, so a hidden subtree is
        // skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
