/*
 * Checks the case detail screen, and the screens it opens, against the stub server's fixture
 * cases. A case is always reached as a user would reach it: open the main screen, tap the case's
 * row, and build the activity that tap started. The test then waits until the status bar leaves
 * its loading title and the comments or footer tip show. Assertions read the visible texts, the
 * intents the screens start, the toasts, and the meta data the server stores after each action.
 */
package com.rallalix.detectivemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallalix.detectivemaster.activity.AnalysisActivity;
import com.rallalix.detectivemaster.activity.CaseDetailActivity;
import com.rallalix.detectivemaster.activity.CommentActivity;
import com.rallalix.detectivemaster.activity.FullImageActivity;
import com.rallalix.detectivemaster.activity.MainActivity;
import com.rallalix.detectivemaster.entity.event.CaseDetailEvent;
import com.rallalix.detectivemaster.modules.cases.CasesManager;
import com.rallalix.detectivemaster.modules.persistence.PersistenceManager;
import com.rallalix.detectivemaster.view.CaseDetailView;
import com.rallalix.detectivemaster.view.CustomImageTextButtonVertical;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * J8 case detail, J9 analysis, J10 full image, J11 like and participate, J12 share.
 */
public class CaseDetailTest extends AppTestCase {

    @Test
    public void detailShowsTheCaseItsStatusBarAndItsComments() {
        // h1 is the first hot row; the title, the 7/20 progress and the counts 12, 3, 3 and 25 are
        // the stub server's fixture values.
        CaseDetailActivity detail = openCase("h1");
        assertEquals("午夜钟声", text(detail, R.id.view_case_detail_title));
        assertTrue(visible(detail, R.id.view_case_detail_image));
        assertEquals("7/20", text(detail, R.id.fragment_case_detail_progress));
        // The honor label stays hidden for this unsolved case; the solved case s1 below shows it.
        assertFalse(visible(detail, R.id.fragment_case_detail_honor));
        assertEquals("12", button(detail, R.id.fragment_case_detail_statusbar_participate).getButtonTitle());
        assertEquals("3", button(detail, R.id.fragment_case_detail_statusbar_share).getButtonTitle());
        assertEquals("3", button(detail, R.id.fragment_case_detail_statusbar_comment).getButtonTitle());
        assertEquals("25", button(detail, R.id.fragment_case_detail_statusbar_like).getButtonTitle());

        assertEquals(3, commentCount(detail));
        // Row 0 shows the commenter icon. Row 2, a reply, has the reply prefix and the replied-to
        // nickname put before its text.
        assertEquals(View.VISIBLE, commentRow(detail, 0).findViewById(R.id.list_item_comment_icon).getVisibility());
        assertEquals("回复 机智侦探 : 伙计送完夜宵就走了，时间对不上。",
                ((TextView) commentRow(detail, 2).findViewById(R.id.list_item_comment_content)).getText().toString());

        // Dragging to the end lets the list load further pages until the footer shows its
        // end-of-comments text.
        scrollToBottom(detail);
        waitFor("the end of the comments", () -> "没有更多评论了".equals(footerText(detail)));
        // The footer row (its status text) takes no click.
        ListView list = comments(detail);
        // The tap goes through dispatchTouchEvent, so an exception in the list's click path fails
        // the test.
        tap(list, list.getChildAt(list.getChildCount() - 1));
    }

    @Test
    public void metaDataOfACaseOutsideTheListsLeavesTheShownCase() {
        CaseDetailActivity detail = openCase("h1");
        MetaDataEvents events = new MetaDataEvents();
        EventBus.getDefault().register(events);
        // Meta data for h6, a case not opened here, arrives on the bus while h1's screen is
        // listening.
        CasesManager.getInstance().requestLoadCaseMetaData("h6");
        // MetaDataEvents counts only meta-data loads, so this waits until the h6 reply has been
        // delivered.
        waitFor("the meta data of h6", () -> events.count > 0);
        // h1's like count, and the case id its comment button sends, must both be left unchanged
        // by the h6 data.
        assertEquals("25", button(detail, R.id.fragment_case_detail_statusbar_like).getButtonTitle());
        button(detail, R.id.fragment_case_detail_statusbar_comment).performClick();
        assertEquals("h1", nextStarted(detail).getStringExtra(CommentActivity.PARAM_CASE_ID));
    }

    @Test
    public void leavingTheDetailScreenReleasesItsCaseView() {
        MainActivity main = openMain();
        tapRow(main, R.id.fragment_hot_cases_listView, 0);
        // The controller is kept so the same activity can be taken through pause, stop and destroy
        // below.
        ActivityController<CaseDetailActivity> controller = Robolectric.buildActivity(CaseDetailActivity.class, nextStarted(main)).setup();
        // Child 0 of the comment list is the case view, which is registered on the bus while the
        // screen lives.
        View caseView = comments(controller.get()).getChildAt(0);
        assertTrue(caseView instanceof CaseDetailView && EventBus.getDefault().isRegistered(caseView));
        controller.pause().stop().destroy();
        // A subscriber left registered would stay reachable from the default bus, together with
        // its activity.
        assertFalse(EventBus.getDefault().isRegistered(caseView));
    }

    @Test
    public void aCaseWithoutCommentsShowsTheEmptyTip() {
        CaseDetailActivity detail = openCase("h2");
        // h2 has no comments, so the footer shows the empty tip instead of rows.
        assertEquals(detail.getString(R.string.tip_comment_empty), footerText(detail));
    }

    @Test
    public void analysisOpensForASolvedCaseAndTheBeingSolvedDialogOtherwise() {
        CaseDetailActivity solved = openCase("s1");
        assertEquals("推理达人", text(solved, R.id.fragment_case_detail_honor));
        // s1 is solved, so its analysis button starts AnalysisActivity, which is checked by class
        // name before it is built.
        solved.findViewById(R.id.view_case_detail_show_analysis_button).performClick();
        Intent intent = nextStarted(solved);
        assertEquals(AnalysisActivity.class.getName(), intent.getComponent().getClassName());
        AnalysisActivity analysis = start(AnalysisActivity.class, intent);
        assertEquals("脚印是倒着走出来的，主人其实从未离开木屋。", text(analysis, R.id.activity_analysis_content));

        CaseDetailActivity unsolved = openCase("h1");
        unsolved.findViewById(R.id.view_case_detail_show_analysis_button).performClick();
        // Idles the main looper so the dialog shown by the click is up before the latest alert
        // dialog is read.
        idleMain();
        assertEquals(unsolved.getString(R.string.tip_dialog_zheng_zai_po_jie),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void tappingTheImageOpensItFullScreen() {
        CaseDetailActivity detail = openCase("h1");
        detail.findViewById(R.id.view_case_detail_image).performClick();
        Intent intent = nextStarted(detail);
        assertEquals("http://detective-app.example/Detective/images/case/h1.png", intent.getStringExtra(FullImageActivity.PARAM_URL));
        FullImageActivity full = start(FullImageActivity.class, intent);
        // The image loads off the main thread, so the drawable is polled for. Once it is set, the
        // spinner must be hidden.
        waitFor("the image", () -> ((ImageView) full.findViewById(R.id.view_full_image_dialog_image)).getDrawable() != null);
        assertFalse(visible(full, R.id.view_full_image_dialog_progressBar));
    }

    @Test
    public void likeAndParticipateAreSentOnceAndRaiseTheCounts() throws Exception {
        CaseDetailActivity detail = openCase("h1");
        CustomImageTextButtonVertical like = button(detail, R.id.fragment_case_detail_statusbar_like);
        like.performClick();
        // A like raises the count from 25 to 26 and the progress by one point, from 7/20 to 8/20.
        // It also disables the button and marks the case liked in local storage.
        waitFor("the like", () -> "26".equals(like.getButtonTitle()));
        assertEquals("点赞成功，破案进度+1", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertFalse(like.isEnabled());
        assertEquals("8/20", text(detail, R.id.fragment_case_detail_progress));
        assertTrue(PersistenceManager.getInstance(detail).getLocalBaseCase("h1").isLike());

        // A second click on the disabled button must send nothing, which the server's like count
        // of 26 below confirms.
        like.performClick();
        CustomImageTextButtonVertical participate = button(detail, R.id.fragment_case_detail_statusbar_participate);
        participate.performClick();
        // Participating adds two points, so 8 plus 2 gives 10/20. The server's stored counts then
        // read like 26, participate 13 and progress 10.
        waitFor("the participation", () -> "13".equals(participate.getButtonTitle()));
        assertEquals("参与成功，破案进度+2", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertEquals("10/20", text(detail, R.id.fragment_case_detail_progress));
        assertEquals(26, server.caseMetaData("h1").getInt("like_count"));
        assertEquals(13, server.caseMetaData("h1").getInt("participate_count"));
        assertEquals(10, server.caseMetaData("h1").getInt("progress_point"));
    }

    @Test
    public void sharingHandsOnTheTextAndLinkAndCountsTheShare() throws Exception {
        CaseDetailActivity detail = openCase("h1");
        button(detail, R.id.fragment_case_detail_statusbar_share).performClick();
        Intent chooser = nextStarted(detail);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share screen is a chooser wrapping the send intent, whose text ends with the case's
        // share page link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://detective-app.example/Detective/share.jsp?case_id=h1"));
        // The share is then counted: the title goes from 3 to 4, and the server stores 4.
        waitFor("the share", () -> "4".equals(button(detail, R.id.fragment_case_detail_statusbar_share).getButtonTitle()));
        assertEquals("分享成功，破案进度+3", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, server.caseMetaData("h1").getInt("share_count"));

        button(detail, R.id.fragment_case_detail_statusbar_share).performClick();
        // Unlike a like, a second share is counted again. The wait plus the one-second idle let
        // its request finish, so the server holds 5.
        waitFor("the second share", () -> !"4".equals(button(detail, R.id.fragment_case_detail_statusbar_share).getButtonTitle()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(5, server.caseMetaData("h1").getInt("share_count"));
    }

    /**
     * Opens the case as a user does: from its row on the main screen.
     */
    static CaseDetailActivity openCase(String id) {
        return openCase(openMain(), id);
    }

    static CaseDetailActivity openCase(MainActivity main, String id) {
        // The id picks the list and the row: a leading s means a history row, and the digits are
        // one-based. So h3 is hot row index 2, and s1 is history row index 0.
        boolean history = id.startsWith("s");
        tapRow(main, history ? R.id.fragment_history_cases_listView : R.id.fragment_hot_cases_listView,
                Integer.parseInt(id.substring(1)) - 1);
        CaseDetailActivity detail = start(CaseDetailActivity.class, nextStarted(main));
        // The wait needs the like title past its loading placeholder and either comment rows or
        // footer text, so a case without comments also finishes waiting.
        waitFor("the status bar and comments", () -> !button(detail, R.id.fragment_case_detail_statusbar_like)
                .getButtonTitle().equals(detail.getString(R.string.default_stauts_bar_loading))
                && (commentCount(detail) > 0 || footerText(detail).length() > 0));
        return detail;
    }

    /**
     * Counts the meta-data events that the bus delivers on the main thread.
     */
    public static class MetaDataEvents {
        /**
         * Raised during the main-looper idles that waitFor runs before each check.
         */
        int count;

        public void onEventMainThread(CaseDetailEvent event) {
            if (CaseDetailEvent.TYPE_CASE_META_DATA_LOAD.equals(event.getType())) {
                count++;
            }
        }
    }

    static CustomImageTextButtonVertical button(Activity activity, int id) {
        return activity.findViewById(id);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static ListView comments(Activity detail) {
        return detail.findViewById(R.id.activity_case_detail_comment_list);
    }

    static int commentCount(Activity detail) {
        return rowCount(comments(detail));
    }

    static View commentRow(Activity detail, int index) {
        ListView list = comments(detail);
        // A fresh row is built with no view to reuse, so rows off screen can be read. The header
        // count is added so that index 0 is the first comment.
        return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
    }

    static String footerText(Activity detail) {
        ListView list = comments(detail);
        // The footer is the adapter's last position. An empty string means its status text is
        // hidden, which openCase takes as still loading.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        TextView text = footer.findViewById(R.id.view_case_list_empty_text);
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
    }

    /**
     * A finger tap on a row that the list shows.
     */
    static void tap(ListView list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // Down and up hit the row's centre in list coordinates, 50 ms apart, so the list reads
        // them as a tap. The one-second idle then runs the click the list posts.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Finger drags up the comment list, each released without a fling, until its end shows.
     */
    static void scrollToBottom(Activity detail) {
        ListView list = comments(detail);
        float x = list.getWidth() / 2f;
        // Each drag starts 10 px above the bottom and moves up a tenth of the list height per
        // step, with the steps 100 ms apart.
        float y = list.getHeight() - 10f;
        // The first drag always runs; later ones run only while the last item is not on screen, up
        // to 10 drags in all.
        for (int drag = 0; drag < 10 && (drag == 0 || list.getLastVisiblePosition() < list.getCount() - 1); drag++) {
            long time = 0;
            list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int step = 1; step <= 10; step++) {
                time += 100;
                list.dispatchTouchEvent(MotionEvent.obtain(0, time, MotionEvent.ACTION_MOVE, x, y - step * list.getHeight() / 10f, 0));
            }
            time += 1000;
            list.dispatchTouchEvent(MotionEvent.obtain(0, time, MotionEvent.ACTION_UP, x, 10f, 0));
            idleMain();
        }
    }
}
