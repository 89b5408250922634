/*
 * Loads pages of records for the current trading account into a pull-to-refresh list. onCreate
 * takes the account from the app's trade config. onCreateView then builds the adapter over
 * dataList and starts a HisDealTask for page 1. The task sends the account's trader id and
 * password, the page number and a page size of 20 through XhfsApi. Back on the UI thread, it
 * replaces or extends dataList and notifies the adapter. pageIndex is shared between the view
 * setup and the task's result handling.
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
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.sale.XhfsApi;
import com.quarilia.mit_atrade.trapattern.sale.adapter.PassedQueryAdapter;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @Task 过户查询
 */
public class PassedQueryFragment extends BaseFragment {
    private static final String TAG = LogUtil.simpleNameOf(PassedQueryFragment.class);

    private View rootView;

    private PatternInfo tradeAccount;

    private PullToRefreshListView listView;

    /**
     * Backing list shared with the adapter; the task changes it in place, and the adapter shows
     * the changes after notifyDataSetChanged.
     */
    private ArrayList<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
    private PassedQueryAdapter<Map<String, String>> adapter;

    /**
     * Kept across calls because an AsyncTask instance can run only once; a finished task is
     * replaced before the next execute.
     */
    private HisDealTask loadTask;
    private int pageIndex = 0;

    /**
     * Left empty; loading starts from onCreateView instead.
     */
    @Override
    protected final void loadData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this.getActivity();
        // Must be set before the task runs, because doInBackground reads the trader id and
        // password from it; onCreate runs before onCreateView.
        tradeAccount = ATradeApp.tradeConfig.getCurrentPatternInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sale_trade_passed_query, container, false);

        adapter = new PassedQueryAdapter<Map<String, String>>(context, dataList);

        listView = (PullToRefreshListView) rootView.findViewById(R.id.tzp_subscribe_listview);

        listView.setAdapter(adapter);

// 初始化
        pageIndex = 0;
        // Reset and then raised, so every view creation asks for page 1, which makes the result
        // handler clear old rows first.
        pageIndex++;

        if (loadTask == null) {
            loadTask = new HisDealTask();
        }
        if (ViewFormatUtils.isNetworkAvailable(context)) {
            // PENDING runs this task, RUNNING only logs so no second request overlaps, and
            // FINISHED needs a fresh instance because execute throws on a task that has already
            // run.
            if (loadTask.getStatus() == AsyncTask.Status.PENDING) {
                loadTask.execute(String.valueOf(pageIndex));
            } else if (loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                LogUtil.debug(TAG, "mGetHisDealTask() is running");
            } else if (loadTask.getStatus() == AsyncTask.Status.FINISHED) {
                loadTask = new HisDealTask();
                loadTask.execute(String.valueOf(pageIndex));
            }
        } else {
            // Without a network no task starts, and pageIndex stays at 1.
            showToast(R.string.network_except);
        }

        return rootView;
    }

    private final class HisDealTask extends AsyncTask<String, Void, Object> {

        @Override
        protected final Object doInBackground(String... params) {
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("TRADERID", tradeAccount.getTraderId());// 交易代码
            paramsMap.put("TRADEPWD", tradeAccount.getTradePassword());// 交易密码
            paramsMap.put("PAGEINDEX", params[0]);
            paramsMap.put("PAGESIZE", "20");
            return new XhfsApi().request1020(paramsMap);
        }

        @Override
        protected final void onPostExecute(Object result) {
            super.onPostExecute((Map<String, String>) result);
            Map map = (Map) result;

            LogUtil.debug(TAG, JsonUtils.formatJson(map.toString(), "  "));

            // Stops the pull-to-refresh indicator whatever the outcome.
            listView.onRefreshComplete();

            if (ViewFormatUtils.isSuccess(map)) {
                ArrayList<Map<String, String>> tempList = (ArrayList<Map<String, String>>) map.get("DATAS");

                if (tempList != null && tempList.size() > 0) {
                    // Page 1 replaces the list and a later page appends to it; for example, page
                    // 2's 20 rows follow page 1's 20.
                    if (pageIndex == 1) {
                        dataList.clear();
                    }
                    dataList.addAll(tempList);
                    adapter.notifyDataSetChanged();
                } else {
                    if (pageIndex == 1) {// 已经是第一页了
                        dataList.clear();
                        adapter.notifyDataSetChanged();
                        showToast(R.string.no_data);
                    } else {
                        showToast(R.string.no_more_data);
                    }
                    // An empty page is undone, so the next request asks for the same page number
                    // again; coming from page 1 this leaves 0.
                    pageIndex--;
                }
            } else {
                // Failures go to the session handler together with the raw result map.
                session.handle(null, context, map, true);
            }
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }
    }
}
