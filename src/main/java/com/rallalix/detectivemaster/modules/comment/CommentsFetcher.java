/*
 * Fetches one page of a case's comments over HTTP and hands the decoded result to a single
 * registered listener. The request goes through HttpHelper. The JSON reply is handled on a new
 * worker thread: ResponseDecoder reads the envelope, and CommentDecoder turns each array entry
 * into a Comment. Each Comment's like flag is then restored from the local store through
 * PersistenceManager. Server errors, decode errors and transport errors all arrive at the
 * listener's onLoaderError. A usable page arrives at onCommentsLoaded together with its next_order
 * cursor.
 */
package com.rallalix.detectivemaster.modules.comment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rallalix.detectivemaster.DetectiveMasterApplication;
import com.rallalix.detectivemaster.entity.Comment;
import com.rallalix.detectivemaster.modules.decoder.CommentDecoder;
import com.rallalix.detectivemaster.modules.decoder.DecoderFactory;
import com.rallalix.detectivemaster.modules.decoder.ResponseDecoder;
import com.rallalix.detectivemaster.modules.http.HttpHelper;
import com.rallalix.detectivemaster.modules.persistence.PersistenceManager;
import com.rallalix.detectivemaster.util.ApiUtil;
import com.rallalix.detectivemaster.util.JSONUtil;
import com.rallalix.detectivemaster.util.ZLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * comments fetcher,for network issue only
 */
public class CommentsFetcher {

    public final static String TAG = "CommentsFetcher";

    private static final String FIELD_COMMENT = "comment";
    private static final String FIELD_NEXT_ORDER = "next_order";

    /**
     * The worker thread calls this listener without a null check, so it must be set before the
     * first fetch completes. Only ResponseErrorListener checks it for null.
     */
    private OnCommentsEventListener listener;

    public void setOnCommentsEventListener(OnCommentsEventListener listener) {
        this.listener = listener;
    }

    public CommentsFetcher() {

    }

    /**
     * Loads one page of comments for a case. The response is decoded on a new thread, so listener
     * callbacks run on that thread. A null filter gives the plain URL; a non-null filter is passed
     * along with SORT_TYPE_ASC.
     */
    public void fetchCommentsFromServer(String caseID, String nextOrder, String filter) {
        String url;
        if (filter != null) {
            url = ApiUtil.getCommentURL(caseID, nextOrder, ApiUtil.SORT_TYPE_ASC, filter);
        } else {
            url = ApiUtil.getCommentURL(caseID, nextOrder);

        }

        ZLog.v(TAG, "start fetching... " + url);

        // Volley's url-only JsonObjectRequest constructor sends a GET with no body. The two
        // listeners split the outcomes: a parsed JSON reply goes to the anonymous
        // Response.Listener, and a transport or parse failure goes to ResponseErrorListener.
        JsonObjectRequest request = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(final JSONObject responseTemp) {

                        // Decoding and the per-comment local lookups in LocalCommentWrapper run
                        // here, off the thread that delivered the response.
                        new Thread() {
                            @Override
                            public void run() {
                                ResponseDecoder responseDecoder =
                                        (ResponseDecoder) DecoderFactory.getInstance()
                                                .getDecoder(DecoderFactory.DecoderType.RESPONSE);
                                com.rallalix.detectivemaster.entity.Response mResponse = responseDecoder
                                        .toResponseObject(responseTemp);

                                ZLog.v(TAG, "get response: " + responseTemp.toString());

                                // "failed" covers both errors reported by the server and decode
                                // failures. For a decode failure, ResponseDecoder sets errcode 90,
                                // so the listener receives (90, "failed").
                                if (mResponse.getResult().equals("failed")) {
                                    listener.onLoaderError(mResponse.getErrcode(), mResponse
                                            .getErrmsg());
                                } else {
                                    JSONObject data = mResponse.getData();
                                    String nextOrder = null;
                                    JSONArray commentsJSON = null;

                                    // A missing or unreadable next_order aborts the whole page
                                    // with code -1, before any comment is decoded.
                                    try {
                                        nextOrder = JSONUtil.getString(data, FIELD_NEXT_ORDER, null);
                                    } catch (JSONException e) {
                                        ZLog.v(TAG, "error fetch next order!");
                                        listener.onLoaderError(-1, e.getMessage());
                                        return;
                                    }
                                    // If the comment array is missing, -1 is reported.
                                    // commentsJSON then stays null, so onCommentsLoaded is not
                                    // called for this page.
                                    try {
                                        commentsJSON = data.getJSONArray(FIELD_COMMENT);
                                    } catch (JSONException e) {
                                        ZLog.v(TAG, "error fetch comment array!");
                                        listener.onLoaderError(-1, e.getMessage());
                                    }

                                    if (commentsJSON != null) {
                                        List<Comment> list = new ArrayList<Comment>();
                                        CommentDecoder commentDecoder =
                                                (CommentDecoder) DecoderFactory.getInstance()
                                                        .getDecoder(DecoderFactory.DecoderType.COMMENT);
                                        Comment comment;
                                        // A malformed entry is logged and skipped, and so is an
                                        // entry the decoder returns as null. The rest of the page
                                        // still loads. For example, 5 entries with entry 2 broken
                                        // give a list of 4.
                                        for (int i = 0; i < commentsJSON.length(); i++) {
                                            try {
                                                comment = commentDecoder.toCommentObject
                                                        (commentsJSON.
                                                                getJSONObject(i));
                                                if (comment != null) {
                                                    list.add(LocalCommentWrapper(comment));
                                                }
                                            } catch (JSONException e) {
                                                ZLog.v(TAG, "error fetch comment :" + i);
                                            }
                                        }
                                        // nextOrder can be null here; the listener receives it
                                        // unchanged.
                                        listener.onCommentsLoaded(list, nextOrder);
                                    }
                                }
                            }
                        }.start();

                    }
                },
                new ResponseErrorListener()
        );


        // Only queues the request and returns at once; every result comes back through the
        // listener.
        HttpHelper.getInstance().addRequest(request);
    }

    /**
     * Passing a null filter makes fetchCommentsFromServer build the plain comment URL with no sort
     * type.
     */
    public void fetchCommentsFromServer(String caseID, String nextOrder) {
        fetchCommentsFromServer(caseID, nextOrder, null);
    }

    /**
     * Looks up the locally stored copy by id and copies only its like flag. Every other field
     * keeps the server's value. The local copy is written by CommentsManager after a like request
     * succeeds, which lets a like survive a reload.
     */
    private Comment LocalCommentWrapper(Comment comment) {
        Comment commentTemp = PersistenceManager.getInstance(DetectiveMasterApplication.getInstance
                ()).
                getLocalComment(comment.getId());
        if (commentTemp != null) {
            comment.setLike(commentTemp.isLike());
        }
        return comment;
    }

    /**
     * Transport failures carry no server code, so they are reported as -1 with Volley's message.
     */
    class ResponseErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (listener != null) {
                listener.onLoaderError(-1, error.getMessage());
            }
        }
    }

    /**
     * Both callbacks can run on the fetcher's worker thread. Implementations must not assume the
     * UI thread and must guard any state they share.
     */
    public interface OnCommentsEventListener {
        public void onCommentsLoaded(List<Comment> list, String nextOrder);

        public void onLoaderError(int errCode, String errMsg);
    }
}
