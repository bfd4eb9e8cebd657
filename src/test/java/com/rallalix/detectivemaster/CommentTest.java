/*
 * Drives the comment screen from a case's detail screen: publishing a comment and a reply, the
 * publish button's text rules, and comment likes. The detail screen's comment button, or a tap on
 * a comment row, starts the comment screen. That intent is captured and launched by hand, and
 * publishing waits for the comment screen to finish. The detail list and the server's stored
 * comments are then checked.
 */
package com.rallalix.detectivemaster;

import static com.rallalix.detectivemaster.CaseDetailTest.button;
import static com.rallalix.detectivemaster.CaseDetailTest.commentCount;
import static com.rallalix.detectivemaster.CaseDetailTest.commentRow;
import static com.rallalix.detectivemaster.CaseDetailTest.openCase;
import static com.rallalix.detectivemaster.CaseDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rallalix.detectivemaster.activity.CaseDetailActivity;
import com.rallalix.detectivemaster.activity.CommentActivity;
import com.rallalix.detectivemaster.view.CustomImageTextButtonVertical;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * J13 comments and replies, J14 comment likes; the publish button and text rules.
 */
public class CommentTest extends AppTestCase {

    @Test
    public void aCommentAndAReplyArePublishedAndListed() {
        CaseDetailActivity detail = openCase("h1");
        button(detail, R.id.fragment_case_detail_statusbar_comment).performClick();
        // The detail screen's started intent is taken and launched here, so the comment screen
        // belongs to case h1.
        CommentActivity comment = start(CommentActivity.class, nextStarted(detail));
        assertEquals("评论", text(comment, R.id.actionbar_title));
        type(comment.findViewById(R.id.activity_comment_editText), "我认为是店员。");
        // The counter shows the length of the typed text, seven characters here.
        assertEquals("7", text(comment, R.id.activity_comment_text_count));
        publish(comment);
        // Case h1 starts with three comments, so a successful publish makes four, both in the list
        // and on the status bar button.
        waitFor("the new comment", () -> commentCount(detail) == 4);
        waitFor("the comment count", () -> "4".equals(button(detail, R.id.fragment_case_detail_statusbar_comment).getButtonTitle()));
        assertEquals("评论成功，破案进度+1", String.valueOf(ShadowToast.getTextOfLatestToast()));
        // The new comment is appended at the end, at index 3.
        assertEquals("我认为是店员。", content(detail, 3));

        ListView list = CaseDetailTest.comments(detail);
        // Tapping a comment opens a reply to it; the reply intent carries the tapped comment's id,
        // c1.
        list.performItemClick(commentRow(detail, 0), 1, 1);
        Intent replyIntent = nextStarted(detail);
        assertEquals("c1", replyIntent.getStringExtra(CommentActivity.PARAM_COMMENT_ID));
        CommentActivity reply = start(CommentActivity.class, replyIntent);
        assertEquals("回复", text(reply, R.id.actionbar_title));
        type(reply.findViewById(R.id.activity_comment_editText), "同意");
        publish(reply);
        waitFor("the reply", () -> commentCount(detail) == 5);
        // A reply is shown with a prefix naming the user it answers.
        assertEquals("回复 机智侦探 : 同意", content(detail, 4));
    }

    @Test
    public void publishFollowsTheTextLengthAndRunsOfLineBreaksCollapse() throws Exception {
        CaseDetailActivity detail = openCase("h2");
        button(detail, R.id.fragment_case_detail_statusbar_comment).performClick();
        CommentActivity comment = start(CommentActivity.class, nextStarted(detail));
        EditText field = comment.findViewById(R.id.activity_comment_editText);
        View publishButton = comment.findViewById(R.id.actionbar_right_icon);
        assertFalse(publishButton.isEnabled());
        // The char array starts as 141 NUL characters, each replaced by one character, giving 141
        // characters, which keeps the button disabled.
        type(field, new String(new char[141]).replace('\0', '字'));
        assertFalse(publishButton.isEnabled());
        type(field, "");
        assertFalse(publishButton.isEnabled());
        // Outer spaces are trimmed and each run of line breaks collapses to one: three newlines
        // become one newline, and two CRLF pairs become one CRLF pair.
        type(field, " 第一行\n\n\n第二行\r\n\r\n第三行 ");
        assertTrue(publishButton.isEnabled());
        publish(comment);
        // The published comment is the first one the server holds for h2.
        List<JSONObject> comments = server.commentsOf("h2");
        assertEquals("第一行\n第二行\r\n第三行", comments.get(0).getString("text"));
    }

    @Test
    public void aCommentLikeSticksAfterReloading() throws Exception {
        CaseDetailActivity detail = openCase("h1");
        View like = commentRow(detail, 1).findViewById(R.id.list_item_comment_like);
        like.performClick();
        waitFor("the like", () -> "点赞成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The server's like count for comment index 1 rises to 3, and the row's like button is
        // disabled so it cannot be liked twice.
        assertEquals(3, server.commentsOf("h1").get(1).getInt("like_count"));
        assertFalse(commentRow(detail, 1).findViewById(R.id.list_item_comment_like).isEnabled());

        // A new detail screen for the same case reloads the comments; the like must still show as
        // done, with the server's count of 3.
        CaseDetailActivity reloaded = start(CaseDetailActivity.class, detail.getIntent());
        waitFor("the comments", () -> commentCount(reloaded) == 3);
        CustomImageTextButtonVertical likeAgain = commentRow(reloaded, 1).findViewById(R.id.list_item_comment_like);
        assertFalse(likeAgain.isEnabled());
        assertEquals("3", likeAgain.getButtonTitle());
    }

    /**
     * The right action bar icon publishes; the screen finishing is the sign that publishing
     * succeeded.
     */
    private void publish(CommentActivity comment) {
        comment.findViewById(R.id.actionbar_right_icon).performClick();
        waitFor("the publish", comment::isFinishing);
    }

    /**
     * Reads the content text of one comment row of the detail list.
     */
    private static String content(CaseDetailActivity detail, int index) {
        return ((TextView) commentRow(detail, index).findViewById(R.id.list_item_comment_content)).getText().toString();
    }
}
