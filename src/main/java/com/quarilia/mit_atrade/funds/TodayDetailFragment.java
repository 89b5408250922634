/*
 * Lists today's fund transfer records for the current trading account. onCreate reads the account
 * from the app-wide trade config, and onCreateView binds a TodayDetailAdapter to the items list.
 * Each onResume starts a FundFlowTask if the network is up. The task sends the account's trader
 * id, trader number and bank id from a background thread. On the UI thread it either replaces the
 * rows with the returned DATAS rows or passes the failure to the session handler.
 */
package com.quarilia.mit_atrade.funds;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.FundsAdapter;
import com.quarilia.mit_atrade.commons.base.activity.BaseFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.funds.adapter.TodayDetailAdapter;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资金--今日划转明细（资金流水 MTZJ90011）
 */
public class TodayDetailFragment extends BaseFragment
{
    private static final String LOG_TAG = LogUtil.simpleNameOf(TodayDetailFragment.class);
    
    private ListView listView;
    
    private TodayDetailAdapter adapter;
    
    /**
     * Each entry is one raw response row of field names to values, handed straight to the adapter,
     * which shares this list instance.
     */
    private ArrayList<Map<String, String>> items = new ArrayList<Map<String, String>>();
    
    private PatternInfo account;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        account = ATradeApp.tradeConfig.getCurrentPatternInfo();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.jq_trade_funds_detail, container, false);
        listView = (ListView)rootView.findViewById(R.id.jq_trade_funds_listview);
        adapter = new TodayDetailAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        return rootView;
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        if (ViewFormatUtils.isNetworkAvailable(context))
        {
            // A new task runs on each resume, so the detail list is reloaded every time the screen
            // comes back.
            new FundFlowTask().execute();
        }
        else
        {
            showToast(R.string.network_except);
        }
    }
    
    private final class FundFlowTask extends AsyncTask<Object, Object, Object>
    {
        @Override
        protected final Object doInBackground(Object... params)
        {
            Map<String, String> requestMap = new HashMap<String, String>();
            requestMap.put("CUSTTRADEID", account.getTraderId());
            requestMap.put("TRADERNO", account.getTraderNo());
            requestMap.put("BANKID", account.getBankId());
            return new FundsAdapter().queryFundFlow(requestMap);
        }
        
        @Override
        protected final void onPostExecute(Object result)
        {
            Map<String, Object> resultMap = (Map)result;
            super.onPostExecute(resultMap);
            LogUtil.debug(LOG_TAG, String.valueOf(resultMap));
            if (ViewFormatUtils.isSuccess(resultMap))
            {
                // The rows are copied in place instead of replacing the list, because the adapter
                // holds this list instance.
                List<Map<String, String>> list = (List)resultMap.get("DATAS");
                items.clear();
                if (list != null && list.size() > 0)
                {
                    items.addAll(list);
                }
                else
                {
                    // An empty or missing DATAS shows a no-data toast; the list has already been
                    // cleared, so the old rows disappear.
                    showToast(R.string.no_data);
                }
                // This runs in both the rows and no-rows cases, so the screen always matches the
                // cleared or refilled list.
                adapter.notifyDataSetChanged();
            }
            else
            {
                session.handle(null, context, resultMap, true);
            }
        }
    }
    
    @Override
    protected final void loadData()
    {
        
    }
}
