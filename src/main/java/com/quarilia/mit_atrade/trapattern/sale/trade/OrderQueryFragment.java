/*
 * Shows the current account's orders as a paged pull-to-refresh list of up to 20 rows per page.
 * onCreateView builds the list over dataList and asks for page 1. OrderQueryRefreshListener asks
 * for page 1 again on pull-down, or for the next page on pull-up, both through loadPage. loadPage
 * keeps at most one OrderQueryTask running; the task sends the trader id, password, page number
 * and page size through request1011 and then merges the returned rows on the UI thread. pageIndex
 * is shared: the listener raises it before each request, and the task lowers it again when a page
 * comes back empty.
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
import com.quarilia.mit_atrade.commons.util.json.JsonUtils;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.third.pulltorefresh.PullRefreshView;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.sale.XhfsApi;
import com.quarilia.mit_atrade.trapattern.sale.adapter.TradeOrderQueryAdapter;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 委托查询
 *
 */
public final class OrderQueryFragment extends BaseFragment {
    private static final String TAG = LogUtil.simpleNameOf(TodayDealFragment.class);
    /**
     * Last page requested; 0 before any request, so ++pageIndex asks for page 1. The refresh
     * listener writes it directly.
     */
    int pageIndex = 0;
    private PullToRefreshListView listView;
    private View contentView;
    private TradeOrderQueryAdapter<Map<String, String>> adapter;
    /**
     * The adapter is built over this list, and the list is only changed in place before each
     * notifyDataSetChanged.
     */
    private ArrayList<Map<String, String>> dataList = new ArrayList<>();
    /**
     * Set in onCreate; supplies the credentials sent with every page request.
     */
    private PatternInfo tradeAccount;
	private OrderQueryTask orderQueryTask;

    public OrderQueryFragment() {

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Read before onCreateView starts the first request, because doInBackground reads
        // tradeAccount.
        tradeAccount = (ATradeApp.tradeConfig.getCurrentPatternInfo());
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        contentView = inflater
                .inflate(R.layout.sale_trade_order_query, container, false);
        adapter = new TradeOrderQueryAdapter<Map<String, String>>(context, dataList);
        listView = (PullToRefreshListView) contentView.findViewById(R.id.tzp_subscribe_listview);
        listView.setAdapter(adapter);
        listView.setMode(PullRefreshView.Mode.BOTH);
        listView.setOnRefreshListener(new OrderQueryRefreshListener(this));
        // Restarts at page 1 whenever the view is rebuilt.
        pageIndex = 0;
        loadPage(++pageIndex);
        return contentView;
    }

    @Override
    protected final void loadData() {
    }

    /**
     * One request at a time: a call while the task is RUNNING is dropped and pageIndex restored.
     */
    final void loadPage(int pageIndex) {
    	// Created lazily; because an AsyncTask runs only once, a FINISHED task is replaced below.
    	if (orderQueryTask == null) {
    		orderQueryTask = new OrderQueryTask();
    	}
        if (ViewFormatUtils.isNetworkAvailable(context)) {
        	if (orderQueryTask.getStatus() == AsyncTask.Status.PENDING) {
        		// Saved so a call arriving while this task runs can restore pageIndex; e.g. a
        		// pull-up during page 3 raises pageIndex to 4, and it goes back to 3.
        		orderQueryTask.requestedPage = pageIndex;
        		orderQueryTask.execute(new String[]{String.valueOf(pageIndex)});
        	} else if (orderQueryTask.getStatus() == AsyncTask.Status.RUNNING) {
        		this.pageIndex = orderQueryTask.requestedPage;
        		LogUtil.debug(TAG, "mGetHisDealTask() is running");
        	} else if (orderQueryTask.getStatus() == AsyncTask.Status.FINISHED) {
        		orderQueryTask = new OrderQueryTask();
        		orderQueryTask.requestedPage = pageIndex;
        		orderQueryTask.execute(new String[]{String.valueOf(pageIndex)});
        	}
        } else {
            showToast(R.string.network_except);
        }
    }

    /**
     * 委托查询请求
     *
     */
    private final class OrderQueryTask extends AsyncTask {

        /**
         * Page this task was started for, read back by loadPage while the task is RUNNING.
         */
        int requestedPage;

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The single String passed to execute is the page number as text.
            String[] args = (String[]) params;
            Map<String, String> map = new HashMap<String, String>();
            map.put("TRADERID", tradeAccount.getTraderId());
            map.put("TRADEPWD", tradeAccount.getTradePassword());
            map.put("PAGEINDEX", args[0]);
            // Asks for at most 20 rows per page.
            map.put("PAGESIZE", "20");
            return new XhfsApi().request1011(map);
        }

        @Override
        protected final void onPostExecute(Object result) {
            Map<String, Object> resultMap = (Map<String, Object>) result;
            super.onPostExecute(resultMap);
            LogUtil.debug(TAG,
					JsonUtils.formatJson(resultMap.toString(), "  "));
			// Stops the pull indicator before the result is checked, so it also ends on failure.
			listView.onRefreshComplete();
            if (ViewFormatUtils.isSuccess(resultMap)) {
                ArrayList<Map<String, String>> list = (ArrayList<Map<String, String>>) resultMap
                        .get("DATAS");
                if (list != null && list.size() > 0) {
                	// Page 1 replaces the list; any later page is appended to it.
                	if (pageIndex == 1) {
                		dataList.clear();
                	}
                    dataList.addAll(list);
                    adapter.notifyDataSetChanged();
                } else {
                    if (pageIndex == 1) {
                    	dataList.clear();
                        adapter.notifyDataSetChanged();
                        showToast(R.string.no_data);
                    } else {
                    	showToast(R.string.no_more_data);
                    }
                    // Lowers pageIndex after an empty page, so the next pull-up requests the same
                    // page again; e.g. an empty page 2 leaves pageIndex at 1.
                    pageIndex--;
                }
            } else {
                // Failure results go to the session handler.
                session.handle(null, context, resultMap, true);
            }
        }

    }
}
