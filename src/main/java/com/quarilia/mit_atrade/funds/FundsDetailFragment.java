/*
 * Shows the current account's fund summary as a list and keeps it refreshed while the fragment is
 * visible. onResume creates a RefreshHandler and sends it a message at once; each message runs
 * startLoadTask and schedules the next one refreshInterval ms later, and onPause removes pending
 * messages to stop the loop. FundsLoadTask queries the JQ or the TZP backend depending on
 * ATradeApp.patternType. On the main thread it rebuilds the shared items list from the first DATAS
 * row and notifies the adapter, and it passes failed responses to the session handler.
 */
package com.quarilia.mit_atrade.funds;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.BaseFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.json.JsonUtils;
import com.quarilia.mit_atrade.funds.adapter.FundsListAdapter;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.jq.JqQueryAdapter;
import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;
import com.quarilia.mit_atrade.trapattern.tzp.TzpApi;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资金--资金详情
 */
public class FundsDetailFragment extends BaseFragment
{
    private static final String LOG_TAG = LogUtil.simpleNameOf(FundsDetailFragment.class);
    
    private ListView listView;
    
    private FundsListAdapter adapter;
    
    /**
     * Backing list handed to FundsListAdapter. Each load clears and refills this same instance, so
     * the adapter is notified after the change rather than given a new list.
     */
    private ArrayList<FundsItem> items = new ArrayList<FundsItem>();
    
    private PatternInfo account;
    
    private JqQueryAdapter jqApi;
    
    Context context;
    
    /**
     * Single-use task; startLoadTask swaps in a new instance after each run finishes.
     */
    FundsLoadTask loadTask;
    
    /**
     * Polling period in milliseconds, read by RefreshHandler. With 5000, the list is reloaded
     * about every five seconds while the fragment is resumed.
     */
    long refreshInterval = 5000;
    
    @Override
    protected final void loadData()
    {
        
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        jqApi = new JqQueryAdapter();
        // The hosting activity, used for the network check and the session handler.
        context = getActivity();
        loadTask = new FundsLoadTask();
        // Read once in onCreate; every load sends this account's trader id and trade password.
        account = ATradeApp.tradeConfig.getCurrentPatternInfo();
    }

    /**
     * One display row: label and value are shown, while kind, style and sign are codes passed to
     * FundsListAdapter. The rows built here use kind 2 or 3, sign -1, 0 or 1, and style 2, 4 or 8.
     */
    public static final class FundsItem {
        public String label;
        public String value;
        public int style;
        public int kind;
        public int sign;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.jq_trade_funds_detail, container, false);
        listView = (ListView)rootView.findViewById(R.id.jq_trade_funds_listview);
        // items is handed to the adapter once. Later loads refill that same list and call
        // notifyDataSetChanged instead of replacing it.
        adapter = new FundsListAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        
        return rootView;
    }
    
    private final class FundsLoadTask extends AsyncTask
    {
        @Override
        protected final Object doInBackground(Object[] params)
        {
            Map<String, String> requestMap = new HashMap<String, String>();
            // Starts as an empty map, so the return below is never null. For a pattern type other
            // than JQ or TZP, no query is made and this empty map is returned.
            Map<String, Object> reponseMap = new HashMap<String, Object>();
            // Both backends receive the same two fields, trader id and trade password; only the
            // query call differs.
            if (PatternType.JQ == ATradeApp.patternType)
            {
                requestMap.put("TRADERID", account.getTraderId());
                requestMap.put("TRADEPWD", account.getTradePassword());
                reponseMap = new JqQueryAdapter().queryMtjq1012(requestMap);
            }
            else if (PatternType.TZP == ATradeApp.patternType)
            {
                requestMap.put("TRADERID", account.getTraderId());
                requestMap.put("TRADEPWD", account.getTradePassword());
                reponseMap = new TzpApi().queryAccount(requestMap);
            }
            return reponseMap;
        }
        
        @Override
        protected final void onPostExecute(Object result)
        {
            Map<String, Object> resultMap = (Map)result;
            super.onPostExecute(resultMap);
            LogUtil.debug(LOG_TAG, JsonUtils.formatJson(resultMap.toString(), "  "));
            if (ViewFormatUtils.isSuccess(resultMap))
            {
                // Only the first DATAS row is used. items is cleared before the size check, so an
                // empty DATAS list leaves the screen empty once the adapter is notified below.
                ArrayList<Map<String, String>> list = (ArrayList)resultMap.get("DATAS");
                items.clear();
                if (list.size() > 0)
                {
                    Map<String, String> dataMap = list.get(0);
                    if (PatternType.JQ == ATradeApp.patternType)
                    {
                        // CASES holds the row numbers in display order, and the loop fills one
                        // FundsItem per entry through the matching case. The JQ summary therefore
                        // always has 13 rows in this order.
                        int[] CASES = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13 };
                        for (int index = 0; index < CASES.length; index++)
                        {
                            FundsItem item = new FundsItem();
                            switch (CASES[index])
                            {
                                case 1:
                                    item.label = "购销商";
                                    item.kind = 3;
                                    item.sign = 0;
                                    item.style = 2;
                                    // The first row shows the trader id from the account, not from
                                    // the response.
                                    item.value = account.getTraderId();
                                    break;
                                case 2:
                                    item.label = "期初资金";
                                    item.kind = 2;
                                    item.sign = 0;
                                    item.style = 2;
                                    item.value = formatAmount(dataMap, "FISTMONEY");
                                    break;
                                case 3:
                                    item.label = "当日入金";
                                    item.kind = 3;
                                    item.sign = 1;
                                    item.style = 2;
                                    item.value = formatAmount(dataMap, "DAYINMONEY");
                                    break;
                                case 4:
                                    item.label = "当日出金";
                                    item.kind = 3;
                                    item.sign = -1;
                                    item.style = 2;
                                    item.value = formatAmount(dataMap, "DAYOUTMONEY");
                                    break;
                                case 5:
                                    item.label = "购销服务费";
                                    item.kind = 3;
                                    item.sign = -1;
                                    item.style = 2;
                                    item.value = formatAmount(dataMap, "TRADECOMM");
                                    break;
                                case 6:
                                    item.label = "转让盈亏";
                                    item.kind = 3;
                                    // Sign and style come from the text of ZRSR. For example,
                                    // "-12.50" gives sign -1 and style 4, while "3.00" and "0.00"
                                    // both give sign 1 and style 8. The value is shown raw,
                                    // without formatAmount.
                                    item.sign = dataMap.get("ZRSR").toString().startsWith("-")
                                        ? -1 : 1;
                                    item.style = dataMap.get("ZRSR").toString().startsWith("-")
                                        ? 4 : 8;
                                    item.value = dataMap.get("ZRSR");
                                    break;
                                case 7:
                                    item.label = "期末资金";
                                    item.kind = 2;
                                    item.sign = 0;
                                    item.style = 2;
                                    item.value = formatAmount(dataMap, "LASTMONEY");
                                    break;
                                case 8:
                                    item.label = "购销预付货款";
                                    item.kind = 3;
                                    item.sign = -1;
                                    item.style = 2;
                                    item.value = formatAmount(dataMap, "DBAIL");
                                    break;
                                case 9:
                                    item.label = "预扣预付货款";
                                    item.kind = 3;
                                    item.sign = -1;
                                    item.style = 2;
                                    item.value = formatAmount(dataMap, "KBAIL");
                                    break;
                                case 10:
                                    item.label = "预扣服务费";
                                    item.kind = 3;
                                    item.sign = -1;
                                    item.style = 2;
                                    item.value = formatAmount(dataMap, "YKCOMM");
                                    break;
                                case 11:
                                    item.label = "订货盈亏";
                                    item.kind = 3;
                                    // DHYK is parsed as a float, so it must be numeric. Unlike the
                                    // ZRSR row, a non-negative value gets sign 0 rather than 1:
                                    // "-0.5" gives sign -1 and style 4, and "2.00" gives sign 0
                                    // and style 8. The value is shown as received.
                                    item.sign = Float.valueOf(dataMap.get("DHYK")) < 0.00f ? -1 : 0;
                                    item.style = Float.valueOf(dataMap.get("DHYK")) < 0.00f ? 4 : 8;
                                    item.value = dataMap.get("DHYK");
                                    break;
                                case 12:
                                    item.label = "总可用资金";
                                    item.kind = 2;
                                    item.sign = 0;
                                    item.style = 2;
                                    // AKY is shown raw, so "0.00" stays "0.00" here, while the
                                    // formatAmount rows would show "0".
                                    item.value = dataMap.get("AKY");
                                    break;
                                case 13:
                                    item.label = "总可出资金";
                                    item.kind = 2;
                                    item.sign = 0;
                                    item.style = 2;
                                    item.value = formatAmount(dataMap, "ABLEOUTMONEY");
                                    break;
                            }
                            items.add(item);
                        }
                    }
                    else if (PatternType.TZP == ATradeApp.patternType)
                    {
                        // The TZP summary always has 10 rows, all with kind 2, sign 0 and style 2.
                        // As in the JQ branch, the first row takes the trader id from the account.
                        int[] CASES = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
                        for (int index = 0; index < CASES.length; index++)
                        {
                            FundsItem item = new FundsItem();
                            switch (CASES[index])
                            {
                                case 1:
                                    item.label = "购销商";
                                    item.kind = 2;
                                    item.sign = 0;
                                    item.style = 2;
                                    item.value = account.getTraderId();
                                    break;
                                case 2:
                                    item.label = "昨日资金";
                                    item.kind = 2;
                                    item.sign = 0;
                                    item.style = 2;
                                    item.value = formatAmount(dataMap, "YMONEY");
                                    break;
                                case 3:
                                    item.label = "当日入金";
                                    item.kind = 2;
                                    item.sign = 0;
                                    item.style = 2;
                                    item.value = formatAmount(dataMap, "INMONEY");
                                    break;
                                case 4:
                                    item.label = "当日出金";
                                    item.kind = 2;
                                    item.sign = 0;
                                    item.style = 2;
                                    item.value = formatAmount(dataMap, "OUTMONEY");
                                    break;
                                case 5:
                                    item.label = "冻结资金";
                                    item.kind = 2;
                                    item.sign = 0;
                                    item.style = 2;
                                    item.value = formatAmount(dataMap, "FREEZEDMONEY");
                                    break;
                                case 6:
                                    item.label = "可用资金";
                                    item.kind = 2;
                                    item.sign = 0;
                                    item.style = 2;
                                    item.value = formatAmount(dataMap, "ENABLEMONEY");
                                    break;
                                case 7:
                                    item.label = "可出资金";
                                    item.kind = 2;
                                    item.sign = 0;
                                    item.style = 2;
                                    item.value = formatAmount(dataMap, "ENABLEOUTMONEY");
                                    break;
                                case 8:
                                    item.label = "资金余额";
                                    item.kind = 2;
                                    item.sign = 0;
                                    item.style = 2;
                                    item.value = formatAmount(dataMap, "MONEYREMAIN");
                                    break;
                                case 9:
                                    item.label = "最新市值";
                                    item.kind = 2;
                                    item.sign = 0;
                                    item.style = 2;
                                    item.value = formatAmount(dataMap, "NEWMARKETVAL");
                                    break;
                                case 10:
                                    item.label = "资产总值";
                                    item.kind = 2;
                                    item.sign = 0;
                                    item.style = 2;
                                    item.value = formatAmount(dataMap, "ASSETSSUM");
                                    break;
                            }
                            items.add(item);
                        }
                    }
                }
                // Also reached when DATAS was empty, so the cleared list is redrawn as empty.
                adapter.notifyDataSetChanged();
            }
            else
            {
                // On failure items is left untouched, so the last successfully loaded rows stay on
                // screen.
                session.handle(null, context, resultMap, true);
            }
        }
        
        /**
         * Turns an exact "0.00" into "0" and passes every other value through: "12.30" stays
         * "12.30" and "0.0" stays "0.0". A missing key yields null, because the equals check is
         * false and the null lookup is returned.
         */
        private static String formatAmount(Map<String, String> dataMap, String key)
        {
            return "0.00".equals(dataMap.get(key)) ? "0" : dataMap.get(key);
        }
    }
    
    /**
     * Non-null only between onResume and onPause. RefreshHandler reads it to obtain the message
     * for the next tick.
     */
    Handler handler;

    // Starts the load task unless one is still running; a finished task is replaced by a new one
    static void startLoadTask(FundsDetailFragment fragment) {
        // Runs on every refresh tick. If a load is still RUNNING when the next tick arrives, for
        // example when a response takes longer than refreshInterval, that tick only shows the wait
        // toast and queues nothing. Without a network the error toast appears on every tick.
        if (ViewFormatUtils.isNetworkAvailable(fragment.context)) {
            if (AsyncTask.Status.PENDING == fragment.loadTask.getStatus()) {
                fragment.loadTask.execute();
            } else if (AsyncTask.Status.RUNNING == fragment.loadTask.getStatus()) {
                fragment.showToast("请稍后，正在请求...");
            } else if (AsyncTask.Status.FINISHED == fragment.loadTask.getStatus()) {
                fragment.loadTask = fragment.new FundsLoadTask();
                fragment.loadTask.execute();
            }
        } else {
            fragment.showToast(R.string.network_except);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Each tick is rescheduled only from inside handleMessage, so removing the pending what=0
        // messages ends the polling loop.
        if (handler != null)
            handler.removeMessages(0);

        handler = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A fresh handler is created on each resume. The message sent at once triggers an
        // immediate load, and RefreshHandler then repeats it every refreshInterval.
        handler = new RefreshHandler(this);
        Message m = handler.obtainMessage(0);
        handler.sendMessage(m);
    }
}
