/*
 * Keeps the comment list of one case in memory for the UI, loads it a page at a time through
 * CommentsFetcher, and tells the UI about changes by posting CommentsEvent objects on the default
 * EventBus. Loading the first page (a null cursor) clears the state. The hot comments found among
 * the loaded comments are remembered, and later page requests pass their ids as a filter. Like
 * operations go straight to the server. On success, the comment in memory is updated and written
 * to the local store, so a later fetch can restore the flag. The fetcher calls back on a worker
 * thread, so reads and writes of the lists go through synchronized methods.
 */
package com.rallalix.detectivemaster.modules.comment;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.rallalix.detectivemaster.DetectiveMasterApplication;
import com.rallalix.detectivemaster.R;
import com.rallalix.detectivemaster.entity.BaseCase;
import com.rallalix.detectivemaster.entity.Comment;
import com.rallalix.detectivemaster.entity.event.CommentsEvent;
import com.rallalix.detectivemaster.modules.http.HttpHelper;
import com.rallalix.detectivemaster.modules.persistence.PersistenceManager;
import com.rallalix.detectivemaster.util.ApiUtil;
import com.rallalix.detectivemaster.util.ZLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * CommentManager,Store Comments data, for Adapter
 */
public class CommentsManager implements CommentsFetcher.OnCommentsEventListener {

    /**
     * The only operation type that requestCommentOperation handles; any other value makes it
     * return false.
     */
    public static final int OPERATION_TYPE_COMMENT = 0x3;

    public static final String TAG = "CommentsManager";

    private static CommentsManager instance;

    /**
     * Cursor returned with the last loaded page; null means the next load starts from the first
     * page.
     */
    private String nextOrder;

    /**
     * All loaded pages in arrival order. It is appended to from the fetcher's thread, so it is
     * only touched under this object's lock.
     */
    private List<Comment> commentList;

    /**
     * temp comment list for filter to server
     * high priority list
     * if empty this list to Request,all comments REQUEST
     */
    private List<Comment> tempHotComments;

    private CommentsFetcher commentsFetcher;

    public static synchronized CommentsManager getInstance() {
        if (instance == null) {
            synchronized (CommentsManager.class) {
                if (instance == null) {
                    instance = new CommentsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each instance builds its own fetcher and registers itself on the default EventBus, so
     * creating extra instances adds extra bus subscribers.
     */
    public CommentsManager() {
        tempHotComments = new ArrayList<>();
        commentList = new ArrayList<Comment>();
        commentsFetcher = new CommentsFetcher();
        commentsFetcher.setOnCommentsEventListener(this);

        EventBus.getDefault().register(this);
    }

    public String getNextOrder() {
        return nextOrder;
    }

    public void setNextOrder(String nextOrder) {
        this.nextOrder = nextOrder;
    }

    /**
     * A copy taken under the lock, since the fetcher's background thread appends to the list.
     */
    public synchronized List<Comment> getCommentList() {
        return new ArrayList<Comment>(commentList);
    }

    /**
     * Linear scan that returns the first match. The object returned is the same one held in the
     * list, so changing it changes what getCommentList copies later.
     */
    public synchronized Comment findCommentById(String id) {
        for (Comment comment : commentList) {
            if (comment.getId().equals(id)) {
                return comment;
            }
        }
        return null;
    }

    /**
     * A null cursor means a fresh first page. Clearing tempHotComments makes getHotCommentFilter
     * return null, so the first page uses the plain URL. Later pages pass the hot ids with
     * ascending sort.
     */
    public synchronized void requestLoadCommentList(String caseId, String nextOrder) {
        if (nextOrder == null) {
            commentList.clear();
            tempHotComments.clear();
        }
        commentsFetcher.fetchCommentsFromServer(caseId, nextOrder, getHotCommentFilter());
    }


    /**
     * Returns true once the request is queued, not once it succeeds. It returns false when the id
     * is not in the loaded list or the operation type is not OPERATION_TYPE_COMMENT.
     */
    public synchronized boolean requestCommentOperation(String commentId, final int operationType, final
    Object value) {
        boolean isHandled = false;


        final Comment comment = findCommentById(commentId);
        if (comment != null) {
            final String requestUrl;
            StringRequest request;
            switch (operationType) {
                case OPERATION_TYPE_COMMENT:
                    requestUrl = ApiUtil.getLikeCommentURL(comment.getId());

                    request = new StringRequest(requestUrl,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    switch (operationType) {
                                        case OPERATION_TYPE_COMMENT:
                                            // value must be a Boolean, or this cast throws inside
                                            // the response callback.
                                            comment.setLike((Boolean) value);
                                            EventBus.getDefault().post(new CommentsEvent
                                                    ("comment_operation_done"));

                                            // Storing the comment lets CommentsFetcher's
                                            // LocalCommentWrapper put this like flag back on the
                                            // comment when the page is fetched again.
                                            PersistenceManager.getInstance(DetectiveMasterApplication
                                                    .getInstance
                                                            ())
                                                    .addLocalComment(comment);
                                            break;
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On failure only a toast is shown; the comment's like flag and the
                            // local store are left as they were.
                            Toast.makeText(DetectiveMasterApplication.getInstance(),
                                    DetectiveMasterApplication.getInstance().getString(R.string
                                            .label_network_erro),
                                    Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });

                    HttpHelper.getInstance().addRequest(request);
                    isHandled = true;
                    break;
            }
        }

        return isHandled;
    }

    @Override
    public synchronized void onCommentsLoaded(List<Comment> list, String nextOrder) {
        ZLog.v(TAG, "got comments list from Server, size:" + list.size() + " order:" + nextOrder);

        CommentsEvent event = new CommentsEvent("comments_list_load");

        //add all loaded comments to list
        commentList.addAll(list);
        setNextOrder(nextOrder);

        // tempHotComments already has items, ignore
        if (tempHotComments.isEmpty()) {
            //add all temp hot comment to list
            for (Comment tempComment : commentList) {
                if (tempComment.isHot()) {
                    tempHotComments.add(tempComment);
                }

            }
        }

        EventBus.getDefault().post(event);
    }

    @Override
    public void onLoaderError(int errCode, String errMsg) {
        // Only code 150 becomes "no_more_data". Every other code becomes
        // "comments_list_load_failed", including -1 from the fetcher and 90 from ResponseDecoder.
        switch (errCode) {
            case 150:
                EventBus.getDefault()
                        .post(new CommentsEvent("no_more_data").setErrCode(errCode)
                                .setErrMsg(
                                        errMsg));
                break;
            default:
                EventBus.getDefault()
                        .post(new CommentsEvent("comments_list_load_failed")
                                .setErrCode(errCode).setErrMsg(
                                errMsg));
                break;
        }
    }

    /**
     * Ignores BaseCase events. EventBus 2 refuses to register a subscriber that has no onEvent
     * method, so the register call in the constructor depends on this one.
     */
    public void onEvent(BaseCase baseCase) {

    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Joins the hot ids with commas and then deletes the trailing comma. For example, ids "a" and
     * "b" give "a,b," and then "a,b". An empty set returns null, which leads to the plain URL.
     */
    private String getHotCommentFilter() {
        // null when there are no hot comments
        String filterStr = null;

        if (!tempHotComments.isEmpty()) {
            //build comma separated id string
            StringBuilder sb = new StringBuilder();
            for (Comment tempComment : tempHotComments) {
                sb.append(tempComment.getId()).append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            filterStr = sb.toString();
        }
        return filterStr;
    }
}
