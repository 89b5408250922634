/*
 * A trading fragment whose order panel serves one of three trade kinds, picked by the "type"
 * argument: 0 for group buy, 1 for buy, and any other value for the sell paths. Picking a ware in
 * the spinner asks TzpTradeHelper (quoteManager) for five-level quotes and ware details. Replies
 * reach handleTradeMessage as Messages keyed by code, which fill the spinner, limit prices, funds,
 * maximum quantity, the two five-level lists and the order lists. Price and quantity buttons step
 * the inputs, validateNum checks quantities, and a confirm dialog precedes submission;
 * OrderSubmitTask fetches a TOKEN and then queues the order on TzpTradeHelper.executor. loadData
 * starts a 900 ms refresh timer and onUserInvisible cancels it, and currentWare, tradeType and
 * limitPriceMode are read by almost every path.
 */
package com.quarilia.mit_atrade.trapattern.tzp.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.BaseFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.PriceValidator;
import com.quarilia.mit_atrade.commons.util.map.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.DecimalMath;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.util.PrefUtil;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.commons.util.view.ViewUtils;
import com.quarilia.mit_atrade.commons.widget.WidgetFlipImageView;
import com.quarilia.mit_atrade.commons.widget.dialog.ConfirmDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog2;
import com.quarilia.mit_atrade.market.client.MarketClient;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.trapattern.PatternConfig;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.common.sort.RequestTask;
import com.quarilia.mit_atrade.trapattern.jq.adapter.FiveSpeedAdapter;
import com.quarilia.mit_atrade.trapattern.tzp.adapter.OrderDetailAdapter;
import com.quarilia.mit_atrade.trapattern.tzp.adapter.OrderDetailAdapter2;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 交易主界面
 */
public class TradeOrderFragment extends BaseFragment implements
        View.OnClickListener, View.OnFocusChangeListener,
        AdapterView.OnItemSelectedListener, WidgetFlipImageView.OnFlipListener {

    static final String logTag = LogUtil.simpleNameOf(TradeOrderFragment.class);
    public static ExecutorService executor = Executors.newSingleThreadExecutor();



    /**
     * 界面控件
     */
    LinearLayout mainLayout;            // 交易界面主布局
    LinearLayout orderPanel;            // 下单面板
    ProgressBar loadingBar;             // 加载进度条
    Spinner wareSpinner;                // 品种选择
    private Button priceRaiseBtn;               // 涨价按钮
    private Button priceReduceBtn;              // 降价按钮
    private WidgetFlipImageView priceTypeSwitch;    // 价格类型切换按钮
    LinearLayout priceInputLayout;              // 价格输入框布局
    EditText priceInput;                // 价格输入控件
    private Button numRaiseBtn;                 // 加数量按钮
    private Button numReduceBtn;                // 减数量按钮
    private LinearLayout numInputLayout;        // 数量输入框布局
    EditText numInput;                  // 数量输入控件
    TextView availableFundsText;        // 可用资金显示控件
    TextView maxNumText;                // 最大可下单量显示控件
    TextView limitUpText;               // 涨停价显示控件
    TextView limitDownText;             // 跌停价显示控件
    Button orderBtn;                    // 下单按钮
    private ListView buyFiveList;               // 买五档列表
    private ListView saleFiveList;              // 卖五档列表
    private ArrayList<Map<String, Object>> saleRows;        // 销售列表数据
    private ArrayList<Map<String, Object>> buyRows;         // 采购列表数据
    FiveSpeedAdapter saleAdapter;            // 销售列表适配器
    FiveSpeedAdapter buyAdapter;             // 采购列表适配器
    ListView orderList;                 // 委托/成交列表
    private LinearLayout orderListHeader;       // 团购委托列表头
    private LinearLayout buySaleOrderHeader;    // 采购/销售列表头
    private Button applyWareBtn;
    private Button priceNumBtn;
    private ImageButton applyWareImgBtn;
    private ImageButton priceNumImgBtn;
    // 快捷按钮
    private Button handForNumBtn;
    private Button costPriceBtn;
    private Button loseMarketValBtn;
    // 快捷按钮状态
    ImageButton handForNumImgBtn;
    ImageButton costPriceImgBtn;
    ImageButton loseMarketValImgBtn;



    // 下单面板布局控件和输入框列表
    List<View> tradeViews = new ArrayList<>();



    /**
     * 逻辑处理类
     */
    private Handler uiHandler;          // 主线程消息处理器
    /**
     * Created in onCreate with uiHandler; its query methods are called after a ware is selected,
     * after a successful order and from loadData, and handleTradeMessage applies the Messages that
     * come back.
     */
    TzpTradeHelper quoteManager;      // 行情管理类
    LoadingDialog2 progressDialog;
    /**
     * An AsyncTask can execute only once, so startOrderTask swaps a FINISHED instance for a fresh
     * one before submitting again.
     */
    OrderSubmitTask orderTask;
    /**
     * Created lazily in loadData and cancelled and nulled in onUserInvisible; a cancelled Timer
     * cannot take new tasks, which is why it is rebuilt whenever it is null.
     */
    private Timer refreshTimer;
    /**
     * A new RefreshTimerTask is made on each loadData, because a TimerTask that has been scheduled
     * cannot be scheduled again.
     */
    private TimerTask refreshTask;



    /**
     * 变量
     */
    int pendingCount;
    /**
     * Copied from currentWare in applySelectedWare, so it keeps the spinner's ware id even after
     * currentWare is replaced by a detail row.
     */
    String currentWareId;                // 当前选择的品种ID
    /**
     * Starts as the spinner's selected map in applySelectedWare and is then replaced by the first
     * DATAS row of the detail replies (10003, 10010). Validation reads LIMITUP, LIMITDOWN,
     * MINPRICE, BMAXNUM, SMAXNUM and related keys from it. It is null until the first selection.
     */
    Map<String, String> currentWare;  // 当前选择的品种实体
    List<Map<String,String>> wareList = new ArrayList<Map<String,String>>();   // 品种实体列表
    SimpleAdapter wareAdapter;                  // 品种适配器
    private MarketClient marketClient;          // 行情客户端

    /**
     * 手动过滤品种相关
     */
    boolean filterByDefault = false;            // 是否过滤品种标志
    private String defaultWareIdsText;                  // 要手动过滤的品种ID列表（逗号分隔）
    /**
     * Produced by splitting on "," with no trimming, so "A, B" yields "A" and " B", and the second
     * id then matches no WAREID through equals.
     */
    String[] defaultWareIds;                   // 要手动过滤的品种ID列表

    /**
     * True means limit price. onFlipEnd toggles it; in market mode the price field holds a single
     * space, is disabled, and OrderSubmitTask sends PRICE "0".
     */
    boolean limitPriceMode = true;                // 限价市价模式标记

    /**
     * Backs ordersAdapter, which is the order list adapter for tradeType 0; the 10004 handler
     * refills it in place.
     */
    ArrayList<Map<String, String>> orderRows = new ArrayList<>();


    /**
     * Backs otherOrdersAdapter, which is used for the other trade types; the 10009 handler refills
     * it in place.
     */
    ArrayList<Map<String, String>> otherOrderRows = new ArrayList<>();

    OrderDetailAdapter<Map<String, String>> ordersAdapter;

    OrderDetailAdapter2<Map<String, String>> otherOrdersAdapter;

    /**
     * Set to 1 in onCreateView.
     */
    int focusState;                             // 交易面板焦点模式
    /**
     * Read from the "type" argument in onCreateView. In validateNum, showConfirmDialog and
     * OrderSubmitTask, any value other than 0 or 1 takes the sell branch (SMAXNUM, "S").
     */
    int tradeType;     // 交易类别（0：团购；1：采购；2：销售）
    boolean listScrolled = false;
    boolean touchMoved = false;
    boolean priceFocused = false;
    boolean qtyFocused = false;
    /**
     * When set, applySelectedWare leaves selectedRow highlighted and then clears the flag, so it
     * affects a single selection; markSuppressHighlight sets it and loadData clears it for
     * tradeType 0.
     */
    boolean suppressHighlight;              // 高亮状态抑制
    float startX = 0;                   // 触屏起始点横坐标
    float startY = 0;                   // 触屏起始点纵坐标
    /**
     * The order-list row currently drawn with the active background; switchHighlight returns the
     * new value to store here.
     */
    View selectedRow;                // 当前高亮行

    boolean pendingFlag = false;
    /**
     * Set back to 0 by resetActiveIndex.
     */
    int activeIndex = 0;

    /**
     * Updated by the 10005 handler only when BUYPRICE1 is numeric, cleared in onItemSelected, and
     * copied into the price field by the price buttons when the validator returns 10001 for
     * tradeType 2.
     */
    String bestBuyPrice;                 // 最优买入价
    /**
     * Same lifecycle as bestBuyPrice but taken from SALPRICE1 and used for tradeType 1.
     */
    String bestSalePrice;                 // 最优卖出价

    /**
     * Holds the three quick-button state images, indexed 0 to 2 in onCreateView;
     * RequestTask.resetViews is applied to them in onCreateView and again on every loadData.
     */
    View[] quickButtons;                // 各快捷按钮

    Animation.AnimationListener animationListener = new PanelAnimationListener(this);


    /**
     * 提交委托：网络可用时启动（或重建）下单任务
     */
    static void startOrderTask(TradeOrderFragment fragment) {
        // When offline, only a toast is shown and orderTask is not touched, so the next tap tries
        // again from the same state.
        if (ViewFormatUtils.isNetworkAvailable(fragment.context)) {
            // PENDING means the instance built in onCreate, or the last replacement, has not run
            // yet, so it can be executed directly.
            if (fragment.orderTask.getStatus() == AsyncTask.Status.PENDING) {
                fragment.orderTask.execute(new Void[0]);
            } else if (fragment.orderTask.getStatus() == AsyncTask.Status.RUNNING) {
                // A task that is still RUNNING is left alone; a second tap during the token
                // request only logs, so the order is not sent twice.
                LogUtil.debug(logTag, "\u8bf7\u7a0d\u540e\uff0c\u6b63\u5728\u8bf7\u6c42...");
            } else if (fragment.orderTask.getStatus() == AsyncTask.Status.FINISHED) {
                // A FINISHED task cannot be executed again, so a new inner OrderSubmitTask bound
                // to this fragment replaces it first.
                fragment.orderTask = fragment.new OrderSubmitTask();
                fragment.orderTask.execute(new Void[0]);
            }
        } else {
            fragment.showToast(R.string.network_except);
        }
    }

    /**
     * 切换高亮行
     */
    static View switchHighlight(View oldView, View newView) {
        // The old row is restored only when it differs from the new one, so passing the same view
        // twice keeps it highlighted; a null newView just clears the old row and returns null.
        if (oldView != null && oldView != newView) {
            oldView.setBackgroundResource(R.drawable.bg_list_item);
        }
        if (newView != null) {
            newView.setBackgroundResource(R.drawable.bg_list_item_active);
        }
        return newView;
    }

    /**
     * Thin static wrapper over the private clearHighlight, so code outside this class can reset a
     * row.
     */
    static void clearRowHighlight(View view) {
        clearHighlight(view);
    }

    /**
     * 主线程消息处理
     */
    static void handleTradeMessage(TradeOrderFragment fragment, Message message) {
        // Every case casts message.obj to a Map and tests ViewFormatUtils.isSuccess. Success
        // updates views and lists, and failure is passed to session.handle; the exception is
        // 10005, which resets the five levels instead. This runs on the handler's thread, which
        // must be the main thread because it touches views and adapters.
        switch (message.what) {
            // Hides the loading bar, which onCreateView shows, then rebuilds wareList from DATAS.
            // Example: with filtering on and defaultWareIds {"A","B"}, DATAS ids A, C, B give the
            // list A, B in DATAS order; an id listed twice in defaultWareIds adds its ware twice.
            case 10001:
                fragment.loadingBar.setVisibility(View.GONE);
                if (message.obj != null) {
                    try {
                        Map result = (Map) message.obj;
                        if (ViewFormatUtils.isSuccess(result)) {
                            List dataList = (ArrayList) result.get("DATAS");
                            if (dataList != null && dataList.size() > 0) {
                                ArrayList filteredList = new ArrayList<>();
                                for (int i = 0; i < dataList.size(); i++) {
                                    Map ware = (Map) dataList.get(i);
                                    if (fragment.filterByDefault) {
                                        for (int k = 0; k < fragment.defaultWareIds.length; k++) {
                                            if (fragment.defaultWareIds[k].equals(ware.get("WAREID"))) {
                                                filteredList.add(ware);
                                            }
                                        }
                                    } else {
                                        filteredList.add(ware);
                                    }
                                }
                                // Cleared and refilled in place because wareAdapter was built over
                                // this same list object; assigning a new list would leave the
                                // spinner showing stale rows.
                                fragment.wareList.clear();
                                fragment.wareList.addAll(filteredList);
                                synchronized (fragment.wareAdapter) {
                                    fragment.wareAdapter.notifyDataSetChanged();
                                }
                                // With the spinner rows in place, moves the selection to the trade
                                // account's ware; if the position changes, onItemSelected runs and
                                // loads that ware.
                                fragment.syncWareSelection();
                                break;
                            }
                            // Success with a null or empty DATAS only logs, so the previous
                            // wareList and spinner contents stay.
                            LogUtil.debug(logTag,
                                    "\u89e3\u6790\u54c1\u79cd\u5217\u8868\u53d1\u751f\u5931\u8d25" + result);
                            break;
                        }
                        // Reached only for a non-success result; session.handle decides how the
                        // error is shown.
                        fragment.session.handle(null, fragment.context, result, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.debug(logTag,
                                "\u89e3\u6790\u54c1\u79cd\u5217\u8868\u53d1\u751f\u5f02\u5e38");
                    }
                }
                break;
            // Same list rebuild as 10001, but the loading bar is left as it is.
            case 10002:
                if (message.obj != null) {
                    try {
                        Map result = (Map) message.obj;
                        if (ViewFormatUtils.isSuccess(result)) {
                            List dataList = (ArrayList) result.get("DATAS");
                            if (dataList != null && dataList.size() > 0) {
                                ArrayList filteredList = new ArrayList<>();
                                for (int i = 0; i < dataList.size(); i++) {
                                    Map ware = (Map) dataList.get(i);
                                    if (fragment.filterByDefault) {
                                        for (int k = 0; k < fragment.defaultWareIds.length; k++) {
                                            if (fragment.defaultWareIds[k].equals(ware.get("WAREID"))) {
                                                filteredList.add(ware);
                                            }
                                        }
                                    } else {
                                        filteredList.add(ware);
                                    }
                                }
                                fragment.wareList.clear();
                                fragment.wareList.addAll(filteredList);
                                synchronized (fragment.wareAdapter) {
                                    fragment.wareAdapter.notifyDataSetChanged();
                                }
                                fragment.syncWareSelection();
                                break;
                            }
                            LogUtil.debug(logTag,
                                    "\u89e3\u6790\u54c1\u79cd\u5217\u8868\u53d1\u751f\u5931\u8d25" + result);
                            break;
                        }
                        fragment.session.handle(null, fragment.context, result, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.debug(logTag,
                                "\u89e3\u6790\u54c1\u79cd\u5217\u8868\u53d1\u751f\u5f02\u5e38");
                    }
                }
                break;
            case 10003:
                fragment.loadingBar.setVisibility(View.GONE);
                if (message.obj != null) {
                    Map result = (Map) message.obj;
                    if (ViewFormatUtils.isSuccess(result)) {
                        // Only the first row of DATAS is used. An empty list leaves the panel as it
                        // is, since this case has no catch.
                        ArrayList wareRows = (ArrayList) result.get("DATAS");
                        if (wareRows == null || wareRows.isEmpty()) {
                            break;
                        }
                        // From here on, currentWare is the server's detail row rather than the
                        // spinner row, so later price and quantity checks use its limits and
                        // maxima.
                        fragment.currentWare = (Map) wareRows.get(0);
                        fragment.limitUpText.setText("\u6da8\u505c: "
                                + NumberUtils.formatDecimalScale(fragment.currentWare.get("LIMITUP"), 2));
                        fragment.limitDownText.setText("\u8dcc\u505c: "
                                + NumberUtils.formatDecimalScale(fragment.currentWare.get("LIMITDOWN"), 2));
                        // onCreateView disables tradeViews, and only this reply and 10010 enable
                        // them, so the panel stays locked until details for a ware arrive.
                        ViewUtils.enableViews(fragment.tradeViews);
                        fragment.availableFundsText.setText("\u53ef\u7528\u8d44\u91d1\uff1a"
                                + NumberUtils.formatWithPlaceholder(fragment.currentWare.get("ENABLEMONEY"), 2));
                        // Shows BMAXNUM for tradeType 1 and SMAXNUM for every other type that
                        // reaches this case.
                        if (fragment.tradeType == 1) {
                            fragment.maxNumText.setText("\u53ef\u91c7\u8d2d\u6570\u91cf\uff1a"
                                    + NumberUtils.formatWithPlaceholder(fragment.currentWare.get("BMAXNUM"), 2));
                        } else {
                            fragment.maxNumText.setText("\u53ef\u9500\u552e\u6570\u91cf\uff1a"
                                    + NumberUtils.formatWithPlaceholder(fragment.currentWare.get("SMAXNUM"), 2));
                        }
                        // tradeViews includes priceInput, so calling this after enabling puts the
                        // field back to gray and disabled with a space when market mode is active.
                        fragment.updatePriceInputState();
                        break;
                    }
                    fragment.session.handle(null, fragment.context, result, true);
                }
                break;
            // Order rows are replaced only when DATAS is non-empty; an empty list leaves the
            // previous rows on screen. A null DATAS ends in the catch.
            case 10004:
                if (message.obj != null) {
                    try {
                        Map result = (Map) message.obj;
                        if (ViewFormatUtils.isSuccess(result)) {
                            List dataList = (ArrayList) result.get("DATAS");
                            if (dataList.size() > 0) {
                                fragment.orderRows.clear();
                                fragment.orderRows.addAll(dataList);
                                synchronized (fragment.ordersAdapter) {
                                    fragment.ordersAdapter.notifyDataSetChanged();
                                }
                                fragment.orderList.setEnabled(true);
                            }
                            break;
                        }
                        fragment.session.handle(null, fragment.context, result, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Quote reply. A null obj, a non-success result or any exception (a missing key, or a
            // selected item without WAREID) resets both lists to "--".
            case 10005:
                if (message.obj != null) {
                    try {
                        Map result = (Map) message.obj;
                        if (ViewFormatUtils.isSuccess(result)) {
                            // Applied only when the reply's WAREID equals the spinner's current
                            // ware, so a late reply for a ware the user already left is dropped
                            // without touching the lists.
                            if (result.get("WAREID").equals(((Map) fragment.wareSpinner.getSelectedItem()).get("WAREID"))) {
                                Map quote = (Map) ((ArrayList) result.get("DATAS")).get(0);
                                // The best prices are overwritten only by numeric values, so a
                                // non-numeric level keeps the last good price for the price
                                // buttons.
                                if (NumberUtils.isNumeric(((String) quote.get("BUYPRICE1")).toString())) {
                                    fragment.bestBuyPrice = ((String) quote.get("BUYPRICE1")).toString();
                                }
                                if (NumberUtils.isNumeric(((String) quote.get("SALPRICE1")).toString())) {
                                    fragment.bestSalePrice = ((String) quote.get("SALPRICE1")).toString();
                                }
                                // YSETPRICE becomes the reference price that both five-level
                                // adapters receive.
                                fragment.refreshFiveLevel(quote, result.get("YSETPRICE").toString());
                            }
                            break;
                        }
                        fragment.resetFiveLevel();
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        fragment.resetFiveLevel();
                        break;
                    }
                }
                fragment.resetFiveLevel();
                break;
            // Same rule as 10004, applied to otherOrderRows and otherOrdersAdapter.
            case 10009:
                if (message.obj != null) {
                    try {
                        Map result = (Map) message.obj;
                        if (ViewFormatUtils.isSuccess(result)) {
                            List dataList = (ArrayList) result.get("DATAS");
                            if (dataList.size() > 0) {
                                fragment.otherOrderRows.clear();
                                fragment.otherOrderRows.addAll(dataList);
                                synchronized (fragment.otherOrdersAdapter) {
                                    fragment.otherOrdersAdapter.notifyDataSetChanged();
                                }
                                fragment.orderList.setEnabled(true);
                            }
                            break;
                        }
                        fragment.session.handle(null, fragment.context, result, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Detail reply that also shows BMAXNUM as the maximum and sets the price field
            // according to PUBLISHMODE.
            case 10010:
                if (message.obj != null) {
                    Map result = (Map) message.obj;
                    if (ViewFormatUtils.isSuccess(result)) {
                        ArrayList wareRows = (ArrayList) result.get("DATAS");
                        if (wareRows == null || wareRows.isEmpty()) {
                            break;
                        }
                        Map ware = (Map) wareRows.get(0);
                        fragment.currentWare = ware;
                        fragment.limitUpText.setText("\u6da8\u505c: "
                                + NumberUtils.formatDecimalScale(fragment.currentWare.get("LIMITUP"), 2));
                        fragment.limitDownText.setText("\u8dcc\u505c: "
                                + NumberUtils.formatDecimalScale(fragment.currentWare.get("LIMITDOWN"), 2));
                        ViewUtils.enableViews(fragment.tradeViews);
                        fragment.availableFundsText.setText("\u53ef\u7528\u8d44\u91d1\uff1a"
                                + NumberUtils.formatWithPlaceholder(fragment.currentWare.get("ENABLEMONEY"), 2));
                        fragment.maxNumText.setText("\u53ef\u56e2\u8d2d\u91cf\uff1a"
                                + NumberUtils.formatWithPlaceholder(fragment.currentWare.get("BMAXNUM"), 2));
                        // 定价发布的品种使用固定价格，禁止输入
                        if ("D".equals(ware.get("PUBLISHMODE"))) {
                            // A "D" ware is priced at REQPRICE formatted to 2 decimals; the field
                            // is grayed and disabled, and the order click path then skips the
                            // range and tick checks for tradeType 0.
                            fragment.priceInput.setText(NumberUtils.formatDecimalScale((String) ware.get("REQPRICE"), 2));
                            fragment.priceInputLayout.setBackgroundColor(fragment.getResources()
                                    .getColor(R.color.gray));
                            fragment.priceInput.setEnabled(false);
                        } else {
                            // For other publish modes the price is cleared so the user must enter
                            // it.
                            fragment.priceInput.setText("");
                            fragment.priceInputLayout.setBackgroundColor(fragment.getResources()
                                    .getColor(R.color.white));
                            fragment.priceInput.setEnabled(true);
                        }
                        // Has no effect when tradeType is 0, because updatePriceInputState only
                        // handles the other types; it re-applies market mode otherwise.
                        fragment.updatePriceInputState();
                        break;
                    }
                    fragment.session.handle(null, fragment.context, result, true);
                }
                break;
            // Successful order reply: shows MSG, resets the inputs, and refreshes quotes and
            // details so the funds and maximum quantity reflect the new order.
            case 10011:
                if (message.obj != null) {
                    try {
                        Map result = (Map) message.obj;
                        if (ViewFormatUtils.isSuccess(result)) {
                            ToastUtil.showToast(fragment.context, result.get("MSG").toString());
                            // Market mode puts back the single-space marker instead of an empty
                            // string, so the field stays in the market-mode form that
                            // updatePriceInputState writes.
                            if (!fragment.limitPriceMode) {
                                fragment.priceInput.setText(" ");
                            } else {
                                fragment.priceInput.setText("");
                            }
                            fragment.numInput.setText("");
                            fragment.quoteManager.queryFiveLevel(fragment.currentWare.get("WAREID"));
                            // tradeType 0 refreshes ware and holdings; every other type refreshes
                            // ware info and funds, matching the split in applySelectedWare and
                            // loadData.
                            if (fragment.tradeType == 0) {
                                fragment.quoteManager.queryWare(fragment.currentWare.get("WAREID"));
                                fragment.quoteManager.queryHoldings();
                                break;
                            }
                            fragment.quoteManager.queryWareInfo(fragment.currentWare.get("WAREID"));
                            fragment.quoteManager.queryFunds();
                            break;
                        }
                        fragment.session.handle(null, fragment.context, result, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Handled the same way as 10011: toast, reset the inputs, then refresh quotes and
            // account data.
            case 10013:
                if (message.obj != null) {
                    try {
                        Map result = (Map) message.obj;
                        if (ViewFormatUtils.isSuccess(result)) {
                            ToastUtil.showToast(fragment.context, result.get("MSG").toString());
                            if (!fragment.limitPriceMode) {
                                fragment.priceInput.setText(" ");
                            } else {
                                fragment.priceInput.setText("");
                            }
                            fragment.numInput.setText("");
                            fragment.quoteManager.queryFiveLevel(fragment.currentWare.get("WAREID"));
                            if (fragment.tradeType == 0) {
                                fragment.quoteManager.queryWare(fragment.currentWare.get("WAREID"));
                                fragment.quoteManager.queryHoldings();
                                break;
                            }
                            fragment.quoteManager.queryWareInfo(fragment.currentWare.get("WAREID"));
                            fragment.quoteManager.queryFunds();
                            break;
                        }
                        fragment.session.handle(null, fragment.context, result, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 创建一个新的实例 TradeOrderFragment.
     */
    public static TradeOrderFragment newInstance(int pType) {
        // The trade kind travels in the "type" argument so it survives fragment re-creation;
        // onCreateView reads it back.
        TradeOrderFragment fragment = new TradeOrderFragment();
        Bundle args = new Bundle();
        args.putInt("type", pType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 校验下单数量，通过返回"OK"，否则返回提示信息
     */
    private String validateNum(String num) {
        // Returns "OK" or a message. On every failure it also empties numInput, so a rejected step
        // from the quantity buttons leaves the field blank. Caps are exceeded only when strictly
        // greater: with BMAXNUM 100 and no per-order cap, "100" passes and "100.5" fails.
        String tip;
        // tradeType 0 treats ONENUMLIMITUP as a per-order cap, where a value parsed as 0 means no
        // cap, and then checks BMAXNUM.
        if (tradeType == 0) {
            if (NumberUtils.parseDoubleOrZero(currentWare.get("ONENUMLIMITUP")) == 0.0) {
                if (!(NumberUtils.parseDoubleOrZero(num)
                        > NumberUtils.parseDoubleOrZero(currentWare.get("BMAXNUM")))) {
                    return "OK";
                }
                NumberUtils.parseDoubleOrZero(currentWare.get("BMAXNUM"));
                tip = "\u8f93\u5165\u6570\u91cf\u5fc5\u987b\u5c0f\u4e8e\u6700\u5927\u53ef\u91c7\u8d2d\u91cf\uff01";
            } else if (NumberUtils.parseDoubleOrZero(num)
                    > NumberUtils.parseDoubleOrZero(currentWare.get("ONENUMLIMITUP"))) {
                tip = "\u8f93\u5165\u6570\u91cf\u5fc5\u987b\u5c0f\u4e8e\u5355\u7b14\u6700\u5927\u53ef\u4e0b\u5355\u91cf"
                        + currentWare.get("ONENUMLIMITUP") + "\uff01";
            } else {
                if (!(NumberUtils.parseDoubleOrZero(num)
                        > NumberUtils.parseDoubleOrZero(currentWare.get("BMAXNUM")))) {
                    return "OK";
                }
                NumberUtils.parseDoubleOrZero(currentWare.get("BMAXNUM"));
                tip = "\u8f93\u5165\u6570\u91cf\u5fc5\u987b\u5c0f\u4e8e\u6700\u5927\u53ef\u91c7\u8d2d\u91cf\uff01";
            }
        } else {
            // Other types use ONCEMAXNUM as the per-order cap, where 0 means none, then check
            // BMAXNUM for tradeType 1 or SMAXNUM otherwise.
            if (NumberUtils.parseDoubleOrZero(currentWare.get("ONCEMAXNUM")) == 0.0) {
                if (tradeType == 1) {
                    if (NumberUtils.parseDoubleOrZero(num)
                            > NumberUtils.parseDoubleOrZero(currentWare.get("BMAXNUM"))) {
                        // The first message is chosen when BMAXNUM parses to 0, meaning nothing
                        // can be bought; the second otherwise.
                        tip = NumberUtils.parseDoubleOrZero(currentWare.get("BMAXNUM")) == 0.0
                                ? "\u6700\u5927\u53ef\u91c7\u8d2d\u91cf\u4e3a0\uff0c\u8d44\u91d1\u4e0d\u8db3\uff01"
                                : "\u8f93\u5165\u6570\u91cf\u5fc5\u987b\u5c0f\u4e8e\u6700\u5927\u53ef\u91c7\u8d2d\u91cf\uff01";
                        numInput.setText("");
                        return tip;
                    }
                    return "OK";
                }
                // The sell limit is compared with Double.valueOf on both values instead of
                // parseDoubleOrZero.
                if (Double.valueOf(num) > Double.valueOf(currentWare.get("SMAXNUM"))) {
                    tip = Double.valueOf(currentWare.get("SMAXNUM")).doubleValue() == 0.0
                            ? "\u6700\u5927\u53ef\u9500\u552e\u91cf\u4e3a0\uff0c\u8d44\u91d1\u4e0d\u8db3\uff01"
                            : "\u8f93\u5165\u6570\u91cf\u5fc5\u987b\u5c0f\u4e8e\u6700\u5927\u53ef\u9500\u552e\u91cf\uff01";
                    numInput.setText("");
                    return tip;
                }
                return "OK";
            }
            // Per-order cap check for non-zero ONCEMAXNUM; example: cap "20" with num "25" fails
            // here before the account maximum is looked at.
            if (NumberUtils.parseDoubleOrZero(num)
                    > NumberUtils.parseDoubleOrZero(currentWare.get("ONCEMAXNUM"))) {
                tip = "\u8f93\u5165\u6570\u91cf\u5fc5\u987b\u5c0f\u4e8e\u5355\u7b14\u6700\u5927\u53ef\u4e0b\u5355\u91cf"
                        + currentWare.get("ONCEMAXNUM") + "\uff01";
            } else {
                if (tradeType == 1) {
                    if (NumberUtils.parseDoubleOrZero(num)
                            > NumberUtils.parseDoubleOrZero(currentWare.get("BMAXNUM"))) {
                        tip = NumberUtils.parseDoubleOrZero(currentWare.get("BMAXNUM")) == 0.0
                                ? "\u6700\u5927\u53ef\u91c7\u8d2d\u91cf\u4e3a0\uff0c\u8d44\u91d1\u4e0d\u8db3\uff01"
                                : "\u8f93\u5165\u6570\u91cf\u5fc5\u987b\u5c0f\u4e8e\u6700\u5927\u53ef\u91c7\u8d2d\u91cf\uff01";
                        numInput.setText("");
                        return tip;
                    }
                    return "OK";
                }
                if (!(Double.valueOf(num) > Double.valueOf(currentWare.get("SMAXNUM")))) {
                    return "OK";
                }
                tip = Double.valueOf(currentWare.get("SMAXNUM")).doubleValue() == 0.0
                        ? "\u6700\u5927\u53ef\u9500\u552e\u91cf\u4e3a0\uff0c\u8d44\u91d1\u4e0d\u8db3\uff01"
                        : "\u8f93\u5165\u6570\u91cf\u5fc5\u987b\u5c0f\u4e8e\u6700\u5927\u53ef\u9500\u552e\u91cf\uff01";
            }
        }
        // Shared exit for the branches that set tip without returning: clear the field, then hand
        // the message back.
        numInput.setText("");
        return tip;
    }

    /**
     * 清除高亮行
     *
     * @param selectedView 当前高亮行
     */
    private static void clearHighlight(View selectedView) {
        // A null row is ignored, so callers can pass selectedRow before any row was highlighted.
        if (selectedView != null) {
            selectedView
                    .setBackgroundResource(R.drawable.bg_list_item);
        }
    }

    /**
     * Rebuilds both five-level lists in place from one quote map. The sale rows go from level 5
     * down to 1, so level 1 is last; the buy rows go from 1 up to 5. Keys are SALPRICEi/SALQTYi
     * and BUYPRICEi/BUYQTYi, and the same reference price goes to both adapters.
     */
    void refreshFiveLevel(Map<String, String> wareMap, String buyPrice) {
        // 销售列表
        saleRows.clear();

        for (int i = 5; i > 0; i--) {
            Map<String, Object> rowData = new HashMap<>();
            rowData.put("NAME", "销售" + i);
            rowData.put("PRICE", wareMap.get("SALPRICE" + i));
            rowData.put("QTY", wareMap.get("SALQTY" + i));
            saleRows.add(rowData);
        }
        // The adapters were built over saleRows and buyRows in onCreateView, so clearing and
        // refilling these lists followed by notify is what updates the screens.
        synchronized (saleAdapter) {
            saleAdapter.setReferencePrice(buyPrice);
            saleAdapter.notifyDataSetChanged();
        }

        // 采购列表
        buyRows.clear();
        for (int i = 1; i <= 5; i++) {
            Map<String, Object> rowData = new HashMap<>();
            rowData.put("NAME", "采购" + i);
            rowData.put("PRICE", wareMap.get("BUYPRICE" + i));
            rowData.put("QTY", wareMap.get("BUYQTY" + i));
            buyRows.add(rowData);
        }
        synchronized (buyAdapter) {
            buyAdapter.setReferencePrice(buyPrice);
            buyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Makes the next applySelectedWare keep the current row highlighted; it returns true whatever
     * the state.
     */
    static boolean markSuppressHighlight(TradeOrderFragment fragment) {
        fragment.suppressHighlight = true;
        return true;
    }

    /**
     * 根据限价/市价模式更新价格输入框状态（团购除外）
     */
    final void updatePriceInputState() {
        // tradeType 0 is skipped because its price field is managed by PUBLISHMODE in the 10010
        // handler.
        if (tradeType != 0) {
            if (!limitPriceMode) {
                priceInputLayout.setBackgroundColor(getResources().getColor(R.color.gray));
                // A single space marks market mode. It is not a number, so the raise/reduce
                // handlers' isNumeric checks fail on it.
                priceInput.setText(" ");
                priceInput.setEnabled(false);
            } else {
                // In limit mode a "0", a blank field or the market-mode single space (which trims
                // to "") is cleared so the user starts from an empty price.
                if (priceInput.getText().toString().trim().equals("0") || "".equals(priceInput.getText().toString().trim())) {
                    priceInput.setText("");
                }
                priceInputLayout.setBackgroundColor(getResources().getColor(R.color.white));
                priceInput.setEnabled(true);
            }
        }
    }

    /**
     * 让品种选择框与交易账户当前品种保持一致
     */
    final void syncWareSelection() {
        // Scans every ware and selects the position whose WAREID equals the trade account's ware;
        // if that position is already selected, nothing is called, so no duplicate queries are
        // made.
        if (quoteManager != null && wareSpinner != null && wareList != null
                && quoteManager.getTradeAccount() != null && quoteManager.getTradeAccount().getWareId() != null) {
            for (int i = 0; i < wareList.size(); i++) {
                if (quoteManager.getTradeAccount().getWareId().equals(wareList.get(i).get("WAREID"))
                        && wareSpinner.getSelectedItemPosition() != i) {
                    wareSpinner.setSelection(i, true);
                }
            }
        }
    }

    /**
     * Builds the confirmation from the live inputs and currentWare; the order-type row is hidden.
     * Both buttons get listeners bound to this fragment, and orderBtn, disabled by onClick, is not
     * re-enabled here.
     */
    private void showConfirmDialog() {
        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(
                context);
        View view = LayoutInflater.from(context).inflate(
                R.layout.confirm_order_dialog, null);
        ((TextView) view.findViewById(R.id.kind_id)).setText(currentWare
                .get("WAREID"));
        TextView orderDir = (TextView) view
                .findViewById(R.id.order_direction);
        if (tradeType == 0) {
            orderDir.setText("\u56e2\u8d2d"); // 团购
        } else if (tradeType == 1) {
            orderDir.setText("\u91c7\u8d2d"); // 采购
        } else {
            orderDir.setText("\u9500\u552e"); // 销售
        }
        LinearLayout orderTypeLayout = (LinearLayout) view
                .findViewById(R.id.ll_order_type);
        orderTypeLayout.setVisibility(View.GONE);
        TextView orderPrice = (TextView) view
                .findViewById(R.id.kind_price);
        // tradeType 0 shows the fixed-price label for "D" wares instead of the price text; the
        // other types show the market label when limitPriceMode is false.
        if (tradeType == 0) {
            if ("D".equals(currentWare.get("PUBLISHMODE"))) {
                orderPrice.setText("\u5b9a\u4ef7");
            } else {
                orderPrice.setText(priceInput.getText().toString());
            }
        } else {
            if (limitPriceMode) {
                orderPrice.setText(priceInput.getText().toString());
            } else {
                orderPrice.setText("\u5e02\u4ef7"); // 市价
            }
        }
        ((TextView) view.findViewById(R.id.kind_num)).setText(numInput.getText()
                .toString());
        builder.setContentView(view);
        builder.setTitle("下单信息确认");
        builder.setPositiveButton("确定",
                new ConfirmOrderListener(this));
        builder.setNegativeButton("取消",
                new CancelOrderListener(this));
        builder.create().show();
    }

    private void applySelectedWare() {
        // The spinner row becomes currentWare until a detail reply replaces it, and its id and
        // name are written into the shared TZP PatternInfo that other code reads as the active
        // ware.
        currentWare = (Map<String, String>) wareSpinner.getSelectedItem();
        PatternInfo patternInfo = ATradeApp.tradeConfig.getPatternInfo(PatternConfig.PatternType.TZP);
        patternInfo.setWareId(currentWare.get("WAREID"));
        patternInfo.setWareName(currentWare.get("WARENAME"));

        // Labels are reset to "--" placeholders so stale limits and maxima from the previous ware
        // are not shown while the new queries are pending.
        if (tradeType == 0) {
            maxNumText.setText("可团购量:--");
            // 团购不显示价格类型切换
            priceTypeSwitch.setVisibility(View.GONE);
        } else if (tradeType == 1) {
            maxNumText.setText("可采购量:--");
        } else if (tradeType == 2) {
            maxNumText.setText("可销售量:--");
        }
        limitUpText.setText("涨停: --");
        limitDownText.setText("跌停: --");
        // 清空价格、数量输入框信息
        priceInput.setText("");
        numInput.setText("");
        quoteManager.queryFiveLevel((String) ((Map) wareSpinner.getSelectedItem()).get("WAREID"));
        currentWareId = currentWare.get("WAREID");
        // tradeType 0 requests ware data through queryWare and the others through queryWareInfo;
        // this is the same split used after a successful order.
        if (tradeType == 0) {
            quoteManager.queryWare(currentWare.get("WAREID"));
        } else {
            quoteManager.queryWareInfo(currentWare.get("WAREID"));
        }
        // 点击行高亮抑制标志
        if (!suppressHighlight) {
            clearHighlight(selectedRow);
        }
        suppressHighlight = false;
    }

    /**
     * 重置五档行情
     */
    void resetFiveLevel() {
        // 销售列表
        saleRows.clear();

        for (int i = 5; i > 0; i--) {
            Map<String, Object> rowData = new HashMap<>();
            rowData.put("NAME", "销售" + i);
            rowData.put("PRICE", "--");
            rowData.put("QTY", "--");
            saleRows.add(rowData);
        }
        synchronized (saleAdapter) {
            saleAdapter.notifyDataSetChanged();
        }

        // 采购列表
        buyRows.clear();
        for (int i = 1; i <= 5; i++) {
            Map<String, Object> rowData = new HashMap<>();
            rowData.put("NAME", "采购" + i);
            rowData.put("PRICE", "--");
            rowData.put("QTY", "--");
            buyRows.add(rowData);
        }
        synchronized (buyAdapter) {
            buyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets activeIndex to 0 and returns 0.
     */
    static int resetActiveIndex(TradeOrderFragment fragment) {
        fragment.activeIndex = 0;
        return 0;
    }

    @Override
    public final void onFlipStart() {
    }

    @Override
    protected final void loadData() {
        // Does nothing until the fragment is visible and onCreateView has set dataLoaded, so the
        // call from onCreateView is ignored while the page is hidden.
        if (!visible || !dataLoaded) {
            return;
        }
        // 如果刷新计划未指定，创建它
        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }
        //    加载手动过滤品种配置
        if (PrefUtil.contains(context, "tzpDefaultOrderKinds")
                && "2".equals(PrefUtil.getString(context, "tzpDefaultOrderKinds"))) {
            defaultWareIdsText = marketClient.getOptionalCodes();
            if (defaultWareIdsText != null && !defaultWareIdsText.trim().equals("")) {
                defaultWareIds = defaultWareIdsText.split(",");
                filterByDefault = true;
            }
        }

        //    选中交易账户当前品种
        if (wareSpinner != null && wareSpinner.getSelectedItem() != null
                && wareList != null && currentWare != null) {
            if (!(this.quoteManager.getTradeAccount() == null
                    || this.quoteManager.getTradeAccount().getWareId() == null)) {
                // If the account's ware sits at another position, setSelection triggers
                // onItemSelected; if it is already selected no event would fire, so
                // applySelectedWare is called directly to refresh it.
                for (int i = 0; i < wareList.size(); i++) {
                    if (this.quoteManager.getTradeAccount().getWareId()
                            .equals(wareList.get(i).get("WAREID"))) {
                        if (wareSpinner.getSelectedItemPosition()!=i){
                            wareSpinner.setSelection(i,true);
                        }else{
                            applySelectedWare();
                        }
                    }
                }
            } else {
                // With no account ware known, the current selection is re-applied so the quotes
                // and details are fetched again.
                applySelectedWare();
            }
        }

        // tradeType 0 loads orders and holdings; every other type loads deals and funds. The list
        // tasks run on TzpTradeHelper.executor, not on this class's executor.
        if (tradeType == 0) {
            TzpTradeHelper.executor.execute(
                    new QueryOrdersTask(quoteManager));
            quoteManager.queryHoldings();
            suppressHighlight = false;
        } else {
            TzpTradeHelper.executor.execute(
                    new QueryDealsTask(quoteManager));
            quoteManager.queryFunds();

        }
        RequestTask.resetViews(quickButtons);
        refreshTask = new RefreshTimerTask(this);
        if (refreshTimer != null) {
            // First run after 900 ms, then every 900 ms, until onUserInvisible cancels the timer.
            refreshTimer.schedule(refreshTask, 900, 900);
        }
        // Re-applies the price mode, since the queries above and the restored views may leave the
        // field out of step with limitPriceMode.
        updatePriceInputState();
    }

    @Override
    public final void onUserInvisible() {
        // Cancelling both and setting them to null is what lets the next loadData build a fresh
        // Timer and TimerTask; without the null, loadData would schedule on a cancelled Timer.
        super.onUserInvisible();
        // 清除刷新线程
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    @Override
    public final void onFlipEnd() {
        // The flip animation finishing switches between limit and market price;
        // updatePriceInputState then grays or restores the field for non-zero trade types.
        limitPriceMode = !limitPriceMode;
        updatePriceInputState();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.trade_btn_price_reduce:
                // Only limit mode, an enabled field and a known ware qualify. The button
                // background shows the disabled image when the current price is at or below
                // LIMITDOWN; this is judged on the text before the validator changes it.
                if (limitPriceMode && priceInput.isEnabled() && currentWare != null) {
                    if (NumberUtils.isNumeric(priceInput.getText().toString().trim())) {
                        if (NumberUtils.parseDoubleOrZero(priceInput.getText().toString().trim())
                                <= NumberUtils.parseDoubleOrZero(currentWare.get("LIMITDOWN"))) {
                            priceReduceBtn.setBackgroundResource(R.drawable.bg_btn_reduce_disable);
                        } else {
                            priceReduceBtn.setBackgroundResource(R.drawable.bg_btn_reduce);
                        }
                    }
                    // PriceValidator steps the price by MINPRICE; return code 10001 copies the
                    // best sale price for tradeType 1 or the best buy price for tradeType 2 into
                    // the field, and 10002 selects the text and shows the range message.
                    switch (PriceValidator.validateDifference(priceInput, currentWare, "MINPRICE")) {
                        case 10001:
                            if (tradeType == 1) {
                                if (bestSalePrice != null && !"".equals(bestSalePrice)) {
                                    priceInput.setText(bestSalePrice);
                                }
                                break;
                            }
                            if (tradeType == 2 && bestBuyPrice != null && !"".equals(bestBuyPrice)) {
                                priceInput.setText(bestBuyPrice);
                            }
                            break;
                        case 10002:
                            priceInput.setSelectAllOnFocus(true);
                            priceInput.selectAll();
                            showToast("\u8f93\u5165\u4ef7\u683c\u65e0\u6548\uff0c\u987b\u4ecb\u4e8e\u6da8\u505c\u4ef7\u4e0e\u8dcc\u505c\u4ef7\u4e4b\u95f4\uff01");
                            break;
                        default:
                            break;
                    }
                }
                break;
            case R.id.trade_btn_price_raise:
                // Mirror of the reduce case: the disabled image appears at or above LIMITUP, and
                // validateSum is used instead of validateDifference.
                if (limitPriceMode && priceInput.isEnabled() && currentWare != null) {
                    if (NumberUtils.isNumeric(priceInput.getText().toString().trim())) {
                        if (NumberUtils.parseDoubleOrZero(priceInput.getText().toString().trim())
                                >= NumberUtils.parseDoubleOrZero(currentWare.get("LIMITUP"))) {
                            priceRaiseBtn.setBackgroundResource(R.drawable.bg_btn_raise_disable);
                        } else {
                            priceRaiseBtn.setBackgroundResource(R.drawable.bg_btn_raise);
                        }
                    }
                    switch (PriceValidator.validateSum(priceInput, currentWare, "MINPRICE")) {
                        case 10001:
                            if (tradeType == 1) {
                                if (bestSalePrice != null && !"".equals(bestSalePrice)) {
                                    priceInput.setText(bestSalePrice);
                                }
                                break;
                            }
                            if (tradeType == 2 && bestBuyPrice != null && !"".equals(bestBuyPrice)) {
                                priceInput.setText(bestBuyPrice);
                            }
                            break;
                        case 10002:
                            priceInput.setSelectAllOnFocus(true);
                            priceInput.selectAll();
                            showToast("\u8f93\u5165\u4ef7\u683c\u65e0\u6548\uff0c\u987b\u4ecb\u4e8e\u6da8\u505c\u4ef7\u4e0e\u8dcc\u505c\u4ef7\u4e4b\u95f4\uff01");
                            break;
                        default:
                            break;
                    }
                }
                break;
            case R.id.trade_btn_num_reduce:
                // Quantity step is MINREQNUM; HANDFORNUM is used only when MINREQNUM has no value,
                // and the field becomes "1" when neither has one. Example with step "10": "25"
                // becomes 15.00 if validateNum accepts it; "5" would go to -5, so the field is set
                // to the step itself.
                if (MapUtils.hasValue(currentWare, "MINREQNUM")) {
                    if (NumberUtils.isNumeric(numInput.getText().toString().trim())) {
                        double newNum = DecimalMath.subtract2(NumberUtils.parseDoubleOrZero(numInput.getText()
                                .toString().trim()), NumberUtils.parseDoubleOrZero(currentWare.get("MINREQNUM")));
                        if (newNum <= 0.0) {
                            numInput.setText(NumberUtils.formatDecimalScale(""
                                    + NumberUtils.parseDoubleOrZero(currentWare.get("MINREQNUM")), 2));
                            break;
                        }
                        // A rejected value produces a toast and, through validateNum, an empty
                        // field rather than the old quantity.
                        String tip = validateNum(NumberUtils.formatDecimalScale(String.valueOf(newNum), 2));
                        if (!"OK".equals(tip)) {
                            showToast(tip);
                            break;
                        }
                        numInput.setText(NumberUtils.formatDecimalScale(String.valueOf(newNum), 2));
                        break;
                    }
                    // A non-numeric or empty field is set to the step value formatted to 2
                    // decimals.
                    numInput.setText(NumberUtils.formatDecimalScale(""
                            + NumberUtils.parseDoubleOrZero(currentWare.get("MINREQNUM")), 2));
                    break;
                }
                // This branch runs only when MINREQNUM is missing.
                if (MapUtils.hasValue(currentWare, "HANDFORNUM")) {
                        if (NumberUtils.isNumeric(numInput.getText().toString().trim())) {
                            double newNum = DecimalMath.subtract2(NumberUtils.parseDoubleOrZero(numInput.getText()
                                    .toString().trim()), NumberUtils.parseDoubleOrZero(currentWare.get("HANDFORNUM")));
                            if (newNum <= 0.0) {
                                numInput.setText(NumberUtils.formatDecimalScale(""
                                        + NumberUtils.parseDoubleOrZero(currentWare.get("HANDFORNUM")), 2));
                                break;
                            }
                            String tip = validateNum(NumberUtils.formatDecimalScale(String.valueOf(newNum), 2));
                            if (!"OK".equals(tip)) {
                                showToast(tip);
                                break;
                            }
                            numInput.setText(NumberUtils.formatDecimalScale(String.valueOf(newNum), 2));
                            break;
                        }
                        numInput.setText(NumberUtils.formatDecimalScale(""
                                + NumberUtils.parseDoubleOrZero(currentWare.get("HANDFORNUM")), 2));
                        break;
                    }
                numInput.setText("1");
                break;
            case R.id.trade_btn_num_raise:
                // Raise uses the same step choice as reduce. A numeric field gets one step added
                // and is checked by validateNum; example: "20" with step "10" gives 30.00,
                // rejected if it exceeds BMAXNUM or SMAXNUM.
                if (MapUtils.hasValue(currentWare, "MINREQNUM")) {
                    if (!numInput.getText().toString().trim().equals("")
                            && NumberUtils.isNumeric(numInput.getText().toString().trim())
                            && NumberUtils.isNumeric(numInput.getText().toString().trim())) {
                        double newNum = DecimalMath.add2(NumberUtils.parseDoubleOrZero(numInput.getText()
                                .toString().trim()),
                                NumberUtils.parseDoubleOrZero(currentWare.get("MINREQNUM")));
                        if (newNum <= 0.0) {
                            numInput.setText(NumberUtils.formatDecimalScale(""
                                    + NumberUtils.parseDoubleOrZero(currentWare.get("MINREQNUM")), 2));
                            break;
                        }
                        String tip = validateNum(NumberUtils.formatDecimalScale(String.valueOf(newNum), 2));
                        if (!"OK".equals(tip)) {
                            showToast(tip);
                            break;
                        }
                        numInput.setText(NumberUtils.formatDecimalScale(String.valueOf(newNum), 2));
                        break;
                    }
                    // An empty or non-numeric field starts at the step, but a step that formats to
                    // "0" would leave a zero quantity, so "1" is used.
                    if ("0".equals(NumberUtils.formatDecimalScale(currentWare.get("MINREQNUM"), 2))) {
                        numInput.setText("1");
                        break;
                    }
                    numInput.setText(NumberUtils.formatDecimalScale(currentWare.get("MINREQNUM"), 2));
                    break;
                }
                if (MapUtils.hasValue(currentWare, "HANDFORNUM")) {
                    if (!numInput.getText().toString().trim().equals("")
                            && NumberUtils.isNumeric(numInput.getText().toString().trim())
                            && NumberUtils.isNumeric(numInput.getText().toString().trim())) {
                        double newNum = DecimalMath.add2(NumberUtils.parseDoubleOrZero(numInput.getText()
                                .toString().trim()),
                                NumberUtils.parseDoubleOrZero(currentWare.get("HANDFORNUM")));
                        if (newNum <= 0.0) {
                            numInput.setText(NumberUtils.formatDecimalScale(""
                                    + NumberUtils.parseDoubleOrZero(currentWare.get("HANDFORNUM")), 2));
                            break;
                        }
                        String tip = validateNum(NumberUtils.formatDecimalScale(String.valueOf(newNum), 2));
                        if (!"OK".equals(tip)) {
                            showToast(tip);
                            break;
                        }
                        numInput.setText(NumberUtils.formatDecimalScale(String.valueOf(newNum), 2));
                        break;
                    }
                    if ("0".equals(NumberUtils.formatDecimalScale(currentWare.get("HANDFORNUM"), 2))) {
                        numInput.setText("1");
                        break;
                    }
                    numInput.setText(NumberUtils.formatDecimalScale(currentWare.get("HANDFORNUM"), 2));
                    break;
                }
                numInput.setText("1");
                break;
            case R.id.trade_btn_order:
                // Disabled first so a double tap cannot open two dialogs; every rejecting branch
                // below re-enables it, while the paths that reach showConfirmDialog leave it
                // disabled.
                orderBtn.setEnabled(false);
                if (tradeType == 0) {
                    // For tradeType 0, the range and tick checks run only for wares not priced by
                    // "D" and only when the price input counts as valid; otherwise only the
                    // quantity is checked.
                    if (!"D".equals(currentWare.get("PUBLISHMODE")) && ViewUtils.isValidInput(priceInput)) {
                        if (NumberUtils.parseDoubleOrZero(priceInput.getText().toString().trim())
                                > NumberUtils.parseDoubleOrZero(currentWare.get("LIMITUP"))
                                || NumberUtils.parseDoubleOrZero(priceInput.getText().toString().trim())
                                < NumberUtils.parseDoubleOrZero(currentWare.get("LIMITDOWN"))) {
                            showToast("\u8f93\u5165\u4ef7\u683c\u5fc5\u987b\u4ecb\u4e8e\u6da8\u505c\u4ef7\u4e0e\u8dcc\u505c\u4ef7\u4e4b\u95f4\uff01");
                            priceInput.setText("");
                            orderBtn.setEnabled(true);
                            break;
                        }
                        // 价格须为最小变动价位的整数倍
                        double ticks = DecimalMath.divide2(NumberUtils.parseDouble(priceInput.getText()
                                .toString().trim()), NumberUtils.parseDouble(currentWare.get("MINPRICE")));
                        if (DecimalMath.subtract2(ticks, Math.floor(ticks)) != 0.0) {
                            showToast("\u4ef7\u683c\u5fc5\u987b\u4e3a\u6700\u5c0f\u53d8\u52a8\u4ef7\u4f4d:"
                                    + currentWare.get("MINPRICE") + "\u7684\u6574\u6570\u500d");
                            orderBtn.setEnabled(true);
                            break;
                        }
                    }
                    String tip = validateNum(numInput.getText().toString().trim());
                    if (!"OK".equals(tip)) {
                        showToast(tip);
                        orderBtn.setEnabled(true);
                        break;
                    }
                    showConfirmDialog();
                    break;
                }
                // An enabled price field means limit mode for tradeType 1 or 2: both inputs must
                // be valid, the price must lie within LIMITDOWN..LIMITUP inclusive, on a tick, and
                // then the quantity is validated.
                if (priceInput.isEnabled() && currentWare != null) {
                    if (ViewUtils.isValidInput(priceInput) && ViewUtils.isValidInput(numInput)) {
                        if (!(NumberUtils.parseDoubleOrZero(priceInput.getText().toString().trim())
                                > NumberUtils.parseDoubleOrZero(currentWare.get("LIMITUP")))
                                && !(NumberUtils.parseDoubleOrZero(priceInput.getText().toString().trim())
                                < NumberUtils.parseDoubleOrZero(currentWare.get("LIMITDOWN")))) {
                            double ticks = DecimalMath.divide2(NumberUtils.parseDouble(priceInput.getText()
                                    .toString().trim()), NumberUtils.parseDouble(currentWare.get("MINPRICE")));
                            if (DecimalMath.subtract2(ticks, Math.floor(ticks)) != 0.0) {
                                showToast("\u4ef7\u683c\u5fc5\u987b\u4e3a\u6700\u5c0f\u53d8\u52a8\u4ef7\u4f4d:"
                                        + currentWare.get("MINPRICE") + "\u7684\u6574\u6570\u500d");
                                orderBtn.setEnabled(true);
                                break;
                            }
                            String tip = validateNum(numInput.getText().toString().trim());
                            if (!"OK".equals(tip)) {
                                showToast(tip);
                                orderBtn.setEnabled(true);
                                break;
                            }
                            showConfirmDialog();
                            break;
                        }
                        // An out-of-range price is cleared as well as reported, so the user must
                        // type it again.
                        showToast("\u8f93\u5165\u4ef7\u683c\u5fc5\u987b\u4ecb\u4e8e\u6da8\u505c\u4ef7\u4e0e\u8dcc\u505c\u4ef7\u4e4b\u95f4\uff01");
                        priceInput.setText("");
                        orderBtn.setEnabled(true);
                        break;
                    }
                    showToast("\u4ef7\u683c\u6216\u6570\u91cf\u586b\u5199\u4e0d\u5b8c\u6574\uff0c\u8bf7\u786e\u8ba4\u540e\u518d\u63d0\u4ea4\uff01");
                    orderBtn.setEnabled(true);
                    break;
                }
                // Market mode, where the price field is disabled: only the quantity is validated
                // before confirming, and OrderSubmitTask sends PRICE "0".
                if (ViewUtils.isValidInput(numInput) && currentWare != null) {
                    String tip = validateNum(numInput.getText().toString().trim());
                    if (!"OK".equals(tip)) {
                        showToast(tip);
                        orderBtn.setEnabled(true);
                        break;
                    }
                    showConfirmDialog();
                    break;
                }
                showToast("\u6570\u91cf\u586b\u5199\u4e0d\u5b8c\u6574\uff0c\u8bf7\u786e\u8ba4\u540e\u518d\u63d0\u4ea4\uff01");
                orderBtn.setEnabled(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Everything built here must exist before onCreateView calls loadData, which uses
        // quoteManager and marketClient.
        super.onCreate(bundle);
        uiHandler = new TradeHandler(this);
        orderTask = new OrderSubmitTask();
        marketClient = new MarketClient(context, PatternConfig.PatternType.TZP);
        quoteManager = new TzpTradeHelper(uiHandler);
        progressDialog = LoadingDialog2.createDialog(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before any view setup, because labels, headers, adapters and listeners all branch
        // on it.
        tradeType = getArguments().getInt("type");
        View v = inflater.inflate(R.layout.tzp_trade_apply_buy_sale,
                container, false);
        // The root view gets its own click listener so that taps outside the controls are handled
        // by this fragment.
        v.setOnClickListener(new RootViewClickListener(this));
        mainLayout = (LinearLayout) v.findViewById(R.id.tzp_trade_main_layout);
        orderPanel = (LinearLayout) v.findViewById(R.id.tzp_trade_main_order_panel);
        loadingBar = (ProgressBar)v.findViewById(R.id.tzp_trade_pbar_loadding);
        wareSpinner = (Spinner) v
                .findViewById(R.id.trade_sp_ware_list);
        priceReduceBtn = (Button) v
                .findViewById(R.id.trade_btn_price_reduce);
        priceRaiseBtn = (Button) v
                .findViewById(R.id.trade_btn_price_raise);
        priceTypeSwitch = (WidgetFlipImageView) v
                .findViewById(R.id.trade_wfi_img_switch_price_type);
        priceInputLayout = (LinearLayout) v
                .findViewById(R.id.trade_layout_price_input);
        priceInput = (EditText) v
                .findViewById(R.id.trade_edit_price_input);
        numReduceBtn = (Button) v
                .findViewById(R.id.trade_btn_num_reduce);
        numRaiseBtn = (Button) v
                .findViewById(R.id.trade_btn_num_raise);
        numInputLayout = (LinearLayout) v
                .findViewById(R.id.trade_layout_num_input);
        numInput = (EditText) v
                .findViewById(R.id.trade_edit_num_input);
        availableFundsText = (TextView) v
                .findViewById(R.id.trade_tv_avail_funds);
        maxNumText = (TextView) v
                .findViewById(R.id.trade_tv_max_num);
        limitUpText = (TextView) v
                .findViewById(R.id.trade_tv_price_limit_up);
        limitDownText = (TextView) v
                .findViewById(R.id.trade_tv_price_limit_down);
        orderBtn = (Button) v
                .findViewById(R.id.trade_btn_order);
        buyFiveList = (ListView) v
                .findViewById(R.id.trade_lview_buy_five_speed);
        saleFiveList = (ListView) v
                .findViewById(R.id.trade_lview_sale_five_speed);
        orderListHeader = (LinearLayout) v
                .findViewById(R.id.tzp_apply_trade_order_list_header);
        applyWareBtn = (Button) v
                .findViewById(R.id.tzp_trade_btn_apply_ware);
        priceNumBtn = (Button) v
                .findViewById(R.id.tzp_trade_btn_price_num);
        applyWareImgBtn = (ImageButton) v
                .findViewById(R.id.tzp_trade_ibtn_apply_ware);
        priceNumImgBtn = (ImageButton) v
                .findViewById(R.id.tzp_trade_ibtn_price_num);
        buySaleOrderHeader = (LinearLayout) v
                .findViewById(R.id.tzp_buy_sale_trade_order_list_header);
        // 快捷按钮
        handForNumBtn = (Button)v.findViewById(R.id.tzp_trade_btn_hand_for_num);
        costPriceBtn = (Button)v.findViewById(R.id.tzp_trade_btn_cost_price);
        loseMarketValBtn = (Button)v.findViewById(R.id.tzp_trade_btn_lose_market_val);
        // 快捷按钮状态
        handForNumImgBtn = (ImageButton) v
                .findViewById(R.id.tzp_trade_ibtn_hand_for_num);
        costPriceImgBtn = (ImageButton) v
                .findViewById(R.id.tzp_trade_ibtn_cost_price);
        loseMarketValImgBtn = (ImageButton) v
                .findViewById(R.id.tzp_trade_ibtn_lose_market_val);
        // 委托列表adapter
        ordersAdapter = new OrderDetailAdapter<>(context, orderRows);
        otherOrdersAdapter = new OrderDetailAdapter2<>(context,
                otherOrderRows);
        orderList = (ListView) v.findViewById(R.id.tzp_trade_lv_order_list);
        // Shown until the 10001 reply hides it.
        loadingBar.setVisibility(View.VISIBLE);
        // 品种选择框监听器
        wareSpinner.setOnItemSelectedListener(this);
        // Bound directly to wareList, which the handlers update in place; each row shows WAREID
        // and WARENAME.
        wareAdapter = new SimpleAdapter(
                context,
                wareList,
                R.layout.drop_down_item,
                new String[] { "WAREID", "WARENAME" },
                new int[] { R.id.tv_spinner_list_item_ware_id,
                        R.id.tv_spinner_list_item_ware_name });
        wareSpinner.setAdapter(wareAdapter);
        // 减价按钮监听器
        priceReduceBtn.setOnClickListener(this);
        tradeViews.add(priceReduceBtn);
        // 加价按钮监听器
        priceRaiseBtn.setOnClickListener(this);
        tradeViews.add(priceRaiseBtn);
        // 价格类型切换按钮监听器
        priceTypeSwitch.setOnFlipListener(this);
        // 价格输入框焦点监听器
        priceInput.setOnFocusChangeListener(this);
        tradeViews.add(priceInput);
        // 减数量按钮监听器
        numReduceBtn.setOnClickListener(this);
        tradeViews.add(numReduceBtn);
        // 加数量按钮监听器
        numRaiseBtn.setOnClickListener(this);
        tradeViews.add(numRaiseBtn);
        // 数量输入框焦点监听器
        numInput.setOnFocusChangeListener(this);
        tradeViews.add(numInput);

        // The button text and color and the maximum-quantity label follow the trade kind; only
        // tradeType 0 hides the price-type flip.
        if (tradeType == 0) {
            maxNumText.setText("可团购量:--");
            // 团购不显示价格类型切换
            priceTypeSwitch.setVisibility(View.GONE);
            orderBtn.setText("团购");
            orderBtn.setBackgroundResource(R.drawable.bg_btn_buy);
        } else if (tradeType == 1) {
            maxNumText.setText("可采购量:--");
            orderBtn.setText("采购");
            orderBtn.setBackgroundResource(R.drawable.bg_btn_buy);
        } else if (tradeType == 2) {
            maxNumText.setText("可销售量:--");
            orderBtn.setText("销售");
            orderBtn.setBackgroundResource(R.drawable.bg_btn_sell);
        }

        // tradeType 0 shows orderRows through ordersAdapter; the others show otherOrderRows
        // through otherOrdersAdapter, each with its own header and item click listener.
        if (tradeType == 0) {
            orderListHeader.setVisibility(View.VISIBLE);
            buySaleOrderHeader.setVisibility(View.GONE);
            orderList.setAdapter(ordersAdapter);
            orderList.setOnItemClickListener(new ApplyOrderItemClickListener(this));
        } else {
            orderListHeader.setVisibility(View.GONE);
            buySaleOrderHeader.setVisibility(View.VISIBLE);
            orderList.setAdapter(otherOrdersAdapter);
            orderList.setOnItemClickListener(new BuySaleOrderItemClickListener(this));
        }
        limitUpText.setText("涨停:--");
        limitDownText.setText("跌停:--");
        orderBtn.setOnClickListener(this);
        tradeViews.add(orderBtn);
        // 初始化销售五档列表,并生成数据行
        saleRows = TzpTradeHelper.buildBuyTemplate();
        saleAdapter = new FiveSpeedAdapter(context, saleRows);
        buyFiveList.setAdapter(saleAdapter);
        //    初始化采购五档列表,并生成数据行
        buyRows = TzpTradeHelper.buildSellTemplate();
        buyAdapter = new FiveSpeedAdapter(context, buyRows);
        saleFiveList.setAdapter(buyAdapter);
        // 五档列表点击处理（采购）
        if (tradeType == 1) {
            buyFiveList.setOnItemClickListener(new BuyFiveItemClickListener(this));
        } else if (tradeType == 2) {
            // 五档列表点击处理(销售)
            saleFiveList.setOnItemClickListener(new SaleFiveItemClickListener(this));
        }
        focusState = 1;
        //    快捷按钮状态
        if(quickButtons == null) {
            quickButtons = new View[3];
        }
        quickButtons[0] = handForNumImgBtn;
        quickButtons[1] = costPriceImgBtn;
        quickButtons[2] = loseMarketValImgBtn;
        // 快捷键按钮监听器
        handForNumBtn.setOnClickListener(new HandForNumClickListener(this));
        costPriceBtn.setOnClickListener(new CostPriceClickListener(this));
        loseMarketValBtn.setOnClickListener(new LoseMarketValClickListener(this));
        RequestTask.resetViews(quickButtons);
        // 初始化交易面板状态
        ViewUtils.disableViews(tradeViews);
        // 设置委托/成交列表触屏事件监听器
        orderList.setOnTouchListener(new OrderListTouchListener(this));
        // 设置委托/成交列表滑动监听器
        orderList.setOnScrollListener(new OrderListScrollListener(this));
        // 首次加载数据标志
        dataLoaded = true;
        loadData();
        return v;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view,
                                     int position, long id) {
        // Best prices are cleared so the price buttons cannot copy a price that belongs to the
        // previous ware before the next quote arrives.
        bestBuyPrice = null;
        bestSalePrice = null;
        applySelectedWare();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * 获取令牌后提交委托
     */
    private final class OrderSubmitTask extends AsyncTask {
        private OrderSubmitTask() {
        }

        /**
         * Any exception from queryMt1009 leaves an empty map, which onPostExecute treats like a
         * reply without a TOKEN.
         */
        private Map<String, Object> fetchLoginInfo() {
            Map<String, Object> result = new HashMap<String, Object>();
            try {
                result = new CommonAdapter().queryMt1009();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected final Object doInBackground(Object[] pPacked) {
            return fetchLoginInfo();
        }

        @SuppressWarnings("unchecked")
        @Override
        protected final void onPostExecute(Object pPacked) {
            // Runs on the main thread after the token request. Without a TOKEN only the error
            // toast is shown; with one, the order parameters are built and the order task is
            // queued on TzpTradeHelper.executor.
            Map<String, Object> result = (Map<String, Object>) pPacked;
            if (result != null && result.size() > 0 && result.containsKey("TOKEN")) {
                PatternInfo pi = ATradeApp.tradeConfig.getPatternInfo(PatternConfig.PatternType.TZP);
                Map<String, String> params = new HashMap<String, String>();
                params.put("TOKEN", result.get("TOKEN").toString());
                // tradeType 0 always sends BUYORSAL "B" and the price text as it stands, which for
                // "D" wares is the fixed REQPRICE.
                if (tradeType == 0) {
                    params.put("TRADERID", pi.getTraderId());
                    params.put("TRADEPWD", pi.getTradePassword());
                    params.put("WAREID", currentWare.get("WAREID"));
                    // The price and quantity are read when the token returns, not when the dialog
                    // was confirmed, so edits made in between are the ones sent.
                    params.put("PRICE", priceInput.getText().toString());
                    params.put("NUM", numInput.getText().toString());
                    params.put("BUYORSAL", "B");
                    TzpTradeHelper.executor.execute(
                            quoteManager.new ApplyOrderTask(params));
                } else {
                    if (tradeType == 1) {
                        params.put("BUYORSAL", "B");
                    } else {
                        params.put("BUYORSAL", "S");
                    }
                    params.put("TRADERID", pi.getTraderId());
                    params.put("TRADEPWD", pi.getTradePassword());
                    params.put("WAREID", currentWare.get("WAREID"));
                    // Market mode sends PRICE "0" rather than the single-space marker held in the
                    // field.
                    if (limitPriceMode) {
                        params.put("PRICE", priceInput.getText().toString());
                    } else {
                        params.put("PRICE", "0");
                    }
                    params.put("NUM", numInput.getText().toString());
                    TzpTradeHelper.executor.execute(
                            quoteManager.new BuySaleOrderTask(params));
                }
            } else {
                showToast("\u7f51\u7edc\u9519\u8bef\uff01");
            }
            // The dialog is dismissed whether or not a token was returned.
            progressDialog.dismiss();
            super.onPostExecute(pPacked);
        }
    }
}
