/*
 * Fragment that shows paged results of XhfsApi.request1019 in a pull-to-refresh list. On view
 * creation it resets paging to page 1 and starts a HistoryDealTask if the network is up. The task
 * builds the request in the background from the account captured in onCreate. On the UI thread it
 * then either replaces or extends the shared row list and refreshes the adapter. pageIndex is
 * shared between the launch code and the result handling and decides whether rows are replaced or
 * appended.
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
import com.quarilia.mit_atrade.trapattern.sale.adapter.TradeDistributionQueryAdapter;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SaleDistributionFragment extends BaseFragment {

    private static final String TAG = LogUtil.simpleNameOf(SaleDistributionFragment.class);

    private View rootView;
    private PullToRefreshListView listView;
    private TradeDistributionQueryAdapter<Map<String, String>> adapter;

    private ArrayList<Map<String, String>> dataList = new ArrayList<Map<String, String>>();

    /**
     * One-based number of the last page that returned rows. It is 1 after onCreateView and is
     * decremented when a requested page comes back empty.
     */
    private int pageIndex = 0;
    private PatternInfo tradeAccount;
    /**
     * Kept so a running request is not started twice; an AsyncTask can execute only once, so a
     * finished one is replaced before reuse.
     */
    private HistoryDealTask historyTask;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is set before onCreateView, which uses it for the adapter, the network check and
        // toasts.
        context = getActivity();
        // The account is read once here; later changes to the current pattern are not seen by
        // requests from this fragment.
        tradeAccount = ATradeApp.tradeConfig.getCurrentPatternInfo();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sale_trade_distribution_query, container, false);
        // The adapter holds dataList itself, so the task changes rows by mutating that list and
        // calling notifyDataSetChanged.
        adapter = new TradeDistributionQueryAdapter<Map<String, String>>(context, dataList);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.tzp_subscribe_listview);
        listView.setAdapter(adapter);
        // pageIndex is reset to 0 and then pre-incremented, so both it and pgIdx are 1 and the
        // first request asks for page "1".
        int pgIdx = pageIndex = 0;
        pgIdx = ++pageIndex;
        if (historyTask == null) {
            historyTask = new HistoryDealTask();
        }
        if (ViewFormatUtils.isNetworkAvailable(context)) {
            // PENDING runs the task, RUNNING only logs so no second request overlaps, and FINISHED
            // gets a fresh instance because calling execute twice on one AsyncTask throws
            // IllegalStateException.
            if (historyTask.getStatus() == AsyncTask.Status.PENDING) {
                historyTask.execute(String.valueOf(pgIdx));
            } else if (historyTask.getStatus() == AsyncTask.Status.RUNNING) {
                // 正在执行
                LogUtil.debug(TAG, "mGetHisDealTask() is running");
            } else if (historyTask.getStatus() == AsyncTask.Status.FINISHED) {
                historyTask = new HistoryDealTask();
                historyTask.execute(String.valueOf(pgIdx));
            }
        } else {
            // Offline, no request is made and the list keeps whatever rows it already has.
            showToast(R.string.network_except);
        }
        return rootView;
    }

    @Override
    protected final void loadData() {

    }

    /**
     * 历史委托查询
     */
    private final class HistoryDealTask extends AsyncTask<String, Integer, Map<String, Object>> {

        private HistoryDealTask() {
        }

        @Override
        protected Map<String, Object> doInBackground(String... pid) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("TRADERID", tradeAccount.getTraderId());
            params.put("TRADEPWD", tradeAccount.getTradePassword());
            // pid[0] is the page number as a decimal string, always "1" from onCreateView; pages
            // are a fixed 20 rows.
            params.put("PAGEINDEX", pid[0]);
            params.put("PAGESIZE", "20");
            XhfsApi api = new XhfsApi();
            return api.request1019(params);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Map<String, Object> result) {
            super.onPostExecute(result);
            LogUtil.debug(TAG, JsonUtils.formatJson(result.toString(), "  "));
            // The refresh indicator is stopped before branching, so it ends on success, empty and
            // failure alike.
            listView.onRefreshComplete();
            if (ViewFormatUtils.isSuccess(result)) {
                // DATAS is cast unchecked to a list of string maps; a missing or empty list falls
                // into the no-data branch.
                ArrayList<Map<String, String>> list = (ArrayList<Map<String, String>>) result.get("DATAS");
                if (list != null && list.size() > 0) {
                    // Page 1 replaces the rows and later pages append: a first page of 20 rows
                    // leaves 20, and a second page of 20 then gives 40.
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
                    // Stepping back keeps pageIndex on the last page that had rows; for example,
                    // an empty page 3 returns it to 2.
                    pageIndex--;
                }
            } else {
                // A non-success reply is passed to the shared session handler and the rows are
                // left unchanged.
                session.handle(null, context, result, true);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }

}
