/*
 * Shows the revoke history as a paged pull-to-refresh list. loadPage starts a HisDealTask that
 * sends the account's trader id and trade password, with the page number and a page size of 20, to
 * XhfsApi. The task's onPostExecute then replaces or extends dataList. HisDealRefreshListener
 * calls loadPage for both pull-down and pull-up, and pageIndex, shared with that listener, follows
 * the page last asked for.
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
import com.quarilia.mit_atrade.third.pulltorefresh.PullRefreshView;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.sale.XhfsApi;
import com.quarilia.mit_atrade.trapattern.sale.adapter.RevokeQueryAdapter;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 类名称：SaleRevokeQueryFragment
 * 类描述：销售模式-委托撤单-撤单查询
 * </pre>
 */
public final class SaleRevokeQueryFragment extends BaseFragment
{
    private static final String TAG = LogUtil.simpleNameOf(TodayDealFragment.class);

    private View rootView;
    private PullToRefreshListView listView;
    private RevokeQueryAdapter<Map<String, String>> adapter;
    /**
     * Account of the current pattern, read once in onCreate and used by every history request.
     */
    private PatternInfo accountInfo;

    private ArrayList<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
    private HisDealTask hisDealTask;
    /**
     * The page last requested, pre-incremented by callers; a value of 1 means the reply replaces
     * the list.
     */
    int pageIndex = 0;

    public SaleRevokeQueryFragment()
    {
    }

    @Override
    protected final void loadData()
    {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // context is assigned from the activity here because the task and the adapter use it.
        context = getActivity();
        accountInfo = ATradeApp.tradeConfig.getCurrentPatternInfo();
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.sale_trade_revoke_query, container, false);

        adapter = new RevokeQueryAdapter<Map<String, String>>(context, dataList);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.tzp_subscribe_listview);
        listView.setAdapter(adapter);
        listView.setMode(PullRefreshView.Mode.BOTH);
        listView.setOnRefreshListener(new HisDealRefreshListener(this));

        // Each new view starts over at page 1.
        pageIndex = 0;
        loadPage(++pageIndex);
        return rootView;
    }

    void loadPage(int page)
    {
        // The task is created lazily, and only one task is kept at a time; it is replaced only
        // after it finishes.
        if (hisDealTask == null)
            hisDealTask = new HisDealTask();
        if (ViewFormatUtils.isNetworkAvailable(context))
        {
            // While a task is running, a new page request is dropped and pageIndex is restored.
            if (hisDealTask.getStatus() == AsyncTask.Status.PENDING)
            {
                hisDealTask.requestedPage = page;
                hisDealTask.execute(String.valueOf(page));
            }
            else if (hisDealTask.getStatus() == AsyncTask.Status.RUNNING)
            {
                // For example, page 2 is loading when a pull-up advances pageIndex to 3. The
                // task's requestedPage of 2 puts it back, so the next pull-up asks for page 3
                // again.
                pageIndex = hisDealTask.requestedPage;
                LogUtil.debug(TAG, "mGetHisDealTask() is running");
            }
            else if (hisDealTask.getStatus() == AsyncTask.Status.FINISHED)
            {
                hisDealTask = new HisDealTask();
                hisDealTask.requestedPage = page;
                hisDealTask.execute(String.valueOf(page));
            }
        }
        else
            showToast(R.string.network_except);
    }

    /**
     * <pre>
     * 撤单查询异步任务
     * </pre>
     */
    private final class HisDealTask extends AsyncTask<String, Void, Object>
    {
        /**
         * The page this task was started for, set just before execute.
         */
        int requestedPage;

        @Override
        protected final Object doInBackground(String... params)
        {
            // Runs off the main thread; the page number arrives as the first string argument.
            Map<String, String> param = new HashMap<String, String>();
            param.put("TRADERID", accountInfo.getTraderId());
            param.put("TRADEPWD", accountInfo.getTradePassword());
            param.put("PAGEINDEX", params[0]);
            param.put("PAGESIZE", "20");

            XhfsApi api = new XhfsApi();
            return api.request1015(param);
        }

        @Override
        protected final void onPostExecute(Object res)
        {
            Map<String, Object> data1 = (Map<String, Object>) res;
            super.onPostExecute(data1);

            LogUtil.debug(TAG, JsonUtils.formatJson(data1.toString(), "  "));
            // The refresh spinner stops before the reply is judged, so it ends on success, on
            // failure and on empty pages.
            listView.onRefreshComplete();
            // Failed replies go to the session handler and leave dataList and pageIndex untouched.
            if(ViewFormatUtils.isSuccess(data1)){
                List<Map<String, String>> items = null;
                items = (ArrayList<Map<String, String>>) data1.get("DATAS");
                if (items != null && items.size() > 0)
                {
                    // This reads the fragment's current pageIndex, which matches this task's page
                    // because loadPage restores it while a task runs.
                    if (pageIndex == 1)
                    {
                        dataList.clear();
                    }

                    dataList.addAll(items);
                    adapter.notifyDataSetChanged();
                }
                else
                {
                    /**
                     * 为什么 需要自减， pageIndex ？
                     * 请求前，执行了加1操作，若请求不到数据，导致本地pageIndex 比服务器的大1。
                     * 任何操作，保证本地page与服务器端 一致。保证能获取到正确数据。
                     * */
                    if (pageIndex == 1)
                    {
                        // An empty first page clears the rows left from an earlier load before the
                        // no-data toast.
                        dataList.clear();
                        adapter.notifyDataSetChanged();
                        showToast(R.string.no_data);
                    }
                    else
                    {
                        showToast(R.string.no_more_data);
                    }
                    // For example, a pull-up from page 2 asks for page 3, and a reply with no rows
                    // brings pageIndex back to 2.
                    pageIndex--;
                }
            }
            else{
                session.handle(null, context, data1, true);
            }
        }

        @Override
        protected final void onPreExecute()
        {
            super.onPreExecute();
        }
    }
}
