/*
 * Shows the history case list in a pull-to-refresh list whose rows copy the history list held by
 * CasesManager. onCreateView inflates the layout, then initListView (run from onActivityCreated)
 * wires the list, adapter and listeners and asks CasesManager for the first page with a null
 * order. Results arrive later as CasesEvent objects, which refill caseList in place and refresh
 * the adapter. Pull-down reloads from the start, pull-up asks for the next page, and a
 * CaseDetailEvent of type "meta_data_load" re-copies the manager's list. Tapping a row opens
 * CaseDetailActivity for that case.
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

public class HistoryCasesFragment extends BaseFragment{
	
	public static final String  TAG = "HistoryCasesFragment";

	private View view;		// 根视图
	private PullToRefreshListView listView;
	private ListEmptyView listEmptyView;	// 空列表展图

	private CasesListAdapter casesListAdapter;
	/**
	 * Handed to the adapter in initListView; the handlers clear and refill this same object
	 * instead of assigning a new list, so the list given to the adapter stays the one being
	 * updated.
	 */
	private List<BaseCase> caseList;
	
	/**
	 * Hidden on the first CasesEvent of any type and never made visible again in this class.
	 */
	private ProgressBar progressBar;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_history_cases, container, false);
		progressBar = (ProgressBar) view.findViewById(R.id.fragment_history_cases_progressBar);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Relies on view having been set by onCreateView. The event handlers below use listView,
		// caseList and casesListAdapter without null checks, so they expect this to have run
		// first.
		initListView();
	}
	
	/**
	 * 初始化列表视图
	 */
	private void initListView(){
		caseList = new ArrayList<BaseCase>();
		listView = (PullToRefreshListView) view.findViewById(R.id.fragment_history_cases_listView);

		// 设置上次加载时间提示
		listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(getString(R.string.label_last_update)+ AppConfig.getInstance().getHistoryCasesLastUpdate());
		
		// BOTH turns on pull-down from the header and pull-up from the footer; RefreshListListener
		// tells the two apart by the current mode.
		listView.setMode(PullToRefreshBase.Mode.BOTH);	// 设置刷新模式
		listView.setOnRefreshListener(new RefreshListListener());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), CaseDetailActivity.class);
				BaseCase baseCase = casesListAdapter.getItem(position-1);	// 由于初始化刷新时header会占掉0项，因此这里需要减1
				intent.putExtra("case_id", baseCase.getId());		// 传递case id
				intent.putExtra("back_title", getString(R.string.title_actionbar_historycases));	// 传递返回按钮文本
				startActivity(intent);
				MobclickAgent.onEvent(DetectiveMasterApplication.getInstance(), getString(R.string.umeng_event_history_case_click));
			}
		});
		// The two true flags pause image loading both while the list scrolls and while it flings.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		
		// 设置适配器
		casesListAdapter = new CasesListAdapter(getActivity());
		casesListAdapter.setCasesList(caseList, CasesListAdapter.ITEM_STYLE_HISTORY);
		listView.setAdapter(casesListAdapter);
		
		// 请求第一次加载数据
		CasesManager.getInstance().requestLoadCasesList(CasesManager.TYPE_HISTORY_CASES, null);
	}
	
	/**
	 * 事件响应
	 * @param casesEvent 
	 */
	public void onEventMainThread(CasesEvent casesEvent){
		
		// Any event type, including failures, ends the initial spinner; the check only avoids
		// setting GONE again.
		if(progressBar.getVisibility() == View.VISIBLE){
			progressBar.setVisibility(View.GONE);
		}
		
		listView.onRefreshComplete();	// 完成刷新，释放列表UI回弹动作
		switch (casesEvent.getType()) {
			case "history_cases_list_load":
				// The whole list is replaced with the manager's copy rather than appended to, so
				// after a reload or a next-page request alike the rows match getHistoryCasesList()
				// exactly.
				caseList.clear();
				caseList.addAll(CasesManager.getInstance().getHistoryCasesList());
				casesListAdapter.notifyDataSetChanged();
				// 设置上次加载时间提示
				listView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(getString(R.string.label_last_update)+ AppConfig.getInstance().getHistoryCasesLastUpdate());
				break;
				
			case "no_more_data":
				ZLog.v(TAG, "no data load!");
				// 如果没有更多数据可以刷新，提示用户
				Toast.makeText(DetectiveMasterApplication.getInstance(), R.string.label_pull_up_nomore, Toast.LENGTH_SHORT).show();
				break;
				
			case "cases_load_failed":
				// 提示网络链接失败
				Toast.makeText(DetectiveMasterApplication.getInstance(), R.string.label_network_erro, Toast.LENGTH_SHORT).show();
				// The empty view is built once and reused on later failures. ListView shows it
				// only while the adapter has no rows, so a failure after data has loaded leaves
				// the old rows on screen.
				if(listEmptyView == null){
					listEmptyView = new ListEmptyView(getActivity());
				}
				listEmptyView.setContentText(getString(R.string.tip_case_list_network_error));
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
		// Unlike the CasesEvent handler, this neither ends a pull-to-refresh nor hides the
		// progress bar; it only re-copies the manager's history list.
		switch (caseDetailEvent.getType()) {
		case "meta_data_load":
			caseList.clear();
			caseList.addAll(CasesManager.getInstance().getHistoryCasesList());
			casesListAdapter.notifyDataSetChanged();	// 刷新列表
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 历史案件列表刷新事件监听
	 */
	class RefreshListListener implements PullToRefreshBase.OnRefreshListener{
		@Override
		public void onRefresh(PullToRefreshBase refreshView) {
			// Pull-down passes null to reload from the start. Pull-up passes the next order value
			// to fetch the following page. The list type must match the first load in initListView.
			if(refreshView.getCurrentMode().showHeaderLoadingLayout()){
				CasesManager.getInstance().requestLoadCasesList(CasesManager.TYPE_HISTORY_CASES, null);
			}else{
				CasesManager.getInstance().requestLoadCasesList(CasesManager.TYPE_HISTORY_CASES, CasesManager.getInstance().getNextOrderHistory());
			}
		}
	}
}
