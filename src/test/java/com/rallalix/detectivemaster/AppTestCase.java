package com.rallalix.detectivemaster;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallalix.detectivemaster.activity.MainActivity;
import com.rallalix.detectivemaster.modules.ad.AdsFilter;
import com.rallalix.detectivemaster.modules.cases.CasesManager;
import com.rallalix.detectivemaster.modules.comment.CommentsManager;
import com.rallalix.detectivemaster.modules.persistence.AppConfig;
import com.rallalix.detectivemaster.modules.persistence.DatabaseHelper;
import com.rallalix.detectivemaster.modules.persistence.PersistenceManager;
import com.rallalix.detectivemaster.modules.share.SharePub;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubserver.DetectiveApiServer;

/**
 * Shared helper of the tests: a fresh API replacement server behind the proxy settings for each
 * test, waiting for the app's background work, pull gestures, and resetting the app's process-wide
 * singletons after each test, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected DetectiveApiServer server;

    @Before
    public void startServer() throws Exception {
        server = DetectiveApiServer.startAsProxyTarget();
    }

    @After
    public void resetProcess() throws Exception {
        DetectiveMasterApplication.getInstance().getRequestQueue().stop();
        ImageLoader.getInstance().destroy();
        DatabaseHelper.getInstance(DetectiveMasterApplication.getInstance()).close();
        for (Class<?> type : new Class<?>[]{AppConfig.class, PersistenceManager.class, DatabaseHelper.class,
                CasesManager.class, CommentsManager.class, SharePub.class}) {
            setStatic(type, "instance", null);
        }
        setStatic(AdsFilter.class, "filter", null);
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(AppOnForeground.class, "isActive", false);
        server.stop();
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs the main looper, giving the app's worker threads time, until the condition holds.
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            idleMain();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The main screen, once both case lists show their first page.
     */
    protected static MainActivity openMain() {
        MainActivity main = start(MainActivity.class, null);
        waitFor("the first pages", () -> listCount(main, R.id.fragment_hot_cases_listView) > 0
                && listCount(main, R.id.fragment_history_cases_listView) > 0);
        return main;
    }

    protected static int listCount(Activity activity, int listId) {
        return rowCount(((PullToRefreshListView) activity.findViewById(listId)).getRefreshableView());
    }

    /**
     * The items a list shows, its header and footer rows left out.
     */
    protected static int rowCount(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Taps the row of the list item at index (the list's refresh header takes position 0).
     */
    protected static void tapRow(Activity activity, int listId, int index) {
        ListView list = ((PullToRefreshListView) activity.findViewById(listId)).getRefreshableView();
        int position = index + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * A finger drag on a pull-to-refresh list, after scrolling it to the edge it pulls at: down at
     * its top, or up at its end.
     */
    protected static void pull(Activity activity, int listId, boolean fromEnd) {
        PullToRefreshListView view = activity.findViewById(listId);
        ListView list = view.getRefreshableView();
        for (int i = 0; i < 20 && (fromEnd ? list.getLastVisiblePosition() < list.getCount() - 1 : list.getFirstVisiblePosition() > 0); i++) {
            list.scrollListBy((fromEnd ? 1 : -1) * list.getHeight() / 2);
        }
        float x = view.getWidth() / 2f;
        float start = view.getHeight() / 2f;
        float direction = fromEnd ? -1 : 1;
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, start, 0));
        for (float distance : new float[]{40, 80, 900}) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, start + direction * distance, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, start + direction * 900, 0));
        idleMain();
    }

    /**
     * Typing: the keyboard edits the field's text in place.
     */
    protected static void type(EditText field, String text) {
        field.getText().replace(0, field.length(), text);
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected static void idleMain() {
        ShadowLooper.idleMainLooper();
    }
}
