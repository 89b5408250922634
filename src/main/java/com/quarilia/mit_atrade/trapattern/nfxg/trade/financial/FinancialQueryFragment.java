/*
 * Shows a paged list of financial records that loads more when pulled from the end. onCreate wires
 * FinancialQueryHandler to a RevokeService. onCreateView binds items to the adapter, sets the
 * refresh listener and calls loadData, which queries page 1. pageNo and items are shared with
 * FinancialQueryHandler. That handler replaces items for page 1, appends later pages, and lowers
 * pageNo when a later page comes back empty.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.trade.financial;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarilia.mit_atrade.commons.base.activity.BaseFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog2;
import com.quarilia.mit_atrade.third.pulltorefresh.PullRefreshView;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.nfxg.adapter.FinancialQueryAdapter;
import com.quarilia.mit_atrade.trapattern.stoplimit.trade.RevokeService;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.Map;

public class FinancialQueryFragment extends BaseFragment {

	private static final String TAG = LogUtil.simpleNameOf(FinancialQueryFragment.class);

	PullToRefreshListView listView;
	ArrayList<Map<String, String>> items = new ArrayList<Map<String, String>>();
	FinancialQueryAdapter<Map<String, String>> adapter;
	/**
	 * Current page, counted from 1; every loadData resets it to 1.
	 */
	int pageNo = 1;

	/** 接口调用 */
	RevokeService tradeApi;
	/** 事件处理器 */
	private Handler handler5;
	private LoadingDialog2 loadingDialog;

	/**
	 * Built during field initialisation with this fragment, before onCreate runs, and attached to
	 * the list in onCreateView.
	 */
	PullRefreshView.OnRefreshListener refreshListener = new FinancialQueryRefreshListener(this);

	/**
	 * 重载父类的访问服务器数据
	 */
	@Override
	protected final void loadData() {
		if (!visible) {
			return;
		}

		if (!dataLoaded) {
			return;
		}
		// Resetting to 1 makes the handler clear items before adding the result.
		pageNo = 1;
		this.tradeApi.queryFinancialList(pageNo);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.handler5 = new FinancialQueryHandler(this);
		// The handler is created first because the service is constructed with it.
		this.tradeApi = new RevokeService(this.handler5);
		loadingDialog = LoadingDialog2.createDialog(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xg_financial_query, container,
				false);
		listView = (PullToRefreshListView) view.findViewById(R.id.xg_financial_query_list);
		adapter = new FinancialQueryAdapter<Map<String, String>>(context,
				items);
		listView.setAdapter(adapter);

		// Only a pull at the end of the list triggers the refresh listener.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(refreshListener);

		this.dataLoaded = true;
		this.visible = true;
		this.loadData();

		return view;
	}
}
