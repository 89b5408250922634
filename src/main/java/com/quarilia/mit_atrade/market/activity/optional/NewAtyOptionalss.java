/*
 * Shows a watch list of quotes with a buy/sell toggle, keeps it current from pushed quote data,
 * and routes row taps to detail, chart and trade screens. refreshData registers the push receiver,
 * binds the socket service and queues QuoteLoadTask on the shared executor. The task waits for
 * ware data, builds one page of rows with buildMarketResult and sends it as message 11001, which
 * handleUiMessage copies into buyData and saleData, sorts into displayList and shows. PushReceiver
 * merges each pushed quote into ATradeApp.quoteCache through mergeQuote and rebuilds the lists
 * from the cache. onStop undoes the registration and binding that refreshData made, so the two
 * must stay paired.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.AtyBaseMenu;
import com.quarilia.mit_atrade.AtyMine;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.socket.service.BackGoService;
import com.quarilia.mit_atrade.commons.socket.service.IBackService;
import com.quarilia.mit_atrade.commons.util.RangeUtils;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.sort.CollectionUtils;
import com.quarilia.mit_atrade.commons.util.sort.SortUtils;
import com.quarilia.mit_atrade.commons.util.number.DecimalMath;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.EntyMarket;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.list.MarketListBase;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.list.OptionalMarketList;
import com.quarilia.mit_atrade.market.activity.AtyTimesharingKLine;
import com.quarilia.mit_atrade.market.adapter.MarketListAdapter;
import com.quarilia.mit_atrade.market.client.MarketClient;
import com.quarilia.mit_atrade.third.slideexpandable.ExpandableAdapterWrapper;
import com.quarilia.mit_atrade.trapattern.common.ExitDialog;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;
import com.quarilia.mit_atrade.trapattern.common.activity.AtySet;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.common.model.SerializableMap;
import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;
import com.quarilia.mit_atrade.trapattern.xsjy.XsjyAtyMine;
import com.quarilia.mit_atrade.trapattern.xsjy.trade.XsjyAtyFragmentTransaction;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

/**
 * Screen on top of the base menu activity; it handles clicks on its own header buttons and
 * buy/sell radio buttons in onClick.
 */
public class NewAtyOptionalss extends AtyBaseMenu implements View.OnClickListener {
    /**
     * Static and single-threaded, so load tasks from every instance of this screen run one at a
     * time and in the order they were queued.
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor(); // 线程队列。
    static final String TAG = LogUtil.simpleNameOf(NewAtyOptionalss.class);
    private RadioButton buyRadio;
    private RadioButton saleRadio;
    private ImageView centerImage;
    private ImageButton setButton;

    /**
     * Static, so it holds whatever OptionalMarketList the last chart tap built, or null after a
     * failed load, across all instances.
     */
    protected static MarketListBase listEntity; // 行情公共基类关联对象。

    protected MarketClient marketHelper; // 行情连接辅助类关联对象。
    private Handler handler; // 异步任务刷新界面Handler。

    private ServiceConnection serviceConnection = new SocketServiceConnection(this);
    private Intent serviceIntent; // 绑定到后台Socket服务的Intent。
    private PushReceiver pushReceiver; // Socket服务推送消息事件广播注册类。
    private IntentFilter intentFilter; // Socket服务推送消息事件广播过滤器类。
    private LocalBroadcastManager broadcastManager; // 注册本地广播者类。
    IBackService socketService;

    private ExpandableAdapterWrapper expandableAdapter; // ListView适配器关联对象。

    ProgressBar progressBar;
    ListView listView;

    /**
     * The list the adapter draws; buyData and saleData hold the same rows and are copied into it
     * after sorting, according to buySaleFlag.
     */
    ArrayList<Map<String, String>> displayList;
    ArrayList<Map<String, String>> saleData;
    ArrayList<Map<String, String>> buyData;
    MarketListAdapter marketAdapter;
    /**
     * Scratch list reused by message 10001 to collect every cached quote before filtering by ware
     * id.
     */
    List<Map<String, String>> tempList;
    /**
     * Either "B" or "S"; it picks which side list is copied into displayList and is passed to the
     * adapter and the trade screen.
     */
    String buySaleFlag;

    @Override
    public final int getLayoutId() {
        return R.layout.new_jq_optional;
    }

    @Override
    protected final void initViews() {

    }

    @Override
    protected final void initData() {
        // Used later for the watch-list codes in QuoteLoadTask and for the isOptional filter in
        // PushReceiver.
        marketHelper = new MarketClient(this, ATradeApp.patternType); // 实例化一个连接辅助类对象。
        handler = new OptionalHandler(this);

        // 初始化本地广播。
        broadcastManager = LocalBroadcastManager.getInstance(this);

        // Registered in refreshData with the filter below, which admits the heartbeat and data
        // actions; onReceive acts only on the data action, so heartbeats arrive without effect.
        pushReceiver = new PushReceiver(); // 实例化推送数据广播接收器对象。

        serviceIntent = new Intent(NewAtyOptionalss.this, BackGoService.class); // 实例化服务连接意图对象。

        // 注册广播并设置过滤器。
        intentFilter = new IntentFilter();
        // 心跳检测广播。
        intentFilter.addAction("SOCKET_PUSH_HEART_BEAT_ACTION");
        // 推送数据广播。
        intentFilter.addAction("SOCKET_PUSH_DATA_ACTION");

        buyRadio = (RadioButton) findViewById(R.id.rbtn_buy);
        centerImage = (ImageView) findViewById(R.id.imv_personal_center);
        setButton = (ImageButton) findViewById(R.id.ibtnSet);
        centerImage.setOnClickListener(this);
        setButton.setOnClickListener(this);
        buyRadio.setOnClickListener(this);
        saleRadio = (RadioButton) findViewById(R.id.rbtn_sale);
        saleRadio.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.proBar_quotation);
        listView = (ListView) findViewById(R.id.list_view_market);
        // The lists are created once per instance, and the adapter below keeps a reference to
        // displayList itself, so every later update clears and refills this same object; putting a
        // new list into the field would leave the adapter showing the old one.
        if (displayList == null) {
            tempList = new ArrayList<Map<String, String>>();
            displayList = new ArrayList<Map<String, String>>();
            saleData = new ArrayList<Map<String, String>>();
            buyData = new ArrayList<Map<String, String>>();

        }
        marketAdapter = new MarketListAdapter(NewAtyOptionalss.this, displayList, handler);
        expandableAdapter = new ExpandableAdapterWrapper(marketAdapter, (byte) 0);
        listView.setAdapter(expandableAdapter);
    }

    @Override
    protected final void refreshData() {
        // Each refresh starts on the buy side, whatever side was chosen before.
        buyRadio.setChecked(true);
        buySaleFlag = "B";
        // 注册广播接收者。
        broadcastManager.registerReceiver(pushReceiver, intentFilter);

        // 绑定到Socket服务。
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        marketAdapter.setSide(buySaleFlag);
        // Loading runs off the main thread; its result comes back through the handler as message
        // 11001.
        executor.execute(new QuoteLoadTask());
        // The bar is hidden at once, not when the load finishes; message 11001 and the push
        // receiver hide it again.
        progressBar.setVisibility(View.GONE);

    }

    /* 获取 设置Tab栏选中Item序号 */
    @Override
    public final int getSelectedIndex() {
        return 2;
    }

    @Override
    public void onBackPressed() {
        // Back opens the exit dialog instead of closing this screen directly.
        ExitDialog.show(NewAtyOptionalss.this);
    }

    /* 子类控件点击事件。 */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // A non-null trader id for the current pattern counts as logged in and opens the
            // personal page; otherwise the login screen opens. AtyMine in the constructor is
            // always replaced by setClass.
            case R.id.imv_personal_center:
                PatternInfo patternInfo = ATradeApp.tradeConfig.getPatternInfo(ATradeApp.patternType
                        .toString());
                Intent intent = new Intent(this, AtyMine.class);
                if (patternInfo.getTraderId() != null) {
                    intent.setClass(this, XsjyAtyMine.class);
                } else {
                    intent.setClass(this, AtyLogin.class);
                }
                startActivity(intent);
                break;
            case R.id.ibtnSet:
                startActivity(new Intent(this, AtySet.class));
                break;
            // The flag was just set to "B", so only the buy branch below runs: buyData is sorted
            // in place and copied into displayList.
            case R.id.rbtn_buy:
                buySaleFlag = "B";
                marketAdapter.setSide(buySaleFlag);
                displayList.clear();
                if ("B".equals(buySaleFlag)) {
                    SortUtils.sortByPriceThenWareId(buyData);
                    displayList.addAll(buyData);
                } else if ("S".equals(buySaleFlag)) {
                    SortUtils.sortByPriceThenWareId(saleData);
                    displayList.addAll(saleData);
                }
                marketAdapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
                break;
            // Same steps as the buy case with the flag set to "S". Both side lists get the same
            // rows in message 11001 and in PushReceiver and are sorted by the same call, so the
            // side given to the adapter is what differs between the two views.
            case R.id.rbtn_sale:
                buySaleFlag = "S";
                marketAdapter.setSide(buySaleFlag);
                displayList.clear();
                if ("B".equals(buySaleFlag)) {
                    SortUtils.sortByPriceThenWareId(buyData);
                    displayList.addAll(buyData);
                } else if ("S".equals(buySaleFlag)) {
                    SortUtils.sortByPriceThenWareId(saleData);
                    displayList.addAll(saleData);
                }
                marketAdapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        // unbindService throws IllegalArgumentException when the connection is not bound, so each
        // onStop needs a prior bind from refreshData.
        super.onStop();

        // 解除绑定到Socket服务。
        unbindService(serviceConnection);

        // 注销注册的行情推送广播接收器。
        broadcastManager.unregisterReceiver(pushReceiver);
    }

    /* 处理列表项点击、行情加载完成等界面消息。 */
    @SuppressWarnings("unchecked")
    static void handleUiMessage(NewAtyOptionalss optionalss, Message message) {
        // Acts on message codes 10000 to 10002 for row actions and 11001 for a finished quote
        // load; it is static and reads the screen's fields through the passed activity.
        switch (message.what) {
            // The login check here uses the JQ pattern's trader id. Logged in: shows the detail
            // popup if wareDetailMap has the row's ware id, else a toast; with no bundle nothing
            // happens. Not logged in: opens login with source "home".
            case 10000: {
                // 查看品种详情，未登录时跳转登录。
                Intent intent = new Intent();
                if (ATradeApp.tradeConfig.getPatternInfo(PatternType.JQ).getTraderId() != null) {
                    if (message.getData() != null) {
                        Map<String, String> map = ((SerializableMap) message.getData()
                                .getSerializable("MAP")).getMap();
                        if (ATradeApp.wareDetailMap.containsKey(map.get("WAREID"))) {
                            // Detail fields are written into the row map taken from the message,
                            // then read back below to fill the popup's text views.
                            map.putAll(ATradeApp.wareDetailMap.get(map.get("WAREID")));
                            View view = ((LayoutInflater) optionalss.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                    .inflate(R.layout.show_ware_info, null, true);
                            ((TextView) view.findViewById(R.id.tv_ware_id)).setText(map.get("WAREID"));
                            ((TextView) view.findViewById(R.id.tv_ware_name)).setText(map.get("WARENAME"));
                            ((TextView) view.findViewById(R.id.tv_publish_date)).setText(map.get("FXTIME"));
                            ((TextView) view.findViewById(R.id.tv_department)).setText(map.get("FXORG"));
                            ((TextView) view.findViewById(R.id.tv_house)).setText(map.get("HOUSE"));
                            ((TextView) view.findViewById(R.id.tv_address)).setText(map.get("AREA"));
                            ((TextView) view.findViewById(R.id.tv_time)).setText(map.get("PICKDATE"));
                            ((TextView) view.findViewById(R.id.tv_num)).setText(map.get("HODENUM"));
                            ImageView sureButton = (ImageView) view.findViewById(R.id.bt_sure);
                            // Width and height of -1 fill the parent, and the window is focusable;
                            // a background drawable is set because PopupWindow needs one to react
                            // to outside touches and back on older platform versions.
                            PopupWindow window = new PopupWindow(view, -1, -1, true);
                            window.setBackgroundDrawable(new BitmapDrawable());
                            sureButton.setOnClickListener(new PopupCloseListener(optionalss, window));
                            window.showAtLocation(view, Gravity.CENTER, 0, 0);
                            window.update();
                            // Leaves the switch here so the "no detail" toast below only runs when
                            // the ware id is missing from wareDetailMap.
                            break;
                        }
                        ToastUtil.showToast(optionalss, "暂无品种详情");
                    }
                    break;
                }
                intent.putExtra("source", "home");
                intent.setClass(optionalss, AtyLogin.class);
                optionalss.startActivity(intent);
                break;
            }
            case 10001:
                // 打开分时K线界面。
                if (message.getData() != null) {
                    // The tapped row index comes as a string; a non-numeric value throws
                    // NumberFormatException here.
                    int position = Integer.valueOf(message.getData().getString("position"));
                    List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                    if (list.size() > 0) {
                        list.clear();
                    }
                    Iterator<Map.Entry<String, Map<String, String>>> iterator = ATradeApp.quoteCache.entrySet().iterator();
                    // Collects every cached quote, then keeps the ones whose WAREID equals that of
                    // displayList at the tapped position; for example tapping row 2 with ware id X
                    // keeps only cached quotes for X.
                    optionalss.tempList.clear();
                    while (iterator.hasNext()) {
                        Map<String, String> value = iterator.next().getValue();
                        optionalss.tempList.add(value);
                    }
                    // Keeps only the cached quotes whose ware id matches the tapped row. If
                    // nothing matches, the chart is not opened.
                    for (int i = 0; i < optionalss.tempList.size(); i++) {
                        if (optionalss.displayList.get(position).get("WAREID").equals(optionalss.tempList.get(i).get("WAREID"))) {
                            list.add(optionalss.tempList.get(i));
                        }
                    }
                    if (list.isEmpty()) {
                        break;
                    }
                    // Builds the market list from the matches, stores it in the static listEntity
                    // and passes its first market to the chart screen.
                    EntyMarket market = (EntyMarket) (listEntity = new OptionalMarketList(list))
                            .getMarkets().get(0);
                    Intent intent = new Intent(optionalss, AtyTimesharingKLine.class);
                    ATradeApp.tradeConfig.setMarketType(2);
                    // This loop's result is overwritten by the setCurrentIndex(0) call right after
                    // it, so the index passed on is always 0.
                    for (int i = 0; i < listEntity.getWareIds().size(); i++) {
                        if (optionalss.displayList.get(position).get("WAREID").equals(listEntity.getWareIds().get(i))) {
                            ATradeApp.tradeConfig.setCurrentIndex(i);
                        }
                    }
                    ATradeApp.tradeConfig.setCurrentIndex(0);
                    // The chart opens at period 0, with the ware ids and names of the matched list
                    // stored in tradeConfig for it.
                    ATradeApp.tradeConfig.setPeriodIndex(0);
                    ATradeApp.tradeConfig.setWareIds(listEntity.getWareIds());
                    ATradeApp.tradeConfig.setWareNames(listEntity.getWareNames());
                    intent.putExtra("ListArray", market);
                    optionalss.startActivity(intent);
                }
                break;
            // Uses the current pattern type for the login check. Logged in: the current side goes
            // into ATradeApp.tradeDirection and the "buyorsale" extra, and the row's ware id and
            // name are set on the pattern info before the trade screen opens; otherwise login
            // opens. "source" is "home" in both cases.
            case 10002:
                // 进入交易界面，未登录时跳转登录。
                if (message.getData() != null) {
                    Map<String, String> map = ((SerializableMap) message.getData()
                            .getSerializable("MAP")).getMap();
                    Intent intent = new Intent();
                    PatternInfo patternInfo = ATradeApp.tradeConfig.getPatternInfo(ATradeApp.patternType.toString());
                    intent.putExtra("source", "home");
                    if (patternInfo.getTraderId() != null) {
                        intent.setClass(optionalss, XsjyAtyFragmentTransaction.class);
                        ATradeApp.tradeDirection = optionalss.buySaleFlag;
                        intent.putExtra("buyorsale", optionalss.buySaleFlag);
                        patternInfo.setWareId(map.get("WAREID"));
                        patternInfo.setWareName(map.get("WARENAME"));
                    } else {
                        intent.setClass(optionalss, AtyLogin.class);
                    }
                    optionalss.startActivity(intent);
                }
                break;
            case 11001: {
                // 行情列表数据加载完成。
                new Thread(new OptionalRefreshRunnable(optionalss)).start();
                // A result counts only when ViewFormatUtils finds both a state and success; DATAS
                // from buildMarketResult is always a List, since it replaces the placeholder
                // string at the end.
                Map obj = (Map) message.obj;
                if (ViewFormatUtils.hasState(obj) && ViewFormatUtils.isSuccess(obj)) {
                    try {
                        // Both side lists get the same rows; only the side matching buySaleFlag is
                        // sorted and shown.
                        List list = (List) obj.get("DATAS");
                        optionalss.saleData.clear();
                        optionalss.buyData.clear();
                        optionalss.saleData.addAll(list);
                        optionalss.buyData.addAll(list);
                        optionalss.displayList.clear();
                        if ("B".equals(optionalss.buySaleFlag)) {
                            SortUtils.sortByPriceThenWareId(optionalss.buyData);
                            optionalss.displayList.addAll(optionalss.buyData);
                        } else if ("S".equals(optionalss.buySaleFlag)) {
                            SortUtils.sortByPriceThenWareId(optionalss.saleData);
                            optionalss.displayList.addAll(optionalss.saleData);
                        }
                        optionalss.marketAdapter.notifyDataSetChanged();
                        LogUtil.info(TAG, "1、拉取数据刷新=======>");
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.info(TAG, "1、解析行情数据出错=======> " + e.getMessage() + ";" + obj);
                    }
                } else {
                    LogUtil.info(TAG, "1、请求行情数据出错=======> " + obj);
                    // A failed load also clears the static list kept for the chart screen.
                    listEntity = null;
                }
                optionalss.progressBar.setVisibility(View.GONE);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Runs on the shared executor, uses the activity's handler and marketHelper, and always sends
     * exactly one 11001 message.
     */
    protected final class QuoteLoadTask implements Runnable {
        @Override
        public final void run() {
            Message message = handler.obtainMessage(11001);
            HashMap<String, Object> result = new HashMap<String, Object>();
            Map submarket = new HashMap<String, Object>();
            String keyString = marketHelper.getOptionalCodes();
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();

            // Polls every 200 ms until waresByKey has entries; an interrupt is only logged and
            // polling goes on, so the task does not finish until ware data arrives.
            while (ATradeApp.waresByKey.size() == 0) {

                try {
                    Thread.currentThread().sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }// sleep 200毫秒
            }
            // Comma-separated codes give one lookup each ("A,B" gives two rows); a single code
            // gives one; a null or blank value leaves the list empty. A code missing from
            // wareDetails adds null, and buildMarketResult's catch then ends the page at that row.
            if (keyString != null && !keyString.trim().equals("")) {
                if (keyString.contains(",")) {
                    String[] arrary = keyString.split(",");
                    if (arrary.length > 0) {
                        for (int i = 0; i < arrary.length; i++) {
                            list.add(ATradeApp.wareDetails.get(arrary[i]));
                        }

                    }
                } else {
                    list.add(ATradeApp.wareDetails.get(keyString));
                }
            }

            submarket
                    .put("SUBMARKET", getResources().getString(R.string.quotation_sub_market));
            try {
                // If this throws, the empty map created above is sent instead.
                result = (HashMap<String, Object>) buildMarketResult(list);

            } catch (Exception e) {
                LogUtil.error(TAG, "请求行情列表数据出错：" + e.getMessage());
                e.printStackTrace();
            }
            message.obj = result;
            message.sendToTarget();
        }
    }

    /**
     * Builds the load result: STATE "0", MSG and SIZE set to reconnectCount, and DATAS holding one
     * row map per ware in the index range from RangeUtils.computeRange, start inclusive and end
     * exclusive.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> buildMarketResult(
            List<Map<String, String>> tmpList) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("STATE", 0 + "");
        result.put("MSG", ATradeApp.reconnectCount + "");

        result.put("SIZE", (ATradeApp.reconnectCount) + "");

        result.put("DATAS", "");
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        try {
            JSONArray wares = new JSONArray();
            JSONArray keys = new JSONArray(
                    "[\"EXCHANGEID\",\"WAREID\",\"WARENAME\",\"OPENPRICE\",\"NEWPRICE\",\"RAISELOSE\",\"HIGHPRICE\",\"LOWPRICE\",\"AVGPRICE\",\"NOWNUM\",\"CONTNUM\",\"HODENUM\",\"SETPRICE\",\"BUYPRICE1\",\"BUYPRICE2\",\"BUYPRICE3\",\"BUYPRICE4\",\"BUYPRICE5\",\"BUYQTY1\",\"BUYQTY2\",\"BUYQTY3\",\"BUYQTY4\",\"BUYQTY5\",\"SALPRICE1\",\"SALPRICE2\",\"SALPRICE3\",\"SALPRICE4\",\"SALPRICE5\",\"SALQTY1\",\"SALQTY2\",\"SALQTY3\",\"SALQTY4\",\"SALQTY5\",\"ZDF\",\"COUNTMONEY\",\"COUNTDATE\",\"HQTIME\",\"SYSTIME\",\"COUNTTIME\",\"MODE\",\"FN\",\"FMVE\",\"MV\",\"HN\"]");
            // Range depends on reconnectCount and the number of wares; the loop below reads
            // tmpList only inside it.
            int[] iArr = RangeUtils.computeRange(ATradeApp.reconnectCount,
                    tmpList.size());
            LogUtil.error(TAG, "本页品种序号：" + iArr[0] + "——" + iArr[1]);

            StringBuilder extrasBuilder = new StringBuilder("");
            for (int i = iArr[0]; i < iArr[1]; i++) {
                Map<String, String> map = new HashMap<String, String>();
                String key = tmpList.get(i).get("KEY");

                // A cache hit uses the cached map object itself, so the HQTIME written below also
                // lands in quoteCache.
                if (ATradeApp.quoteCache.containsKey(key)) {
                    map = ATradeApp.quoteCache.get(key);
                } else {
                    // 缓存中没有时按字段表填入默认值。
                    LogUtil.error(
                            TAG,
                            "缓存中没有该品种"
                                    + tmpList.get(i).get("KEY"));
                    // For a ware with no cached quote, index 1 and 2 of the key table are WAREID
                    // and WARENAME, filled from WID and WN; every other key gets "0". For example
                    // WID "X" and WN "Y" give WAREID "X", WARENAME "Y" and all prices and
                    // quantities "0".
                    for (int j = 0; j < keys.length(); j++) {
                        switch (j) {
                            case 1:
                                map.put("WAREID", tmpList.get(i).get("WID"));
                                break;
                            case 2:
                                map.put("WARENAME", tmpList.get(i).get("WN"));
                                break;
                            default:
                                map.put(keys.get(j).toString(), "0");
                                break;
                        }

                    }
                }

                // Collects each row's code followed by a comma; a ware id missing from wareCodes
                // adds "null,".
                extrasBuilder.append(ATradeApp.wareCodes.get(map.get("WAREID"))
                        + ",");

                // Pads TIME with one leading zero when it is not six characters, then formats
                // six-digit times as HH:MM:SS: "93015" becomes "093015" and HQTIME "09:30:15". A
                // four-digit time only reaches five characters and gets no HQTIME.
                if (map.containsKey("TIME")) {
                    if (map.get("TIME").length() != 6)
                        map.put("TIME", 0 + map.get("TIME").toString());
                    if (map.get("TIME").length() == 6) {
                        map.put(
                                "HQTIME",
                                map.get("TIME").substring(0, 2)
                                        + ":"
                                        + map.get("TIME")
                                        .substring(2, 4)
                                        + ":"
                                        + map.get("TIME")
                                        .substring(4));
                    }
                }
                list.add(map);

            }
            // extraInfo is updated only when it is not the empty string, with the trailing comma
            // cut off. With no rows the builder is empty, substring throws and the catch leaves
            // extraInfo as it was.
            if (!"".equals(ATradeApp.extraInfo)) {
                ATradeApp.extraInfo = extrasBuilder.substring(0,
                        extrasBuilder.length() - 1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after any exception too, so DATAS then holds the rows built before the failure.
        result.put("DATAS", list);
        return result;
    }

    /**
     * Returns a new map with exactly the keys of a: values come from b where b has the key,
     * otherwise from a, and keys only in b are dropped. Then change fields are derived when b
     * brings a price but no change values of its own.
     */
    public static Map<String, String> mergeQuote(Map<String, String> a,
                                                 Map<String, String> b) {
        LogUtil.error(TAG, "aaaaaa:" + a.toString() + ",bbbbbb:"
                + b.toString());
        Map<String, String> map = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : a.entrySet()) {
            if (b.containsKey(entry.getKey())) {
                map.put(entry.getKey().toString(),
                        b.get(entry.getKey()).toString());
            } else {
                map.put(entry.getKey().toString(), entry.getValue().toString());
            }
        }
        LogUtil.error(TAG, "aaaaaacccccc:" + a.toString() + ",:"
                + b.toString());
        // The change is computed only when b has a NEWPRICE that does not start with "0", so "0.5"
        // is skipped as well as "0". RAISELOSE is NEWPRICE minus SETPRICE and ZDF is that
        // difference over SETPRICE as a percent string, using b's SETPRICE when present; for
        // example SETPRICE 100 and NEWPRICE 105 give a difference of 5 and a ratio of 0.05. Values
        // that do not parse count as 0.
        if (!b.containsKey("ZDF") && !b.containsKey("RAISELOSE")) {
            if (b.containsKey("NEWPRICE")
                    && !b.get("NEWPRICE")
                    .startsWith("0")) {
                if (b.containsKey("SETPRICE") && b.containsKey("NEWPRICE") && !b.get("NEWPRICE").startsWith("0")) {
                    map.put(
                            "RAISELOSE",
                            DecimalMath.subtract2(
                                    NumberUtils.parseDoubleOrZero(b.get("NEWPRICE")), NumberUtils.parseDoubleOrZero((b.get("SETPRICE"))))
                                    + "");
                    map.put(
                            "ZDF",
                            DecimalMath.toPercentString((DecimalMath.divide2(
                                    DecimalMath.subtract2(
                                            NumberUtils.parseDoubleOrZero(b.get("NEWPRICE")), NumberUtils.parseDoubleOrZero((b.get("SETPRICE")))),
                                    NumberUtils.parseDoubleOrZero(b.get("SETPRICE"))))) + "");
                } else {


                    // Without a SETPRICE in b, the cached SETPRICE from a is used instead.
                    if (a.containsKey("SETPRICE") && b.containsKey("NEWPRICE")
                            && !b.get("NEWPRICE").startsWith("0")) {
                        map.put(
                                "RAISELOSE",
                                DecimalMath.subtract2(
                                        NumberUtils.parseDoubleOrZero(b.get("NEWPRICE")), NumberUtils.parseDoubleOrZero((a.get("SETPRICE"))))
                                        + "");
                        map.put(
                                "ZDF",
                                DecimalMath.toPercentString(DecimalMath.divide2(
                                                DecimalMath.subtract2(
                                                        NumberUtils.parseDoubleOrZero(b.get("NEWPRICE")), NumberUtils.parseDoubleOrZero((a.get("SETPRICE")))),
                                                NumberUtils.parseDoubleOrZero(a.get("SETPRICE"))))
                                        + "");
                    } else {
                        // With no SETPRICE in either map, both change fields show "--".
                        map.put(
                                "RAISELOSE",
                                "--"
                        );
                        map.put(
                                "ZDF",
                                "--"
                        );
                    }

                }
            }
        }

        LogUtil.error(TAG, "aaaaaadddddd:" + map.toString());
        return map;
    }

    /**
     * 注册本地实时行情推送消息过滤器内部类，
     */
    private final class PushReceiver extends BroadcastReceiver {
        @SuppressWarnings("unchecked")
        @Override
        public final void onReceive(Context context, Intent intent) {
            // The "message" extra is a list of SerializableMap; an empty or null list skips the
            // merge and rebuild but still refreshes the adapter below.
            if (intent.getAction().equals("SOCKET_PUSH_DATA_ACTION")) {
                progressBar.setVisibility(View.GONE);
                LogUtil.error(TAG, "###@@@$$$@@@###UI层收到行情推送响应数据");
                List<SerializableMap> dataList = (List<SerializableMap>) intent
                        .getSerializableExtra("message");
                if (!CollectionUtils.isEmpty(dataList)) {
                    for (int i = 0; i < dataList.size(); i++) {
                        Map<String, String> mapTemp = dataList.get(i)
                                .getMap();
                        LogUtil.error(TAG, "######" + mapTemp.toString());
                        // Only pushed entries with a WAREID are merged; the merged map replaces
                        // the cache entry under the entry's KEY.
                        if (mapTemp.containsKey("WAREID")) {
                            Map<String, String> mapMerge = mergeQuote(
                                    ATradeApp.quoteCache.get(mapTemp.get("KEY")),
                                    mapTemp);
                            LogUtil.error(TAG,
                                    "###@@@ddddd$$$@@@###");

                            ATradeApp.quoteCache.put(mapTemp.get("KEY"),
                                    mapMerge);

                            LogUtil.error(
                                    TAG,
                                    "###@@@$$$@@@###"
                                            + displayList.size());
                            // Each displayed row whose ware id is in wareDetails gets NEWPRICE
                            // from the cached quote under that ware's KEY, before the lists are
                            // rebuilt below.
                            if (displayList.size() > 0) {
                                for (int j = 0; j < displayList.size(); j++) {
                                    if (ATradeApp.wareDetails
                                            .containsKey(displayList
                                                    .get(j).get(
                                                            "WAREID"))) {
                                        displayList
                                                .get(j)
                                                .put("NEWPRICE",
                                                        ATradeApp.quoteCache.get(
                                                                ATradeApp.wareDetails
                                                                        .get(displayList
                                                                                .get(j)
                                                                                .get("WAREID"))
                                                                        .get("KEY"))
                                                                .get("NEWPRICE"));
                                    }


                                }
                            }

                        }
                    }

                    // Rebuilds both side lists from the cached quotes of the watch list's wares,
                    // then re-sorts the active side into the display list.
                    Iterator<Map.Entry<String, Map<String, String>>> it = ATradeApp.quoteCache
                            .entrySet().iterator();
                    // Every cached quote that marketHelper reports as on the watch list goes into
                    // both side lists, in the cache's iteration order before sorting.
                    saleData.clear();
                    buyData.clear();
                    while (it.hasNext()) {
                        Map<String, String> map = it.next().getValue();
                        if (marketHelper.isOptional(map.get("WAREID"))) {
                            saleData.add(map);
                            buyData.add(map);
                        }
                    }

                    displayList.clear();
                    if ("B".equals(buySaleFlag)) {
                        SortUtils.sortByPriceThenWareId(buyData);
                        displayList.addAll(buyData);
                    } else if ("S".equals(buySaleFlag)) {
                        SortUtils.sortByPriceThenWareId(saleData);
                        displayList.addAll(saleData);
                    }


                }
                LogUtil.error(TAG, "###@AAAAAA@@###mListMarkets.size:" + displayList.size());
                // Refreshes the adapter on every data broadcast, whether or not any rows changed.
                marketAdapter.notifyDataSetChanged();

                LogUtil.error(TAG, "###@@@$$$@@@###UI层收到行情推送响应数据，刷新列表完毕");
            }
        }
    }


}
