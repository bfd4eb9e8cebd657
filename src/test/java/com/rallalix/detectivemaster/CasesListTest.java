/*
 * Checks the main screen's hot-case and history-case lists against the test server: paging,
 * reloading, the end-of-data toast, the error view and the detail intent a tap starts. Each test
 * reads row counts or row text, pulls a list up for the next page or down to reload, and then
 * waits for the expected count or toast.
 */
package com.rallalix.detectivemaster;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rallalix.detectivemaster.activity.CaseDetailActivity;
import com.rallalix.detectivemaster.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * J6 hot cases and J7 history cases: pages, pulls, "no more", the network error view and taps.
 */
public class CasesListTest extends AppTestCase {

    /**
     * Both list ids are pull-to-refresh lists; the shared helpers take one of them to choose which
     * list they act on.
     */
    private static final int HOT = R.id.fragment_hot_cases_listView;
    private static final int HISTORY = R.id.fragment_history_cases_listView;

    @Test
    public void hotCasesPageOnPullUpReloadOnPullDownAndOpenOnTap() {
        MainActivity main = openMain();
        // The server's first hot page holds five cases, and the spinner is hidden once they are
        // shown.
        assertEquals(5, listCount(main, HOT));
        assertEquals(View.GONE, main.findViewById(R.id.fragment_hot_cases_progressBar).getVisibility());
        assertEquals("35", rowText(main, HOT, 0, R.id.list_item_cases_progress_string));

        // A pull up loads the next page, five plus two rows making seven; the second pull up finds
        // no more data, so the toast changes and the count stays at seven.
        pull(main, HOT, true);
        waitFor("the second page", () -> listCount(main, HOT) == 7);
        pull(main, HOT, true);
        waitFor("no more", () -> "没有更多了".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(7, listCount(main, HOT));

        // A pull down reloads from the first page, so the seven rows are replaced by five.
        pull(main, HOT, false);
        waitFor("the reload", () -> listCount(main, HOT) == 5);

        tapRow(main, HOT, 1);
        Intent intent = nextStarted(main);
        assertEquals(CaseDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Row index 1 is the second hot case, h2; the back title names the list the detail screen
        // was opened from.
        assertEquals("h2", intent.getStringExtra(CaseDetailActivity.PARAM_CASE_ID));
        assertEquals("热门案件", intent.getStringExtra(CaseDetailActivity.PARAM_BACK_TITLE));
    }

    @Test
    public void historyCasesShowTheHonorNameAndPage() {
        MainActivity main = openMain();
        main.findViewById(R.id.buttom_navigation_history_cases).performClick();
        idleMain();
        assertEquals("推理达人", rowText(main, HISTORY, 0, R.id.list_item_cases_honro));

        // The history tab's next page raises the count to six, so row index 5 is the newly loaded
        // case s6.
        pull(main, HISTORY, true);
        waitFor("the second page", () -> listCount(main, HISTORY) == 6);

        tapRow(main, HISTORY, 5);
        Intent intent = nextStarted(main);
        assertEquals("s6", intent.getStringExtra(CaseDetailActivity.PARAM_CASE_ID));
        assertEquals("破案历史", intent.getStringExtra(CaseDetailActivity.PARAM_BACK_TITLE));
    }

    @Test
    public void aNetworkErrorShowsTheErrorView() {
        // Stopping the server before the screen starts makes the first page load fail.
        server.stop();
        MainActivity main = start(MainActivity.class, null);
        PullToRefreshListView list = main.findViewById(HOT);
        waitFor("the error", () -> list.getRefreshableView().getEmptyView() != null);
        assertEquals("网络连接失败", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertEquals(main.getString(R.string.tip_case_list_network_error),
                ((TextView) list.getRefreshableView().getEmptyView().findViewById(R.id.view_case_list_empty_text)).getText().toString());
    }

    private static String rowText(MainActivity main, int listId, int index, int viewId) {
        ListView list = ((PullToRefreshListView) main.findViewById(listId)).getRefreshableView();
        // Header views of the pull-to-refresh list come before the data rows, so the index is
        // shifted by their count; a fresh row is built with no recycled view.
        int position = index + list.getHeaderViewsCount();
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(viewId)).getText().toString();
    }
}
