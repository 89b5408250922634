/*
 * Fragment that lists the current trade account's holdings in a pull-to-refresh list. onCreate
 * picks the account, and onCreateView builds the list and starts a GetHisDealTask when the network
 * is up. The task calls TzpApi.queryHoldings off the main thread. On success its rows replace the
 * contents of the shared dataList that the adapter reads, and on failure the response goes to the
 * inherited session handler.
 */
package com.quarilia.mit_atrade.trapattern.tzp.trade;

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
import com.quarilia.mit_atrade.trapattern.tzp.TzpApi;
import com.quarilia.mit_atrade.trapattern.tzp.adapter.ApplyQueryAdapter;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscribeFragment extends BaseFragment
{
    private static final String TAG = LogUtil.simpleNameOf(SubscribeFragment.class);
    /**
     * Rows are replaced in place in this same list, so the adapter created over it sees them after
     * notifyDataSetChanged.
     */
    private ArrayList<Map<String, String>> dataList = new ArrayList<>();
    private PatternInfo patternInfo;
    private View rootView;
    private PullToRefreshListView listView;
    private ApplyQueryAdapter<Map<String, String>> adapter;
    /**
     * Kept across onCreateView calls, so a query that is still running is not started a second
     * time.
     */
    private SubscribeFragment.GetHisDealTask hisDealTask;

    @Override
    protected final void loadData()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        // Uses the current account rather than a fixed TZP lookup. It is set before onCreateView
        // runs, so the task has credentials by the time it executes.
        this.patternInfo = ATradeApp.tradeConfig.getCurrentPatternInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.rootView = inflater.inflate(R.layout.tzp_trade_subscribe, container, false);
        this.adapter = new ApplyQueryAdapter<>(this.context, this.dataList);
        this.listView = ((PullToRefreshListView)this.rootView.findViewById(R.id.tzp_subscribe_listview));
        this.listView.setAdapter(this.adapter);
        if (this.hisDealTask == null)
            this.hisDealTask = new SubscribeFragment.GetHisDealTask();
        // With no network, no task starts and only a toast is shown.
        if (ViewFormatUtils.isNetworkAvailable(this.context))
        {
            // PENDING tasks are started and RUNNING ones are only logged, so recreating the view
            // while a query is in flight does not issue a second one.
            if (this.hisDealTask.getStatus() == AsyncTask.Status.PENDING)
            {
                this.hisDealTask.execute(new Void[0]);
            }
            else if (this.hisDealTask.getStatus() == AsyncTask.Status.RUNNING)
            {
                LogUtil.debug(TAG, "mGetHisDealTask() is running");
            }
            else if (this.hisDealTask.getStatus() == AsyncTask.Status.FINISHED)
            {
                // A finished AsyncTask cannot be executed again
                this.hisDealTask = new SubscribeFragment.GetHisDealTask();
                this.hisDealTask.execute(new Void[0]);
            }
        }
        else
        {
            showToast(R.string.network_except);
        }
        return this.rootView;
    }

    private final class GetHisDealTask extends AsyncTask<Void, Void, Object>
    {
        private GetHisDealTask()
        {
        }

        @Override
        protected final Object doInBackground(Void... params)
        {
            Map<String, String> request = new HashMap<>();
            request.put("TRADERID", SubscribeFragment.this.patternInfo.getTraderId());
            request.put("TRADEPWD", SubscribeFragment.this.patternInfo.getTradePassword());
            // Runs on a worker thread; the returned map is delivered to onPostExecute on the main
            // thread.
            return new TzpApi().queryHoldings(request);
        }

        @Override
        protected final void onPostExecute(Object result)
        {
            Map response = (Map) result;
            super.onPostExecute(response);
            LogUtil.debug(TAG, JsonUtils.formatJson(response.toString(), "  "));
            // Stops the pull-to-refresh indicator before the reply is examined, so it ends on
            // success and on failure alike.
            SubscribeFragment.this.listView.onRefreshComplete();
            if (ViewFormatUtils.isSuccess(response))
            {
                LogUtil.debug(TAG, response.toString());
                List list = (ArrayList) response.get("DATAS");
                // An empty DATAS list leaves the previous rows on screen; only a non-empty list
                // clears them and replaces them.
                if (list.size() > 0)
                {
                    if (SubscribeFragment.this.dataList != null && SubscribeFragment.this.dataList.size() > 0)
                    {
                        SubscribeFragment.this.dataList.clear();
                    }
                    SubscribeFragment.this.dataList.addAll(list);
                    SubscribeFragment.this.adapter.notifyDataSetChanged();
                }
            }
            else
            {
                // Failed responses go to the inherited session handler together with the
                // fragment's context.
                SubscribeFragment.this.session.handle(null, SubscribeFragment.this.context, response, true);
            }
        }

        @Override
        protected final void onPreExecute()
        {
            super.onPreExecute();
        }
    }
}
