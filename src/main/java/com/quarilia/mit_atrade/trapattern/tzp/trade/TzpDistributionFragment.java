/*
 * Loads one list of trade records for the current trader and shows it in a pull-to-refresh list.
 * onCreateView builds the adapter through createAdapter and, if the network is up, starts a
 * QueryTask. On a worker thread the task sends the trader id and password through query. Back on
 * the main thread it refills the rows, or passes a failed response to the session handler.
 * Subclasses override only createAdapter and query, so they share the request, threading and
 * result handling here.
 */
package com.quarilia.mit_atrade.trapattern.tzp.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.BaseFragment;
import com.quarilia.mit_atrade.commons.base.adapter.BaseArrayAdapter;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.tzp.TzpApi;
import com.quarilia.mit_atrade.trapattern.tzp.adapter.DisOrderAdapter;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 配售查询（MTTZP1019）; the other TZP record queries extend it with their own request and list.
 */
public class TzpDistributionFragment extends BaseFragment
{
    private static final String TAG = LogUtil.simpleNameOf(TzpDistributionFragment.class);
    /**
     * The adapter wraps this same list, so it is cleared and refilled in place.
     */
    private ArrayList<Map<String, String>> dataList = new ArrayList<>();
    private PatternInfo patternInfo;
    private View rootView;
    private PullToRefreshListView listView;
    private BaseArrayAdapter<Map<String, String>> adapter;
    /**
     * Outlives a rebuilt view, so a query still running is not started twice.
     */
    private QueryTask queryTask;

    @Override
    protected final void loadData()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        this.patternInfo = ATradeApp.tradeConfig.getCurrentPatternInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.rootView = inflater.inflate(R.layout.tzp_trade_subscribe, container, false);
        // The list's row layout comes from createAdapter, which subclasses override.
        this.adapter = createAdapter(this.dataList);
        this.listView = (PullToRefreshListView) this.rootView.findViewById(R.id.tzp_subscribe_listview);
        this.listView.setAdapter(this.adapter);
        if (ViewFormatUtils.isNetworkAvailable(this.context))
        {
            // A running task is left alone; a finished AsyncTask cannot run again, so a new one is
            // made.
            if (this.queryTask == null || this.queryTask.getStatus() == AsyncTask.Status.FINISHED)
            {
                this.queryTask = new QueryTask();
                this.queryTask.execute(new Void[0]);
            }
        }
        else
        {
            showToast(R.string.network_except);
        }
        return this.rootView;
    }

    /**
     * Called once for each view this fragment creates; it returns the adapter that shows the given
     * rows.
     */
    BaseArrayAdapter<Map<String, String>> createAdapter(ArrayList<Map<String, String>> rows)
    {
        return new DisOrderAdapter(getActivity(), rows);
    }

    /**
     * Runs on the worker thread inside QueryTask, so overrides must not touch views; the returned
     * map is what onPostExecute checks with isSuccess.
     */
    Map<String, Object> query(TzpApi api, Map<String, String> request)
    {
        return api.request1019(request);
    }

    private final class QueryTask extends AsyncTask<Void, Void, Object>
    {
        @Override
        protected final Object doInBackground(Void... params)
        {
            // Every subclass sends these same two fields; query receives this map unchanged.
            Map<String, String> request = new HashMap<>();
            request.put("TRADERID", TzpDistributionFragment.this.patternInfo.getTraderId());
            request.put("TRADEPWD", TzpDistributionFragment.this.patternInfo.getTradePassword());
            return query(new TzpApi(), request);
        }

        @Override
        protected final void onPostExecute(Object result)
        {
            Map response = (Map) result;
            super.onPostExecute(response);
            LogUtil.debug(TAG, String.valueOf(response));
            // The refresh indicator stops whether or not the query succeeded.
            TzpDistributionFragment.this.listView.onRefreshComplete();
            if (ViewFormatUtils.isSuccess(response))
            {
                // A missing DATAS list leaves the list empty and shows the no-data toast.
                List list = (List) response.get("DATAS");
                TzpDistributionFragment.this.dataList.clear();
                if (list != null)
                {
                    TzpDistributionFragment.this.dataList.addAll(list);
                }
                TzpDistributionFragment.this.adapter.notifyDataSetChanged();
                if (TzpDistributionFragment.this.dataList.size() == 0)
                {
                    showToast(R.string.no_data);
                }
            }
            else
            {
                // On failure the rows loaded before stay, and the response goes to the session
                // handler.
                TzpDistributionFragment.this.session.handle(null, TzpDistributionFragment.this.context, response, true);
            }
        }
    }
}
