/*
 * Shows the current trading account's balance as a three-row label and value list. onCreate reads
 * the account from the app-wide trade config, and onCreateView binds the adapter to the shared
 * items list. Each onResume starts a BalanceTask if the network is up, or shows a toast if not.
 * The task builds its request from the account on a background thread. Back on the UI thread it
 * refills items from the first DATAS row and redraws the list, or passes a failed response to the
 * session handler.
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
import com.quarilia.mit_atrade.funds.FundsDetailFragment.FundsItem;
import com.quarilia.mit_atrade.funds.adapter.FundsCompactAdapter;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资金--余额查询（MTZJ9002），以精简报表显示
 */
public class RemainFragment extends BaseFragment
{
    private static final String LOG_TAG = LogUtil.simpleNameOf(RemainFragment.class);
    
    private ListView listView;
    
    private FundsCompactAdapter adapter;
    
    /**
     * The adapter is built over this same list instance, so it is cleared and refilled in place;
     * assigning a new list would leave the adapter showing the old rows.
     */
    private ArrayList<FundsItem> items = new ArrayList<FundsItem>();
    
    private PatternInfo account;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The account is read only here, so a later change of current account is not picked up
        // until the fragment is created again.
        account = ATradeApp.tradeConfig.getCurrentPatternInfo();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.jq_trade_funds_detail, container, false);
        listView = (ListView)rootView.findViewById(R.id.jq_trade_funds_listview);
        adapter = new FundsCompactAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        return rootView;
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // The query runs on every resume, so coming back to the screen always refreshes the
        // balance.
        if (ViewFormatUtils.isNetworkAvailable(context))
        {
            new BalanceTask().execute();
        }
        else
        {
            showToast(R.string.network_except);
        }
    }
    
    private static FundsItem newItem(String label, String value)
    {
        FundsItem item = new FundsItem();
        item.label = label;
        item.value = value;
        return item;
    }
    
    private final class BalanceTask extends AsyncTask<Object, Object, Object>
    {
        @Override
        protected final Object doInBackground(Object... params)
        {
            Map<String, String> requestMap = new HashMap<String, String>();
            // These three account fields make up the whole request; this runs off the UI thread
            // and relies on onCreate having set account.
            requestMap.put("CUSTTRADEID", account.getTraderId());
            requestMap.put("TRADERNO", account.getTraderNo());
            requestMap.put("BANKID", account.getBankId());
            return new FundsAdapter().queryBalance(requestMap);
        }
        
        @Override
        protected final void onPostExecute(Object result)
        {
            Map<String, Object> resultMap = (Map)result;
            super.onPostExecute(resultMap);
            LogUtil.debug(LOG_TAG, String.valueOf(resultMap));
            if (ViewFormatUtils.isSuccess(resultMap))
            {
                List<Map<String, String>> list = (List)resultMap.get("DATAS");
                // The list is cleared before the rows are checked, so a successful response with
                // no rows leaves an empty list on screen.
                items.clear();
                if (list != null && list.size() > 0)
                {
                    // Only the first row is used; if DATAS holds two rows, the second is ignored.
                    // The account row takes its value from the local account, not from the
                    // response.
                    Map<String, String> dataMap = list.get(0);
                    items.add(newItem("交易账号", account.getTraderId()));
                    items.add(newItem("资金余额", dataMap.get("MONEYREMAIN")));
                    items.add(newItem("可出资金", dataMap.get("ABLEOUTMONEY")));
                }
                adapter.notifyDataSetChanged();
            }
            else
            {
                // A failed response is not shown in the list; the rows from the last successful
                // query stay on screen.
                session.handle(null, context, resultMap, true);
            }
        }
    }
    
    @Override
    protected final void loadData()
    {
        
    }
}
