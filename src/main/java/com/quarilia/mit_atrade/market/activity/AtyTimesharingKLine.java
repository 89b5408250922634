/*
 * Drives a single-ware quote screen that shows live price fields, three sell and three buy
 * order-book levels, a recent-deal list, and either a time-sharing chart or a K-line chart for the
 * chosen period. Data arrives two ways: request replies delivered as Handler messages to the
 * static handleMessage, and local broadcasts from the bound socket service that PushReceiver turns
 * into view updates. onCreate must run initData before initView, and initView before initViews,
 * because each step reads views or fields the previous one created. The receiver and service
 * binding live from onResume to onStop. K-line paging state (klinePage, scrollOffset, klineData)
 * is reset by resetKLineState before every new product or period request.
 */
package com.quarilia.mit_atrade.market.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.socket.kline.KLineDataUtils;
import com.quarilia.mit_atrade.commons.socket.service.BackGoService;
import com.quarilia.mit_atrade.commons.socket.service.IBackService;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.sort.CollectionUtils;
import com.quarilia.mit_atrade.commons.util.date.DateUtils;
import com.quarilia.mit_atrade.commons.util.number.DecimalMath;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.commons.widget.DropDownPopup;
import com.quarilia.mit_atrade.commons.widget.WidgetSlidingTab;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.EntyMarket;
import com.quarilia.mit_atrade.market.adapter.TimeShareKlineDetailAdapter;
import com.quarilia.mit_atrade.market.adapter.TimeShareListAdapter;
import com.quarilia.mit_atrade.market.support.FlipAnimation;
import com.quarilia.mit_atrade.market.client.MarketClient;
import com.quarilia.mit_atrade.third.achartengine.ChartConfig;
import com.quarilia.mit_atrade.third.achartengine.MyGraphicalView;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;
import com.quarilia.mit_atrade.trapattern.common.activity.AtySet;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.common.model.SerializableMap;
import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;
import com.quarilia.mit_atrade.trapattern.xsjy.trade.XsjyAtyFragmentTransaction;
import com.quarilia.mit_atrade.xsjy.F142.R;
import com.statusbar.tint.SystemBarTint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity showing one ware's quote, depth, deals and charts. It listens to its own buttons and
 * lists through onClick and onTouch, and keeps chart paging state in a mix of instance and static
 * fields; the static ones are shared by every instance of the screen.
 */
@SuppressLint("ClickableViewAccessibility")
public class AtyTimesharingKLine extends AtyBase implements View.OnClickListener, View.OnTouchListener {
    static final String TAG = LogUtil.simpleNameOf(AtyTimesharingKLine.class);

    protected View rootView;
    /**
     * Record count of the latest K-line reply or push, stored as text; it is written both from the
     * SIZE field of a reply and from the size of a pushed list.
     */
    static String recordSize;
    /**
     * Reads and writes the user's optional (watch-list) ware ids; it is consulted whenever the
     * add/remove option labels must be toggled.
     */
    MarketClient optionStore;
    private LayoutInflater inflater;
    /**
     * Latest merged quote map of the ware on screen. Pushes are merged into it with mergeQuote, so
     * it must hold SETPRICE before a push arrives; initTask and switchProduct load it from
     * ATradeApp.quoteCache.
     */
    private Map<String, String> currentWareInfo;
    /**
     * Empty map created in initData and appended to minuteData when a minute-data reply fails, so
     * the time-sharing chart still receives a non-empty list.
     */
    Map<String, String> placeholderMap;
    private String lastKType;
    private Handler uiHandler; // 返回界面线程
    /**
     * Built in initData around uiHandler; its static periodCodes and rowCount are read throughout
     * this class to map tab indexes to period codes and to size the deal list.
     */
    private OrderBookHelper dataHelper;

    /**
     * Minute rows for the time-sharing chart; replaced by handleMessage replies and cleared then
     * refilled by time-detail pushes.
     */
    ArrayList<Map<String, String>> minuteData;

    /**
     * Static index into the configured ware id and name lists; switchProduct moves it and writes
     * it back to tradeConfig.
     */
    private static int currentProductIndex;
    ImageView leftArrow, rightArrow;
    TextView addOptionText, delOptionText;
    /**
     * Date-only pattern used by mergeDealDetails to prefix today's date to a time-only HQTIME
     * before parsing it with dateTimeFormat.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    private View backButton;
    private View setButton;
    private View optBackLayout;

    /**
     * Elapsed-realtime stamp taken at the end of initData, measured from boot so it is unaffected
     * by wall-clock changes.
     */
    long launchElapsed;

    TextView titleText, nameText;
    TextView newPriceText, raiseLoseText, zdfText;
    private TextView kLineTop01, kLineTop02, kLineTop03, kLineTop04;

    TextView openPriceText, setPriceText;
    TextView countNumText, holdNumText;

    private LinearLayout bottomLayout;

    private Button buyBtn, sellBtn, chedanBtn;
    private LinearLayout minuteLayout;
    TextView minuteText;
    private ImageView minuteImg;
    ListView liviDealDetail;
    private ListView listViewSFiveSpeed, listViewBFiveSpeed;
    RadioGroup rgMenuTab;
    RadioButton rbTimeShare, rbDayKLine, rbWeekKLine, rbMonthKLine, rbF10;
    private LinearLayout detailLayout;
    private View chartRightLayout1;
    private RelativeLayout chartRightLayout2;
    LinearLayout timeLayout;
    private RelativeLayout multiTab;
    private WidgetSlidingTab tabBar;
    Button leftBtn, rightBtn;
    private Button detailBtn1, fiveSpeedBtn1;
    private Button detailBtn2, fiveSpeedBtn2;
    /**
     * Periodic task cancelled and cleared in onStop together with refreshTimer.
     */
    private TimerTask refreshTask;
    boolean newsLoaded;
    WebView webView;
    TimeShareKlineDetailAdapter dealDetailAdapter;
    private TimeShareListAdapter sellAdapter, buyAdapter;
    /**
     * Backing lists of the two depth adapters. They are cleared and refilled in place, never
     * reassigned after initViews, so the adapters keep seeing the same list objects.
     */
    private ArrayList<Map<String, Object>> sellData, buyData;
    private ViewAnimator viewAnimator;
    /**
     * Three in/out animation pairs for the depth/detail ViewAnimator; each pair is one shared
     * Animation object, and animationIndex picks which pair is installed.
     */
    private Animation[] inAnimations;
    private Animation[] outAnimations;
    private int animationIndex, animationDuration;
    /**
     * Rows behind dealDetailAdapter. A row whose HQTIME contains "--" is a placeholder;
     * PushReceiver and mergeDealDetails use that marker to tell real deals from padding.
     */
    ArrayList<Map<String, String>> dealDetailData;
    LinearLayout timeLineLayout;
    /**
     * Index offset that anchors the visible K-line window after merging or scrolling. Merges set
     * it to where the previous data starts or ends, and pushes keep the window this many bars from
     * the right edge.
     */
    int scrollOffset;
    /**
     * True until disableInitialLoad clears it; while true the K-line code leaves the chart's own
     * axis range alone instead of setting an explicit window.
     */
    boolean initialLoad = true;
    /**
     * COUNTDATE of the first bar in chart.dataList, updated after each K-line push that carries
     * data.
     */
    String lastCountDate = "";
    //获取服务的连接
    private ServiceConnection serviceBinder = new BackServiceConnection(this);
    /**
     * Remote service handle kept for the socket connection set up through serviceBinder.
     */
    IBackService socketService;
    private Intent serviceIntent;
    //接收广播
    private IntentFilter pushFilter;
    private PushReceiver pushReceiver;
    /**
     * Flag for an outstanding history K-line load; initTask and every matching K-line push set it
     * back to false.
     */
    boolean historyLoading;
    /**
     * Static timer shared by all instances; onStop cancels it and sets it to null so a later start
     * creates a new one.
     */
    private static Timer refreshTimer;
    /**
     * Current K-line page, starting at 1. Page 1 means a fresh load that replaces klineData;
     * higher pages are merged with what is already loaded, and an empty history reply advances it.
     */
    static int klinePage = 1;
    private LocalBroadcastManager localBroadcast;


    /**
     * Builds a new quote map from baseMap's keys, taking each value from appendMap when present
     * and from baseMap otherwise; keys found only in appendMap are dropped. When appendMap carries
     * NEWPRICE, RAISELOSE is recomputed as NEWPRICE minus the cached SETPRICE and ZDF as that
     * difference divided by SETPRICE, passed to DecimalMath for percent formatting. Example:
     * pushed NEWPRICE 10.5 with cached SETPRICE 10.0 gives a change of 0.5 and a ratio of 0.05.
     * Unparseable prices count as zero via parseDoubleOrZero.
     */
    public static Map<String, String> mergeQuote(Map<String, String> baseMap, Map<String, String> appendMap) {
        Map<String, String> result = new HashMap<>();

        // Iterating the cached map rather than the push keeps every field the screen already
        // shows, even when a push carries only a few changed fields.
        for (Map.Entry<String, String> entry : baseMap.entrySet()) {
            if (appendMap.containsKey(entry.getKey())) {
                String data = appendMap.get(entry.getKey()).toString();
                result.put(entry.getKey().toString(), data);
            } else {
                result.put(entry.getKey().toString(), entry.getValue().toString());
            }
        }

        /**
         * 計算漲跌量和漲跌幅
         */
        if (appendMap.containsKey("NEWPRICE")) {
            /**
             * 涨跌量
             */
            result.put("RAISELOSE", ""
                    + DecimalMath.subtract2(NumberUtils.parseDoubleOrZero(appendMap.get("NEWPRICE")),
                    NumberUtils.parseDoubleOrZero(baseMap.get("SETPRICE"))));
            // Logs both maps after the change is computed, so the logged pair shows the inputs
            // that produced RAISELOSE.
            LogUtil.info(TAG, "新行情：" + appendMap.toString());
            LogUtil.info(TAG, "本地行情：" + baseMap.toString());

            /**
             * 涨跌幅
             */
            result.put("ZDF", ""
                    + DecimalMath.toPercentString(DecimalMath.divide2(
                    DecimalMath.subtract2(NumberUtils.parseDoubleOrZero(appendMap.get("NEWPRICE")),
                            NumberUtils.parseDoubleOrZero(baseMap.get("SETPRICE"))),
                    NumberUtils.parseDoubleOrZero(baseMap.get("SETPRICE")))));
        }

        // The returned map is new; neither input map is modified.
        return result;
    }

    /**
     * Colors a tab label blue when its id matches the checked id and gray otherwise; highlightTab
     * calls it once per tab so exactly the checked one ends up blue.
     */
    private void setTabTextColor(TextView view, int checkedId) {
        if (view.getId() == checkedId) {
            view.setTextColor(getResources().getColor(R.color.k_txt_blue));
        } else {
            view.setTextColor(getResources().getColor(R.color.k_txt_gray1));
        }
    }

    /**
     * Clears initialLoad so later K-line updates set an explicit axis window; it always returns
     * false.
     */
    static boolean disableInitialLoad(AtyTimesharingKLine act) {
        act.initialLoad = false;
        return false;
    }

    /**
     * Recolors all five period tabs after a check change so only the newly checked one is
     * highlighted.
     */
    static void highlightTab(AtyTimesharingKLine act, int checkedId) {
        act.setTabTextColor(act.rbTimeShare, checkedId);
        act.setTabTextColor(act.rbDayKLine, checkedId);
        act.setTabTextColor(act.rbWeekKLine, checkedId);
        act.setTabTextColor(act.rbMonthKLine, checkedId);
        act.setTabTextColor(act.rbF10, checkedId);
    }

    /**
     * Moves to the previous ware when aBoolean is true and to the next one otherwise, wrapping at
     * both ends. With five wares, previous from index 0 goes to 4 and next from index 4 goes to 0.
     * It then shows the new ware's cached quote and depth, blanks the deal list, resets K-line
     * paging, and starts a background K-line request.
     */
    private void switchProduct(Boolean aBoolean) {
        List<String> wareIds = ATradeApp.tradeConfig.getWareIds();
        LogUtil.info(TAG, "商品代码集合:" + wareIds.toString());
        List<String> wareNames = ATradeApp.tradeConfig.getWareNames();
        LogUtil.info(TAG, "商品名称集合:" + wareNames.toString());

        // Starts from the index stored in tradeConfig rather than the static field, so a change
        // made elsewhere is honoured.
        currentProductIndex = ATradeApp.tradeConfig.getCurrentIndex();
        if (aBoolean == true)// 看上一品种
        {
            if (!CollectionUtils.isEmpty(wareIds) && currentProductIndex > 0) {
                currentProductIndex -= 1;
            } else {
                currentProductIndex = wareIds.size() - 1;
            }
        } else {// 看下一品种
            if (!CollectionUtils.isEmpty(wareIds) && currentProductIndex < wareIds.size() - 1) {
                currentProductIndex += 1;
            } else {
                currentProductIndex = 0;
            }
        }

        titleText.setText(wareNames.get(currentProductIndex));
        nameText.setText(wareIds.get(currentProductIndex));

        LogUtil.error(TAG, "切换前品种信息：" + currentWareInfo.toString());
        // The cached quote is found in two steps: the ware id maps to a detail map in wareDetails,
        // whose KEY entry is the key into quoteCache.
        currentWareInfo = ATradeApp.quoteCache.get(ATradeApp.wareDetails.get(wareIds.get(currentProductIndex)).get("KEY"));
        LogUtil.error(TAG, "切换后品种信息：" + currentWareInfo.toString());

        // Both arrows stay disabled until a reply or push re-enables them, so the user cannot
        // start a second switch while this one is loading.
        leftArrow.setEnabled(false);
        rightArrow.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        timeLineLayout.setVisibility(View.GONE);

        // Writes index, id and name back to tradeConfig before any request starts, because
        // handlers and pushes compare incoming WAREID values against getCurrentWareId.
        ATradeApp.tradeConfig.setCurrentIndex(currentProductIndex);
        ATradeApp.tradeConfig.setCurrentWareId(wareIds.get(currentProductIndex));
        ATradeApp.tradeConfig.setCurrentWareName(wareNames.get(currentProductIndex));

        // Clears stale deals first, then fills the header and depth from cache so the screen shows
        // the new ware at once while the network request runs.
        clearDealList();
        updateQuoteView(currentWareInfo);
        updateOrderBook(currentWareInfo, currentWareInfo.get("SETPRICE"));

        // Paging state must be reset before the request thread starts, so that its reply is
        // treated as a fresh page-1 load and replaces the old ware's bars.
        resetKLineState();
        new Thread(new KLineRequestTask(this)).start();
    }

    /**
     * Sets the four header labels from tradeConfig's quote labels and fills countNumText and
     * holdNumText from the quote keys. In SALE pattern it uses label indexes 4, 6 and 7; otherwise
     * indexes 0 to 3. A blank label at a slot makes the matching value show "--" instead of a
     * formatted number. Values come from quote key 6 for the count and key 9 for the hold field.
     */
    private void updateTradeInfo(Map<String, String> wareInfo) {
        List<String> WAREINFO_KEYS = ATradeApp.tradeConfig.getQuoteLabels();
        List<String> DATA_KEYS = ATradeApp.tradeConfig.getQuoteKeys();
        LogUtil.info(TAG, "可配订货量和成交量=================>" + WAREINFO_KEYS);
        if (ATradeApp.patternType.equals(PatternType.SALE)) {
            kLineTop01.setText(WAREINFO_KEYS.get(4));
            kLineTop03.setText(WAREINFO_KEYS.get(6));
            kLineTop04.setText(WAREINFO_KEYS.get(7));

            if (WAREINFO_KEYS.get(6) != null && !"".equals(WAREINFO_KEYS.get(6))) {
                // The value is looked up by the key name stored at index 6 of getQuoteKeys, so
                // both the label list and the key list must have enough entries.
                countNumText.setText(NumberUtils.formatScaled(wareInfo.get(DATA_KEYS.get(6)), 1));
            } else {
                countNumText.setText("--");
            }

            if (PatternType.SALE.equals(ATradeApp.patternType)) {
                kLineTop02.setText("昨收：");
                holdNumText.setTextColor(getResources().getColor(R.color.k_txt_white));
                holdNumText.setText(NumberUtils.formatScaled(wareInfo.get("COUNTMONEY"), 1));
            } else {
                kLineTop02.setText(WAREINFO_KEYS.get(5));
                if (WAREINFO_KEYS.get(7) != null && !"".equals(WAREINFO_KEYS.get(7))) {
                    holdNumText.setText(NumberUtils.formatScaled(wareInfo.get(DATA_KEYS.get(9)), 1));
                } else {
                    holdNumText.setText("--");
                }
            }
        } else {
            // Non-SALE layout: labels 0 and 2 are always shown, labels 1 and 3 are used in the
            // branches below.
            kLineTop01.setText(WAREINFO_KEYS.get(0));
            kLineTop03.setText(WAREINFO_KEYS.get(2));

            if (PatternType.SALE.equals(ATradeApp.patternType)) {
                kLineTop02.setText("昨收：");
                kLineTop04.setText("成交额：");
            } else {
                kLineTop02.setText(WAREINFO_KEYS.get(1));
                kLineTop04.setText(WAREINFO_KEYS.get(3));
            }
            // A configured label at index 2 decides whether the count value is shown; the value
            // itself still comes from key 6.
            if (WAREINFO_KEYS.get(2) != null && !"".equals(WAREINFO_KEYS.get(2))) {
                countNumText.setText(NumberUtils.formatScaled(wareInfo.get(DATA_KEYS.get(6)), 1));
            } else {
                countNumText.setText("--");
            }
            if (PatternType.SALE.equals(ATradeApp.patternType)) {
                holdNumText.setTextColor(getResources().getColor(R.color.k_txt_white));
                if (wareInfo.containsKey("COUNTMONEY")) {
                    holdNumText.setText(NumberUtils.formatScaled(wareInfo.get("COUNTMONEY"), 1));
                } else {
                    LogUtil.info(TAG, "COUNTMONEY字段缺失");
                }
            } else {
                if (WAREINFO_KEYS.get(3) != null && !"".equals(WAREINFO_KEYS.get(3))) {
                    holdNumText.setText(NumberUtils.formatScaled(wareInfo.get(DATA_KEYS.get(9)), 1));
                } else {
                    holdNumText.setText("--");
                }
            }
        }
    }

    /**
     * Rebuilds both depth lists from quoteData. Sell rows are added from level 3 down to level 1,
     * so the best sell price ends up at the bottom of its list next to the buy list; buy rows go
     * from level 1 to 3. Prices and quantities come from SALPRICE1..3, SALQTY1..3, BUYPRICE1..3
     * and BUYQTY1..3, so missing keys leave null values in the rows. basePrice is handed to both
     * adapters along with the refresh.
     */
    private void updateOrderBook(Map<String, String> quoteData, String basePrice) {
        sellData.clear();
        for (int i = 3; i > 0; i--) {
            HashMap<String, Object> row = new HashMap<String, Object>();
            row.put("NAME", "销售" + i);
            row.put("PRICE", quoteData.get("SALPRICE" + i));
            row.put("QTY", quoteData.get("SALQTY" + i));
            sellData.add(row);
        }
        // Locking on the adapter matches the other places that refresh adapters, so the base price
        // and the refresh happen together.
        synchronized (sellAdapter) {
            sellAdapter.setBasePrice(basePrice);
            sellAdapter.notifyDataSetChanged();
        }

        buyData.clear();
        for (int i = 1; i <= 3; i++) {
            HashMap<String, Object> row = new HashMap<String, Object>();
            row.put("NAME", "采购" + i);
            row.put("PRICE", quoteData.get("BUYPRICE" + i));
            row.put("QTY", quoteData.get("BUYQTY" + i));
            buyData.add(row);
        }
        synchronized (buyAdapter) {
            buyAdapter.setBasePrice(basePrice);
            buyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 处理数据请求返回的消息
     */
    @SuppressWarnings("unchecked")
    static void handleMessage(AtyTimesharingKLine act, Message msg) {
        // Dispatches reply messages by msg.what: 10002 is a single-ware quote, 11003 minute data,
        // 11006 K-line bars, 10005 depth, and 11002 the deal list. Each case expects msg.obj to be
        // a map with a success flag checked by ViewFormatUtils.isSuccess and rows under DATAS;
        // exceptions are caught per case so one bad reply cannot break the screen.
        switch (msg.what) {
            // Uses only the first DATAS row and repaints the whole header, then re-enables the
            // product arrows whether or not parsing succeeded.
            case 10002:
                try {
                    Map<String, Object> response = (Map<String, Object>) msg.obj;
                    // A failed or empty reply leaves the header unchanged; only the arrows are
                    // re-enabled below.
                    if (ViewFormatUtils.isSuccess(response)) {
                        ArrayList<Map<String, String>> dealList = (ArrayList<Map<String, String>>) response.get("DATAS");
                        if (!CollectionUtils.isEmpty(dealList)) {
                            Map<String, String> wareInfo = dealList.get(0);
                            LogUtil.info(TAG, "4.2、 品种ID信息获取====>" + wareInfo);

                            act.titleText.setText((String) wareInfo.get("WARENAME"));
                            act.nameText.setText((String) wareInfo.get("WAREID"));

                            int color = ViewFormatUtils.compareColor((String) wareInfo.get("NEWPRICE"), (String) wareInfo.get("SETPRICE"));
                            act.newPriceText.setTextColor(color);
                            // decimalPlaces 4 selects four-decimal price formatting; any other
                            // value falls back to two decimals.
                            if (ATradeApp.decimalPlaces == 4) {
                                act.newPriceText
                                        .setText(NumberUtils.formatFourDecimals((String) wareInfo.get("NEWPRICE"), 1));
                            } else {
                                act.newPriceText
                                        .setText(NumberUtils.formatTwoDecimals((String) wareInfo.get("NEWPRICE"), 1));
                            }
                            //最新价

                            act.raiseLoseText.setTextColor(color);
                            if (ATradeApp.decimalPlaces == 4) {
                                act.raiseLoseText.setText(
                                        NumberUtils.formatScaled((String) wareInfo.get("RAISELOSE"), 1, true));
                            } else {
                                act.raiseLoseText
                                        .setText(NumberUtils.formatScaled((String) wareInfo.get("RAISELOSE"), 1));
                            }
                            //涨跌量

                            act.zdfText.setTextColor(color);
                            // formatScaled returns "--" for a missing value; the percent sign is
                            // appended only when a real number came back.
                            if ("--".equals(NumberUtils.formatScaled((String) wareInfo.get("ZDF"), 1))) {
                                act.zdfText.setText("--");
                            } else {
                                act.zdfText.setText(NumberUtils.formatScaled((String) wareInfo.get("ZDF"), 1) + "%");
                            }
                            //涨跌幅

                            act.openPriceText.setTextColor(
                                    ViewFormatUtils.compareColor((String) wareInfo.get("OPENPRICE"), (String) wareInfo.get("SETPRICE")));
                            if (ATradeApp.decimalPlaces == 4) {
                                act.openPriceText.setText(
                                        NumberUtils.formatFourDecimals((String) wareInfo.get("OPENPRICE"), 1));
                                act.setPriceText
                                        .setText(NumberUtils.formatFourDecimals((String) wareInfo.get("SETPRICE"), 1));
                            } else {
                                act.openPriceText.setText(
                                        NumberUtils.formatTwoDecimals((String) wareInfo.get("OPENPRICE"), 1));
                                act.setPriceText
                                        .setText(NumberUtils.formatTwoDecimals((String) wareInfo.get("SETPRICE"), 1));
                            }
                            //昨结、今开

                            act.updateTradeInfo(wareInfo);
                            // Overwrites what updateTradeInfo just set: in this reply path the two
                            // value fields show CONTNUM and HODENUM instead of the configured
                            // quote keys.
                            act.countNumText.setText(NumberUtils.formatAmountTrimmed((String) wareInfo.get("CONTNUM")));//合约

                            act.holdNumText.setText(NumberUtils.formatAmountTrimmed((String) wareInfo.get("HODENUM")));//持仓

                            // Keeps the active trade pattern pointed at the ware on screen, so
                            // openTradePage opens trading for this ware.
                            PatternInfo patternInfo = ATradeApp.tradeConfig.getPatternInfo(ATradeApp.patternType);
                            patternInfo.setWareId((String) wareInfo.get("WAREID"));
                            patternInfo.setWareName((String) wareInfo.get("WARENAME"));

                            // 查看自选股是否存在于自选股列表
                            boolean bChecked = act.optionStore.isOptional((String) wareInfo.get("WAREID"));
                            // Shows exactly one of the add/remove option labels depending on
                            // whether the ware is already in the watch list.
                            if (!bChecked) {
                                act.addOptionText.setVisibility(View.VISIBLE);
                                act.delOptionText.setVisibility(View.GONE);
                            } else {
                                act.delOptionText.setVisibility(View.VISIBLE);
                                act.addOptionText.setVisibility(View.GONE);
                            }
                            //是否显示自选
                        }
                    } else {
                        LogUtil.info(TAG, "4.2 获取单个品种发生异常====>");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.info(TAG, "4.2 获取单个品种发生异常====>");
                }
                // Runs after the try block, so the arrows come back even when the reply threw.
                act.leftArrow.setEnabled(true);
                act.rightArrow.setEnabled(true);
                break;
            case 11003:
                // 获取品种分时数据
                int period = ATradeApp.tradeConfig.getPeriodIndex();
                // Minute data is only drawn while the tab selected in tradeConfig maps to period
                // code "EE"; replies that arrive after a switch to a K-line tab are ignored.
                String messageType = OrderBookHelper.periodCodes[period];

                if ("EE".equals(messageType)) {
                    if (msg.obj != null) {
                        try {
                            Map<String, Object> respData = (Map<String, Object>) msg.obj;
                            if (ViewFormatUtils.isSuccess(respData)) {
                                // The reply list becomes minuteData directly, and both charts
                                // receive it with the configured time slots; "0" and "1" select
                                // the two chart modes of the upper and lower views.
                                act.minuteData = (ArrayList<Map<String, String>>) respData
                                        .get("DATAS");
                                long eventHdlTime = System.currentTimeMillis();
                                LogUtil.info(TAG, "2、分时线程==================>开始绘制图形" + eventHdlTime);

                                act.chart.setComparisonData(act.minuteData, ATradeApp.tradeConfig.getTimeSlots(), "0");
                                act.chartNum.setComparisonData(act.minuteData, ATradeApp.tradeConfig.getTimeSlots(), "1");

                                long eventHdlEndTime = System.currentTimeMillis();
                                LogUtil.info(TAG,
                                        "2、分时线程==================>绘制图形所需时间" + (eventHdlEndTime - eventHdlTime));
                            } else {
                                LogUtil.error(TAG, "2、获取分时数据不成功======>" + respData);
                                // On failure the chart still gets data: the placeholder map is
                                // appended to the existing rows (or to a new list) so the time
                                // axis is drawn.
                                if (act.minuteData == null) {
                                    act.minuteData = new ArrayList<Map<String, String>>();
                                }

                                act.minuteData.add(act.placeholderMap);
                                act.chart.setComparisonData(act.minuteData, ATradeApp.tradeConfig.getTimeSlots(), "0");
                                act.chartNum.setComparisonData(act.minuteData, ATradeApp.tradeConfig.getTimeSlots(), "1");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.error(TAG, "2、获取分时数据异常======>" + e.getMessage());
                        }
                        act.timeLineLayout.setVisibility(View.VISIBLE);
                    } else {
                        LogUtil.error(TAG, "2、获取分时数据为null======>");
                        act.timeLineLayout.setVisibility(View.INVISIBLE);
                    }

                    // Restores the chart toggle buttons and the lower view according to chartMode,
                    // which resetKLineState had hidden before the request.
                    if (act.chartMode) {
                        act.chartBtn.setVisibility(View.VISIBLE);
                        act.chartBtn1.setVisibility(View.GONE);
                        act.myView.setVisibility(View.VISIBLE);
                    } else {
                        act.chartBtn.setVisibility(View.GONE);
                        act.chartBtn1.setVisibility(View.VISIBLE);
                        act.myView.setVisibility(View.GONE);
                    }
                    // These UI resets only run for "EE"; for other periods the K-line path
                    // restores the progress bar and arrows itself.
                    act.progressBar.setVisibility(View.GONE);
                    act.leftArrow.setEnabled(true);
                    act.rightArrow.setEnabled(true);
                }
                break;
            case 11006: {
                // 更新K线
                int currentKType = ATradeApp.tradeConfig.getPeriodIndex();

                // Acts only when the period code of the selected tab index still equals
                // tradeConfig's period code, so late replies for a previous tab are dropped.
                if (OrderBookHelper.periodCodes[currentKType].equals(ATradeApp.tradeConfig.getPeriodCode())) {
                    if (msg.obj != null) {
                        try {
                            Map<String, Object> respData = (Map<String, Object>) msg.obj;
                            if (ViewFormatUtils.isSuccess(respData)) {

                                final ArrayList<Map<String, String>> kLineTmpLists = (ArrayList<Map<String, String>>) respData.get("DATAS");
                                if (!CollectionUtils.isEmpty(kLineTmpLists)) {
                                    // SIZE is read before the period check below, so recordSize
                                    // reflects the last reply even when its bars are discarded.
                                    recordSize = respData.get("SIZE").toString();
                                    // msg.arg1 is compared with the current period index; a
                                    // mismatch means the tab changed after the request. The break
                                    // leaves the switch at once, so this branch must re-enable the
                                    // chart and arrows itself because the common re-enable code
                                    // after the try is skipped.
                                    if (ATradeApp.tradeConfig.getPeriodIndex() != msg.arg1) {
                                        LogUtil.error(TAG, "K线类型发生了变化");
                                        act.chart.setEnabled(true);
                                        act.leftArrow.setEnabled(true);
                                        act.rightArrow.setEnabled(true);
                                        break;
                                    }
                                    LogUtil.error(TAG, "K线类型没有发生变化");

                                    // Time bounds of the old and new bar lists. They stay 0 when
                                    // HQTIME is missing or empty, and a 0 later disables the
                                    // explicit window code. Each HQTIME is compared by dropping
                                    // its first three characters and parsing the rest as an
                                    // integer.
                                    long lLastDataFirst = 0;
                                    long lLastDataLast = 0;
                                    long lNewDataFirst = 0;
                                    long lNewDataLast = 0;
                                    //新来的数据
                                    Map<String, String> firstNewData = kLineTmpLists.get(0);
                                    //新来的数据
                                    Map<String, String> lastDataData = kLineTmpLists.get(kLineTmpLists.size() - 1);

                                    if (firstNewData.get("HQTIME") != null && !firstNewData.get("HQTIME").equals("")) {
                                        lNewDataFirst = NumberUtils.parseInteger(firstNewData.get("HQTIME").substring(3)).intValue();
                                    }
                                    if (lastDataData.get("HQTIME") != null && !lastDataData.get("HQTIME").equals("")) {
                                        lNewDataLast = NumberUtils.parseInteger(lastDataData.get("HQTIME").substring(3)).intValue();
                                    }

                                    // Merging only happens for pages after the first when bars are
                                    // already loaded; on page 1 or with no bars the reply simply
                                    // replaces klineData.
                                    long eventHdlTime11 = System.currentTimeMillis();
                                    //合并数据
                                    if (act.klineData != null && act.klineData.size() > 0 && klinePage != 1) {
                                        LogUtil.error(TAG, "3、K线目前的个数==================>" + act.klineData.size());

                                        Map<String, String> tmpData = act.klineData.get(0);
                                        Map<String, String> tmpData1 = act.klineData.get(act.klineData.size() - 1);

                                        if (tmpData.get("HQTIME") != null && !tmpData.get("HQTIME").equals("")) {
                                            lLastDataFirst = NumberUtils.parseInteger(tmpData.get("HQTIME").substring(3)).intValue();
                                        }
                                        if (tmpData1.get("HQTIME") != null && !tmpData1.get("HQTIME").equals("")) {
                                            lLastDataLast = NumberUtils.parseInteger(tmpData1.get("HQTIME").substring(3)).intValue();
                                        }

                                        // Three cases follow. If the old range already contains
                                        // the new one nothing is redrawn. If the old data ends
                                        // later, the reply holds older bars and old bars after it
                                        // are appended. Otherwise the reply holds newer bars and
                                        // old bars before it are prepended.
                                        LogUtil.error(TAG, "lLastDataFirst:" + lLastDataFirst + ";lNewDataFirst:" + lNewDataFirst + ";lLastDataLast:" + lLastDataLast + ";lNewDataLast:" + lNewDataLast);
                                        //全部覆盖
                                        if (lLastDataFirst <= lNewDataFirst && lLastDataLast >= lNewDataLast) {
                                            // Full-cover case: the reply adds nothing, so the
                                            // handler only restores the UI and breaks out of the
                                            // switch, again skipping the shared re-enable code
                                            // after the try.
                                            act.chart.setEnabled(true);

                                            dragOffsetX = 0;
                                            dragOffsetY = 0;
                                            act.progressBar.setVisibility(View.GONE);
                                            act.timeLineLayout.setVisibility(View.VISIBLE);
                                            if (klinePage == 1) {
                                                fullRedraw = true;
                                            }
                                            act.leftArrow.setEnabled(true);
                                            act.rightArrow.setEnabled(true);
                                            break;
                                        } else if (lLastDataLast > lNewDataLast) {
                                            // Older-page case: old bars later than the reply's
                                            // last bar are appended to the reply list. Example:
                                            // old bars at times 100..149, reply 50..99; all 50 old
                                            // bars are appended, giving 100 bars in time order.
                                            for (int i = 0; i < act.klineData.size(); i++) {
                                                Map<String, String> leftDataData = act.klineData.get(i);
                                                String sTime = leftDataData.get("HQTIME");
                                                if (sTime != null && !sTime.equals("")) {
                                                    long lleftTmpDataTime = NumberUtils.parseInteger(sTime.substring(3)).intValue();
                                                    if (lleftTmpDataTime > lNewDataLast) {
                                                        kLineTmpLists.add(act.klineData.get(i));
                                                    }
                                                }
                                            }
                                            // klineData is refilled in place and capped at
                                            // visibleCount + 150 bars from the start of the list,
                                            // which keeps the oldest bars; with visibleCount 50
                                            // the cap is 200.
                                            act.klineData.clear();
                                            for (int i = 0; i < ChartConfig.visibleCount + 150
                                                    && i < kLineTmpLists.size(); i++) {
                                                act.klineData.add(kLineTmpLists.get(i));
                                            }
                                            // scrollOffset becomes the index of the first bar at
                                            // or after the old first time. In the example above
                                            // the bar at time 100 is at index 50, so the window
                                            // starts where the user was looking.
                                            for (int i = 0; i < act.klineData.size(); i++) {
                                                Map<String, String> leftDataData = act.klineData.get(i);
                                                String sTime = leftDataData.get("HQTIME");
                                                if (sTime != null && !sTime.equals("")) {
                                                    long lleftTmpDataTime = NumberUtils.parseInteger(sTime.substring(3)).intValue();

                                                    if (lleftTmpDataTime >= lLastDataFirst) {
                                                        act.scrollOffset = i;
                                                        break;
                                                    }
                                                }
                                            }
                                        } else {
                                            // Newer-page case. The old bars are spliced in only
                                            // when the reply overlaps or touches them, that is
                                            // when its first time is not after the old last time.
                                            String sTime = kLineTmpLists.get(0).get("HQTIME");
                                            if (sTime != null && !sTime.equals("")) {
                                                long lNewTmpDataTime = NumberUtils.parseInteger(sTime.substring(3)).intValue();
                                                if (lNewDataFirst <= lLastDataLast) {
                                                    // Finds the first old bar at or after the reply's
                                                    // first time; every old bar before it is then
                                                    // inserted at index 0, walking backwards so the
                                                    // original order is kept. Example: old 100..149,
                                                    // reply 140..160; old index 40 is found and bars
                                                    // 0..39 are prepended, giving 61 bars.
                                                    for (int i = 0; i < act.klineData.size(); i++) {
                                                        Map<String, String> leftDataData = act.klineData.get(i);
                                                        sTime = leftDataData.get("HQTIME");
                                                        if (sTime != null && !sTime.equals("")) {
                                                            long lNewTmpDataTime2 = NumberUtils.parseInteger(sTime.substring(3)).intValue();
                                                            if (lNewTmpDataTime2 >= lNewTmpDataTime) {
                                                                for (int j = i - 1; j >= 0; j--) {
                                                                    kLineTmpLists.add(0, act.klineData.get(j));
                                                                }
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                                // Clearing before possibly reassigning matters only
                                                // in the else branch below, which refills the same
                                                // list object.
                                                act.klineData.clear();
                                                // 判断LISTS个数
                                                if (kLineTmpLists.size() <= ChartConfig.visibleCount + 150) {
                                                    // Within the cap the merged list itself becomes
                                                    // klineData, so the reply list and klineData are
                                                    // from then on the same object.
                                                    act.klineData = kLineTmpLists;
                                                } else {
                                                    // Over the cap the newest visibleCount + 150 bars
                                                    // are kept. Example: 260 merged bars with
                                                    // visibleCount 50 gives a start index of 60, keeping
                                                    // indexes 60..259.
                                                    int iStartNo = kLineTmpLists.size() - 150 - ChartConfig.visibleCount;
                                                    for (int i = iStartNo; i < kLineTmpLists.size(); i++) {
                                                        act.klineData.add(kLineTmpLists.get(i));
                                                    }
                                                }
                                                // scrollOffset becomes one past the first bar at or
                                                // after the old last time. In the 61-bar example
                                                // time 149 sits at index 49, so scrollOffset is 50.
                                                for (int i = 0; i < act.klineData.size(); i++) {
                                                    Map<String, String> leftDataData = act.klineData.get(i);
                                                    sTime = leftDataData.get("HQTIME");
                                                    if (sTime != null && !sTime.equals("")) {
                                                        long lNewTmpDataTime3 = NumberUtils.parseInteger(sTime.substring(3)).intValue();
                                                        if (lNewTmpDataTime3 >= lLastDataLast) {
                                                            act.scrollOffset = i + 1;
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // First page or nothing loaded: the reply replaces
                                        // klineData outright, and the bound variables for old data
                                        // stay 0.
                                        act.klineData = kLineTmpLists;
                                    }


                                    //没有数据
                                    if (act.klineData.size() == 0) {
                                        // With no bars the page counter steps back, so the next
                                        // history request asks for the same page again; the charts
                                        // still receive the empty list so they clear.
                                        if (klinePage > 1) {
                                            klinePage--;
                                        }
                                        act.chart.setChartData(act.klineData, "2",
                                                ChartConfig.visibleCount, fullRedraw, klinePage);
                                        act.chartNum.setChartData(act.klineData, "3",
                                                ChartConfig.visibleCount, fullRedraw, klinePage);

                                    } else if (act.klineData.size() > 0) {
                                        // Drag offsets are static and shared with the scroll
                                        // listener; zeroing them before a redraw keeps a drag from
                                        // being applied to a new data set.
                                        dragOffsetX = 0;
                                        dragOffsetY = 0;
                                        LogUtil.info(TAG, "3、绘制k线=========>" + act.klineData.size());
                                        act.chart.setChartData(act.klineData, "2",
                                                ChartConfig.visibleCount, fullRedraw, klinePage);
                                        act.chartNum.setChartData(act.klineData, "3",
                                                ChartConfig.visibleCount, fullRedraw, klinePage);

                                        // An explicit window is set only after a merge (both last
                                        // times non-zero) and once initialLoad is cleared. Either
                                        // ordering of the two last times yields the same window
                                        // from scrollOffset + 1 to scrollOffset + visibleCount.
                                        // Example: scrollOffset 50 and visibleCount 50 show bars
                                        // 51 to 100.
                                        if (lLastDataLast != 0 && lNewDataLast != 0 && lLastDataLast >= lNewDataLast && !act.initialLoad) {
                                            act.chart.renderer
                                                    .setXAxisMax(act.scrollOffset + ChartConfig.visibleCount);
                                            act.chart.renderer.setXAxisMin(act.scrollOffset + 1);
                                            act.chartNum.renderer
                                                    .setXAxisMax(act.scrollOffset + ChartConfig.visibleCount);
                                            act.chartNum.renderer
                                                    .setXAxisMin(act.scrollOffset + 1);
                                            LogUtil.error(TAG, "1 write miCount + 1  min:" + (act.scrollOffset + 1)
                                                    + "max" + (act.scrollOffset + ChartConfig.visibleCount));
                                            act.chart.refresh();
                                            act.chartNum.refresh();

                                        } else if (lLastDataLast != 0 && lNewDataLast != 0 && lLastDataLast < lNewDataLast && !act.initialLoad) {
                                            act.chart.renderer
                                                    .setXAxisMax(act.scrollOffset + ChartConfig.visibleCount);
                                            act.chart.renderer.setXAxisMin(act.scrollOffset + 1);
                                            act.chartNum.renderer
                                                    .setXAxisMax(act.scrollOffset + ChartConfig.visibleCount);
                                            act.chartNum.renderer
                                                    .setXAxisMin(act.scrollOffset + 1);
                                            LogUtil.error(TAG, "1 write miCount + 1  min:" + (act.scrollOffset + 1)
                                                    + "max" + (act.scrollOffset + ChartConfig.visibleCount));
                                            act.chart.refresh();
                                            act.chartNum.refresh();

                                        } else if (lLastDataLast != 0 && lNewDataLast != 0 && !act.initialLoad) {

                                            LogUtil.error(TAG, "$$$$$$直接更新“合并数据”给图表数据$$$$$$111111");
                                            act.chart.renderer
                                                    .setXAxisMax(act.scrollOffset);
                                            act.chart.renderer
                                                    .setXAxisMin(act.scrollOffset - ChartConfig.visibleCount + 1);
                                            act.chartNum.renderer
                                                    .setXAxisMax(act.scrollOffset);
                                            act.chartNum.renderer
                                                    .setXAxisMin(act.scrollOffset - ChartConfig.visibleCount + 1);

                                            act.chart.refresh();
                                            act.chartNum.refresh();

                                        }
                                        // Hides the spinner and shows the chart area after any
                                        // non-empty redraw; a page-1 load also sets the static
                                        // fullRedraw flag for the next chart update.
                                        act.progressBar.setVisibility(View.GONE);
                                        act.timeLineLayout.setVisibility(View.VISIBLE);
                                        if (klinePage == 1) {
                                            fullRedraw = true;
                                        }

                                        long eventHdlEndTime11 = System.currentTimeMillis();
                                        LogUtil.info(TAG, "3、K线==================>绘制图形所需时间" + (eventHdlEndTime11 - eventHdlTime11));
                                        // Attaches a fresh scroll listener after each redraw so
                                        // scrolling works on the new data.
                                        act.refreshKLineChart();
                                    }
                                    // Re-enabled here and again after the outer branches, so every
                                    // non-break path leaves the chart touchable.
                                    act.chart.setEnabled(true);
                                } else {
                                    LogUtil.error(TAG, "3、返回DATAS列表为空====>");
                                }

                            } else {
                                LogUtil.error(TAG, "3、====>获取K线失败" + respData);
                            }

                            LogUtil.info(TAG, "K线==================>绘制图形完成");
                            act.chart.setEnabled(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.error(TAG, "3、====>解析K线数据发生异常");
                            act.timeLineLayout.setVisibility(View.VISIBLE);
                            act.chart.setEnabled(true);
                        }
                    } else {
                        LogUtil.error(TAG, "3、====>获取K线发生异常");
                    }
                    // Shared clean-up for every path through this case except the two early
                    // breaks, which do the same work themselves.
                    act.leftArrow.setEnabled(true);
                    act.rightArrow.setEnabled(true);
                    act.progressBar.setVisibility(View.GONE);
                }
                break;

            }
            // Depth reply: applies only when its WAREID matches the ware on screen; any other
            // ware, a failed reply or an exception resets both depth lists to "--" rows.
            case 10005: {
                try {
                    Map<String, Object> respData = (Map<String, Object>) msg.obj;
                    if (ViewFormatUtils.isSuccess(respData)) {
                        // Guards against a late reply for a ware the user has already switched
                        // away from.
                        if (respData.get("WAREID").equals(ATradeApp.tradeConfig.getCurrentWareId())) {
                            ArrayList<Map<String, String>> quoteTable = (ArrayList<Map<String, String>>) respData.get("DATAS");
                            // YSETPRICE serves as the base price for both the depth rows and the
                            // deal list.
                            act.updateOrderBook(quoteTable.get(0), respData.get("YSETPRICE").toString());
                            act.dealDetailAdapter.setBasePrice(respData.get("YSETPRICE").toString());
                        } else {
                            LogUtil.info(TAG, "4.1、不是当前品种====>" + respData);
                            act.clearOrderBook();
                        }
                    } else {
                        act.clearOrderBook();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    act.clearOrderBook();
                }
            }
            break;
            // Deal-list reply: the rows replace dealDetailData and are padded with placeholder
            // rows up to OrderBookHelper.rowCount, so the list always has at least that many rows.
            // Example: rowCount 12 and 5 deals gives 5 real and 7 placeholder rows.
            case 11002:
                try {
                    Map<String, Object> respData = (Map<String, Object>) msg.obj;
                    if (ViewFormatUtils.isSuccess(respData)) {
                        // The adapter's list is cleared and refilled in place rather than
                        // reassigned, because dealDetailAdapter holds this list object.
                        act.dealDetailData.clear();
                        act.dealDetailData.addAll(
                                (ArrayList<Map<String, String>>) respData.get("DATAS"));
                        // The padding only ever adds rows; a reply longer than rowCount is kept in
                        // full.
                        for (int i = 0; i < OrderBookHelper.rowCount; i++) {
                            Map<String, String> newMap = new HashMap<>();
                            if (act.dealDetailData.size() <= i) {
                                newMap.put("HQTIME", "--:--:--");
                                newMap.put("NEWPRICE", "--");
                                newMap.put("NOWNUM", "--");
                                act.dealDetailData.add(newMap);
                            }
                        }
                        // Re-setting the adapter as well as notifying redraws the list from its
                        // first row.
                        synchronized (act.dealDetailAdapter) {
                            act.liviDealDetail.setAdapter(act.dealDetailAdapter);
                            act.dealDetailAdapter.notifyDataSetChanged();
                        }
                    } else {
                        act.clearDealList();
                        LogUtil.info(TAG, "4.3、明细数据为空=====>");
                    }
                } catch (Exception e) {
                    act.clearDealList();
                    e.printStackTrace();
                    LogUtil.info(TAG, "获取明细信息发生异常" + e.getMessage());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Switches the chart to the period at the given tab index and requests it on a background
     * thread. ATradeApp.dayKLines is cleared only when the period code actually changes, so
     * re-selecting the current tab keeps those cached bars.
     */
    static void switchPeriod(AtyTimesharingKLine act, int index) {
        act.progressBar.setVisibility(View.VISIBLE);
        act.timeLineLayout.setVisibility(View.GONE);
        // A null stored code always counts as a change and clears the cache.
        if (ATradeApp.tradeConfig.getPeriodCode() != null
                && OrderBookHelper.periodCodes[index].equals(ATradeApp.tradeConfig.getPeriodCode())) {
            ATradeApp.tradeConfig.setPeriodCode(OrderBookHelper.periodCodes[index]);
        } else {
            ATradeApp.dayKLines.clear();
            ATradeApp.tradeConfig.setPeriodCode(OrderBookHelper.periodCodes[index]);
        }
        LogUtil.error(TAG, OrderBookHelper.periodCodes[index] + "切换当前分时K线选项卡至：" + ATradeApp.tradeConfig.getPeriodCode());
        // Scroll position, period index and paging state are all reset before the request thread
        // starts, so its reply is handled as a fresh first page of the new period.
        act.scrollOffset = 0;
        ATradeApp.tradeConfig.setPeriodIndex(index);
        act.resetKLineState();
        new Thread(new PeriodKLineRequestTask(act)).start();
    }

    /**
     * Shows a toast with this activity as context; showTabToast and showPeriodToast below do
     * exactly the same.
     */
    static void showToast(AtyTimesharingKLine act, String message) {
        ToastUtil.showToast(act, message);
    }

    /**
     * Stores wareInfo as the current quote and repaints the header from it. RAISELOSE and ZDF are
     * optional: when missing the previous text stays and only a log line is written. It also
     * points the active trade pattern at this ware and toggles the add/remove option labels.
     */
    private void updateQuoteView(Map<String, String> wareInfo) {
        // Storing the map first means the next merge in PushReceiver starts from what is on
        // screen.
        this.currentWareInfo = wareInfo;
        titleText.setText(wareInfo.get("WARENAME"));
        nameText.setText(wareInfo.get("WAREID"));

        int color = ViewFormatUtils.compareColor(wareInfo.get("NEWPRICE"), wareInfo.get("SETPRICE"));
        newPriceText.setTextColor(color);
        if (ATradeApp.decimalPlaces == 4) {
            newPriceText.setText(NumberUtils.formatFourDecimals(wareInfo.get("NEWPRICE"), 1));
        } else {
            newPriceText.setText(NumberUtils.formatTwoDecimals(wareInfo.get("NEWPRICE"), 1));
        }
        raiseLoseText.setTextColor(color);
        if (wareInfo.containsKey("RAISELOSE")) {
            if (ATradeApp.decimalPlaces == 4) {
                raiseLoseText.setText(NumberUtils.formatScaled(wareInfo.get("RAISELOSE"), 1, true));
            } else {
                raiseLoseText.setText(NumberUtils.formatScaled(wareInfo.get("RAISELOSE"), 1));
            }
        } else {
            LogUtil.info(TAG, "获取涨跌量时出错啦，不存在RAISELOSE键值");
        }
        zdfText.setTextColor(color);
        if (wareInfo.containsKey("ZDF")) {
            // A "--" result from formatScaled means no usable value, so no percent sign is added.
            if ("--".equals(NumberUtils.formatScaled(wareInfo.get("ZDF"), 1))) {
                zdfText.setText("--");
            } else {
                zdfText.setText(NumberUtils.formatScaled(wareInfo.get("ZDF"), 1) + "%");
            }
        } else {
            LogUtil.info(TAG, "获取涨跌幅时出错啦，不存在ZDF键值");
        }
        openPriceText.setTextColor(ViewFormatUtils.compareColor(wareInfo.get("OPENPRICE"), wareInfo.get("SETPRICE")));
        if (ATradeApp.decimalPlaces == 4) {
            openPriceText.setText(NumberUtils.formatFourDecimals(wareInfo.get("OPENPRICE"), 1));
            setPriceText.setText(NumberUtils.formatFourDecimals(wareInfo.get("SETPRICE"), 1));
        } else {
            openPriceText.setText(NumberUtils.formatTwoDecimals(wareInfo.get("OPENPRICE"), 1));
            setPriceText.setText(NumberUtils.formatTwoDecimals(wareInfo.get("SETPRICE"), 1));
        }
        updateTradeInfo(wareInfo);

        // Kept in step with the header so the trade buttons act on the ware being shown.
        PatternInfo patternInfo = ATradeApp.tradeConfig.getPatternInfo(ATradeApp.patternType);
        patternInfo.setWareId(wareInfo.get("WAREID"));
        patternInfo.setWareName(wareInfo.get("WARENAME"));

        // 查看自选股是否存在于自选股列表
        if (!optionStore.isOptional(wareInfo.get("WAREID"))) {
            // Exactly one of the two labels is visible at a time, matching the watch-list state.
            addOptionText.setVisibility(View.VISIBLE);
            delOptionText.setVisibility(View.GONE);
        } else {
            delOptionText.setVisibility(View.VISIBLE);
            addOptionText.setVisibility(View.GONE);
        }
    }

    /**
     * Same behaviour as showToast, kept for tab-related messages.
     */
    static void showTabToast(AtyTimesharingKLine act, String message) {
        ToastUtil.showToast(act, message);
    }

    /**
     * Same behaviour as showToast, kept for period-related messages.
     */
    static void showPeriodToast(AtyTimesharingKLine act, String message) {
        ToastUtil.showToast(act, message);
    }

    /**
     * Installs a new ChartScrollListener bound to this activity; every K-line redraw path calls it
     * after setting new chart data.
     */
    final void refreshKLineChart() {
        chart.setChartListener(new ChartScrollListener(this));
    }

    /**
     * Sets up status-bar tinting in portrait only, then builds data and views in a fixed order:
     * initData creates the content view, handler and helpers, and initView looks up views within
     * that content.
     */
    @Override
    @SuppressLint("HandlerLeak")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Landscape skips tinting because initData makes the window fullscreen there.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                SystemBarTint tintManager = new SystemBarTint(this);
                tintManager.enableStatusBarTint();
                tintManager.enableNavigationBarTint();
                tintManager.setStatusBarTintResource(R.color.main_red);
                // From Lollipop on, the translucent flag added above is removed again and the
                // status bar is drawn transparent behind a full-screen layout; older KitKat
                // devices keep the translucent flag and the tint.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.TRANSPARENT);
                }
            }
        }


        // The inflater must exist before initData, which inflates the layout with it.
        inflater = LayoutInflater.from(this);

        initData();
        initView();
    }

    /**
     * Chooses layout and chart density by orientation, sets the content view, and creates the
     * helper objects that later code expects to be non-null. It also clears the shared day-bar
     * cache and resets klinePage, so every new screen starts from page 1.
     */
    private void initData() {

        ATradeApp.dayKLines.clear();
        klinePage = 1;
        int resourceId;
        // Landscape shows 70 bars per screen in a fullscreen window; portrait shows 50.
        // ChartConfig.visibleCount is static, so this also changes the merge cap of visibleCount +
        // 150 (220 versus 200).
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            ChartConfig.visibleCount = 70;
            resourceId = R.layout.timesharingkline_horscreen;
        } else {
            ChartConfig.visibleCount = 50;
            resourceId = R.layout.timesharingkline;
        }
        // Inflating with a null parent and then setting the view makes rootView the activity's
        // content, which onDestroy later releases.
        rootView = inflater.inflate(resourceId, null);
        setContentView(rootView);
        optionStore = new MarketClient(this, ATradeApp.patternType);
        placeholderMap = new HashMap<>();
        // The handler is created before OrderBookHelper because the helper is built around it.
        uiHandler = new TimesharingHandler(this);
        dataHelper = new OrderBookHelper(uiHandler);
        // Recorded last, after the layout and helpers are in place.
        launchElapsed = SystemClock.elapsedRealtime();
    }

    /**
     * Looks up every header, tab and chart view, wires listeners, prepares the broadcast filter
     * and service intent, and fills the header from the EntyMarket passed under the "ListArray"
     * extra. It ends with initViews, which needs several views found here (leftBtn, rightBtn,
     * arrows, option labels, setPriceText).
     */
    private void initView() {
        String[] PERIOD_IETMS = getResources().getStringArray(R.array.time_kline);
        minuteData = new ArrayList<Map<String, String>>();
        klineData = new ArrayList<Map<String, String>>();
        leftArrow = (ImageView) findViewById(R.id.imgViewLeft);
        rightArrow = (ImageView) findViewById(R.id.imgViewRight);
        addOptionText = (TextView) findViewById(R.id.addoption_txt);
        delOptionText = (TextView) findViewById(R.id.deloption_txt);
        titleText = (TextView) findViewById(R.id.txtTitle);
        nameText = (TextView) findViewById(R.id.txtName);
        newPriceText = (TextView) findViewById(R.id.newpriceTxtView);
        raiseLoseText = (TextView) findViewById(R.id.raiseloseTxtView);
        zdfText = (TextView) findViewById(R.id.ZDFTxtView);
        kLineTop01 = (TextView) findViewById(R.id.kLineTop01);
        kLineTop02 = (TextView) findViewById(R.id.kLineTop02);
        kLineTop03 = (TextView) findViewById(R.id.kLineTop03);
        kLineTop04 = (TextView) findViewById(R.id.kLineTop04);
        openPriceText = (TextView) findViewById(R.id.openpriceTxtView);
        setPriceText = (TextView) findViewById(R.id.setpriceTxtview);
        countNumText = (TextView) findViewById(R.id.countnumTxtView);
        holdNumText = (TextView) findViewById(R.id.hodenumTxtView);

        chartBtn = (ImageButton) findViewById(R.id.chartBtn);
        chartBtn1 = (ImageButton) findViewById(R.id.chartBtn1);

        buyBtn = (Button) findViewById(R.id.btn_fast_buy);
        sellBtn = (Button) findViewById(R.id.btn_fast_sale);
        chedanBtn = (Button) findViewById(R.id.btn_fast_revoke);
        minuteLayout = (LinearLayout) findViewById(R.id.minute_kline_layout);
        minuteText = (TextView) findViewById(R.id.minute_kline_txt);
        minuteImg = (ImageView) findViewById(R.id.minute_kline_img);
        rgMenuTab = (RadioGroup) findViewById(R.id.rg_menu_tab);
        rbTimeShare = (RadioButton) findViewById(R.id.rb_time_share);
        rbDayKLine = (RadioButton) findViewById(R.id.rb_day_kline);
        rbWeekKLine = (RadioButton) findViewById(R.id.rb_week_kline);
        rbMonthKLine = (RadioButton) findViewById(R.id.rb_month_kline);

        timeLayout = (LinearLayout) findViewById(R.id.timeLyt);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        multiTab = (RelativeLayout) findViewById(R.id.multi_tab);
        // The multi-period tab strip starts hidden; the radio group is the visible period
        // selector.
        multiTab.setVisibility(View.GONE);
        rbF10 = (RadioButton) findViewById(R.id.rb_f10);
        webView = (WebView) findViewById(R.id.wv_news);
        webView.setBackgroundColor(getResources().getColor(R.color.title_bg));

        buyBtn.setOnClickListener(this);
        sellBtn.setOnClickListener(this);
        chedanBtn.setOnClickListener(this);
        minuteLayout.setOnClickListener(this);

        // Landscape hides the buy/sell/revoke bar.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bottomLayout.setVisibility(View.GONE);
        }
        rgMenuTab.setOnCheckedChangeListener(new PeriodCheckedListener(this));

        myView = (LinearLayout) findViewById(R.id.myView);
        chart = (MyGraphicalView) findViewById(R.id.chart);
        chartNum = (MyGraphicalView) findViewById(R.id.chartNum);
        // Both charts route touches through onTouch, which forwards each event to both so they
        // scroll together.
        chart.setOnTouchListener(this);
        chartNum.setOnTouchListener(this);

        chartBtn.setOnClickListener(this);
        chartBtn1.setOnClickListener(this);

        timeLineLayout = (LinearLayout) findViewById(R.id.time_line_layout);
        progressBar = (ProgressBar) findViewById(R.id.proBar_quotation);

        tabBar = (WidgetSlidingTab) findViewById(R.id.tab);
        tabBar.setTitles(PERIOD_IETMS);
        leftBtn = (Button) findViewById(R.id.left);
        rightBtn = (Button) findViewById(R.id.right);
        // The sliding tab gets listeners for tab selection and for the drag state that drives its
        // arrow buttons.
        tabBar.setOnTabSelectListener(new TabSelectListener(this));
        tabBar.setOnTabDragListener(new TabArrowStateListener(this));

        // Charts start in the mode that shows the lower chart view; the chart buttons flip this
        // flag.
        chartMode = true;

        // The filter lists the five push actions PushReceiver handles; it is registered in
        // onResume and unregistered in onStop.
        localBroadcast = LocalBroadcastManager.getInstance(this);
        pushReceiver = new PushReceiver();
        serviceIntent = new Intent(this, BackGoService.class);
        pushFilter = new IntentFilter();
        pushFilter.addAction("SOCKET_PUSH_HEART_BEAT_ACTION");
        pushFilter.addAction("SOCKET_PUSH_DATA_ACTION");
        pushFilter.addAction("SOCKET_PUSH_TIMES_DETAILS_DATA_ACTION");
        pushFilter.addAction("SOCKET_PUSH_KLINESS_DETAILS_DATA_ACTION");
        pushFilter.addAction("SOCKET_PUSH_DEALS_DATA_ACTION");

        // The header is first painted from the intent's EntyMarket so the screen is filled before
        // any reply arrives; the ware id itself comes from tradeConfig's current index.
        if (getIntent() != null) {
            EntyMarket em = getIntent().getParcelableExtra("ListArray");
            LogUtil.info(TAG, "1、数据初始化---品种属性初始化=====>" + em);
            // tradeConfig's current index decides the current ware id, not the intent, so the
            // caller must set the index before starting this screen.
            currentProductIndex = ATradeApp.tradeConfig.getCurrentIndex();
            ATradeApp.tradeConfig.setCurrentWareId((String) ATradeApp.tradeConfig.getWareIds().get(currentProductIndex));
            titleText.setText((String) em.getValues().get("WARENAME"));
            nameText.setText((String) em.getValues().get("WAREID"));

            int color = ViewFormatUtils.compareColor((String) em.getValues().get("NEWPRICE"), (String) em.getValues().get("SETPRICE"));
            newPriceText.setTextColor(color);
            if (ATradeApp.decimalPlaces == 4) {
                newPriceText.setText(
                        NumberUtils.formatFourDecimals((String) em.getValues().get("NEWPRICE"), 1));
            } else {
                newPriceText.setText(
                        NumberUtils.formatTwoDecimals((String) em.getValues().get("NEWPRICE"), 1));
            }
            raiseLoseText.setTextColor(color);
            if (ATradeApp.decimalPlaces == 4) {
                raiseLoseText.setText(NumberUtils.formatScaled((String) em.getValues().get("RAISELOSE"), 1, true));
            } else {
                raiseLoseText.setText(NumberUtils.formatScaled((String) em.getValues().get("RAISELOSE"), 1));
            }
            zdfText.setTextColor(color);
            // 判断是否为空
            if ("--".equals(
                    NumberUtils.formatScaled((String) em.getValues().get("ZDF"), 1))) {
                zdfText.setText("--");
            } else {
                zdfText.setText(NumberUtils
                        .formatScaled((String) em.getValues().get("ZDF"), 1) + "%");
            }
            openPriceText.setTextColor(
                    ViewFormatUtils.compareColor((String) em.getValues().get("OPENPRICE"), (String) em.getValues().get("SETPRICE")));
            // updateTradeInfo runs before the open and settle prices are set; they use separate
            // views, so the order does not change the result.
            updateTradeInfo(em.getValues());
            if (ATradeApp.decimalPlaces == 4) {
                openPriceText.setText(
                        NumberUtils.formatFourDecimals((String) em.getValues().get("OPENPRICE"), 1));
                setPriceText.setText(
                        NumberUtils.formatFourDecimals((String) em.getValues().get("SETPRICE"), 1));
            } else {
                openPriceText.setText(
                        NumberUtils.formatTwoDecimals((String) em.getValues().get("OPENPRICE"), 1));
                setPriceText.setText(
                        NumberUtils.formatTwoDecimals((String) em.getValues().get("SETPRICE"), 1));
            }

            PatternInfo patternInfo = ATradeApp.tradeConfig.getPatternInfo(ATradeApp.patternType);
            patternInfo.setWareId(em.getWareId());
            patternInfo.setWareName((String) em.getValues().get("WARENAME"));
            // Landscape and portrait layouts have different header buttons; only the ones present
            // in the inflated layout are looked up, and onClick handles ids from both.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                optBackLayout = (LinearLayout) findViewById(R.id.optBack);
                optBackLayout.setOnClickListener(this);
            } else {
                setButton = (ImageButton) findViewById(R.id.ibtnSet);
                setButton.setOnClickListener(this);
                backButton = (ImageButton) findViewById(R.id.ibtnBack);
                backButton.setOnClickListener(this);
            }
            // 查看自选股是否存在于自选股列表
            boolean bChecked = optionStore.isOptional(em.getWareId());
            if (!bChecked) {
                addOptionText.setVisibility(View.VISIBLE);
                delOptionText.setVisibility(View.GONE);
            } else {
                delOptionText.setVisibility(View.VISIBLE);
                addOptionText.setVisibility(View.GONE);
            }
        }
        // Must run last because it wires listeners on views found above and reads setPriceText for
        // the deal adapter's base price.
        initViews();
    }

    /**
     * Resets both depth lists to three "--" rows each, using the same level order and names as
     * updateOrderBook. The adapters keep whatever base price they had.
     */
    final void clearOrderBook() {
        sellData.clear();
        buyData.clear();
        for (int i = 3; i > 0; i--) {
            HashMap<String, Object> row = new HashMap<String, Object>();
            row.put("NAME", "销售" + i);
            row.put("PRICE", "--");
            row.put("QTY", "--");
            sellData.add(row);
        }
        for (int i = 1; i <= 3; i++) {
            HashMap<String, Object> row = new HashMap<String, Object>();
            row.put("NAME", "采购" + i);
            row.put("PRICE", "--");
            row.put("QTY", "--");
            buyData.add(row);
        }
        // Each adapter is refreshed under its own lock, as in updateOrderBook.
        synchronized (sellAdapter) {
            sellAdapter.notifyDataSetChanged();
        }
        synchronized (buyAdapter) {
            buyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Drops the inflater and root view references before the framework tears down the activity.
     */
    @Override
    protected void onDestroy() {
        if (inflater != null) {
            inflater = null;
        }
        if (rootView != null) {
            rootView = null;
        }
        super.onDestroy();
    }

    /**
     * Finds the depth and deal panels, sets up the ViewAnimator animations, builds both depth
     * adapters and the deal adapter, and wires touch and click listeners. The deal list starts as
     * OrderBookHelper.rowCount placeholder rows, and its adapter takes setPriceText's current text
     * as the base price.
     */
    private void initViews() {
        detailLayout = (LinearLayout) findViewById(R.id.kline_Detail_llyt);
        chartRightLayout1 = (RelativeLayout) findViewById(R.id.chartRight1);
        chartRightLayout1.setOnClickListener(this);
        fiveSpeedBtn1 = (Button) findViewById(R.id.fiveSpeed1);
        fiveSpeedBtn1.setOnClickListener(this);
        detailBtn1 = (Button) findViewById(R.id.detail1);
        detailBtn1.setOnClickListener(this);
        chartRightLayout2 = (RelativeLayout) findViewById(R.id.chartRight2);
        chartRightLayout2.setOnClickListener(this);
        detailBtn2 = (Button) findViewById(R.id.detail2);
        detailBtn2.setOnClickListener(this);
        fiveSpeedBtn2 = (Button) findViewById(R.id.fiveSpeed2);
        fiveSpeedBtn2.setOnClickListener(this);
        viewAnimator = (ViewAnimator) findViewById(R.id.viewaniFiveMx);
        // Index 1 selects the flip animation pair; durations are 390 ms.
        animationIndex = 1;
        animationDuration = 390;
        inAnimations = new Animation[3];
        outAnimations = new Animation[3];
        // Scale in X from 10% to full width with Y unchanged, accelerating.
        inAnimations[0] = new ScaleAnimation(0.1f, 1.0f, 1.0f, 1.0f);
        outAnimations[0] = inAnimations[0];
        inAnimations[0].setDuration(animationDuration);
        inAnimations[0].setInterpolator(
                AnimationUtils.loadInterpolator(this, android.R.anim.accelerate_interpolator));
        // The flip animation object serves as both in and out animation.
        inAnimations[1] = new FlipAnimation();
        outAnimations[1] = inAnimations[1];
        inAnimations[1].setDuration(animationDuration);
        // Horizontal slide of 100 pixels with accelerate-decelerate timing.
        inAnimations[2] = new TranslateAnimation(0.0f, 100.0f, 0.0f, 0.0f);
        inAnimations[2].setDuration(animationDuration);
        outAnimations[2] = inAnimations[2];
        inAnimations[2].setRepeatMode(Animation.INFINITE);
        inAnimations[2].setInterpolator(AnimationUtils.loadInterpolator(this,
                android.R.anim.accelerate_decelerate_interpolator));
        // Installs the pair chosen by animationIndex; changing that index before this point would
        // switch the effect.
        viewAnimator.setInAnimation(inAnimations[animationIndex]);
        viewAnimator.setOutAnimation(outAnimations[animationIndex]);
        liviDealDetail = (ListView) findViewById(R.id.liviDealDetail);
        listViewSFiveSpeed = (ListView) findViewById(R.id.listViewSFiveSpeed);
        listViewBFiveSpeed = (ListView) findViewById(R.id.listViewBFiveSpeed);
        // Initial rows come from OrderBookHelper; from here on updateOrderBook and clearOrderBook
        // refill these same list objects.
        sellData = OrderBookHelper.buildBuyLevels();
        sellAdapter = new TimeShareListAdapter(this, sellData);
        buyData = OrderBookHelper.buildSellLevels();
        buyAdapter = new TimeShareListAdapter(this, buyData);
        listViewSFiveSpeed.setAdapter(sellAdapter);
        listViewBFiveSpeed.setAdapter(buyAdapter);
        // Touching a depth list or the deal list switches the visible side panel; see onTouch.
        listViewSFiveSpeed.setOnTouchListener(this);
        listViewBFiveSpeed.setOnTouchListener(this);
        liviDealDetail.setOnTouchListener(this);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        addOptionText.setOnClickListener(this);
        delOptionText.setOnClickListener(this);

        // 构造空明细
        dealDetailData = new ArrayList<>();
        // Placeholder rows use "--:--:--" as HQTIME; the "--" in it is what marks a row as empty
        // elsewhere in this class.
        for (int i = 0; i < OrderBookHelper.rowCount; i++) {
            Map<String, String> newMap = new HashMap<>();
            newMap.put("HQTIME", "--:--:--");
            newMap.put("NEWPRICE", "--");
            newMap.put("NOWNUM", "--");
            dealDetailData.add(newMap);
        }
        dealDetailAdapter = new TimeShareKlineDetailAdapter(this, dealDetailData,
                setPriceText.getText().toString());
        // Set under the adapter's lock like every other refresh of the deal list.
        synchronized (dealDetailAdapter) {
            liviDealDetail.setAdapter(dealDetailAdapter);
            dealDetailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces all deal rows with OrderBookHelper.rowCount placeholders and redraws the list; used
     * when switching ware or when a deal reply fails.
     */
    final void clearDealList() {
        dealDetailData.clear();
        for (int i = 0; i < OrderBookHelper.rowCount; i++) {
            Map<String, String> newMap = new HashMap<>();
            newMap.put("HQTIME", "--:--:--");
            newMap.put("NEWPRICE", "--");
            newMap.put("NOWNUM", "--");
            dealDetailData.add(newMap);
        }
        synchronized (dealDetailAdapter) {
            liviDealDetail.setAdapter(dealDetailAdapter);
            dealDetailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called from onResume: clears the history flag, resets K-line paging, restores chart toggles
     * on the time-sharing tab, and, the first time only, loads the current ware's cached quote
     * into the depth view.
     */
    private void initTask() {
        LogUtil.error(TAG, "initTask is called");

        // A load left pending before the screen went to the background is forgotten, so the next
        // history request is not blocked.
        historyLoading = false;
        resetKLineState();

        int period = ATradeApp.tradeConfig.getPeriodIndex();
        // Period index 0 is the time-sharing tab; only there are the chart toggle buttons shown
        // again right away.
        if (period == 0) {
            updateChartVisibility();
        }
        "3".equals(lastKType);
        // Both panel buttons get the same label, whichever of the two panels is showing.
        fiveSpeedBtn1.setText("B/S");
        fiveSpeedBtn2.setText("B/S");

        // When currentWareInfo is already set, the earlier quote, possibly updated by pushes, is
        // kept instead of being reloaded from cache.
        if (currentWareInfo == null) {
            currentWareInfo = ATradeApp.quoteCache.get(ATradeApp.wareDetails.get(ATradeApp.tradeConfig.getCurrentWareId()).get("KEY"));
            updateOrderBook(currentWareInfo, currentWareInfo.get("SETPRICE"));
        }
    }

    /**
     * Returns K-line paging to a clean first page and hides the chart toggles and lower chart
     * until data is drawn again. Called before every product or period request so the reply
     * replaces rather than merges.
     */
    final void resetKLineState() {
        klinePage = 1;

        dragOffsetX = 0;
        dragOffsetY = 0;
        // Cleared in place so code holding this list object sees it empty; handleMessage may later
        // swap in a different list.
        klineData.clear();

        // Both toggles and the lower view stay hidden until updateChartVisibility or a minute-data
        // reply shows the ones matching chartMode.
        chartBtn.setVisibility(View.GONE);
        chartBtn1.setVisibility(View.GONE);
        myView.setVisibility(View.GONE);
    }

    /**
     * Routes clicks by view id: tab scrolling, settings, back, product switching, watch-list
     * edits, the minute-period popup, chart mode toggles, panel swaps and the three trade actions.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The left/right buttons scroll the sliding tab strip by one tab.
            case R.id.left:
                tabBar.scrollToPrevious();
                break;
            case R.id.right:
                tabBar.scrollToNext();
                break;
            // Opens settings; the false flag is passed to the base class's openActivity unchanged.
            case R.id.ibtnSet:
                openActivity(AtySet.class, false);
                break;
            // The portrait back button and the landscape back area both act as the system back
            // key.
            case R.id.ibtnBack:
            case R.id.optBack:
                onBackPressed();
                break;
            // Previous ware: chart mode goes back to showing the lower view, scroll position is
            // reset, and switchProduct does the rest.
            case R.id.imgViewLeft:
                LogUtil.error(TAG, "######查看上一品种######");
                chartMode = true;
                {
                    int iTime = ATradeApp.tradeConfig.getPeriodIndex();
                    if (iTime == 0) {
                        updateChartVisibility();
                    }
                }
                // A new ware starts with its newest bars, so the offset from the previous ware is
                // discarded.
                scrollOffset = 0;
                // true selects the previous ware; see switchProduct for the wrap-around.
                switchProduct(true);
                // Runs after switchProduct has already started its request thread, clearing paging
                // state a second time.
                resetKLineState();

                break;
            case R.id.imgViewRight:
                LogUtil.error(TAG, "######查看下一品种######");
                chartMode = true;
                {
                    int iTime = ATradeApp.tradeConfig.getPeriodIndex();
                    if (iTime == 0) {
                        updateChartVisibility();
                    }
                }
                scrollOffset = 0;
                switchProduct(false);
                resetKLineState();
                break;
            // Adds the current ware to the watch list. The list is stored as one comma-separated
            // string and the new id goes to the front: "B02,C03" plus A01 becomes "A01,B02,C03".
            // The labels are swapped first, so the UI changes even when no ware id is set.
            case R.id.addoption_txt:
                delOptionText.setVisibility(View.VISIBLE);
                addOptionText.setVisibility(View.GONE);
                MarketClient store = optionStore;
                String wareId = ATradeApp.tradeConfig.getCurrentWareId();
                // A null or empty ware id saves nothing.
                if (wareId != null && !wareId.equals("")) {
                    String sDatas = store.getOptionalCodes();
                    // An empty stored list becomes just the new id, so no leading comma is
                    // written.
                    if (sDatas == null || sDatas.equals("")) {
                        sDatas = wareId;
                    } else {
                        sDatas = wareId + "," + sDatas;
                    }
                    store.saveOptionalIds(sDatas);
                }
                break;
            // Removes the current ware from the watch list and swaps the labels back.
            case R.id.deloption_txt:
                addOptionText.setVisibility(View.VISIBLE);
                delOptionText.setVisibility(View.GONE);
                optionStore.removeOptional(ATradeApp.tradeConfig.getCurrentWareId());
                break;
            // Opens a drop-down under the minute label listing five minute periods;
            // PeriodItemClickListener receives the item texts and the popup so it can act on the
            // choice and close it.
            case R.id.minute_kline_layout:
                View contentView = LayoutInflater.from(this)
                        .inflate(R.layout.minute_kline_popu_layout, null);

                // A new popup and view are inflated on each click.
                DropDownPopup popupWindow = new DropDownPopup(contentView);
                ListView periodListView = (ListView) contentView.findViewById(R.id.minute_kline_list);
                ArrayList<String> items = new ArrayList<>();
                items.add("1分钟");
                items.add("5分钟");
                items.add("15分钟");
                items.add("30分钟");
                items.add("60分钟");
                ArrayAdapter<String> aa = new ArrayAdapter<>(this,
                        R.layout.kline_drop_list_item, items);
                periodListView.setAdapter(aa);

                periodListView.setOnItemClickListener(new PeriodItemClickListener(this, items,
                        popupWindow));
                // A background drawable is set before enabling outside touch, which is what lets a
                // touch outside close the popup on older platform versions.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOutsideTouchable(true);

                // The popup matches the width of the whole minute layout while being anchored
                // under its text label.
                popupWindow.setWidth(minuteLayout.getWidth());
                popupWindow.showAsDropDown(minuteText, 0, 0);
                popupWindow.update();

                break;
            // chartBtn hides the lower chart view and shows chartBtn1; chartBtn1 does the
            // opposite. chartMode records the choice so updateChartVisibility can restore it after
            // reloads.
            case R.id.chartBtn:
                chartMode = false;
                chartBtn.setVisibility(View.GONE);
                chartBtn1.setVisibility(View.VISIBLE);
                myView.setVisibility(View.GONE);
                break;
            case R.id.chartBtn1:
                chartMode = true;
                chartBtn.setVisibility(View.VISIBLE);
                chartBtn1.setVisibility(View.GONE);
                myView.setVisibility(View.VISIBLE);
                break;
            // The two side panels are mutually exclusive; tapping one hides it and shows the
            // other.
            case R.id.chartRight1:
                chartRightLayout1.setVisibility(View.GONE);
                chartRightLayout2.setVisibility(View.VISIBLE);
                break;
            case R.id.chartRight2:
                chartRightLayout2.setVisibility(View.GONE);
                chartRightLayout1.setVisibility(View.VISIBLE);
                break;
            // Action codes passed to openTradePage: 1 buy, 2 sell, 3 revoke.
            case R.id.btn_fast_buy:
                openTradePage(1);
                break;
            case R.id.btn_fast_sale:
                openTradePage(2);
                break;
            case R.id.btn_fast_revoke:
                openTradePage(3);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the trading screen when the active pattern has a trader id, otherwise the login
     * screen, passing the action code as the "action" extra in both cases.
     */
    private void openTradePage(int action) {
        PatternInfo patternInfo = ATradeApp.tradeConfig.getPatternInfo(ATradeApp.patternType.toString());
        Intent intent = new Intent();
        // A null trader id is read as not logged in.
        if (patternInfo.getTraderId() != null) {
            intent.setClass(this, XsjyAtyFragmentTransaction.class);
        } else {
            intent.setClass(this, AtyLogin.class);
        }
        intent.putExtra("action", action);
        startActivity(intent);
    }

    /**
     * Keeps the two charts in sync by forwarding every touch on either of them to both, and
     * switches the side panel on ACTION_DOWN in the depth or deal lists. It returns true for every
     * view, so the touch is consumed and the lists do not scroll by themselves.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (view.getId()) {
            // Both chart cases forward the same event to both charts, so a drag on one pans the
            // other identically.
            case R.id.chartNum:
                if (chartNum != null && chart != null) {
                    chartNum.onTouchEvent(event);
                    chart.onTouchEvent(event);
                }
                break;
            case R.id.chart:
                if (chartNum != null && chart != null) {
                    chartNum.onTouchEvent(event);
                    chart.onTouchEvent(event);
                }
                break;

            // Touching either depth list brings up the second panel; touching the deal list brings
            // back the first.
            case R.id.listViewSFiveSpeed:
            case R.id.listViewBFiveSpeed:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    chartRightLayout2.setVisibility(View.VISIBLE);
                    chartRightLayout1.setVisibility(View.GONE);
                }
                break;
            case R.id.liviDealDetail:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    chartRightLayout2.setVisibility(View.GONE);
                    chartRightLayout1.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
        // Returning true consumes all touches on these views.
        return true;
    }

    /**
     * Restores view state, then starts listening for pushes and binds the socket service. onStop
     * undoes the receiver and binding.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs before the receiver is registered, so resetting state cannot race with a push on
        // the main thread.
        initTask();
        //开启广播
        localBroadcast.registerReceiver(pushReceiver, pushFilter);
        // BIND_AUTO_CREATE creates the service if it is not running.
        LogUtil.info(TAG, "bindService is called .");
        // The connection object is the one built for this activity when the field was initialised.
        bindService(serviceIntent, serviceBinder, Context.BIND_AUTO_CREATE);
    }

    /**
     * Releases what onResume acquired: the service binding and the broadcast receiver, then
     * cancels and nulls the static timer and the task so a later start creates new ones.
     */
    @Override
    protected void onStop() {
        LogUtil.info(TAG, "6、分时k线===解除Service绑定和注销Receiver=====>onStop()");
        //解除服务绑定
        unbindService(serviceBinder);
        //注销广播
        localBroadcast.unregisterReceiver(pushReceiver);
        //销毁定时器

        if (refreshTimer != null) {
            // The timer is static, so cancelling it here stops it for any instance that started
            // it.
            refreshTimer.cancel();
            refreshTimer = null;
        }

        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
        super.onStop();
    }

    /**
     * 接收行情广播消息的类
     *
     * @see BroadcastReceiver
     */
    final class PushReceiver extends BroadcastReceiver {
        /**
         * Private constructor; the activity creates the only receiver in initView.
         */
        private PushReceiver() {
        }

        /**
         * Handles the five push actions: standard quotes, deal details, minute data and K-line
         * data, plus heartbeats and other actions, which are only logged. Each branch filters by
         * the current ware or period, repaints the affected views, and catches its own exceptions.
         * After any action the product arrows are re-enabled.
         */
        @Override
        @SuppressWarnings("unchecked")
        public final void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            //标准行情推送
            if (action.equals("SOCKET_PUSH_DATA_ACTION")) {
                // Standard quote push: each pushed map for the ware on screen is merged into
                // currentWareInfo, painted, and, on the minute K-line periods, also used to
                // rebuild klineData.
                LogUtil.info(TAG, "UI端收到标准行情广播");
                List<SerializableMap> pushMessageList = (List<SerializableMap>) intent.getSerializableExtra("message");
                try {
                    // A null or empty message list is only logged.
                    if (!CollectionUtils.isEmpty(pushMessageList)) {
                        for (int i = 0; i < pushMessageList.size(); i++) {
                            Map<String, String> pushData = pushMessageList.get(i).getMap();
                            // Maps for other wares are skipped, so one push may update the screen
                            // zero or several times.
                            if (ATradeApp.tradeConfig.getCurrentWareId().equals(pushData.get("WAREID"))) {
                                // Merging needs an existing cached quote; without one the raw push
                                // is used as the new quote.
                                if (currentWareInfo != null) {
                                    // 合并品种行情
                                    Map<String, String> cachedMap = currentWareInfo;
                                    pushData = AtyTimesharingKLine
                                            .mergeQuote(cachedMap, pushData);
                                } else {
                                    LogUtil.error(TAG, "currentWareInfo is null.");
                                }
                                // The merged map becomes the new cache, so the next push merges
                                // into it.
                                currentWareInfo = pushData;

                                LogUtil.debug(TAG, "标准行情抵达后，合并推送行情结果:" + pushData.toString());
                                updateQuoteView(pushData);
                                updateOrderBook(pushData, pushData.get("SETPRICE"));

                                // Period index 0 is the time-sharing tab and gets no K-line
                                // rebuild. Only period codes E, F and G rebuild K-lines from a
                                // quote push, and only when bars are already loaded.
                                if (ATradeApp.tradeConfig.getPeriodIndex() != 0) {
                                    String MessageType = ATradeApp.tradeConfig.getPeriodCode();
                                    if ("E".equals(MessageType) || "F".equals(MessageType)
                                            || "G".equals(MessageType)) {
                                        if (klineData.size() > 0) {

                                            // KLineDataUtils turns the pushed quote into K-line
                                            // messages for the period code; an empty result leaves
                                            // klineData untouched.
                                            List<SerializableMap> chartTmpMessageList = KLineDataUtils
                                                    .buildKLineMessages(MessageType, pushData);

                                            if (chartTmpMessageList.size() > 0) {
                                                LogUtil.error(TAG,
                                                        "UI端收到K线行情广播，数据量：" + chartTmpMessageList.size());
                                                // klineData is cleared before parsing, so an
                                                // exception below leaves the chart list empty.
                                                klineData.clear();

                                                try {

                                                    Map<String, String> kLineTmpMessageLast = chartTmpMessageList
                                                            .get(0).getMap();
                                                    String strK_Info = kLineTmpMessageLast
                                                            .get("WAREID");

                                                    ArrayList<Map<String, String>> rspList = new ArrayList<Map<String, String>>();

                                                    for (int i1 = 0; i1 < chartTmpMessageList
                                                            .size(); i1++) {
                                                        rspList.add(chartTmpMessageList.get(i1)
                                                                .getMap());
                                                    }
                                                    if (!CollectionUtils.isEmpty(rspList)) {

                                                        // The pushed bars replace the loaded bars;
                                                        // recordSize follows the pushed count.
                                                        recordSize = rspList.size() + "";
                                                        klineData.addAll(rspList);
                                                        if (klineData.size() == 0) {

                                                            if (klinePage > 1) {
                                                                klinePage--;
                                                            }
                                                            chart.setChartData(klineData, "2", ChartConfig.visibleCount,
                                                                    fullRedraw, klinePage);
                                                            chartNum.setChartData(klineData, "3", ChartConfig.visibleCount,
                                                                    fullRedraw, klinePage);
                                                        } else if (klineData.size() > 0) {
                                                            dragOffsetX = 0;
                                                            dragOffsetY = 0;

                                                            chart.setChartData(klineData, "2", ChartConfig.visibleCount,
                                                                    fullRedraw, klinePage);
                                                            chartNum.setChartData(klineData, "3", ChartConfig.visibleCount,
                                                                    fullRedraw, klinePage);
                                                            // An explicit window is set only after the first
                                                            // load and when at least one screen of bars exists.
                                                            // It keeps scrollOffset bars to the right of the
                                                            // view: 200 bars, scrollOffset 0 and visibleCount 50
                                                            // give a window of 150 to 200.
                                                            if (!initialLoad
                                                                    && klineData
                                                                    .size() >= ChartConfig.visibleCount) {
                                                                LogUtil.debug(TAG,
                                                                        "mKLineLists.size():"
                                                                                + klineData
                                                                                .size()
                                                                                + ";miCount:"
                                                                                + scrollOffset);
                                                                // Both charts get identical bounds so they stay
                                                                // aligned.
                                                                chart.renderer
                                                                        .setXAxisMax((klineData.size()
                                                                                - scrollOffset));
                                                                chart.renderer
                                                                        .setXAxisMin((klineData.size()
                                                                                - scrollOffset
                                                                                - ChartConfig.visibleCount));
                                                                chartNum.renderer
                                                                        .setXAxisMax((klineData.size()
                                                                                - scrollOffset));
                                                                chartNum.renderer
                                                                        .setXAxisMin((klineData.size()
                                                                                - scrollOffset
                                                                                - ChartConfig.visibleCount));

                                                                // Only logged when scrolled away from the newest
                                                                // bars, because the logged lookup at size minus
                                                                // scrollOffset needs scrollOffset above 0 to stay in
                                                                // range.
                                                                if (scrollOffset != 0) {
                                                                    LogUtil.error(TAG,
                                                                            "保持图表位置在上一次滑动的地方——开始位置："
                                                                                    + (klineData
                                                                                    .size()
                                                                                    - scrollOffset
                                                                                    - ChartConfig.visibleCount)
                                                                                    + ";结束位置："
                                                                                    + (klineData
                                                                                    .size()
                                                                                    - scrollOffset)
                                                                                    + klineData
                                                                                    .get(klineData
                                                                                            .size()
                                                                                            - scrollOffset)
                                                                                    .get("HQTIME")
                                                                                    + ";总数："
                                                                                    + klineData
                                                                                    .size()
                                                                                    + ";miCount:"
                                                                                    + scrollOffset);
                                                                }

                                                                chart.refresh();
                                                                chartNum.refresh();
                                                            }
                                                            progressBar
                                                                    .setVisibility(View.GONE);
                                                            timeLineLayout
                                                                    .setVisibility(View.VISIBLE);
                                                            // A page-1 state marks the next chart update as a
                                                            // full redraw, as in the reply path.
                                                            if (klinePage == 1) {
                                                                fullRedraw = true;
                                                            }

                                                            // Reinstalls the scroll listener after the data
                                                            // swap.
                                                            refreshKLineChart();
                                                        }
                                                    } else {
                                                        LogUtil.error(TAG, "解析后得到的K线响应数据为空");
                                                    }
                                                    LogUtil.info(TAG, "K线绘制刷新完毕");
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                    LogUtil.error(TAG, "解析K线数据发生异常：" + ex.getMessage());
                                                    timeLineLayout.setVisibility(View.VISIBLE);
                                                }
                                            } else {
                                                LogUtil.error(TAG, "获取K线响应数据为空");
                                            }
                                        }
                                    }
                                }
                            } else {
                                LogUtil.info(TAG, "接收数据不是当前查看品种");
                            }
                        }
                    } else {
                        LogUtil.debug(TAG, "收到标准行情数据为空");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.error(TAG, "解析标准行情响应发生异常：" + e.getMessage());
                }
            }

            //成交明细推送
            else if (action.equals("SOCKET_PUSH_DEALS_DATA_ACTION")) {
                // Deal push: builds a new deal list for the ware on screen, pads it to rowCount
                // and swaps it into dealDetailData.
                LogUtil.info(TAG, "UI端收到成交明细广播");
                List<SerializableMap> pushMessageList = (List<SerializableMap>) intent
                        .getSerializableExtra("message");
                try {
                    if (!CollectionUtils.isEmpty(pushMessageList)) {


                        List<Map<String, String>> dealDetail = new ArrayList<Map<String, String>>();
                        //超过11笔的推送只取最后12笔
                        if (pushMessageList.size() > 11) {
                            // A push of 12 or more entries is treated as a full replacement: only
                            // the last 12 entries are checked, those for the current ware are
                            // kept, and the result is padded with placeholder rows. With 20
                            // entries, indexes 8..19 are checked.
                            for (int i = pushMessageList.size() - 12; i < pushMessageList.size(); i++) {
                                Map<String, String> pushData = pushMessageList.get(i).getMap();
                                if (ATradeApp.tradeConfig.getCurrentWareId().equals(pushData.get("WAREID"))) {
                                    dealDetail.add(pushData);
                                } else {
                                    LogUtil.info(TAG, "接收到的成交明细数据不是当前查看品种");
                                }
                            }

                            // Same padding as elsewhere: placeholders are added only for missing
                            // positions up to rowCount.
                            for (int i = 0; i < OrderBookHelper.rowCount; i++) {
                                Map<String, String> newMap = new HashMap<>();
                                if (dealDetail.size() <= i) {
                                    newMap.put("HQTIME", "--:--:--");
                                    newMap.put("NEWPRICE", "--");
                                    newMap.put("NOWNUM", "--");
                                    dealDetail.add(newMap);
                                }
                            }


                        }
                        //合并行情
                        else if (dealDetailData != null && dealDetailData.size() > 0 && !dealDetailData.get(0).get("HQTIME").contains("--")) {
                            // When the list already shows real deals (its first row has no "--"
                            // marker), the push is merged with them; see mergeDealDetails.
                            dealDetail = mergeDealDetails(dealDetailData, pushMessageList);
                        }
                        else {
                            // Otherwise (the list shows only placeholders) the pushed deals for
                            // this ware are taken as they are.
                            for (int i = 0; i < pushMessageList.size(); i++) {
                                Map<String, String> pushData = pushMessageList.get(i).getMap();
                                if (ATradeApp.tradeConfig.getCurrentWareId().equals(pushData.get("WAREID"))) {
                                    dealDetail.add(pushData);
                                } else {
                                    LogUtil.info(TAG, "接收到的成交明细数据不是当前查看品种");
                                }
                            }
                        }
                        if (dealDetail.size() > 0) {
                            // Pads short lists up to rowCount; lists already that long are left as
                            // they are.
                            if (dealDetail.size() < OrderBookHelper.rowCount) {
                                for (int i = 0; i < OrderBookHelper.rowCount; i++) {
                                    Map<String, String> newMap = new HashMap<>();
                                    if (dealDetail.size() <= i) {
                                        newMap.put("HQTIME", "--:--:--");
                                        newMap.put("NEWPRICE", "--");
                                        newMap.put("NOWNUM", "--");
                                        dealDetail.add(newMap);
                                    }
                                }
                            }
                            // dealDetailData is refilled in place under the adapter lock, so the
                            // adapter never sees a half-updated list.
                            synchronized (dealDetailAdapter) {
                                dealDetailData.clear();
                                dealDetailData.addAll(dealDetail);
                                liviDealDetail.setAdapter(dealDetailAdapter);
                                dealDetailAdapter.notifyDataSetChanged();
                            }
                        } else {
                            LogUtil.debug(TAG, "生成的成交明细数据集合为零！");
                        }


                    } else {
                        LogUtil.debug(TAG, "接收到的成交明细数据为空");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.error(TAG, "解析成交明细发生异常：" + e.getMessage());
                }

            }
            //分时数据推送
            else if (action.equals("SOCKET_PUSH_TIMES_DETAILS_DATA_ACTION")) {
                // Minute-data push: ignored unless the selected tab is the "EE" period.
                LogUtil.info(TAG, "UI端收到品种分时行情广播");
                // The selected tab is compared through periodCodes, the same mapping handleMessage
                // uses for minute replies.
                if (!"EE".equals(OrderBookHelper.periodCodes[ATradeApp.tradeConfig.getPeriodIndex()])) {
                    return;
                }

                // A non-null "vals" extra means no minute data exists yet: the charts get an empty
                // data list plus the time slots built from the ware's trading sessions, so the
                // empty time axis is still drawn.
                if (intent.getStringExtra("vals") != null) {
                    LogUtil.error(TAG, "分时数据尚未生成！");
                    minuteData.clear();//刷新数据集
                    // 生成空的品种分时数据
                    try {
                        String wareId = ATradeApp.tradeConfig.getCurrentWareId();
                        // The session string is looked up by the first two characters of the
                        // ware's code in wareCodes.
                        String timeSession = ATradeApp.blockTradeSessions.get(ATradeApp.wareCodes.get(wareId).substring(0, 2));

                        // Sessions are comma-separated "start-end" pairs; empty parts are skipped,
                        // so "s1-e1,s2-e2," yields two ranges and ignores the trailing empty part.
                        String[] sessions = timeSession.split(",");
                        ArrayList<Map<String, String>> placeholders = new ArrayList<>();
                        for (int i = 0; i < sessions.length; i++) {
                            // Each range is split at its first "-" into start and end and expanded
                            // into time slots by DateUtils; slots from all ranges are concatenated
                            // in session order.
                            if (sessions[i].length() > 0) {
                                placeholders
                                        .addAll(DateUtils.buildTimeSlots(sessions[i].split("-")[0],
                                                sessions[i].split("-")[1]));
                            }
                        }
                        chart.setComparisonData(minuteData, placeholders, "0");
                        chartNum.setComparisonData(minuteData, placeholders, "1");
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.error(TAG, "生成空的品种分时图表时发生异常" + e.getMessage());
                    }
                    timeLineLayout.setVisibility(View.VISIBLE);
                    // Restores the chart toggles and UI after drawing, the same way the data
                    // branch below does.
                    updateChartVisibility();
                    progressBar.setVisibility(View.GONE);
                    leftArrow.setEnabled(true);
                    rightArrow.setEnabled(true);
                } else {
                    List<SerializableMap> pushMessageList = (List<SerializableMap>) intent
                            .getSerializableExtra("message");
                    // A non-empty push replaces minuteData completely; an empty one hides the
                    // chart area instead.
                    if (pushMessageList.size() > 0) {
                        minuteData.clear();//刷新分时数据集

                        try {
                            // The ware id used for the session lookup comes from the first pushed
                            // row, not from tradeConfig.
                            Map<String, String> kLineMessageLast = pushMessageList.get(0).getMap();
                            String wareId = kLineMessageLast.get("WAREID");

                            for (int i = 0; i < pushMessageList.size(); i++) {
                                Map<String, String> pushData = pushMessageList.get(i).getMap();
                                minuteData.add(pushData);
                            }
                            // Same session expansion as the empty-data branch above, but the slots
                            // are drawn together with the pushed rows.
                            String timeSession = ATradeApp.blockTradeSessions.get(ATradeApp.wareCodes.get(
                                    wareId).substring(0, 2));
                            LogUtil.error(TAG, ATradeApp.blockTradeSessions.toString() + "########1");
                            LogUtil.error(TAG, timeSession + "########2");
                            String[] mergedArray = timeSession.split(",");
                            ArrayList<Map<String, String>> mergedLists = new ArrayList<Map<String, String>>();
                            for (int i = 0; i < mergedArray.length; i++) {
                                if (mergedArray[i].length() > 0) {
                                    mergedLists.addAll(DateUtils.buildTimeSlots(
                                            mergedArray[i].split("-")[0],
                                            mergedArray[i].split("-")[1]));
                                }
                            }
                            // "0" and "1" are the same chart modes used for minute data in
                            // handleMessage.
                            chart.setComparisonData(minuteData, mergedLists, "0");
                            chartNum.setComparisonData(minuteData, mergedLists, "1");
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.error(TAG, "生成品种分时图表时发生异常：" + e.getMessage());
                        }
                        timeLineLayout.setVisibility(View.VISIBLE);
                    } else {
                        LogUtil.debug(TAG, "获取品种分时数据为空");
                        timeLineLayout.setVisibility(View.INVISIBLE);
                    }

                    // Runs for both the data and empty cases, after the chart area visibility has
                    // been set.
                    updateChartVisibility();
                    progressBar.setVisibility(View.GONE);
                    leftArrow.setEnabled(true);
                    rightArrow.setEnabled(true);
                }

            } else if (action.equals("SOCKET_PUSH_KLINESS_DETAILS_DATA_ACTION")) {
                // K-line push: re-enables both charts first, then acts only when the "ktype" extra
                // names the period currently selected.
                LogUtil.info(TAG, "UI端收到K线行情广播");
                chart.setEnabled(true);
                chartNum.setEnabled(true);

                // A push without ktype is only logged.
                if (intent.getStringExtra("ktype") != null) {
                    LogUtil.error(TAG, "本次响应结果周期类型：" + intent.getStringExtra("ktype") + ",当前选项卡类型："
                            + ATradeApp.tradeConfig.getPeriodCode());
                    // A push for a period the user has left is logged and dropped, so its bars
                    // never reach the chart.
                    if (ATradeApp.tradeConfig.getPeriodCode().equals(intent.getStringExtra("ktype"))) {
                        // Both the history and the current-day variant clear historyLoading; they
                        // differ only in the log line.
                        if (intent.getStringExtra("history") != null) {
                            historyLoading = false;
                            LogUtil.error(TAG, "加载完毕");
                        } else {
                            historyLoading = false;
                            // 获取品种日分K线
                            LogUtil.error(TAG, "UI端收到当日分K线行情广播");
                        }

                        // A message list means bars arrived; a missing one means the requested
                        // page was empty and the next page is tried further down.
                        if (intent
                                .getSerializableExtra("message") != null) {
                            List<SerializableMap> pushDatas = (List<SerializableMap>) intent
                                    .getSerializableExtra("message");
                            if (pushDatas.size() > 0) {
                                LogUtil.error(TAG, "UI端收到K线行情广播，数据量：" + pushDatas.size());
                                // The pushed bars fully replace klineData, as in the
                                // standard-quote path.
                                klineData.clear();
                                try {

                                    Map<String, String> kLineMessageLast = pushDatas.get(
                                            0).getMap();
                                    String strK_Info = kLineMessageLast
                                            .get("WAREID");

                                    ArrayList<Map<String, String>> rspList = new ArrayList<Map<String, String>>();

                                    for (int i = 0; i < pushDatas.size(); i++) {
                                        rspList.add(pushDatas.get(i).getMap());
                                    }
                                    // recordSize and the redraw follow the same steps as the
                                    // standard-quote K-line rebuild.
                                    if (!CollectionUtils.isEmpty(rspList)) {
                                        recordSize = rspList.size() + "";
                                        klineData.addAll(rspList);
                                        if (klineData.size() == 0) {

                                            if (klinePage > 1) {
                                                klinePage--;
                                            }
                                            chart.setChartData(klineData, "2", ChartConfig.visibleCount,
                                                    fullRedraw, klinePage);
                                            chartNum.setChartData(klineData, "3", ChartConfig.visibleCount,
                                                    fullRedraw, klinePage);
                                        } else if (klineData.size() > 0) {
                                            dragOffsetX = 0;
                                            dragOffsetY = 0;

                                            chart.setChartData(klineData, "2", ChartConfig.visibleCount,
                                                    fullRedraw, klinePage);
                                            chartNum.setChartData(klineData, "3", ChartConfig.visibleCount,
                                                    fullRedraw, klinePage);
                                            // Same window rule as the quote push: keep
                                            // scrollOffset bars to the right of the view, set only
                                            // after the first load and when at least one screen of
                                            // bars exists.
                                            if (!initialLoad
                                                    && klineData
                                                    .size() >= ChartConfig.visibleCount) {
                                                LogUtil.debug(TAG,
                                                        "mKLineLists.size():"
                                                                + klineData
                                                                .size()
                                                                + ";miCount:"
                                                                + scrollOffset);
                                                // Both charts get the same bounds so their x axes
                                                // stay aligned.
                                                chart.renderer
                                                        .setXAxisMax((klineData.size()
                                                                - scrollOffset));
                                                chart.renderer
                                                        .setXAxisMin((klineData.size()
                                                                - scrollOffset
                                                                - ChartConfig.visibleCount));
                                                chartNum.renderer
                                                        .setXAxisMax((klineData.size()
                                                                - scrollOffset));
                                                chartNum.renderer
                                                        .setXAxisMin((klineData.size()
                                                                - scrollOffset
                                                                - ChartConfig.visibleCount));

                                                if (scrollOffset != 0) {
                                                    LogUtil.error(TAG,
                                                            "保持图表位置在上一次滑动的地方——开始位置："
                                                                    + (klineData
                                                                    .size()
                                                                    - scrollOffset
                                                                    - ChartConfig.visibleCount)
                                                                    + ";结束位置："
                                                                    + (klineData
                                                                    .size()
                                                                    - scrollOffset)
                                                                    + klineData
                                                                    .get(klineData
                                                                            .size()
                                                                            - scrollOffset)
                                                                    .get("HQTIME")
                                                                    + ";总数："
                                                                    + klineData
                                                                    .size()
                                                                    + ";miCount:"
                                                                    + scrollOffset);
                                                }

                                                chart.refresh();
                                                chartNum.refresh();
                                            }
                                            progressBar
                                                    .setVisibility(View.GONE);
                                            timeLineLayout
                                                    .setVisibility(View.VISIBLE);
                                            if (klinePage == 1) {
                                                fullRedraw = true;
                                            }

                                            refreshKLineChart();
                                        }
                                    } else {
                                        LogUtil.error(TAG, "解析后得到的K线响应数据为空");
                                    }
                                    LogUtil.info(TAG, "K线绘制刷新完毕");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    LogUtil.error(TAG, "解析K线数据发生异常：" + ex.getMessage());
                                    timeLineLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                LogUtil.error(TAG, "获取K线响应数据为空");
                            }
                            leftArrow.setEnabled(true);
                            rightArrow.setEnabled(true);
                            progressBar.setVisibility(View.GONE);

                            if ((chart != null)
                                    && (chart.dataList != null)
                                    && (chart.dataList.size() > 0)) {

                                // Remembers the date of the first bar the chart now holds.
                                lastCountDate = chart.dataList
                                        .get(0).get("COUNTDATE");
                                LogUtil.error(TAG, "K数据第一条记录为" + lastCountDate);
                            }
                            // Reads the chart's own data list after setChartData, which is what
                            // the chart will actually show.
                            int lTotal = chart.dataList.size();

                            // Fewer bars than one screen starts a background load of the next
                            // history page, so the chart fills a screen over repeated pushes.
                            if (lTotal < ChartConfig.visibleCount) {
                                LogUtil.debug(TAG,
                                        "数据量小于一屏,继续加载历史数据-本次响应结果周期类型："
                                                + intent.getStringExtra("ktype"));
                                new Thread(new HistoryKLinePageTask(
                                        AtyTimesharingKLine.this)).start();
                            }
                        } else {
                            LogUtil.error(TAG, "本次响应结果数据为空，对应周期类型："
                                    + intent.getStringExtra("ktype"));

                            // Empty page: the page number is advanced and the request repeated
                            // until a ceiling is reached.
                            klinePage++;

                            // The ceiling is the ware's trade-day index plus 2, or 1 when no index
                            // exists. Example: index 5 allows pages up to 7; once klinePage
                            // reaches 8 the requests stop.
                            Long laMaxPage = 1l;
                            if (ATradeApp.wareTradeDayIndexes
                                    .get(ATradeApp.wareCodes.get(ATradeApp.tradeConfig
                                            .getCurrentWareId())) == null) {

                            } else {
                                laMaxPage = Long.valueOf(ATradeApp.wareTradeDayIndexes.get(ATradeApp.wareCodes
                                        .get(ATradeApp.tradeConfig.getCurrentWareId())));
                                laMaxPage += 2;
                            }
                            // Within the ceiling the next page is requested on a new background
                            // thread.
                            if (laMaxPage >= klinePage) {
                                // 继续请求K线
                                new Thread(new HistoryKLineRequestTask(AtyTimesharingKLine.this))
                                        .start();
                            } else {
                                LogUtil.debug(TAG, "当前请求页码" + klinePage + "超出品种购销日索引"
                                        + laMaxPage);
                                // Over the ceiling the page counter steps back, loading stops, and
                                // the charts are redrawn with an empty list. The empty-list block
                                // below then steps the page back once more while it is above 1.
                                klinePage--;
                                progressBar.setVisibility(View.GONE);
                                timeLineLayout.setVisibility(View.VISIBLE);
                                if (klineData != null) {
                                    klineData.clear();
                                }

                                if (klineData.size() == 0) {

                                    if (klinePage > 1) {
                                        klinePage--;
                                    }
                                    chart.setChartData(klineData, "2", ChartConfig.visibleCount,
                                            fullRedraw, klinePage);
                                    chartNum.setChartData(klineData, "3", ChartConfig.visibleCount,
                                            fullRedraw, klinePage);
                                }
                            }
                        }
                    } else {
                        LogUtil.error(TAG, "当前选项卡已经不是本次UI端收到品种K线数据周期");
                    }
                } else {
                    LogUtil.error(TAG, "UI端收到品种K线数据异常");
                }

            } else {
                LogUtil.info(TAG, "UI端收到其他广播，相应Action：" + intent.getAction());
            }
            // Runs after every action, including heartbeats and unknown ones, so a push always
            // unlocks the product arrows.
            leftArrow.setEnabled(true);
            rightArrow.setEnabled(true);
        }

    }

    /**
     * Shows chartBtn and the lower chart view when chartMode is true, and chartBtn1 alone
     * otherwise; the same toggle that handleMessage applies after a minute-data reply.
     */
    private void updateChartVisibility() {
        if (chartMode) {
            chartBtn.setVisibility(View.VISIBLE);
            chartBtn1.setVisibility(View.GONE);
            myView.setVisibility(View.VISIBLE);
        } else {
            chartBtn.setVisibility(View.GONE);
            chartBtn1.setVisibility(View.VISIBLE);
            myView.setVisibility(View.GONE);
        }
    }

    /**
     * Merges pushed deals into the current list. It finds the newest real local row by scanning
     * indexes 11 down to 0 past "--" placeholders, so vals1 must hold at least 12 rows. It keeps
     * local rows up to that one and appends every pushed deal for the current ware from the first
     * one later than it. The result is trimmed to the last 12 rows or padded to rowCount. Example:
     * 8 real local rows and 6 later pushes give 14 rows, trimmed to local rows 2..7 plus the 6
     * pushes.
     */
    public final List<Map<String, String>> mergeDealDetails(List<Map<String, String>> vals1,
                                                            List<SerializableMap> vals2) {
        List<Map<String, String>> valsNew = new ArrayList<Map<String, String>>();
        Map<String, String> valsLatest = new HashMap<>();
        /**
         * 取最新的12笔行情数据
         */
        LogUtil.info(TAG, "本地成交明细：" + vals1.toString());
        // Both logged rows are read by index, which also requires the 12-row minimum.
        LogUtil.info(TAG, "本地第1笔成交明细时间：" + (vals1.get(0).get("HQTIME")));
        LogUtil.info(TAG, "本地第12笔成交明细时间：" + (vals1.get(11).get("HQTIME")));
        // position stays 0 and valsLatest stays empty when every scanned row is a placeholder; the
        // empty map selects the plain-filter branch at the end.
        int position = 0;
        for (int i = 11; i >= 0; i--) {
            if (!vals1.get(i).get("HQTIME").contains("--")) {


                position = i;
                valsLatest = vals1.get(i);
                break;
            }
        }
        LogUtil.info(TAG, "本地最新成交明细时间：" + (valsLatest.get("HQTIME")));
        // A non-empty valsLatest means a real local deal was found and a time comparison is
        // possible.
        if (valsLatest.size() > 0) {
            // 本地行情最大时间戳
            String lastDataTime = "";
            // Rows with a TIMESTAMP key have a full date-time in HQTIME; other rows hold only a
            // time of day, so today's date from timeFormat is put in front before parsing. Either
            // way the result is epoch milliseconds as text.
            if (valsLatest.containsKey("TIMESTAMP")) {
                try {
                    lastDataTime = dateTimeFormat.parse(valsLatest.get("HQTIME")).getTime() + "";
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                // Uses the device's current date, so a time-only row is always read as today.
                try {
                    lastDataTime = dateTimeFormat
                            .parse(timeFormat.format(new Date()) + " " + valsLatest.get("HQTIME"))
                            .getTime() + "";
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            LogUtil.info(TAG, "推送行情记录数：" + vals2.size());
            // Looks for the first pushed deal for this ware that is later than the newest local
            // one; that deal and every later matching one are appended.
            for (int i = 0; i < vals2.size(); i++) {
                Map<String, String> quotesDataNew = vals2.get(i).getMap();
                if (ATradeApp.tradeConfig.getCurrentWareId().equals(quotesDataNew.get("WAREID"))) {
                    LogUtil.info(TAG, "推送行情：" + quotesDataNew.toString());
                    try {
                        // Pushed HQTIME values are parsed as full date-times, so a time-only push
                        // fails here, is logged, and the loop moves on.
                        String Timestamp = dateTimeFormat.parse(
                                quotesDataNew.get("HQTIME")).getTime()
                                + "";
                        // Only the first later deal triggers the merge; the break then stops the
                        // scan, so earlier-or-equal pushes before it are left out.
                        if (DateUtils.isLater(Timestamp, lastDataTime)) {
                            // Takes the tail of the push list starting at the first later deal;
                            // mismatched wares in that tail are filtered again below.
                            List<SerializableMap> val1New = vals2.subList(i, vals2.size());
                            // Local rows 0 through position are kept, which drops any placeholder
                            // rows after the newest real deal.
                            valsNew.addAll(vals1.subList(0, position + 1));
                            for (int a = 0; a < val1New.size(); a++) {
                                if (ATradeApp.tradeConfig.getCurrentWareId().equals(
                                        val1New.get(a).getMap().get("WAREID"))) {
                                    LogUtil.info(TAG, "补充行情：" + val1New.get(a).getMap().toString());
                                    valsNew.add(val1New.get(a).getMap());
                                }
                            }
                            break;
                        }
                        LogUtil.error(TAG, "position111:" + position);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        LogUtil.info(TAG, "合并推送成交明细到本地发生错误：" + e.getMessage());
                    }

                }

            }

            if (valsNew.size() > 0) {
                LogUtil.info(TAG, "推送、本地成交明细合并后第1笔：" + (valsNew.get(0).toString()));
                LogUtil.info(TAG, "推送、本地成交明细合并后最后1笔：" + (valsNew.size() + "---" + valsNew.get(valsNew.size() - 1).toString()));
            }
            // Keeps the 12 most recent rows when the merge overflowed. If no push was later,
            // valsNew is still empty here and the padding below turns it into placeholder rows
            // only.
            if (valsNew.size() > 12) {
                valsNew = valsNew.subList(valsNew.size() - 12, valsNew.size());
                LogUtil.info(TAG, "valsnew第1笔：" + (valsNew.get(0).toString()));
                LogUtil.info(TAG, "valsnew最后1笔：" + (valsNew.size() + "---" + valsNew.get(valsNew.size() - 1).toString()));
                return valsNew;
            } else if (valsNew.size() < 12) {
                // Pads only missing positions up to rowCount, the same placeholder rows as in the
                // rest of the class.
                for (int i = 0; i < OrderBookHelper.rowCount; i++) {
                    Map<String, String> newMap = new HashMap<>();
                    if (valsNew.size() <= i) {
                        newMap.put("HQTIME", "--:--:--");
                        newMap.put("NEWPRICE", "--");
                        newMap.put("NOWNUM", "--");
                        valsNew.add(newMap);
                    }
                }
            }
        } else {
            // No real local row: the result is simply the pushed deals for the current ware,
            // padded to rowCount.
            for (int i = 0; i < vals2.size(); i++) {
                Map<String, String> quotesDataNew = vals2.get(i).getMap();
                if (ATradeApp.tradeConfig.getCurrentWareId().equals(quotesDataNew.get("WAREID"))) {
                    valsNew.add(quotesDataNew);
                } else {
                    LogUtil.info(TAG, "接受新成交明细数据不是当前查看品种的数据");
                }
            }

            for (int i = 0; i < OrderBookHelper.rowCount; i++) {
                Map<String, String> newMap = new HashMap<>();
                if (valsNew.size() <= i) {
                    newMap.put("HQTIME", "--:--:--");
                    newMap.put("NEWPRICE", "--");
                    newMap.put("NOWNUM", "--");
                    valsNew.add(newMap);
                }
            }
        }
        LogUtil.info(TAG, "最终合并后成交明细：" + valsNew.toString());
        return valsNew;
    }

    /**
     * Full date-time pattern used to turn HQTIME values into epoch milliseconds when comparing
     * deals.
     */
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * Static drag offsets, zeroed before every K-line redraw so a pending drag is not applied to
     * new data.
     */
    static int dragOffsetY = 0;
    static int dragOffsetX = 0;
    /**
     * Static full-redraw flag passed to every setChartData call; set back to true whenever paging
     * is at page 1.
     */
    static boolean fullRedraw = true;
    /**
     * Toggle button shown when chartMode is false; clicking it turns the lower chart view back on.
     */
    View chartBtn1;
    /**
     * Toggle button shown when chartMode is true; clicking it hides the lower chart view.
     */
    View chartBtn;
    /**
     * Chosen chart display mode; reapplied by updateChartVisibility and by the minute-data reply
     * after resetKLineState has hidden everything.
     */
    boolean chartMode;
    /**
     * Container of the lower chart; its visibility follows chartMode.
     */
    LinearLayout myView;
    /**
     * Bars currently drawn in both K-line charts. It may be cleared in place or replaced by a
     * reply list, so code should always read it through this field rather than keep a reference.
     */
    ArrayList<Map<String, String>> klineData;
    /**
     * Upper chart; its renderer bounds are set together with chartNum's so both show the same
     * window.
     */
    MyGraphicalView chart;
    /**
     * Lower chart fed from the same lists as chart with its own mode code ("1" for minutes, "3"
     * for K-lines); onTouch forwards every touch on either chart to both.
     */
    MyGraphicalView chartNum;
    ProgressBar progressBar;
}
