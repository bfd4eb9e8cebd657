/*
 * Tests the rules the screens rely on, calling decoders, managers and the formatter directly. JSON
 * envelopes, cases and comments are decoded into entities with their defaults. Loader error codes
 * become events on the default EventBus, recorded by a small subscriber. Like and participate need
 * a case in the database, hot comments are left out of later comment pages, and large numbers are
 * shortened.
 */
package com.rallalix.detectivemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.rallalix.detectivemaster.entity.BaseCase;
import com.rallalix.detectivemaster.entity.Comment;
import com.rallalix.detectivemaster.entity.Response;
import com.rallalix.detectivemaster.entity.event.BaseEvent;
import com.rallalix.detectivemaster.modules.cases.CasesManager;
import com.rallalix.detectivemaster.modules.comment.CommentsManager;
import com.rallalix.detectivemaster.modules.decoder.CasesDecoder;
import com.rallalix.detectivemaster.modules.decoder.CommentDecoder;
import com.rallalix.detectivemaster.modules.decoder.ResponseDecoder;
import com.rallalix.detectivemaster.util.FormatUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the jobs rest on: decoders, the managers' error codes, the once-only operations and
 * the hot-comment filter, and number formatting.
 */
public class RulesTest extends AppTestCase {

    @Test
    public void responseDecoderReadsOkFailedAndBadEnvelopes() throws Exception {
        ResponseDecoder decoder = new ResponseDecoder();
        Response ok = decoder.toResponseObject(new JSONObject("{\"result\":\"ok\",\"data\":{\"a\":1}}"));
        assertEquals(1, ok.getData().getInt("a"));
        // A failed envelope carries its errcode and errmsg through.
        Response failed = decoder.toResponseObject(new JSONObject("{\"result\":\"failed\",\"errcode\":150,\"errmsg\":\"end\"}"));
        assertEquals(150, failed.getErrcode());
        assertEquals("end", failed.getErrmsg());
        // A failed envelope without an errcode gets code 90.
        Response bad = decoder.toResponseObject(new JSONObject("{\"result\":\"failed\"}"));
        assertEquals("failed", bad.getResult());
        assertEquals(90, bad.getErrcode());
        // A result that is neither ok nor failed decodes to null.
        assertNull(decoder.toResponseObject(new JSONObject("{\"result\":\"maybe\"}")));
    }

    @Test
    public void casesDecoderReadsProgressOrHonorByStatusAndDropsUnknownStatus() throws Exception {
        CasesDecoder decoder = new CasesDecoder();
        // The meta fragment ends at case_status, so each case appends its status and then closes
        // both objects.
        String meta = "\"meta_data\":{\"like_count\":4,\"progress_point\":6,\"honor_user\":\"甲\",\"case_status\":";
        // Status 0 reads the progress point and leaves the honor name null.
        BaseCase hot = decoder.toBaseCaseObject(new JSONObject("{\"id\":\"a\",\"total_point\":9," + meta + "0}}"));
        assertEquals(6, hot.getProgressPoint());
        assertNull(hot.getHonorName());
        assertEquals(4, hot.getLikeCount());
        // Status 1 reads the honor name and leaves progress at 0; status 2 and a bare status 5
        // decode to null.
        BaseCase solved = decoder.toBaseCaseObject(new JSONObject("{\"id\":\"b\"," + meta + "1}}"));
        assertEquals("甲", solved.getHonorName());
        assertEquals(0, solved.getProgressPoint());
        assertNull(decoder.toBaseCaseObject(new JSONObject("{\"id\":\"c\"," + meta + "2}}")));
        assertNull(decoder.toBaseCaseMetaData(new JSONObject("{\"case_status\":5}")));
    }

    @Test
    public void commentDecoderFillsDefaults() throws Exception {
        // Only comment_id is given, so every other field shows its default.
        Comment comment = new CommentDecoder().toCommentObject(new JSONObject("{\"comment_id\":\"c\"}"));
        assertEquals("Null", comment.getContent());
        assertEquals("Null", comment.getUserName());
        assertNull(comment.getReplyTo());
        assertFalse(comment.isHot());
        assertEquals(0, comment.getLikeCount());
    }

    @Test
    public void managersTurnErrcode150IntoNoMoreDataAndOtherCodesIntoFailures() {
        EventLog log = new EventLog();
        EventBus.getDefault().register(log);
        // Code 150 becomes no_more_data for both managers; -1 and 90 become each manager's
        // load-failed event, in the order posted.
        CasesManager.getInstance().onLoaderError(150, "end");
        CasesManager.getInstance().onLoaderError(-1, "down");
        CommentsManager.getInstance().onLoaderError(150, "end");
        CommentsManager.getInstance().onLoaderError(90, "bad");
        assertEquals(List.of("CasesEvent:no_more_data", "CasesEvent:cases_load_failed",
                "CommentsEvent:no_more_data", "CommentsEvent:comments_list_load_failed"), log.types);
    }

    /**
     * Records each event as its class name and type. EventBus 2 finds the public onEvent method
     * and calls it on the posting thread, so the log is filled before the assertion.
     */
    public static class EventLog {
        final List<String> types = new ArrayList<>();

        public void onEvent(BaseEvent event) {
            types.add(event.getClass().getSimpleName() + ":" + event.getType());
        }
    }

    @Test
    public void likeAndParticipateNeedAStoredCase() {
        // No case h1 is stored locally here, so both operations are refused.
        assertFalse(CasesManager.getInstance().requestCaseOperation("h1", CasesManager.OPERTAION_TYPE.LIKE, true));
        assertFalse(CasesManager.getInstance().requestCaseOperation("h1", CasesManager.OPERTAION_TYPE.PARTICIPATE, true));
    }

    @Test
    public void laterCommentPagesLeaveOutTheHotComments() {
        CaseDetailTest.openCase("h1");
        CommentsManager manager = CommentsManager.getInstance();
        // Page 0 is requested again after the detail screen loaded it; the second copy adds c2 and
        // c3 but not c1, the hot comment, giving five ids.
        manager.requestLoadCommentList("h1", "0");
        waitFor("the next page", () -> manager.getCommentList().size() >= 5);
        // Idling lets main-thread work from the load finish before the list is read.
        idleMain();
        List<String> ids = new ArrayList<>();
        for (Comment comment : manager.getCommentList()) {
            ids.add(comment.getId());
        }
        assertEquals(List.of("c1", "c2", "c3", "c2", "c3"), ids);
    }

    @Test
    public void numbersFromAThousandAreShownInK() {
        // 999 is shown as is; 1000 becomes 1k and 2500 becomes 2.5k.
        assertEquals("999", FormatUtil.numberToFormatStr(999));
        assertEquals("1k", FormatUtil.numberToFormatStr(1000));
        assertEquals("2.5k", FormatUtil.numberToFormatStr(2500));
    }
}
