/*
 * Shows the hot case list in a pull-to-refresh list backed by CasesManager's hot list. It follows
 * the same sequence as the history screen: the layout is inflated, initListView wires the list and
 * requests the first page, and CasesEvent results later refill caseList. Pull-down reloads with a
 * null order and pull-up requests the page after getNextOrderHot(). A CaseDetailEvent of type
 * "meta_data_load" copies the manager's list again without touching refresh state. Row taps open
 * CaseDetailActivity with the case id and a back title.
 */
package com.rallalix.detectivemaster.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;
import com.rallalix.detectivemaster.DetectiveMasterApplication;
import com.rallalix.detectivemaster.R;
import com.rallalix.detectivemaster.activity.CaseDetailActivity;
import com.rallalix.detectivemaster.adapter.CasesListAdapter;
import com.rallalix.detectivemaster.entity.BaseCase;
import com.rallalix.detectivemaster.entity.event.CaseDetailEvent;
import com.rallalix.detectivemaster.entity.event.CasesEvent;
import com.rallalix.detectivemaster.modules.cases.CasesManager;
import com.rallalix.detectivemaster.modules.persistence.AppConfig;
import com.rallalix.detectivemaster.util.ZLog;
import com.rallalix.detectivemaster.view.ListEmptyView;

import java.util.ArrayList;
import java.util.List;

public class HotCasesFragment extends BaseFragment{
	
	public static final String TAG = "HotCasesFragment";

	private View view;		// 根视图
	private PullToRefreshListView listView;
	private ListEmptyView listEmptyView;

	private CasesListAdapter casesListAdapter;
	/**
	 * The same object is passed to the adapter and refilled in place by the handlers; swapping in
	 * a new list here would leave the adapter on the old one.
	 */
	private List<BaseCase> caseList;
	
	private ProgressBar progressBar;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_hot_cases, container, false);
		progressBar = (ProgressBar) view.findViewById(R.id.fragment_hot_cases_progressBar);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Depends on view from onCreateView; every handler below assumes listView, caseList and
		// casesListAdapter exist, so events arriving before this point cannot be handled.
		initListView();
	}
	
	/**
	 * 初始化列表视图
	 */
	private void initListView(){
		caseList = new ArrayList<BaseCase>();
		listView = (PullToRefreshListView) view.findViewById(R.id.fragment_hot_cases_listView);
		// BOTH lets the user pull down from the top and pull up at the bottom; ListRefreshListener
		// picks the request by which loading layout is active.
		listView.setMode(PullToRefreshBase.Mode.BOTH);	// 设置刷新模式
		// 设置上次加载时间提示
		listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(getString(R.string.label_last_update)+ AppConfig.getInstance().getHotCasesLastUpdate());
		listView.setOnRefreshListener(new ListRefreshListener());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), CaseDetailActivity.class);
				BaseCase baseCase = casesListAdapter.getItem(position-1);	// 由于初始化刷新时header会占掉0项，因此这里需要减1
				intent.putExtra("case_id", baseCase.getId());	// 传递case id
				intent.putExtra("back_title", getString(R.string.title_actionbar_hotcases));
				startActivity(intent);
				MobclickAgent.onEvent(DetectiveMasterApplication.getInstance(), getString(R.string.umeng_event_hot_case_click));
			}
		});
		
		// 滚动或快速滑动时暂停加载图片
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		
		// 设置适配器，并配置数据源
		casesListAdapter = new CasesListAdapter(getActivity());
		// ITEM_STYLE_HOT selects the hot-list row style in the shared adapter; the history screen
		// passes ITEM_STYLE_HISTORY to the same class.
		casesListAdapter.setCasesList(caseList, CasesListAdapter.ITEM_STYLE_HOT);
		listView.setAdapter(casesListAdapter);
		
		// 请求第一次加载数据
		CasesManager.getInstance().requestLoadCasesList(CasesManager.TYPE_HOT_CASES, null);
	}

	/**
	 * 事件响应
	 * @param casesEvent 
	 */
	public void onEventMainThread(CasesEvent casesEvent){
		
		// The first event of any type hides the initial spinner, whether or not data came with it.
		if(progressBar.getVisibility() == View.VISIBLE){
			progressBar.setVisibility(View.GONE);
		}
		// Called before the switch so that every event type, including failures, no_more_data and
		// unknown types, releases the pull-to-refresh animation.
		listView.onRefreshComplete();
		switch (casesEvent.getType()) {
			case "hot_cases_list_load":
				// Clearing then copying makes the rows mirror getHotCasesList() exactly, whether
				// the request was a reload or a next page.
				caseList.clear();
				caseList.addAll(CasesManager.getInstance().getHotCasesList());
				casesListAdapter.notifyDataSetChanged();
				// 设置上次加载时间提示
				listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(getString(R.string.label_last_update)+ AppConfig.getInstance().getHotCasesLastUpdate());
				break;
				
			case "no_more_data":
				ZLog.v(TAG, "no data load!");
				// 如果没有更多数据可以刷新，提示用户
				Toast.makeText(DetectiveMasterApplication.getInstance(), R.string.label_pull_up_nomore, Toast.LENGTH_SHORT).show();
				break;
				
			case "cases_load_failed":
				Toast.makeText(DetectiveMasterApplication.getInstance(), R.string.label_network_erro, Toast.LENGTH_SHORT).show();
				// 当发现网络请求失败时设置emptyview
				if(listEmptyView == null){
					// Built on the first failure and reused afterwards, with its text set each
					// time.
					listEmptyView = new ListEmptyView(getActivity());
				}
				listEmptyView.setContentText(getString(R.string.tip_case_list_network_error));
				// ListView shows the empty view only while the adapter is empty, so rows that
				// already loaded stay visible after a failed refresh.
				listView.setEmptyView(listEmptyView);
				break;

			default:
				break;
		}
	}
	
	/**
	 * 事件响应
	 * @param caseDetailEvent
	 */
	public void onEventMainThread(CaseDetailEvent caseDetailEvent){
		// Event types other than "meta_data_load" are ignored, and the refresh state and progress
		// bar are left unchanged.
		switch (caseDetailEvent.getType()) {
		case "meta_data_load":
			// 重新从CasesManager获取列表数据并刷新
			caseList.clear();
			caseList.addAll(CasesManager.getInstance().getHotCasesList());
			casesListAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	
	/**
	 * ListView刷新事件监听
	 */
	class ListRefreshListener implements PullToRefreshBase.OnRefreshListener{

		@Override
		public void onRefresh(PullToRefreshBase refreshView) {
			// Pull-down sends null to reload from the start. Pull-up sends getNextOrderHot() for
			// the following page. The list type must match initListView.
			if(refreshView.getCurrentMode().showHeaderLoadingLayout()){
				CasesManager.getInstance().requestLoadCasesList(CasesManager.TYPE_HOT_CASES, null);
			}else{
				CasesManager.getInstance().requestLoadCasesList(CasesManager.TYPE_HOT_CASES, CasesManager.getInstance().getNextOrderHot());
			}
		}
		
	}
}
