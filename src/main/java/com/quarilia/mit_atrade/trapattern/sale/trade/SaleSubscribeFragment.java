/*
 * Lists the trader's subscription orders in a pull-to-refresh list and lets a double tapped order
 * be revoked. onCreate sets up the context, loading dialog, SubscribeHandler and a SaleTradeHelper
 * that reports to that handler, and onCreateView binds the list and starts the first query.
 * SubscribeQueryTask fetches the orders with the trader's id and password and refills dataList in
 * place. RevokeOrderTask fetches a token and hands the revoke request to SaleTradeHelper's
 * executor, whose reply reaches SubscribeHandler, which reloads the list. Package-private fields
 * are shared with the listener and handler classes.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.activity.BaseFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.json.JsonUtils;
import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog2;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.PatternConfig;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.sale.XhfsApi;
import com.quarilia.mit_atrade.trapattern.sale.adapter.TradeApplyQueryAdapter;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SaleSubscribeFragment extends BaseFragment {
	static final String TAG = LogUtil.simpleNameOf(SaleSubscribeFragment.class);
	private View rootView;
	private PullToRefreshListView listView;
	/**
	 * The adapter is built on this same list, so it is only cleared and refilled, never replaced.
	 */
	private ArrayList<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
	TradeApplyQueryAdapter<Map<String, String>> adapter;

	private SubscribeQueryTask queryTask;

	@Override
	protected final void loadData() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		userInfo = ATradeApp.tradeConfig.getCurrentPatternInfo();
		loadingDialog = LoadingDialog2.createDialog(context);
		handler9 = new SubscribeHandler(this);
		// Starts out PENDING; once it has finished, RevokeConfirmListener swaps in a new task,
		// since an AsyncTask runs only once.
		revokeTask = new RevokeOrderTask();
		// The helper is given handler9, so the handler must be created first.
		tradeRequest = new SaleTradeHelper(handler9);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.sale_trade_subscribe_query, container, false);
		adapter = new TradeApplyQueryAdapter<Map<String, String>>(context, dataList);
		listView = (PullToRefreshListView) rootView.findViewById(R.id.tzp_subscribe_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OrderItemClickListener(this));
		// Runs on every view creation, so the list is queried again each time the view is rebuilt.
		loadSubscribeList();
		return rootView;
	}

	/**
	 * A RUNNING query is left alone, so a second request while one is in flight only logs; a
	 * FINISHED one is replaced with a new task.
	 */
	final void loadSubscribeList() {
		if (queryTask == null) {
			queryTask = new SubscribeQueryTask();
		}
		if (ViewFormatUtils.isNetworkAvailable(context)) {
			if (queryTask.getStatus() == AsyncTask.Status.PENDING) {
				queryTask.execute();
			} else if (queryTask.getStatus() == AsyncTask.Status.RUNNING) {
				LogUtil.debug(TAG, "mGetHisDealTask() is running");
			} else if (queryTask.getStatus() == AsyncTask.Status.FINISHED) {
				queryTask = new SubscribeQueryTask();
				queryTask.execute();
			}
		} else {
			showToast(R.string.network_except);
		}
	}

	/**
	 * Set by OrderItemClickListener on a double tap and read when the revoke request is built.
	 */
	Map<String, String> selectedRow;

	/**
	 * With lastOrderNo, holds the first tap of a possible double tap; 0 after a double tap.
	 */
	long lastClickTime;

	String lastOrderNo;

	private PatternInfo userInfo;
	private Handler handler9;
	private SaleTradeHelper tradeRequest;
	LoadingDialog2 loadingDialog;
	RevokeOrderTask revokeTask;

	private final class SubscribeQueryTask extends AsyncTask<Void, Void, Map<String, Object>> {

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected final Map<String, Object> doInBackground(Void... params) {
			Map<String, String> args = new HashMap<String, String>();
			// Credentials come from the pattern info read in onCreate.
			args.put("TRADERID", userInfo.getTraderId());
			args.put("TRADEPWD", userInfo.getTradePassword());
			return new XhfsApi().request1004(args);
		}

		@Override
		protected final void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			LogUtil.debug(TAG, JsonUtils.formatJson(result.toString(), "  "));
			// Ends the pull-to-refresh indicator on success and on failure alike.
			listView.onRefreshComplete();
			if (ViewFormatUtils.isSuccess(result)) {
				LogUtil.debug(TAG, result.toString());
				ArrayList<Map<String, String>> list = (ArrayList<Map<String, String>>) result.get("DATAS");
				// Clearing before adding makes each result replace the rows; an empty DATAS leaves
				// the list empty.
				if (dataList != null && dataList.size() > 0) {
					dataList.clear();
				}
				if (list.size() > 0) {
					dataList.addAll(list);
				}
				adapter.notifyDataSetChanged();
			} else {
				// Failed replies go to the shared session handling.
				session.handle(null, context, result, true);
			}
		}
	}

	final class RevokeOrderTask extends AsyncTask<Void, Void, Map<String, Object>> {

		@Override
		protected final Map<String, Object> doInBackground(Void... params) {
			return fetchSession();
		}

		@Override
		protected final void onPostExecute(Map<String, Object> result) {
			// A revoke goes out only when a TOKEN came back; an empty map counts as a network
			// error.
			if (result != null && result.size() > 0 && result.containsKey("TOKEN")) {
				ATradeApp.tradeConfig.setPatternType(PatternConfig.PatternType.SALE);
				// The pattern type is set to SALE before the request is queued.
				SaleTradeHelper.executor.execute(tradeRequest.new RevokeSubscribeRequest(result.get("TOKEN").toString(), selectedRow));
			} else {
				showToast("网络错误！");
			}
			// Dismissed in both branches, so the dialog shown by RevokeConfirmListener always
			// closes here.
			loadingDialog.dismiss();
			super.onPostExecute(result);
		}

		/**
		 * If queryMt1009 throws, the empty map made first is returned, which onPostExecute treats
		 * as a network error.
		 */
		private Map<String, Object> fetchSession() {
			Map<String, Object> mt1009 = new HashMap<String, Object>();
			try {
				mt1009 = new CommonAdapter().queryMt1009();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mt1009;
		}

	}
}
