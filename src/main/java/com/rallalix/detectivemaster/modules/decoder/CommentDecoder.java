/*
 * Converts one comment's JSON, given as a string or as an object, into a Comment. It reads the id,
 * text, publish time, author name and image, reply target, hot flag and like count. Any
 * JSONException discards the comment and returns null. CommentsFetcher skips such entries, and the
 * hot flag decides what CommentsManager uses as its filter.
 */
package com.rallalix.detectivemaster.modules.decoder;

import com.rallalix.detectivemaster.entity.Comment;
import com.rallalix.detectivemaster.util.JSONUtil;
import com.rallalix.detectivemaster.util.ZLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Comment Decoder
 */
public class CommentDecoder extends BaseDecoder {

    public static final String TAG = "CommentDecoder";


    public final static String FIELD_ID = "comment_id";
    public final static String FIELD_CONTENT = "text";
    public static final String FIELD_PUBLISH_TIME = "publish_time";
    public static final String FIELD_AUTHOR_NAME = "author_name";
    public static final String FIELD_AUTHOR_IMAGE_URL = "author_imgurl";
    public static final String FIELD_REPLY_TO = "replyTo";
    public static final String FIELD_LIKE_COUNT = "like_count";
    public static final String FIELD_IS_SENSITIVE = "isSensitive";
    public static final String FIELD_IS_HOT = "isHot";

    private static final String NULL_LABEL = "Null";

    public CommentDecoder() {
    }

    /**
     * comment object decoder, wrapper comment to object init
     *
     * @param baseCommentStr comment string
     * @return comment object
     */
    public Comment toCommentObject(String baseCommentStr) {
        // A null or malformed string returns null; only a short message is logged.
        Comment bc = null;
        try {
            if (baseCommentStr != null) {
                bc = toCommentObject(new JSONObject(baseCommentStr));
            }
        } catch (JSONException e) {
            ZLog.v(TAG, "Json parse Error...");
        }

        return bc;

    }

    /**
     * comment object decoder, wrapper comment json to object init
     *
     * @param originComment origin json
     * @return comment object
     */
    public Comment toCommentObject(JSONObject originComment) {
        Comment comment = new Comment();
        try {
            // A null object gives an empty Comment rather than null, so the fetcher's null check
            // does not filter it out.
            if (originComment != null) {
                comment.setId(JSONUtil.getString(originComment, FIELD_ID, null));

                comment.setContent(JSONUtil.getString(originComment, FIELD_CONTENT));
                comment.setSendTime(JSONUtil.getString(originComment, FIELD_PUBLISH_TIME));
                comment.setUserName(JSONUtil.getString(originComment, FIELD_AUTHOR_NAME));
                comment.setHeadImageUrl(JSONUtil.getString(originComment, FIELD_AUTHOR_IMAGE_URL));

                // reply-to defaults to null when absent
                comment.setReplyTo(JSONUtil.getString(originComment, FIELD_REPLY_TO, null));
                // This flag is what CommentsManager scans for when it builds the hot-comment
                // filter for later pages.
                comment.setHot(JSONUtil.getBoolean(originComment, FIELD_IS_HOT));

                comment.setLikeCount(JSONUtil.getInt(originComment, FIELD_LIKE_COUNT));
            }
        } catch (JSONException e) {
            ZLog.v(TAG, "Json parse Error..." + e.getMessage());
            comment = null;
        }

        return comment;
    }

}
