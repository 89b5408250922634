/*
 * Shows the goods that can be applied for and submits an application for one of them. onCreate
 * builds ApplyForHandler and the RevokeService that reports to it. onCreateView binds orders to
 * the adapter and calls loadData, and the handler copies the query result into orders. When a row
 * reaches the handler, it stores the row in goodsInfo and opens the apply dialog. Confirming that
 * dialog runs ApplyTask, which fetches a token off the main thread and then submits the amount
 * with the trader credentials and the row's WAREID.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.trade.financial;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.activity.BaseFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog2;
import com.quarilia.mit_atrade.trapattern.PatternConfig;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.nfxg.adapter.ApplyForAdapter;
import com.quarilia.mit_atrade.trapattern.stoplimit.trade.RevokeService;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ApplyForFragment extends BaseFragment {

	private static final String TAG = LogUtil.simpleNameOf(ApplyForFragment.class);

	ListView listView;
	/**
	 * Backing list shared with the adapter; ApplyForHandler clears and refills it in place, so the
	 * adapter keeps seeing the same instance.
	 */
	ArrayList<Map<String, String>> orders = new ArrayList<>();
	ApplyForAdapter<Map<String, String>> adapter;

	/** 接口调用 */
	private RevokeService tradeApi;
	/** 事件处理器 */
	private Handler handler4;
	private LoadingDialog2 loadingDialog;
	/**
	 * Reused while PENDING; ApplyConfirmListener swaps in a new instance once this one is
	 * FINISHED.
	 */
	ApplyTask applyTask;
	/**
	 * Row chosen for the apply dialog, set by ApplyForHandler; its GOODSNUM bounds the amount and
	 * its WAREID goes into the submission.
	 */
	Map<String, String> goodsInfo;

	/**
	 * 重载父类的访问服务器数据
	 */
	@Override
	protected final void loadData() {
		if (!visible) {
			return;
		}

		// Both flags are set in onCreateView just before it calls this method, so the query is
		// sent once the list and adapter exist.
		if (!dataLoaded) {
			return;
		}
		this.tradeApi.queryApplyForList();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.handler4 = new ApplyForHandler(this);
		// The handler is created first because the service is constructed with it.
		this.tradeApi = new RevokeService(this.handler4);
		applyTask = new ApplyTask();
		loadingDialog = LoadingDialog2.createDialog(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xg_financial_apply_for,
				container, false);
		listView = (ListView) view
				.findViewById(R.id.xg_trade_lv_order_summary);
		// The adapter gets handler4, the same handler that opens the apply dialog on message
		// 10008.
		adapter = new ApplyForAdapter<Map<String, String>>(context, orders, handler4);
		listView.setAdapter(adapter);

		this.dataLoaded = true;
		this.visible = true;
		this.loadData();

		return view;
	}

	/**
	 * 获取TOKEN后提交理财申请
	 */
	final class ApplyTask extends AsyncTask {
		private String applyNum;
		private Map<String, String> wareInfo;

		@Override
		protected final void onPreExecute() {
			// Copied on the main thread before doInBackground, so a later change to goodsInfo does
			// not alter this submission's WAREID.
			this.wareInfo = goodsInfo;
		}

		private Map<String, Object> fetchToken(String... params) {
			this.applyNum = params[0];
			Map<String, Object> map = new HashMap<>();
			// If fetching fails, the map stays empty, so nothing is submitted, a network error is
			// shown and the dialog is closed.
			try {
				// 获取TOKEN认证串
				CommonAdapter commonAdapter = new CommonAdapter();
				map = commonAdapter.queryMt1009();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return map;

		}
		@Override
		protected final Object doInBackground(Object[] params) {
			// The cast holds because ApplyConfirmListener passes a String[] to execute, and that
			// array becomes params.
			return this.fetchToken((String[])params);
		}

		@Override
		protected final void onPostExecute(Object arg0) {
			Map obj = (Map) arg0;
			// submitApplyFor is called only when the result is non-empty and holds TOKEN.
			if (obj != null && obj.size() > 0) {
				if (obj.containsKey("TOKEN")) {
					PatternInfo patternInfo = ATradeApp.tradeConfig.getPatternInfo(PatternConfig.PatternType.NFXG);

					Map<String, String> m = new HashMap<>();
					m.put("TOKEN", obj.get("TOKEN").toString());
					m.put("TRADERID", patternInfo.getTraderId());
					m.put("TRADEPWD", patternInfo.getTradePassword());
					// wareInfo is the goods row the user picked when this task was started.
					m.put("WAREID", this.wareInfo.get("WAREID"));
					m.put("NUM", this.applyNum);
					tradeApi.submitApplyFor(m);
				}
			}
			// Covers a null result, the empty map left by a failed fetch, and a reply without
			// TOKEN.
			if (obj == null || !obj.containsKey("TOKEN")) {
				showToast("网络错误！");
			}

			loadingDialog.dismiss();
			super.onPostExecute(arg0);
		}
	}
}
