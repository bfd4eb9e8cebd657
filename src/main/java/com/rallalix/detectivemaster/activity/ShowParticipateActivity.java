/*
 * Lists the cases the player has taken part in. Pages are loaded through CasesManager and the
 * results come back as CasesEvent callbacks. initList wires up the pull-to-refresh list and
 * requests the first page. Pulling down restarts from offset 0, pulling up asks for the next
 * PAGE_SIZE block, and onEventMainThread copies the manager's participate list into the adapter.
 * Tapping an item opens CaseDetailActivity with the case id and a back title.
 */
package com.rallalix.detectivemaster.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.rallalix.detectivemaster.AppOnForeground;
import com.rallalix.detectivemaster.DetectiveMasterApplication;
import com.rallalix.detectivemaster.R;
import com.rallalix.detectivemaster.adapter.CasesListAdapter;
import com.rallalix.detectivemaster.entity.BaseCase;
import com.rallalix.detectivemaster.entity.event.CasesEvent;
import com.rallalix.detectivemaster.modules.cases.CasesManager;
import com.rallalix.detectivemaster.view.ListEmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 玩家参与过的案件
 *
 */
public class ShowParticipateActivity extends BaseActivity {

    public static final String TAG = "ShowParticipateActivity";

    private PullToRefreshListView listView;
    private CasesListAdapter listAdapter;
    private List<BaseCase> caseList;
    private ProgressBar progressBar;

    private static final int PAGE_SIZE = 15;
    /**
     * Offset of the last requested page. It starts at 0 and grows by PAGE_SIZE on each pull-up,
     * for example 0, 15, 30.
     */
    private int nowSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_participate);
        listView = (PullToRefreshListView)findViewById(R.id.activity_show_participate_list);
        progressBar = (ProgressBar) findViewById(R.id.activity_show_participate_progressBar);
        actionbarTitle.setText(getString(R.string.label_participate));

        actionbarLeftIcon.setVisibility(View.VISIBLE);
        actionbarLeftIcon.setButtonImageResource(R.drawable.ic_actionbar_back);
        actionbarLeftIcon.setButtonTitle(R.string.label_actionbar_fan_hui);
        actionbarLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initList();
    }

    private void initList() {
        caseList = new ArrayList<>();
        listAdapter = new CasesListAdapter(this);
        listAdapter.setCasesList(caseList,CasesListAdapter.ITEM_STYLE_LOCAL);
        // BOTH enables pull-down to refresh and pull-up to load more. ListRefreshListener tells
        // the two apart.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // Pauses image loading while the list is scrolled or flung, which keeps scrolling smooth.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        listView.setOnRefreshListener(new ListRefreshListener());
        listView.setEmptyView(new ListEmptyView(this).setContentText(getString(R.string.tip_case_list_empty)));
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1 skips the list's refresh header row, so tapping the first case
                // (position 1) opens adapter item 0.
                startActivity(new Intent(ShowParticipateActivity.this,CaseDetailActivity.class).putExtra("back_title",getString(R.string.label_participate)).putExtra("case_id",listAdapter.getItem(position - 1).getId()));
            }
        });

        CasesManager.getInstance().requestLoadParticipateCasesList(nowSize, PAGE_SIZE);

    }

    public void onEventMainThread(CasesEvent event) {
        // The progress bar covers only the first load. Whichever event arrives first hides it.
        if(progressBar!=null&&progressBar.isShown())
            progressBar.setVisibility(View.GONE);
        switch (event.getType()) {
            case "db_participate_cases_load":
                // Each load replaces the whole shown list with what the manager holds, rather than
                // appending to it.
                caseList.clear();
                caseList.addAll(CasesManager.getInstance().getParticipateCasesList());
                listAdapter.notifyDataSetChanged();
                break;
            case "no_more_data":
                Toast.makeText(DetectiveMasterApplication.getInstance(), getString(R.string.label_pull_up_nomore), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }

        // Runs for every event type, unhandled ones included, so the pull indicator always stops.
        listView.onRefreshComplete();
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

    class ListRefreshListener implements PullToRefreshBase.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            // A header loading layout means a pull-down, which reloads from offset 0. Otherwise it
            // is a pull-up, and the offset advances by one page, e.g. from 15 to 30.
            if (refreshView.getCurrentMode().showHeaderLoadingLayout()) {
                nowSize=0;
                CasesManager.getInstance().requestLoadParticipateCasesList(nowSize, PAGE_SIZE);
            } else {
                nowSize+=PAGE_SIZE;
                CasesManager.getInstance().requestLoadParticipateCasesList(nowSize, PAGE_SIZE);
            }
        }
    }
}
