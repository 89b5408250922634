/*
 * Shows a paged pull-to-refresh list of records returned by the server's request1012 call.
 * loadData or the refresh listener bump pageIndex and call loadPage, which starts a HisDealTask
 * for that page unless one is already in flight. The task sends the current account's trader ID,
 * password and page number, and on the main thread replaces the rows for page 1 or appends them
 * for later pages. pageIndex is shared state that loadPage and the task roll back when a request
 * is dropped or a page comes back empty.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.BaseFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.sale.XhfsApi;
import com.quarilia.mit_atrade.trapattern.sale.adapter.TodayDealQueryAdapter2;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 当日成交查询
 * 
 */
public class TodayDealFragment extends BaseFragment {
	private static final String TAG = LogUtil.simpleNameOf(TodayDealFragment.class);

	private PullToRefreshListView dealListView;
	private TodayDealQueryAdapter2<Map<String, String>> dealAdapter;
	private ArrayList<Map<String, String>> dealList = new ArrayList<Map<String, String>>();
	private HisDealTask hisDealTask;//历史成交查询任务
	private PatternInfo traderAccount;
	/**
	 * Holds the 1-based number of the last page requested, and is 0 only before the first load;
	 * callers increment it before calling loadPage.
	 */
	int pageIndex = 0;
	private View rootView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		traderAccount = ATradeApp.tradeConfig.getCurrentPatternInfo();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.sale_trade_today_deal_query,  container, false);

		dealAdapter = new TodayDealQueryAdapter2<Map<String, String>>(context, dealList);//成交查询适配器
		dealListView = (PullToRefreshListView) rootView.findViewById(R.id.tzp_subscribe_listview);
		dealListView.setAdapter(dealAdapter);
		dealListView.setMode(com.quarilia.mit_atrade.third.pulltorefresh.PullRefreshView.Mode.BOTH);
		dealListView.setOnRefreshListener(new DealListRefreshListener(this));
		// Marks the views as built; loadData checks this flag, so it does not load before the list
		// view exists.
		dataLoaded = true;
		
		return rootView;
	}
	
	/**
	 * 成交查询任务
	 */
	
	private final class HisDealTask extends AsyncTask<String, Void, Map<String, Object>>{
		/**
		 * Holds the page this task was started for, so loadPage can put pageIndex back when
		 * another request arrives while this one runs.
		 */
		int requestedPage;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("TRADERID", traderAccount.getTraderId());
			map.put("TRADEPWD", traderAccount.getTradePassword());
			map.put("PAGEINDEX", params[0]);
			
			Map<String, Object> result = new XhfsApi().request1012(map);
			return result;
		}
		
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			// The refresh indicator is stopped first, whether or not the call succeeded.
			dealListView.onRefreshComplete();
			if(ViewFormatUtils.isSuccess(result)){
				@SuppressWarnings("unchecked")
				ArrayList<Map<String, String>> list = (ArrayList<Map<String, String>>) result
						.get("DATAS");
				if (list!=null && list.size()>0) {
					if (pageIndex == 1) {//加载第一页时清空列表
						dealList.clear();
					}
					dealList.addAll(list);
					dealAdapter.notifyDataSetChanged();
				} else {
					if (pageIndex == 1) {
						dealList.clear();
						dealAdapter.notifyDataSetChanged();
						showToast(R.string.no_data);
					} else {
						showToast(R.string.no_more_data);
					}
					// An empty page is rolled back so the next load-more asks for the same page
					// again: if page 3 comes back empty, pageIndex returns to 2 and the next pull
					// requests 3.
					pageIndex--;
				}
			}else {
				session.handle(null, context, result, true);
			}
		}
		
	}
	
	/**
	 * 加载指定页
	 */
	final void loadPage(int index) {
		// An AsyncTask can run only once, so a finished task is replaced with a fresh one below,
		// while a running one is left alone.
		if (hisDealTask == null) {
			hisDealTask = new HisDealTask();
		}
		if (ViewFormatUtils.isNetworkAvailable(context)) {
			if (hisDealTask.getStatus() == AsyncTask.Status.PENDING) {
				hisDealTask.requestedPage = index;
				hisDealTask.execute(String.valueOf(index));
			} else if (hisDealTask.getStatus() == AsyncTask.Status.RUNNING) {
				// The caller has already incremented pageIndex, so it is set back to the page
				// actually being fetched: with page 2 running, a load-more makes pageIndex 3, and
				// this returns it to 2.
				pageIndex = hisDealTask.requestedPage;
				LogUtil.debug(TAG, "mGetHisDealTask() is running");
			} else if (hisDealTask.getStatus() == AsyncTask.Status.FINISHED) {
				hisDealTask = new HisDealTask();
				hisDealTask.requestedPage = index;
				hisDealTask.execute(String.valueOf(index));
			}
		} else {
			showToast(R.string.network_except);
		}
	}
	
	@Override
	protected final void loadData() {
		if (visible && dataLoaded) {
			// Starts over from page 1, which replaces the rows already shown.
			pageIndex = 0;
			loadPage(++pageIndex);
		}
	}
}
