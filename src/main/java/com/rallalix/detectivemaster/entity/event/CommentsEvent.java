/*
 * Carries comment-page notifications: list loads, load failures, end of data, finished operations
 * and published comments. Chained setters attach error details and the comment and case ids.
 * CaseDetailStatusBarFragment reacts only to the publish-success type, and it uses caseId to
 * request an increase in the case's comment count.
 */
package com.rallalix.detectivemaster.entity.event;

/**
 * 评论页面事件
 */
public class CommentsEvent extends BaseEvent {

    /**
     * 评论列表加载成功
     **/
    public final static String TYPE_LOAD_COMMENTS = "comments_list_load";

    /**
     * 评论列表加载失败
     **/
    public final static String TYPE_LOAD_COMMENTS_FAILED = "comments_list_load_failed";

    /**
     * This value is shared with CasesEvent.TYPE_LOAD_NO_DATA, so the event class is what tells the
     * two apart.
     */
    public final static String TYPE_LOAD_NO_DATA = "no_more_data";
    /**
     * 评论操作成功
     */
    public final static String TYPE_COMMENT_OPERATION_DONE = "comment_operation_done";

    /**
     * 评论发布成功
     */
    public final static String TYPE_COMMENT_PUBLISH_SUCCESS = "comment_publish_success";


    private String errMsg;
    private int errCode;
    private String commentId;
    /**
     * The status bar reads this on publish success; when it is null, no comment operation is
     * requested.
     */
    private String caseId;

    public CommentsEvent(String type) {
        this.type = type;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public CommentsEvent setErrMsg(String errMsg) {
        this.errMsg = errMsg;
        return this;
    }

    public int getErrCode() {
        return errCode;
    }

    public CommentsEvent setErrCode(int errCode) {
        this.errCode = errCode;
        return this;
    }

    public String getCommentId() {
        return commentId;
    }

    public CommentsEvent setCommentId(String commentId) {
        this.commentId = commentId;
        return this;
    }

    public String getCaseId() {
        return caseId;
    }

    public CommentsEvent setCaseId(String caseId) {
        this.caseId = caseId;
        return this;
    }

    @Override
    public String getType() {
        return type;
    }
}
