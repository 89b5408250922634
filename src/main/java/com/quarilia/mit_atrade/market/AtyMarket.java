/*
 * Shows quotes from ATradeApp.quoteCache in one list that a pair of radio buttons switches between
 * buy and sell mode. refreshData checks the buy button, registers a local broadcast receiver and
 * binds BackGoService, and onStop undoes both; MarketServiceConnection then stores the service
 * proxy and asks it for all wares. Each pushed batch is merged into the cache with mergeQuote. The
 * cached quotes whose WAREID appears in ATradeApp.listZ are then copied into buyQuotes and
 * saleQuotes, sorted, and placed in displayList, which the adapter draws. MarketHandler reads
 * displayList, allQuotes and buySaleType when a row action arrives.
 */
package com.quarilia.mit_atrade.market;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.AtyBaseMenu;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.socket.service.BackGoService;
import com.quarilia.mit_atrade.commons.socket.service.IBackService;
import com.quarilia.mit_atrade.commons.util.sort.CollectionUtils;
import com.quarilia.mit_atrade.commons.util.sort.SortUtils;
import com.quarilia.mit_atrade.commons.util.number.DecimalMath;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.list.MarketListBase;
import com.quarilia.mit_atrade.market.adapter.MarketListAdapter;
import com.quarilia.mit_atrade.third.slideexpandable.ExpandableAdapterWrapper;
import com.quarilia.mit_atrade.trapattern.common.ExitDialog;
import com.quarilia.mit_atrade.trapattern.common.model.SerializableMap;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Market quote screen. Pushed quotes arrive by local broadcast, are merged into ATradeApp.quoteCache,
 * and are shown sorted in the buy or sell list.
 */
public class AtyMarket extends AtyBaseMenu implements View.OnClickListener {

    /**
     * Log tag, also used by MarketServiceConnection and RegisterWaresTask.
     */
    static final String TAG = LogUtil.simpleNameOf(AtyMarket.class);
    private RadioButton buyRadio;                    // 买行情
    private RadioButton saleRadio;                    // 卖行情
    private ListView marketList;                    // 行情listView列表
    private ProgressBar progressBar;                // 进度条

    private MarketListAdapter marketAdapter;        // 行情list的adapter
    private Handler handler;                        // 发消息通信handler
    private LocalBroadcastManager broadcastManager;    // 本地广播管理器
    private QuoteReceiver receiver;                    // 接收更新行情数据
    private ServiceConnection serviceConnection = new MarketServiceConnection(this);
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Proxy to the background service, set by MarketServiceConnection on connect and reset to null
     * on disconnect.
     */
    IBackService socketService;
    private Intent serviceIntent;
    private IntentFilter filter;
    /**
     * Set by MarketHandler from the tapped row's quotes just before AtyTimesharingKLine is
     * started; being static, it outlives this activity instance.
     */
    protected static MarketListBase quoteGroup;                    // 点击分时K线数据传值
    private ExpandableAdapterWrapper expandableAdapter;

    /**
     * Filled by MarketHandler with every cached quote when a chart is requested; pushes do not
     * update it.
     */
    List<Map<String, String>> allQuotes;                // 所有的行情数据
    /**
     * Passed to MarketListAdapter at creation and afterwards only cleared and refilled in place,
     * never reassigned.
     */
    ArrayList<Map<String, String>> displayList;        // 展示价格行情
    /**
     * saleQuotes and buyQuotes always receive the same map objects, filled side by side from the
     * cache.
     */
    private ArrayList<Map<String, String>> saleQuotes;        // 卖行情
    private ArrayList<Map<String, String>> buyQuotes;        // 买行情
    /**
     * Set by refreshData and onClick and read by MarketHandler for trade requests; only "B" or "S"
     * selects a list to show.
     */
    String buySaleType;                            //  买卖行情的判断 B买 S卖

    /**
     * 将推送的行情数据合并到原行情数据中，并计算涨跌和涨跌幅
     *
     * @param mapW 原行情数据
     * @param mapZ 推送的行情数据
     */
    @SuppressWarnings("unchecked")
    public static Map<String, String> mergeQuote(Map<String, String> mapW, Map<String, String> mapZ) {
        Map<String, String> resultMap = new HashMap<String, String>(128);

        // Only keys already in mapW are kept. Each takes mapZ's value when mapZ has the key and
        // mapW's value otherwise, so a pushed key missing from mapW is dropped unless it is
        // RAISELOSE or ZDF added below.
        for (Map.Entry<String, String> entry : mapW.entrySet()) {
            if (mapZ.containsKey(entry.getKey())) {
                resultMap.put(entry.getKey().toString(), mapZ.get(entry.getKey()));
            } else {
                resultMap.put(entry.getKey().toString(), entry.getValue().toString());
            }
        }

        // When the push brings ZDF or RAISELOSE itself, nothing is computed, and those keys follow
        // the copy rule above.
        if (!mapZ.containsKey("ZDF") && !mapZ.containsKey("RAISELOSE")) {
            // A NEWPRICE that is absent or starts with "0", such as "0" or "0.50", skips the
            // computation and leaves RAISELOSE and ZDF as copied from mapW.
            if (mapZ.containsKey("NEWPRICE") && !mapZ.get("NEWPRICE").startsWith("0")) {

                // 推送行情涨跌幅的判断
                if (mapZ.containsKey("SETPRICE")) {

                    // SETPRICE from the push wins over the cached one. For example, NEWPRICE "105"
                    // and SETPRICE "100" send 105.0 and 100.0 to subtract2 for RAISELOSE, and
                    // divide2 gets that difference and 100.0 before toPercentString formats the
                    // result into ZDF.
                    double d1 = DecimalMath.subtract2(NumberUtils.parseDoubleOrZero(mapZ.get("NEWPRICE")), NumberUtils.parseDoubleOrZero(mapZ.get("SETPRICE")));
                    resultMap.put("RAISELOSE", "" + d1);
                    // 增加涨跌幅字段
                    String ZDFStr = "";
                    ZDFStr = DecimalMath.toPercentString(DecimalMath.divide2(DecimalMath.subtract2(NumberUtils.parseDoubleOrZero(mapZ.get("NEWPRICE")), NumberUtils.parseDoubleOrZero(mapZ.get("SETPRICE"))), NumberUtils.parseDoubleOrZero(mapZ.get("SETPRICE"))));
                    resultMap.put("ZDF", "" + ZDFStr);

                } else {

                    // Falls back to the cached SETPRICE; the same arithmetic follows with mapW's
                    // value as the base.
                    if (mapW.containsKey("SETPRICE") && mapZ.containsKey("NEWPRICE")) {
                        if (!mapZ.get("NEWPRICE").startsWith("0")) {
                            double d1 = (DecimalMath.subtract2(NumberUtils.parseDoubleOrZero(mapZ.get("NEWPRICE")), NumberUtils.parseDoubleOrZero(mapW.get("SETPRICE"))));
                            resultMap.put("RAISELOSE", "" + d1);
                            // 增加涨跌幅字段
                            String ZDFStr = "";
                            ZDFStr = DecimalMath.toPercentString(DecimalMath.divide2(DecimalMath.subtract2(NumberUtils.parseDoubleOrZero(mapZ.get("NEWPRICE")), NumberUtils.parseDoubleOrZero(mapW.get("SETPRICE"))), NumberUtils.parseDoubleOrZero(mapW.get("SETPRICE"))));
                            resultMap.put("ZDF", "" + ZDFStr);
                        } else {
                            resultMap.put("RAISELOSE", "--");
                            resultMap.put("ZDF", "--");
                        }
                    } else {
                        // Without a SETPRICE in either map, both change fields are set to "--".
                        resultMap.put("RAISELOSE", "--");
                        resultMap.put("ZDF", "--");
                    }
                }
            }
        }

        return resultMap;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_market;
    }

    @Override
    protected final void initViews() {

    }

    @Override
    protected final void initData() {

        handler = new MarketHandler(this);
        broadcastManager = LocalBroadcastManager.getInstance(this);
        receiver = new QuoteReceiver();
        serviceIntent = new Intent(this, BackGoService.class);
        filter = new IntentFilter();
        // Heartbeat broadcasts pass this filter, but QuoteReceiver.onReceive acts only on
        // SOCKET_PUSH_DATA_ACTION.
        filter.addAction("SOCKET_PUSH_HEART_BEAT_ACTION");
        filter.addAction("SOCKET_PUSH_DATA_ACTION");

        // 初始化控件
        buyRadio = (RadioButton) findViewById(R.id.rbtn_buy);
        buyRadio.setOnClickListener(this);
        saleRadio = (RadioButton) findViewById(R.id.rbtn_sale);
        saleRadio.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.proBar_quotation);

        marketList = (ListView) findViewById(R.id.list_view_market);

        // The lists are created only on the first call, so data already held survives a repeated
        // initData.
        if (displayList == null) {
            allQuotes = new ArrayList<Map<String, String>>();
            displayList = new ArrayList<Map<String, String>>();
            saleQuotes = new ArrayList<Map<String, String>>();
            buyQuotes = new ArrayList<Map<String, String>>();
        }

        marketAdapter = new MarketListAdapter<Map<String, String>>(AtyMarket.this, displayList, handler);
        expandableAdapter = new ExpandableAdapterWrapper(marketAdapter, (byte) 0);
        marketList.setAdapter(expandableAdapter);
    }

    @Override
    protected final void refreshData() {

        // setChecked does not fire the radio button's click listener, so buySaleType and the
        // adapter side are set by hand here.
        buyRadio.setChecked(true);
        buySaleType = "B";
        // This registration and binding are matched by the unregister and unbind in onStop.
        broadcastManager.registerReceiver(receiver, filter);
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        marketAdapter.setSide("B");

        Iterator<Map.Entry<String, Map<String, String>>> iter = null;
        // With an empty cache nothing is rebuilt, and the progress bar stays visible until the
        // first pushed batch arrives.
        if (ATradeApp.quoteCache.size() > 0) {
            iter = ATradeApp.quoteCache.entrySet().iterator();
            saleQuotes.clear();
            buyQuotes.clear();
            while (iter.hasNext()) {
                Map.Entry<String, Map<String, String>> entry = (Map.Entry<String, Map<String, String>>) iter.next();
                Map<String, String> val = entry.getValue();
                // A cached quote is kept only if its WAREID matches an entry of ATradeApp.listZ.
                // It is added once per matching entry, so a WAREID listed twice appears twice.
                for (int i = 0; i < ATradeApp.listZ.size(); i++) {
                    if (val.get("WAREID").equals(ATradeApp.listZ.get(i).get("WAREID"))) {
                        saleQuotes.add(val);
                        buyQuotes.add(val);
                    }
                }
            }

            // 刷新list里面的数据
            displayList.clear();
            // buySaleType was set to "B" above, so this always shows the buy list.
            if ("B".equals(buySaleType)) {
                SortUtils.sortByPriceThenWareId(buyQuotes);
                displayList.addAll(buyQuotes);
            } else if ("S".equals(buySaleType)) {
                SortUtils.sortByPriceThenWareId(saleQuotes);
                displayList.addAll(saleQuotes);
            }
            marketAdapter.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);

        }
    }

    @Override
    public final int getSelectedIndex() {
        return 1;
    }

    @Override
    protected void onStop() {
        super.onStop();
        unbindService(serviceConnection);
        broadcastManager.unregisterReceiver(receiver);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key does not finish this activity
        // directly.
        ExitDialog.show(AtyMarket.this);
    }

    @Override
    public void onClick(View v) {
        // The radio ids set the side. Any click then re-sorts and shows the lists last built by
        // refreshData or QuoteReceiver, which are empty before the cache holds data.
        switch (v.getId()) {
            case R.id.rbtn_buy: // 选中买
                buySaleType = "B";
                marketAdapter.setSide("B");
                break;
            case R.id.rbtn_sale: // 选中卖
                buySaleType = "S";
                marketAdapter.setSide("S");
                break;
        }

        // 刷新list里面的数据
        displayList.clear();
        if ("B".equals(buySaleType)) {
            SortUtils.sortByPriceThenWareId(buyQuotes);
            displayList.addAll(buyQuotes);
        } else if ("S".equals(buySaleType)) {
            SortUtils.sortByPriceThenWareId(saleQuotes);
            displayList.addAll(saleQuotes);
        }
        marketAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);

    }

    /**
     * 内部类;接收行情数据更新的广播
     */
    private final class QuoteReceiver extends BroadcastReceiver {


        /**
         * 刷新最新报价
         *
         * @param displayList 行情列表
         */
        private void refreshNewPrice(ArrayList<Map<String, String>> displayList) {

            for (int j = 0; j < displayList.size(); j++) {
                // wareDetails maps a WAREID to a record whose KEY names the quoteCache entry. The
                // new NEWPRICE is copied from that entry into the row map, which can be an older
                // map the cache no longer holds, since mergeQuote builds a new one.
                if (ATradeApp.wareDetails.containsKey(displayList.get(j).get("WAREID"))) {
                    displayList.get(j).put("NEWPRICE", ATradeApp.quoteCache.get(ATradeApp.wareDetails.get(displayList.get(j).get("WAREID")).get("KEY")).get("NEWPRICE"));
                }
            }

        }

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("SOCKET_PUSH_DATA_ACTION")) {
                // Any data push hides the progress bar, even one with an empty message list.
                progressBar.setVisibility(View.GONE);

                LogUtil.error(TAG, "###@@@$$$@@@###UI层收到行情推送响应数据");
                // 取出接收到的行情 数据
                List<SerializableMap> tempList = (List<SerializableMap>) intent.getSerializableExtra("message");
                if (!CollectionUtils.isEmpty(tempList)) {
                    for (int i = 0; i < tempList.size(); i++) {
                        Map<String, String> map = tempList.get(i).getMap();
                        LogUtil.error(TAG, "######" + map.toString());
                        // Items without WAREID are skipped. The others are merged with the cached
                        // quote under their KEY, so that KEY must already be in quoteCache,
                        // because mergeQuote iterates the cached map.
                        if (map.containsKey("WAREID")) {
                            Map<String, String> tempMap = mergeQuote(ATradeApp.quoteCache.get(map.get("KEY")), map);
                            // The merged map replaces the cache entry, so lists built earlier
                            // still hold the previous map objects until they are rebuilt below.
                            ATradeApp.quoteCache.put(map.get("KEY"), tempMap);
                            if (displayList.size() > 0) {
                                refreshNewPrice(displayList);
                            }
                        }
                    }

                    // This is the same rebuild as in refreshData: cached quotes matching listZ go
                    // into both side lists, then the chosen side is sorted into displayList.
                    Iterator<Map.Entry<String, Map<String, String>>> iter = null;
                    iter = ATradeApp.quoteCache.entrySet().iterator();
                    saleQuotes.clear();
                    buyQuotes.clear();
                    while (iter.hasNext()) {
                        Map.Entry<String, Map<String, String>> entry = (Map.Entry<String, Map<String, String>>) iter.next();
                        Map<String, String> val = entry.getValue();
                        for (int i = 0; i < ATradeApp.listZ.size(); i++) {
                            if (val.get("WAREID").equals(ATradeApp.listZ.get(i).get("WAREID"))) {
                                saleQuotes.add(val);
                                buyQuotes.add(val);
                            }
                        }
                    }
                    // 刷新list里面的数据
                    displayList.clear();
                    if ("B".equals(buySaleType)) {
                        SortUtils.sortByPriceThenWareId(buyQuotes);
                        displayList.addAll(buyQuotes);
                    } else if ("S".equals(buySaleType)) {
                        SortUtils.sortByPriceThenWareId(saleQuotes);
                        displayList.addAll(saleQuotes);
                    }
                }
                marketAdapter.notifyDataSetChanged();
            }
        }
    }
}
