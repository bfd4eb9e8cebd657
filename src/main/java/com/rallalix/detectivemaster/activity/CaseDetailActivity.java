/*
 * Shows one case and its comments in a single list: a CaseDetailView as header, a ListEmptyView as
 * a loading and status footer, and comments between them. initViews requests the case metadata and
 * the first comment page. Results arrive as CommentsEvent in onEventMainThread, which copies
 * CommentsManager's current list into commentList and refreshes the adapter. Stopping the scroll
 * at the bottom calls loadMoreTask for the next page, and tapping a comment opens CommentActivity
 * to reply to it.
 */
package com.rallalix.detectivemaster.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.rallalix.detectivemaster.AppOnForeground;
import com.rallalix.detectivemaster.DetectiveMasterApplication;
import com.rallalix.detectivemaster.R;
import com.rallalix.detectivemaster.adapter.CommentsListAdapter;
import com.rallalix.detectivemaster.entity.Comment;
import com.rallalix.detectivemaster.entity.event.CommentsEvent;
import com.rallalix.detectivemaster.modules.cases.CasesManager;
import com.rallalix.detectivemaster.modules.comment.CommentsManager;
import com.rallalix.detectivemaster.util.ZLog;
import com.rallalix.detectivemaster.view.CaseDetailView;
import com.rallalix.detectivemaster.view.ListEmptyView;

import java.util.ArrayList;
import java.util.List;

public class CaseDetailActivity extends BaseActivity {

    public final static String TAG = "CaseDetailActivity";

    public final static String PARAM_CASE_ID = "case_id";

    public final static String PARAM_BACK_TITLE = "back_title";

    private String caseID;

    private CaseDetailView caseDetailView;

    private ListView commentListView;

    private ListEmptyView footerView;

    private List<Comment> commentList;

    private CommentsListAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_case_detail);
        Intent intentRev = getIntent();
        //必须传入的参数
        if (intentRev.hasExtra(PARAM_CASE_ID)) {
            this.caseID = intentRev.getStringExtra(PARAM_CASE_ID);
            if (intentRev.hasExtra(PARAM_BACK_TITLE)) {
                // An optional back title replaces the back button's label; the case id is
                // required, and without it the activity finishes.
                this.actionbarLeftIcon.setButtonTitle(intentRev.getStringExtra(PARAM_BACK_TITLE));
            }
            intentRev.getStringExtra(PARAM_BACK_TITLE);
        } else {
            finish();
        }
        this.actionbarTitle.setText(getString(R.string.title_activity_case_detail));
        this.actionbarLeftIcon.setVisibility(View.VISIBLE);
        this.actionbarLeftIcon.setButtonImageResource(R.drawable.ic_actionbar_back);
        this.actionbarLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.initViews();
    }

    private void initViews() {
        this.commentListView = (ListView) findViewById(R.id.activity_case_detail_comment_list);
        this.caseDetailView = new CaseDetailView(this);
        this.caseDetailView.initDetailView(this.caseID, this.getFragmentManager());
        footerView = new ListEmptyView(this);
        // The footer starts as a spinner with its text hidden, so it reads as loading until the
        // first event arrives.
        footerView.setProgressBarVisibility(View.VISIBLE);
        footerView.setContentTextVisibility(View.INVISIBLE);
        commentListView.addFooterView(footerView, null, false);
        // Both are added as not selectable, so they do not take clicks as list items.
        commentListView.addHeaderView(this.caseDetailView, null, false);
        // commentList is the adapter's backing list; events refill it in place rather than
        // replacing it, so the adapter keeps the same reference.
        this.commentList = new ArrayList<Comment>();
        this.listAdapter = new CommentsListAdapter(this, this.commentList);
        this.commentListView.setOnScrollListener(new ListScrollListener());
        this.commentListView.setAdapter(this.listAdapter);
        //加载当前案件和评论数据
        if (caseID != null) {
            CasesManager.getInstance().requestLoadCaseMetaData(caseID);
            // This first request passes null as the order, while loadMoreTask passes
            // CommentsManager's getNextOrder.
            CommentsManager.getInstance().requestLoadCommentList(caseID, null);
        }
        this.commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(CaseDetailActivity.this, CommentActivity.class).
                        putExtra(CommentActivity.PARAM_CASE_ID, caseID).putExtra(CommentActivity.PARAM_COMMENT_ID,
                        String.valueOf(CaseDetailActivity.this.listAdapter.getItem(position - 1).getId())));
            }
        });
    }


    class ListScrollListener implements AbsListView.OnScrollListener {

        /**
         * These hold the latest values from onScroll, read once scrolling stops.
         */
        private int firstVisibleItem;

        private int visibleItemCount;

        private int totalItemCount;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // The counts include the header and footer rows. Example: first visible 5 plus 7
                // visible equals 12 total, so the footer is on screen and the next page is
                // requested.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    //滚动到底部时加载更多评论
                    loadMoreTask();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            this.firstVisibleItem = firstVisibleItem;
            this.visibleItemCount = visibleItemCount;
            this.totalItemCount = totalItemCount;
        }
    }

    private void loadMoreTask() {
        // Switches the footer back to its spinner while the next page loads.
        footerView.setContentTextVisibility(View.INVISIBLE);
        footerView.setProgressBarVisibility(View.VISIBLE);
        CommentsManager.getInstance().requestLoadCommentList(caseID, CommentsManager.getInstance().getNextOrder());
    }

    /**
     * greenrobot EventBus delivers CommentsEvent to methods with this name on the main thread.
     * Every event first swaps the footer from spinner to text; the type then decides which list
     * change or footer text follows.
     */
    public void onEventMainThread(CommentsEvent event) {
        this.footerView.setContentTextVisibility(View.VISIBLE);
        this.footerView.setProgressBarVisibility(View.INVISIBLE);
        switch (event.getType()) {
            case "comments_list_load": {
                this.commentList.clear();
                this.commentList.addAll(CommentsManager.getInstance().getCommentList());
                this.listAdapter.notifyDataSetChanged();
                break;
            }
            // Same refresh as a list load, plus a toast with the label_zan_success text.
            case "comment_operation_done": {
                this.commentList.clear();
                this.commentList.addAll(CommentsManager.getInstance().getCommentList());
                this.listAdapter.notifyDataSetChanged();
                Toast.makeText(DetectiveMasterApplication.getInstance(), this.getString(R.string.label_zan_success), Toast.LENGTH_SHORT).show();
                break;
            }
            //发布评论成功后更新前台列表视图
            case "comment_publish_success": {
                // A newly published comment is fetched through the same paging call. loadMoreTask
                // hides the footer text again, so the label set next only shows when a later event
                // reveals it.
                this.loadMoreTask();
                this.footerView.setContentText(getString(R.string.label_no_more_comments));
                break;
            }
            //没有更多评论数据
            case "no_more_data": {
                ZLog.v(TAG, "no data load!");
                // An empty adapter means the case has no comments at all, so the empty tip
                // replaces the end-of-list label.
                if (this.listAdapter.getCount() != 0) {
                    this.footerView.setContentText(getString(R.string.label_no_more_comments));
                } else {
                    this.footerView.setContentText(getString(R.string.tip_comment_empty));
                }
                break;
            }
            //评论加载失败
            case "comments_list_load_failed": {
                this.footerView.setContentText(getString(R.string.tip_comment_empty));
                break;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppOnForeground.onStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppOnForeground.onResume(this, SplashActivity.class);
    }
}
