/*
 * Shows one of three JQ query lists, chosen by the "type" argument. onCreateView reads the type,
 * pairs the matching adapter with the shared records list, sets both load flags and calls
 * loadData. loadData checks the network, then starts a QueryTask. In the background the task sends
 * the matching MTJQ query with the JQ trader id and password. onPostExecute then refills records
 * from DATAS, or passes a failed reply to session.handle.
 */
package com.quarilia.mit_atrade.trapattern.futures.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.BaseFragment;
import com.quarilia.mit_atrade.commons.base.adapter.BaseArrayAdapter;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.jq.JqQueryAdapter;
import com.quarilia.mit_atrade.trapattern.jq.adapter.AgentOrderAdapter;
import com.quarilia.mit_atrade.trapattern.jq.adapter.RevokeQueryAdapter;
import com.quarilia.mit_atrade.trapattern.jq.adapter.TransferQueryAdapter;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * JQ 查询：0 撤单查询，1 委托查询，2 转让查询
 */
public class FuturesQueryFragment extends BaseFragment {

    private ListView listView;
    /**
     * The adapter and QueryTask share this list, and it is cleared and refilled in place so the
     * adapter never needs a new list.
     */
    ArrayList<Map<String, String>> records = new ArrayList<Map<String, String>>();
    BaseArrayAdapter<Map<String, String>> adapter;
    int queryType;
    /**
     * An AsyncTask can run only once, which is why loadData replaces a finished one instead of
     * calling execute on it again.
     */
    private QueryTask queryTask = new QueryTask();

    public FuturesQueryFragment() {
    }

    /**
     * The type goes into the arguments Bundle, and onCreateView reads it from there. A fragment
     * must therefore be built with this constructor, because the no-argument one sets no
     * arguments.
     */
    public FuturesQueryFragment(int queryType) {
        Bundle args = new Bundle();
        args.putInt("type", queryType);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        queryType = getArguments().getInt("type");
        View view = inflater.inflate(R.layout.jq_trade_query, container, false);
        listView = (ListView) view.findViewById(R.id.jq_trade_lv_query);
        // Any type other than 0 or 1 gets the transfer adapter. QueryTask maps the type the same
        // way, so the list layout and the query always match.
        switch (queryType) {
            case 0:
                adapter = new RevokeQueryAdapter(getActivity(), records);
                break;
            case 1:
                adapter = new AgentOrderAdapter(getActivity(), records);
                break;
            default:
                adapter = new TransferQueryAdapter(getActivity(), records);
                break;
        }
        listView.setAdapter(adapter);

        // Both flags are set before the call, because loadData returns without querying if either
        // one is false.
        this.dataLoaded = true;
        this.visible = true;
        this.loadData();
        return view;
    }

    @Override
    protected final void loadData() {
        if (!visible || !dataLoaded) {
            return;
        }
        if (!ViewFormatUtils.isNetworkAvailable(context)) {
            showToast(R.string.network_except);
            return;
        }
        // A RUNNING task is left alone, so repeated calls during a query start no second request.
        // A FINISHED task cannot run again, so it is replaced.
        if (queryTask.getStatus() == AsyncTask.Status.PENDING) {
            queryTask.execute();
        } else if (queryTask.getStatus() == AsyncTask.Status.FINISHED) {
            queryTask = new QueryTask();
            queryTask.execute();
        }
    }

    /**
     * 查询记录：撤单MTJQ1007，委托MTJQ1008，转让MTJQ1011
     */
    private final class QueryTask extends AsyncTask<Object, Object, Object> {
        @Override
        protected final Object doInBackground(Object... arg0) {
            // The credentials are read when the task runs, so changes to the JQ account take
            // effect on the next query.
            PatternInfo tradeAccount = ATradeApp.tradeConfig.getPatternInfo(PatternType.JQ);
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("TRADERID", tradeAccount.getTraderId());
            parameters.put("TRADEPWD", tradeAccount.getTradePassword());
            JqQueryAdapter api = new JqQueryAdapter();
            try {
                switch (queryType) {
                    case 0:
                        return api.queryMtjq1007(parameters);
                    case 1:
                        return api.queryMtjq1008(parameters);
                    default:
                        return api.queryMtjq1011(parameters);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On any query exception, onPostExecute still gets a map it can cast, rather than
                // null.
                return new HashMap<String, Object>();
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        protected final void onPostExecute(Object result) {
            super.onPostExecute(result);
            Map<String, Object> response = (Map<String, Object>) result;
            if (ViewFormatUtils.isSuccess(response)) {
                ArrayList<Map<String, String>> datas = (ArrayList<Map<String, String>>) response.get("DATAS");
                // The old rows are cleared even when DATAS is missing, so a successful reply
                // without data leaves the list empty.
                records.clear();
                if (datas != null) {
                    records.addAll(datas);
                }
                adapter.notifyDataSetChanged();
            } else {
                session.handle(null, context, response, true);
            }
        }
    }
}
