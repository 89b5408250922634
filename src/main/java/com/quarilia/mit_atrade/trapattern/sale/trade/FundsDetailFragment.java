/*
 * Shows one account's funds summary as an ordered list of label and value rows. onCreateView
 * builds the list with an adapter over fundsItems, reads the current pattern account, and calls
 * loadData, which starts a FundsLoadTask. The task sends the account's trader id and password
 * through SaleTradeRequest off the main thread. Back on the main thread, it turns the first record
 * of DATAS into rows, sorts them by INDEX into fundsItems and notifies the adapter. fundsItems and
 * accountInfo are shared between the fragment and its inner task.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.BaseFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.sale.SaleTradeRequest;
import com.quarilia.mit_atrade.trapattern.sale.adapter.FundsDetailAdapter;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 资金明细查询
 */

public class FundsDetailFragment extends BaseFragment {

	private static final String LOG_TAG = LogUtil.simpleNameOf(FundsDetailFragment.class);

	/**
	 * Kept so loadData can tell whether a query is still pending, is running or has finished.
	 */
	public FundsLoadTask fundsTask;

	private ListView listView;

	/**
	 * The same list object is passed to the adapter and is later cleared and refilled in place by
	 * onPostExecute.
	 */
	private ArrayList<Map<String, String>> fundsItems;

	private FundsDetailAdapter<Map<String, String>> adapter;

	private PatternInfo accountInfo;

	@Override
	protected final void loadData() {
		// An AsyncTask can be executed only once, so a finished task is replaced by a new one
		// instead of being rerun. A running task is left alone and only logged.
		if (this.fundsTask == null) {
			this.fundsTask = new FundsLoadTask();
		}
		if (this.fundsTask.getStatus() == AsyncTask.Status.PENDING) {
			this.fundsTask.execute();
		} else if (this.fundsTask.getStatus() == AsyncTask.Status.RUNNING) {
			LogUtil.error(LOG_TAG, "正在获取诚意金");
		} else if (this.fundsTask.getStatus() == AsyncTask.Status.FINISHED) {
			this.fundsTask = new FundsLoadTask();
			this.fundsTask.execute();
		}

	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sale_fragment_funds_details, container, false);
		this.listView = (ListView) view.findViewById(R.id.jq_trade_funds_listview);
		this.fundsItems = new ArrayList<>();
		this.adapter = new FundsDetailAdapter<>(getActivity(), this.fundsItems);
		// Must be set before loadData runs, since queryFunds reads the trader id and password from
		// it.
		this.accountInfo = ATradeApp.tradeConfig.getCurrentPatternInfo();

		this.listView.setAdapter(this.adapter);

		// These BaseFragment flags are set before the first query is started directly from
		// onCreateView.
		this.dataLoaded = true;
		this.visible = true;

		loadData();

		return view;
	}

	private final class FundsLoadTask extends AsyncTask {

		/**
		 * Runs on the background thread and returns a non-null map on every path. A null reply
		 * becomes an empty map, and if the request throws, retMap still holds the empty map
		 * created at the start.
		 */
		private Map<String, Object> queryFunds() {
			Map<String, Object> retMap = new HashMap<>();
			Map<String, String> inMap = new HashMap<>();
			inMap.put("TRADERID", FundsDetailFragment.this.accountInfo.getTraderId());
			inMap.put("TRADEPWD", FundsDetailFragment.this.accountInfo.getTradePassword());

			try {
				SaleTradeRequest jyRequest = new SaleTradeRequest();
				retMap = jyRequest.queryFundsDetails(inMap);

				if (retMap != null) {
					return retMap;
				} else {
					return new HashMap<>();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return retMap;
			}

		}

		@Override
		protected final Object doInBackground(final Object[] params) {
			return queryFunds();
		}

		@Override
		protected final void onPostExecute(final Object ret) {
			// Runs on the main thread with the map returned by doInBackground, so the list and
			// adapter can be touched here.
			Map<String, Object> retMap = (Map<String, Object>) ret;
			super.onPostExecute(retMap);
			try {

				// On failure the whole reply is handed to session.handle with the activity. On
				// success only the first record of DATAS is used, and a missing or empty DATAS
				// leaves the current rows unchanged.
				if (ViewFormatUtils.isSuccess(retMap)) {
					List<Map<String, Object>> datas = (List<Map<String, Object>>) retMap.get("DATAS");
					Map<String, String> map;
					ArrayList<Map> lisTemp;
					if (datas != null && datas.size() > 0) {
						FundsDetailFragment.this.fundsItems.clear();
						lisTemp = new ArrayList<>();
						// Each entry becomes a row holding a display label NAME, a sort key INDEX
						// from 0 to 10 and a VALUE. Keys not matched below produce an empty map.
						// Map keys are unique, so each INDEX appears at most once.
						Iterator ite = datas.get(0).entrySet().iterator();

						// Money values are parsed as doubles and shown with digit grouping and two
						// decimals, so "1234.5" becomes "1,234.50". FIRMID is kept as raw text.
						DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
						while (ite.hasNext()) {
							map = new HashMap<>();
							Map.Entry entry = (Map.Entry) ite.next();
							if ("FIRMID".equals(entry.getKey().toString())) {
								map.put("NAME", "平台用户编号");
								map.put("INDEX", "0");
								map.put("VALUE", entry.getValue().toString());
							} else if ("YMONEY".equals(entry.getKey().toString())) {
								map.put("NAME", "期初资金");
								map.put("INDEX", "1");
								// A value that is not numeric makes Double.valueOf throw. The
								// outer catch then ends the update after fundsItems was already
								// cleared, and notifyDataSetChanged is not reached.
								map.put("VALUE", decimalFormat.format(Double.valueOf(entry.getValue().toString())));
							} else if ("INMONEY".equals(entry.getKey().toString())) {
								map.put("NAME", "收入");
								map.put("INDEX", "2");
								map.put("VALUE", decimalFormat.format(Double.valueOf(entry.getValue().toString())));
							} else if ("OUTMONEY".equals(entry.getKey().toString())) {
								map.put("NAME", "支出");
								map.put("INDEX", "3");
								map.put("VALUE", decimalFormat.format(Double.valueOf(entry.getValue().toString())));
							} else if ("FREEZEDMONEY".equals(entry.getKey().toString())) {
								map.put("NAME", "冻结资金");
								map.put("INDEX", "4");
								map.put("VALUE", decimalFormat.format(Double.valueOf(entry.getValue().toString())));
							} else if ("ENABLEMONEY".equals(entry.getKey().toString())) {
								map.put("NAME", "可用资金");
								map.put("INDEX", "5");
								map.put("VALUE", decimalFormat.format(Double.valueOf(entry.getValue().toString())));
							} else if ("ENABLEOUTMONEY".equals(entry.getKey().toString())) {
								map.put("NAME", "可出资金");
								map.put("INDEX", "6");
								map.put("VALUE", decimalFormat.format(Double.valueOf(entry.getValue().toString())));
							} else if ("HOLDLOSS".equals(entry.getKey().toString())) {
								map.put("NAME", "浮动盈亏");
								map.put("INDEX", "7");
								map.put("VALUE", decimalFormat.format(Double.valueOf(entry.getValue().toString())));
							} else if ("MONEYREMAIN".equals(entry.getKey().toString())) {
								map.put("NAME", "资金余额");
								map.put("INDEX", "8");
								map.put("VALUE", decimalFormat.format(Double.valueOf(entry.getValue().toString())));
							} else if ("NEWMARKETVAL".equals(entry.getKey().toString())) {
								map.put("NAME", "最新市值");
								map.put("INDEX", "9");
								map.put("VALUE", decimalFormat.format(Double.valueOf(entry.getValue().toString())));
							} else if ("ASSETSSUM".equals(entry.getKey().toString())) {
								map.put("NAME", "资产总值");
								map.put("INDEX", "10");
								map.put("VALUE", decimalFormat.format(Double.valueOf(entry.getValue().toString())));
							}

							lisTemp.add(map);

						}

						// order the rows by their INDEX value, skipping unknown keys
						for (int i = 0; i <= 10; i++) {
							// Nested scan over all rows: for each known INDEX i (0 to 10), append
							// the row whose INDEX equals i. Rows for unknown keys are empty maps
							// and are skipped by the size check.
							for (int index = 0; index < lisTemp.size(); index++) {
								if (lisTemp.get(index).size() > 0
										&& i == Integer.valueOf((String) lisTemp.get(index)
											.get("INDEX")).intValue()) {
									FundsDetailFragment.this.fundsItems.add(lisTemp.get(index));
								}
							}
						}

						// Tells the adapter that fundsItems was rebuilt in place so the ListView
						// redraws the sorted rows.
						FundsDetailFragment.this.adapter.notifyDataSetChanged();
					}
				} else {
					FundsDetailFragment.this.session.handle(null, getActivity(), retMap, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}

	}

}
