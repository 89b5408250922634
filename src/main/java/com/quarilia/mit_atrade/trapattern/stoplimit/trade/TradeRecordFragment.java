/*
 * Shows one of four NFXG trade record lists, chosen by the "type" argument, which picks both the
 * list adapter and the NfxgApi request. onCreateView reads the type, binds an adapter over the
 * shared records list, marks the fragment visible and loaded, then calls loadData. loadData starts
 * a RecordQueryTask when the network is up. The task sends the NFXG trader id and password from
 * the app trade config in the background. On success it refills records from the response's DATAS
 * and refreshes the adapter; any other response goes to session.handle.
 */
package com.quarilia.mit_atrade.trapattern.stoplimit.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.BaseFragment;
import com.quarilia.mit_atrade.commons.base.adapter.BaseArrayAdapter;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.nfxg.NfxgApi;
import com.quarilia.mit_atrade.trapattern.nfxg.adapter.HistoryDealAdapter;
import com.quarilia.mit_atrade.trapattern.nfxg.adapter.HistoryEntrustAdapter;
import com.quarilia.mit_atrade.trapattern.nfxg.adapter.TodayDealListAdapter;
import com.quarilia.mit_atrade.trapattern.nfxg.adapter.TodayEntrustListAdapter;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 农副委托和成交记录：0 当日委托，1 历史委托，2 当日成交，3 历史成交
 */
public class TradeRecordFragment extends BaseFragment {

    static final String TAG = LogUtil.simpleNameOf(TradeRecordFragment.class);

    private ListView listView;
    /**
     * The adapter is built over this very list, so it is changed in place with clear and addAll;
     * assigning a new list would leave the adapter showing the old rows.
     */
    ArrayList<Map<String, String>> records = new ArrayList<Map<String, String>>();
    BaseArrayAdapter<Map<String, String>> adapter;
    /**
     * 0 to 3 as in the class comment; any other value is treated like 3 in both switches.
     */
    int recordType;
    /**
     * Replaced in loadData after it finishes, since an AsyncTask instance can execute only once.
     */
    private RecordQueryTask queryTask = new RecordQueryTask();

    /**
     * Android recreates fragments through a public no-argument constructor, and the type then
     * comes back from the saved arguments.
     */
    public TradeRecordFragment() {
    }

    public TradeRecordFragment(int recordType) {
        // Kept in the arguments so a fragment restored by the system shows the same records.
        Bundle args = new Bundle();
        args.putInt("type", recordType);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment made with the no-argument constructor and no arguments set would have no
        // Bundle here, so the type must always be passed through the arguments.
        recordType = getArguments().getInt("type");
        View view = inflater.inflate(R.layout.xg_trade_record, container, false);
        listView = (ListView) view.findViewById(R.id.xg_trade_lv_record);
        switch (recordType) {
            case 0:
                adapter = new TodayEntrustListAdapter<Map<String, String>>(context, records);
                break;
            case 1:
                adapter = new HistoryEntrustAdapter<Map<String, String>>(context, records);
                break;
            case 2:
                adapter = new TodayDealListAdapter<Map<String, String>>(context, records);
                break;
            // Type 3 and any unexpected value show history deals, matching the request011012
            // default in the task.
            default:
                adapter = new HistoryDealAdapter<Map<String, String>>(context, records);
                break;
        }
        listView.setAdapter(adapter);

        // Sets both flags that loadData checks, so the first query runs as soon as the view is
        // created.
        this.dataLoaded = true;
        this.visible = true;
        this.loadData();
        return view;
    }

    @Override
    protected final void loadData() {
        // Skips loading while hidden or before the view exists; no toast is shown in that case.
        if (!visible || !dataLoaded) {
            return;
        }
        if (!ViewFormatUtils.isNetworkAvailable(context)) {
            showToast(R.string.network_except);
            return;
        }
        // An AsyncTask runs only once, so a finished task is replaced; a running one is left alone.
        if (queryTask.getStatus() == AsyncTask.Status.PENDING) {
            // A task that is still RUNNING matches neither branch, so repeated calls never stack
            // queries.
            queryTask.execute();
        } else if (queryTask.getStatus() == AsyncTask.Status.FINISHED) {
            queryTask = new RecordQueryTask();
            queryTask.execute();
        }
    }

    /**
     * 查询记录：当日委托011009，历史委托011010，当日成交011011，历史成交011012
     */
    private final class RecordQueryTask extends AsyncTask<Object, Object, Object> {
        @Override
        protected final Object doInBackground(Object... arg0) {
            // Runs on the worker thread; the credentials are read at query time, so a changed
            // account is used by the next refresh.
            PatternInfo tradeAccount = ATradeApp.tradeConfig.getPatternInfo(PatternType.NFXG);
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("TRADERID", tradeAccount.getTraderId());
            parameters.put("TRADEPWD", tradeAccount.getTradePassword());
            NfxgApi api = new NfxgApi();
            switch (recordType) {
                case 0:
                    return api.request011009(parameters);
                case 1:
                    return api.request011010(parameters);
                case 2:
                    return api.request011011(parameters);
                default:
                    return api.request011012(parameters);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        protected final void onPostExecute(Object result) {
            super.onPostExecute(result);
            // The request methods return a response map, and it is cast back here on the main
            // thread.
            Map<String, Object> response = (Map<String, Object>) result;
            if (ViewFormatUtils.isSuccess(response)) {
                ArrayList<Map<String, String>> datas = (ArrayList<Map<String, String>>) response.get("DATAS");
                records.clear();
                // A successful response without DATAS still clears the list, so the screen shows
                // no rows instead of stale ones.
                if (datas != null) {
                    records.addAll(datas);
                }
                adapter.notifyDataSetChanged();
            } else {
                // On failure records is left as it was and the response is passed to session with
                // the context.
                session.handle(null, context, response, true);
            }
        }
    }
}
