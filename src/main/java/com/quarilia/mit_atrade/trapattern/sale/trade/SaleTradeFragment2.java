/*
 * Drives a pre-sale order screen: the user picks a ware from a spinner, watches five buy and five
 * sell quote levels, enters a price and a quantity, and confirms them in a dialog whose captured
 * values SaveOrderTask stores as a local pending pre-order. Requests go out through
 * SaleTradeHelper, which is built with handler13, so each reply comes back as a Message that
 * handleMessage dispatches on its what code. Pending records listed by pendingOrderAdapter send
 * their own messages through the same handler to submit or void a record, and submission first
 * fetches a token in SubmitOrderTask. loadData starts a 500 ms and a 5000 ms timer task, and
 * onUserInvisible (also called from onPause) cancels both. currentWare, orderDirection and
 * limitPriceMode are shared state read by almost every path.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.activity.BaseFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.PreOrderDao;
import com.quarilia.mit_atrade.commons.util.PriceValidator;
import com.quarilia.mit_atrade.commons.util.map.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.DecimalMath;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.util.PrefUtil;
import com.quarilia.mit_atrade.commons.util.view.ViewUtils;
import com.quarilia.mit_atrade.commons.widget.WidgetFlipImageView;
import com.quarilia.mit_atrade.commons.widget.dialog.ConfirmDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog2;
import com.quarilia.mit_atrade.market.client.MarketClient;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.common.model.PreOrderRecord;
import com.quarilia.mit_atrade.trapattern.common.sort.RequestTask;
import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;
import com.quarilia.mit_atrade.trapattern.jq.adapter.FiveSpeedAdapter;
import com.quarilia.mit_atrade.trapattern.sale.adapter.PreOrderDetailAdapter;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ------
 * 预售模式下单Fragment
 * ------
 */
public class SaleTradeFragment2 extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener, WidgetFlipImageView.OnFlipListener, AdapterView.OnItemSelectedListener {
    /**
     线程池
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     日志打印标记
     */
    static final String TAG = LogUtil.simpleNameOf(SaleTradeFragment2.class);
    /*持有UI窗口中的ListView控件*/
    private ListView buyDepthList;

    /**
     * Its adapter is buyDepthAdapter (set in onCreateView), so it shows the rows of buyDepthItems,
     * and taps on it go to SalePriceItemClickListener.
     */
    private ListView sellDepthList;

    /**
     * Five sell rows, level 5 first down to level 1, each a map with NAME, PRICE and QTY. The same
     * list object is held by sellDepthAdapter, so it is cleared and refilled in place, never
     * replaced.
     */
    private ArrayList<Map<String, Object>> sellDepthItems;

    /**
     * Five buy rows, level 1 first up to level 5, with the same keys as the sell rows; shared with
     * buyDepthAdapter and refilled in place.
     */
    private ArrayList<Map<String, Object>> buyDepthItems;

    /**
     * Holds sellDepthItems and the reference price from the last quote; it is bound to
     * buyDepthList.
     */
    FiveSpeedAdapter sellDepthAdapter;

    /**
     * Holds buyDepthItems and the reference price from the last quote; it is bound to
     * sellDepthList.
     */
    FiveSpeedAdapter buyDepthAdapter;

    /**
     * Comma-separated ware codes read from kindStore in loadData; split into selectedKinds when
     * not blank.
     */
    private String savedKindNames;

    /**
     * Built in onCreate for PatternType.SALE; only its getOptionalCodes result is used here.
     */
    private MarketClient kindStore;

    /**
     * Keeps the no_data / no_more_data toast to one showing per loadData cycle; loadData sets it
     * back to false.
     */
    boolean noMoreToastShown;

    /**
     * When true, the ware-list reply keeps only rows whose WAREID appears in selectedKinds. It is
     * set only in loadData, when the preference saleDefaultOrderKinds is "2" and the saved codes
     * are not blank; nothing in this class sets it back to false.
     */
    boolean filterByKind = false;

    /**
     判断是否处于限价状态
     */
    boolean limitPriceMode = true;

    /**
     * A SubmitTimerTask run on quoteTimer after 5000 ms and then every 5000 ms; created fresh in
     * each loadData because a cancelled TimerTask cannot be scheduled again.
     */
    private TimerTask quoteTask;

    /**
     * A RefreshTimerTask run on refreshTimer after 500 ms and then every 500 ms; rebuilt in each
     * loadData for the same reason as quoteTask.
     */
    private TimerTask refreshTask;

    /**
     * Created lazily in loadData and cancelled and set to null in onUserInvisible. A cancelled
     * java.util.Timer rejects new tasks, so the null is what makes loadData build a new one.
     */
    private Timer refreshTimer;

    /**
     * Same lifecycle as refreshTimer: made in loadData when null, cancelled and nulled in
     * onUserInvisible.
     */
    private Timer quoteTimer;

    /**
     * Built in onCreate with handler13, so every query it starts (ware list, ware info, quotes,
     * holdings, local pre-orders, order placement) reports back through handleMessage.
     */
    SaleTradeHelper orderService;

    /**
     前一个被选中的item
     */
    View selectedRowView;

    /**
     * When true, the next onWareChanged leaves the highlighted row's background alone;
     * onWareChanged always clears it again, so it covers a single ware change.
     */
    boolean skipPriceReset;

    /**
     * A TradeHandler3 created in onCreate before orderService and pendingOrderAdapter, both of
     * which are given it.
     */
    private Handler handler13;

    private int pageCounter = 0;

    /**
     * Ware codes used by the filter in the ware-list reply; filled only together with filterByKind
     * = true.
     */
    String[] selectedKinds;

    /**
     * The pre-order being submitted. Set from the submit message's bundle before the token request
     * starts; the order-result reply later marks it state "1" and writes it back, so the submit
     * message must precede that reply.
     */
    PreOrderRecord currentOrder;

    /**
     * The selected ware as a string map. onWareChanged sets it to the spinner item, then the
     * ware-info reply replaces it with the first DATAS row; price checks read LIMITUP, LIMITDOWN,
     * MINPRICE, NEWPRICE, YCLOSEPRICE and MINPICKUPNUM from it.
     */
    Map<String, String> currentWare;

    TextView limitUpText;

    TextView limitDownText;

    TextView maxNumText;

    /**
     * Level-1 sell price (SALPRICE1) from the last quote for the selected ware; only overwritten
     * by numeric values, and set to null whenever the spinner selection changes.
     */
    String sellPriceText;

    /**
     * Level-1 buy price (BUYPRICE1), kept under the same rules as sellPriceText.
     */
    String buyPriceText;

    /**
     * Quantity text captured when the confirm dialog is built; SaveOrderTask stores it in the new
     * record.
     */
    private String numText;

    /**
     * Price text captured with numText: the typed price in limit mode, "0" in market mode. It
     * shadows the local TextView of the same name inside showConfirmDialog, which is why that
     * method writes this.priceText.
     */
    private String priceText;

    /**
     * 1 = buy (采购), 2 = sell (销售), 0 = a mode with no price input. onCreateView sets it to 1. It
     * picks the maximum-quantity label, the order button style and, as a string in the saved
     * record, BUYORSAL and BAILTYPE at submission.
     */
    int orderDirection;

    /**
     * WAREID of the ware chosen in the spinner, recorded by onWareChanged.
     */
    String currentWareId;

    private Button numReduceBtn;

    private Button numRaiseBtn;

    /**
     * SimpleAdapter over wareList that shows WAREID and WARENAME; the ware-list reply changes
     * wareList in place and then notifies it.
     */
    SimpleAdapter wareAdapter;

    private RadioButton doOrdersRadio;

    private RadioButton myOrdersRadio;

    /**
     * A flip on this widget calls onFlipEnd, which toggles limitPriceMode.
     */
    private WidgetFlipImageView priceTypeSwitch;

    private LinearLayout priceInputLayout;

    private LinearLayout numInputLayout;

    Button orderBtn;

    EditText priceEdit;

    EditText numEdit;

    private Button priceReduceBtn;

    private Button priceRaiseBtn;

    LinearLayout mainLayout;

    LinearLayout orderPanelLayout;

    /**
     待处理的订单集合
     */
    ArrayList<PreOrderRecord> pendingOrders = new ArrayList<PreOrderRecord>();

    /**
     预下单详情列表适配器
     */
    PreOrderDetailAdapter<PreOrderRecord> pendingOrderAdapter;

    /**
     * An AsyncTask instance runs only once, so startSaveTask swaps a finished one for a new
     * instance before executing.
     */
    SaveOrderTask saveTask;

    /**
     * Lists pendingOrders; disabled elsewhere while a page loads and re-enabled once a local-list
     * reply succeeds.
     */
    ListView pendingOrderList;

    private LinearLayout pendingOrderHeader;

    private Button handNumBtn;

    private Button costPriceBtn;

    private Button loseMarketValBtn;

    private ImageButton handNumImgBtn;

    private ImageButton costPriceImgBtn;

    private ImageButton loseMarketValImgBtn;

    /**
     * The three sort-arrow image buttons, reset together by RequestTask.resetViews.
     */
    View[] arrowViews;

    /**
     * Page number of the local pre-order list. Reloads set it to 0 and then pass ++pageIndex, so
     * the first page is always 1. An empty reply steps it back: page 3 coming back empty leaves it
     * at 2, so the next ++ asks for page 3 again.
     */
    int pageIndex = 0;

    private boolean skipFlag = false;

    boolean flagA = false;

    boolean flagB = false;

    boolean flagC = false;

    private float priceFloatA = 0;

    private float priceFloatB = 0;

    boolean flagF = false;

    /**
     合约列表
     */
    List<Map<String, String>> wareList = new ArrayList<Map<String, String>>();

    /**
     * Created in onCreate; each AsyncTask's onPostExecute dismisses it.
     */
    LoadingDialog2 progressDialog;

    Spinner wareSpinner;

    /**
     * One XgComboCheckedListener shared by both radio buttons.
     */
    CompoundButton.OnCheckedChangeListener checkedListener = new XgComboCheckedListener(this);

    Animation.AnimationListener animationListener = new PanelAnimationListener(this);

    /**
     * Set to 1 in onCreateView.
     */
    int pageMode;

    /**
     true while the order panel's animation is hiding it
     */
    boolean hidingOrderPanel;

    /**
     true while the listing view (with its header row) is shown above the order list
     */
    boolean listingViewShown;

    /**
     序号，每次轮询加一
     */
    int submitIndex;

    /**
     * Ends the hiding state once the panel has gone.
     */
    void resetRefreshLayout() {
        hidingOrderPanel = false;
    }

    /**
     * Lays the main container out again after its size changed.
     */
    void resetContainer() {
        mainLayout.requestLayout();
    }

    /**
     * Puts the price step buttons back to their normal look and lets the order button be tapped
     * again.
     */
    void resetButton() {
        // Puts back the normal drawables that onClick swaps for the disabled ones when the price
        // sits at a limit, and re-enables the order button that the order click disables first.
        priceReduceBtn.setBackgroundResource(R.drawable.bg_btn_reduce);
        priceRaiseBtn.setBackgroundResource(R.drawable.bg_btn_raise);
        orderBtn.setEnabled(true);
    }

    /**
     * Drops poll replies that are still queued, so only the newest poll is handled.
     */
    void cancelTasks() {
        // Only queued messages with what 10009 are removed; replies with other codes still arrive.
        handler13.removeMessages(10009);
    }

    /**
     切换列表项的选中背景，返回新的选中项
     */
    static View switchSelectedBackground(View previous, View current) {
        // When previous is the same view as current, it is not reset, so it keeps the active look;
        // a null previous (first selection) is skipped.
        if (previous != null && previous != current) {
            previous.setBackgroundResource(R.drawable.bg_list_item);
        }
        if (current != null) {
            current.setBackgroundResource(R.drawable.bg_list_item_active);
        }
        // Callers store the returned view as the next previous selection.
        return current;
    }

    /**
     处理各请求返回的消息
     */
    void handleMessage(Message message) {
        // Every case reads message.obj (or the bundle under "MAP") as a reply map.
        // ViewFormatUtils.isSuccess picks the success path, and most failures go to session.handle
        // with the whole map.
        switch (message.what) {
            case 10002:
                // 合约列表
                loadingBar.setVisibility(View.GONE);
                // The progress bar is hidden before this check, so a null reply still hides it and
                // nothing else happens.
                if (message.obj != null) {
                    try {
                        Map obj = (Map) message.obj;
                        if (ViewFormatUtils.isSuccess(obj)) {
                            List list = (ArrayList) obj.get("DATAS");
                            if (list != null && list.size() > 0) {
                                // The inner loop does not stop at the first match, so a code that
                                // appears twice in selectedKinds adds that row twice. Example:
                                // selectedKinds {"A","B"} and rows A, C give [A].
                                ArrayList filtered = new ArrayList();
                                for (int i = 0; i < list.size(); i++) {
                                    Map map = (Map) list.get(i);
                                    if (filterByKind) {
                                        for (int k = 0; k < selectedKinds.length; k++) {
                                            if (selectedKinds[k].equals(map.get("WAREID"))) {
                                                filtered.add(map);
                                            }
                                        }
                                    } else {
                                        filtered.add(map);
                                    }
                                }
                                // Cleared and refilled instead of reassigned because wareAdapter
                                // keeps a reference to this same list.
                                wareList.clear();
                                wareList.addAll(filtered);
                                synchronized (wareAdapter) {
                                    wareAdapter.notifyDataSetChanged();
                                }
                                // After the list is rebuilt, the account's default ware is
                                // selected again if present.
                                selectWareInSpinner();
                                break;
                            }
                            // Reached only on success with an empty or missing DATAS list; the
                            // list is left unchanged.
                            LogUtil.info(TAG, "解析品种列表发生失败" + obj);
                            break;
                        }
                        session.handle(null, context, obj, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.info(TAG, "解析品种列表发生异常");
                    }
                }
                break;
            case 10003:
                // 合约信息
                loadingBar.setVisibility(View.GONE);
                if (message.obj != null) {
                    Map obj = (Map) message.obj;
                    if (ViewFormatUtils.isSuccess(obj)) {
                        // Only the first DATAS row is used. If it carries MINPICKUPNUM, that value
                        // is replaced by "1", so the quantity buttons then step by 1.
                        Map map = (Map) ((ArrayList) obj.get("DATAS")).get(0);
                        if (map.containsKey("MINPICKUPNUM")) {
                            map.put("MINPICKUPNUM", "1");
                        }
                        // From here on, limit prices and tick size come from this detailed reply
                        // rather than from the spinner row.
                        currentWare = map;
                        limitUpText.setText("涨停: " + NumberUtils.formatDecimalScale(currentWare.get("LIMITUP"), 2));
                        limitDownText.setText("跌停: " + NumberUtils.formatDecimalScale(currentWare.get("LIMITDOWN"), 2));
                        // Enables every control registered in inputViews (price and number buttons
                        // and boxes, and the order button).
                        ViewUtils.enableViews(inputViews);
                        // Direction 1 shows BMAXNUM; any other direction, including 0, shows
                        // SMAXNUM.
                        if (orderDirection == 1) {
                            maxNumText.setText("可采购数量：" + NumberUtils.formatTwoDecimals(currentWare.get("BMAXNUM"), 2));
                        } else {
                            maxNumText.setText("可销售数量：" + NumberUtils.formatTwoDecimals(currentWare.get("SMAXNUM"), 2));
                        }
                        // Reapplies the limit/market look, which also restores the single-space
                        // placeholder that onWareChanged cleared in market mode.
                        updatePriceInputState();
                        break;
                    }
                    session.handle(null, context, obj, true);
                }
                break;
            case 10005:
                // 五档行情
                if (message.obj != null) {
                    try {
                        Map obj = (Map) message.obj;
                        if (ViewFormatUtils.isSuccess(obj)) {
                            // A quote for a ware other than the one now in the spinner is ignored,
                            // so a late reply after a switch does not overwrite the lists. A
                            // missing WAREID throws here and the catch clears the lists.
                            if (obj.get("WAREID").equals(((Map) wareSpinner.getSelectedItem()).get("WAREID"))) {
                                Map map = (Map) ((ArrayList) obj.get("DATAS")).get(0);
                                // Non-numeric level-1 values, such as a "--" placeholder, leave
                                // the previous price in place.
                                if (NumberUtils.isNumeric(((String) map.get("BUYPRICE1")).toString())) {
                                    buyPriceText = ((String) map.get("BUYPRICE1")).toString();
                                }
                                if (NumberUtils.isNumeric(((String) map.get("SALPRICE1")).toString())) {
                                    sellPriceText = ((String) map.get("SALPRICE1")).toString();
                                }
                                // YSETPRICE is passed to both adapters as the reference price for
                                // their rows.
                                updateDepth(map, obj.get("YSETPRICE").toString());
                            }
                            break;
                        }
                        // A failed quote or a null reply clears both lists to "--" rows.
                        clearDepth();
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        clearDepth();
                        break;
                    }
                }
                clearDepth();
                break;
            case 10010:
                // 本地预下单列表
                if (message.obj != null) {
                    try {
                        Map obj = (Map) message.obj;
                        if (ViewFormatUtils.isSuccess(obj)) {
                            List list = (ArrayList) obj.get("DATAS");
                            if (list != null && list.size() > 0) {
                                // Page 1 replaces the list; later pages append to it.
                                if (pageIndex == 1) {
                                    pendingOrders.clear();
                                }
                                pendingOrders.addAll(list);
                                pendingOrderAdapter.notifyDataSetChanged();
                            } else {
                                // An empty first page empties the list and shows no_data; an empty
                                // later page shows no_more_data. Either toast shows once until
                                // loadData runs again.
                                if (pageIndex == 1) {
                                    pendingOrders.clear();
                                    pendingOrderAdapter.notifyDataSetChanged();
                                    if (!noMoreToastShown) {
                                        noMoreToastShown = true;
                                        showToast(R.string.no_data);
                                    }
                                } else if (!noMoreToastShown) {
                                    noMoreToastShown = true;
                                    showToast(R.string.no_more_data);
                                }
                                // The page that came back empty is not counted, so the next
                                // request asks for the same page number again.
                                pageIndex--;
                            }
                            // Re-enabled only on success; a failed reply leaves the list as it
                            // was.
                            pendingOrderList.setEnabled(true);
                            break;
                        }
                        session.handle(null, context, obj, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 10011:
                // 下单结果
                if (message.obj != null) {
                    try {
                        Map obj = (Map) message.obj;
                        if (ViewFormatUtils.isSuccess(obj)) {
                            // The record that was just submitted becomes state "1" in the local
                            // store, the inputs are cleared, and quotes, the first local page and
                            // ware info are requested again.
                            showConfirmDialog(context, "下单成功！");
                            currentOrder.setState("1");
                            orderDb.update(currentOrder);
                            // Reset to 0 so the ++ below asks for page 1.
                            pageIndex = 0;
                            // Market mode keeps a single space in the price box, the same
                            // placeholder onFlipEnd and updatePriceInputState use; limit mode gets
                            // an empty box.
                            if (!limitPriceMode) {
                                priceEdit.setText(" ");
                            } else {
                                priceEdit.setText("");
                            }
                            numEdit.setText("");
                            orderService.queryFiveLevel(currentWare.get("WAREID"));
                            orderService.loadLocalData(context, ++pageIndex);
                            orderService.queryWare(currentWare.get("WAREID"));
                            break;
                        }
                        session.handle(null, context, obj, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 10012:
                // 提交预下单
                currentOrder = (PreOrderRecord) message.getData().getSerializable("MAP");
                if (ViewFormatUtils.isNetworkAvailable(context)) {
                    // PENDING starts the task, RUNNING drops the request with only a log line (a
                    // second tap is not queued), and FINISHED needs a new instance because an
                    // AsyncTask cannot be executed twice.
                    if (submitTask.getStatus() == AsyncTask.Status.PENDING) {
                        submitTask.execute(new Void[0]);
                        break;
                    }
                    if (submitTask.getStatus() == AsyncTask.Status.RUNNING) {
                        LogUtil.info(TAG, "请稍后，正在请求...");
                        break;
                    }
                    if (submitTask.getStatus() == AsyncTask.Status.FINISHED) {
                        submitTask = new SubmitOrderTask();
                        submitTask.execute(new Void[0]);
                    }
                    break;
                }
                showToast(R.string.network_except);
                break;
            case 10013:
                // 作废预下单
                if (message.getData() != null && message.getData().getSerializable("MAP") != null) {
                    // The record's addTime is the key CancelOrderTask uses to delete it from the
                    // local store.
                    String addTime = ((PreOrderRecord) message.getData().getSerializable("MAP")).getAddTime();
                    if (ViewFormatUtils.isNetworkAvailable(context)) {
                        // Same PENDING / RUNNING / FINISHED handling as the submit case, for
                        // cancelTask.
                        if (cancelTask.getStatus() == AsyncTask.Status.PENDING) {
                            cancelTask.execute(new String[]{addTime});
                            break;
                        }
                        if (cancelTask.getStatus() == AsyncTask.Status.RUNNING) {
                            LogUtil.info(TAG, "请稍后，正在请求...");
                            break;
                        }
                        if (cancelTask.getStatus() == AsyncTask.Status.FINISHED) {
                            cancelTask = new CancelOrderTask();
                            cancelTask.execute(new String[]{addTime});
                        }
                        break;
                    }
                    showToast(R.string.network_except);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sell rows are built from level 5 down to 1 and buy rows from 1 up to 5. Example: the first
     * sell row is NAME 销售5 with PRICE from SALPRICE5 and QTY from SALQTY5.
     */
    final void updateDepth(final Map<String, String> map, final String referencePrice) {
        // Cleared in place because the adapters hold these exact lists.
        sellDepthItems.clear();
        Map<String, Object> item = null;
        for (int i = 5; i > 0; i--) {
            item = new HashMap<String, Object>();
            item.put("NAME", "销售" + i);
            item.put("PRICE", map.get("SALPRICE" + i));
            item.put("QTY", map.get("SALQTY" + i));
            sellDepthItems.add(item);
        }
        // The reference price is set before notifying so redrawn rows use the new value.
        synchronized (sellDepthAdapter) {
            sellDepthAdapter.setReferencePrice(referencePrice);
            sellDepthAdapter.notifyDataSetChanged();
        }
        /*重置买价队列*/
        buyDepthItems.clear();
        for (int i = 1; i <= 5; i++) {
            item = new HashMap<String, Object>();
            item.put("NAME", "采购" + i);
            item.put("PRICE", map.get("BUYPRICE" + i));
            item.put("QTY", map.get("BUYQTY" + i));
            buyDepthItems.add(item);
        }

        synchronized (buyDepthAdapter) {
            /*刷新当前价格配置*/
            buyDepthAdapter.setReferencePrice(referencePrice);
            buyDepthAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Direction 0 leaves the price box as it is. Market mode greys it, puts a single space in it
     * and disables it. Limit mode clears a value of "0" or blank (the market space trims to
     * blank), then whitens and enables the box; other typed prices stay.
     */
    final void updatePriceInputState() {
        if (orderDirection == 0) {
            // 团购模式下不处理价格输入
            return;
        }
        if (!limitPriceMode) {
            // 灰色状态
            priceInputLayout.setBackgroundColor(getResources().getColor(R.color.gray));
            priceEdit.setText(" ");
            priceEdit.setEnabled(false); // 不可编辑价格内容
        } else {
            // 白色背景
            if (priceEdit.getText().toString().trim().equals("0") || "".equals(priceEdit.getText().toString().trim())) {
                priceEdit.setText("");
            }
            priceInputLayout.setBackgroundColor(getResources().getColor(R.color.white));
            priceEdit.setEnabled(true); // 可编辑价格内容
        }
    }

    /**
     * Does nothing unless the helper, spinner, list, account and default ware id are all present.
     * The loop does not break, so if the default id appears twice the last match is selected; a
     * position already selected is not set again.
     */
    final void selectWareInSpinner() {
        // 初始选择合约
        if ((orderService != null) && (wareSpinner != null) && (wareList != null) && (orderService.getTradeAccount() != null) && (orderService.getTradeAccount().getDefaultWareId() != null)) {
            // 循环合约列表，找到与用户默认合约相同的品种
            for (int i = 0; i < wareList.size(); i++) {
                if (orderService.getTradeAccount().getDefaultWareId().equals(wareList.get(i).get("WAREID"))) {
                    if (wareSpinner.getSelectedItemPosition() != i) {
                        wareSpinner.setSelection(i, true);
                    }
                }
            }
        }
    }

    /**
     * Builds the confirmation dialog from the current inputs: ware id, direction text (1 shows 采购,
     * anything else 销售), the price or 市价, and the quantity. It also captures priceText and
     * numText, so edits made after the dialog opens do not reach the saved record.
     */
    private void showConfirmDialog() {
        final ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentWraperView = inflater.inflate(R.layout.confirm_order_dialog, null);
        TextView codeText = (TextView) contentWraperView.findViewById(R.id.kind_id);
        codeText.setText(currentWare.get("WAREID"));
        TextView orderKindText = (TextView) contentWraperView.findViewById(R.id.order_direction);
        if (orderDirection == 1) {
            orderKindText.setText("采购");
        } else {
            orderKindText.setText("销售");
        }
        // 正常委托二次确认提示窗口不显示委托有效类型
        LinearLayout linearLayout1 = (LinearLayout) contentWraperView.findViewById(R.id.ll_order_type);
        // The order-type row of the shared dialog layout is hidden for this screen.
        linearLayout1.setVisibility(View.GONE);
        TextView priceText = (TextView) contentWraperView.findViewById(R.id.kind_price);
        // 区分限价与市价二次确认提示显示的价格
        if (limitPriceMode) {
            // 限价显示具体价格
            priceText.setText(priceEdit.getText().toString());
        } else {
            // 市价统一显示市价
            priceText.setText("市价");
        }
        // Market orders are captured with price "0".
        if (limitPriceMode) {
            this.priceText = priceEdit.getText().toString();
        } else {
            this.priceText = "0";
        }
        this.numText = numEdit.getText().toString();
        ((TextView) contentWraperView.findViewById(R.id.kind_num)).setText(numEdit.getText().toString());
        builder.setContentView(contentWraperView);
        builder.setTitle("下单信息确认");
        // The confirm and cancel buttons are handled by ConfirmDialogListener and
        // CancelDialogListener, which receive this fragment.
        builder.setPositiveButton("确定", new ConfirmDialogListener(this));
        builder.setNegativeButton("取消", new CancelDialogListener(this));
        builder.create().show();
    }

    /**
     * Takes the spinner item as the new ware, stores its id and name in the SALE PatternInfo,
     * resets labels and inputs, then requests the ware's quote and ware info; handleMessage
     * applies the replies.
     */
    private void onWareChanged() {
        currentWare = (Map<String, String>) wareSpinner.getSelectedItem();
        // 记录当前选中的合约
        PatternInfo patternInfo = ATradeApp.tradeConfig.getPatternInfo(PatternType.SALE);
        // Stored in the shared SALE PatternInfo, so other code that reads it sees the newly chosen
        // ware.
        patternInfo.setWareId(currentWare.get("WAREID"));
        patternInfo.setWareName(currentWare.get("WARENAME"));
        // 清空输入，等待更新价格再录入
        if (orderDirection == 0) {
            // Direction 0 also hides the price type switch.
            maxNumText.setText("可团购量:--");
            priceTypeSwitch.setVisibility(View.GONE);
        } else if (orderDirection == 1) {
            maxNumText.setText("可采购量:--");
        } else if (orderDirection == 2) {
            maxNumText.setText("可销售量:--");
        }
        limitUpText.setText("涨停: --");
        limitDownText.setText("跌停: --");
        // In market mode this empties the price box until the ware-info reply runs
        // updatePriceInputState, which puts back the single space.
        priceEdit.setText("");
        numEdit.setText("");
        orderService.queryFiveLevel((String) ((Map) wareSpinner.getSelectedItem()).get("WAREID"));
        currentWareId = currentWare.get("WAREID");
        // 合约切换事件处理
        orderService.queryWare(currentWare.get("WAREID"));
        // The highlighted list row keeps its look only when skipPriceReset was set just before
        // this change; the flag is cleared right after.
        if (!skipPriceReset) {
            resetItemBackground(selectedRowView);
        }
        skipPriceReset = false;
    }

    /**
     * Same row shapes as updateDepth but with "--" values; the reference prices in the adapters
     * are left as they were.
     */
    final void clearDepth() {
        sellDepthItems.clear();

        for (int i = 5; i > 0; i--) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("NAME", "销售" + i);
            item.put("PRICE", "--");
            item.put("QTY", "--");
            sellDepthItems.add(item);
        }

        synchronized (sellDepthAdapter) {
            sellDepthAdapter.notifyDataSetChanged();
        }

        buyDepthItems.clear();
        for (int i = 1; i <= 5; i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("NAME", "采购" + i);
            item.put("PRICE", "--");
            item.put("QTY", "--");
            buyDepthItems.add(item);
        }

        synchronized (buyDepthAdapter) {
            buyDepthAdapter.notifyDataSetChanged();
        }
    }

    /**
     启动保存预下单的任务
     */
    void startSaveTask() {
        // The network check comes first; without a network only a toast is shown and the task is
        // not touched. Task reuse follows the same PENDING / RUNNING / FINISHED rule as the
        // message cases.
        if (ViewFormatUtils.isNetworkAvailable(context)) {
            if (saveTask.getStatus() == AsyncTask.Status.PENDING) {
                saveTask.execute(new Void[0]);
            } else if (saveTask.getStatus() == AsyncTask.Status.RUNNING) {
                LogUtil.info(TAG, "请稍后，正在请求...");
            } else if (saveTask.getStatus() == AsyncTask.Status.FINISHED) {
                saveTask = new SaveOrderTask();
                saveTask.execute(new Void[0]);
            }
        } else {
            showToast(R.string.network_except);
        }
    }

    /**
     * Toggles limitPriceMode and restyles the price box. Unlike updatePriceInputState, switching
     * to limit mode always empties the box, and direction 0 is not skipped.
     */
    @Override
    public final void onFlipEnd() {
        /*切换限价/市价状态*/
        limitPriceMode = !limitPriceMode;
        //判断当前是否为「限价状态」
        if (!limitPriceMode) {
            // 灰色状态
            priceInputLayout.setBackgroundColor(getResources().getColor(R.color.gray));
            priceEdit.setText(" ");
            priceEdit.setEnabled(false); // 不可编辑价格内容
        } else {
            // 白色背景
            priceEdit.setText("");
            priceInputLayout.setBackgroundColor(getResources().getColor(R.color.white));
            priceEdit.setEnabled(true); // 可编辑价格内容
        }
    }

    /**
     * Runs only after onCreateView has set dataLoaded; it is called from onCreateView and
     * onResume. Resets the once-only toast, prepares timers, applies the kind filter preference,
     * reselects the default ware, reloads holdings and the first local page, then schedules both
     * timer tasks.
     */
    @Override
    protected final void loadData() {
        if (dataLoaded) {
            noMoreToastShown = false;
            if (refreshTimer == null) {
                /*开启刷新定时器*/
                refreshTimer = new Timer();
            }
            /*支持轮询模式*/
            if (quoteTimer == null) {
                quoteTimer = new Timer();
            }
            // Directions 1 and 2 get their label and button drawable here; direction 0 is left as
            // it is.
            if (orderDirection == 1) {
                maxNumText.setText("可采购量:--");
                orderBtn.setText("下单");
                orderBtn.setBackgroundResource(R.drawable.bg_btn_buy);
            } else if (orderDirection == 2) {
                maxNumText.setText("可销售量:--");
                orderBtn.setText("下单");
                orderBtn.setBackgroundResource(R.drawable.bg_btn_sell);
            }
            // Only the value "2" turns the filter on; other values or blank saved codes leave
            // filterByKind unchanged.
            if (PrefUtil.contains(context, "saleDefaultOrderKinds")) {
                if ("2".equals(PrefUtil.getString(context, "saleDefaultOrderKinds"))) {
                    savedKindNames = kindStore.getOptionalCodes();
                    // 排除为空
                    if (savedKindNames != null && !savedKindNames.trim().equals("")) {
                        selectedKinds = savedKindNames.split(",");
                        filterByKind = true;
                    }
                }
            }
            // Default-ware matching runs only when a ware is already selected and currentWare is
            // set, so on the very first call it is skipped and the spinner's own selection event
            // does the work.
            if (wareSpinner != null && wareSpinner.getSelectedItem() != null && wareList != null && currentWare != null) {
                if ((orderService.getTradeAccount() != null) && (orderService.getTradeAccount().getDefaultWareId() != null)) {
                    /*循环合约列表，找到与用户默认合约相同的合约*/
                    for (int i = 0; i < wareList.size(); i++) {
                        // When the default ware is already at the selected position, setSelection
                        // would not change anything, so onWareChanged is called directly to
                        // refresh quotes and ware info.
                        if (orderService.getTradeAccount().getDefaultWareId().equals(wareList.get(i).get("WAREID"))) {
                            if (wareSpinner.getSelectedItemPosition() != i) {
                                wareSpinner.setSelection(i, true);
                            } else {
                                onWareChanged();
                            }
                        }
                    }
                } else {
                    // Without an account or default ware id, the current selection is refreshed.
                    onWareChanged();
                }
            }
            orderService.queryHolding();
            // 加载本地预下单数据
            pageIndex = 0;
            // Always reloads from page 1.
            orderService.loadLocalData(context, ++pageIndex);
            RequestTask.resetViews(arrowViews);
            /*初始化刷新定时器*/
            refreshTask = new RefreshTimerTask(this);
            // The timers may be null here only if onUserInvisible ran in between; then the new
            // tasks are created but not scheduled.
            if (refreshTimer != null) {
                // First run after 500 ms, then every 500 ms.
                refreshTimer.schedule(refreshTask, 500, 500);
            }
            quoteTask = new SubmitTimerTask(this);
            if (quoteTimer != null) {
                // First run after 5000 ms, then every 5000 ms.
                quoteTimer.schedule(quoteTask, 5000, 5000);
            }

            /*根据当前状态(限价/市价)设置价格输入框*/
            updatePriceInputState();

        }
    }

    @Override
    public final void onUserInvisible() {
        // Stops both timers and tasks and nulls them, so the next loadData creates new ones;
        // onPause calls this too.
        super.onUserInvisible();
        /*移除刷新定时器*/
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
        /*移除询价定时器*/
        if (quoteTimer != null) {
            quoteTimer.cancel();
            quoteTimer = null;
        }
        if (quoteTask != null) {
            quoteTask.cancel();
            quoteTask = null;
        }
    }

    @Override
    public final void onUserVisible() {
    }

    @Override
    public void onClick(View v) {
        // Price buttons act only in limit mode with an enabled price box and a known ware. The
        // quantity buttons step by MINPICKUPNUM, and the order button validates before opening the
        // confirm dialog.
        switch (v.getId()) {
            case R.id.trade_btn_price_reduce:
                // The button look is chosen from the price before the step. Example: LIMITDOWN
                // 10.00 and a box showing 10.00 makes the reduce button use its disabled drawable.
                if (limitPriceMode && priceEdit.isEnabled() && currentWare != null) {
                    if (NumberUtils.isNumeric(priceEdit.getText().toString().trim())) {
                        if (NumberUtils.parseDouble(priceEdit.getText().toString().trim()) <= NumberUtils.parseDouble(currentWare.get("LIMITDOWN"))) {
                            priceReduceBtn.setBackgroundResource(R.drawable.bg_btn_reduce_disable);
                        } else {
                            priceReduceBtn.setBackgroundResource(R.drawable.bg_btn_reduce);
                        }
                    }
                    // PriceValidator works on the box with the MINPRICE key. A result of 10001
                    // fills the box from NEWPRICE when it is numeric and above zero, otherwise
                    // from YCLOSEPRICE, and leaves it unchanged when NEWPRICE is null. A result of
                    // 10002 selects the text and shows the range toast. Other results need nothing
                    // more here.
                    switch (PriceValidator.validateDifference(priceEdit, currentWare, "MINPRICE")) {
                        case 10001:
                            if (currentWare.get("NEWPRICE") != null) {
                                if ((NumberUtils.isNumeric(currentWare.get("NEWPRICE"))) && (NumberUtils.parseDoubleOrZero(currentWare.get("NEWPRICE")) > 0)) {
                                    priceEdit.setText(NumberUtils.formatTwoDecimals(currentWare.get("NEWPRICE"), 2));
                                } else {
                                    priceEdit.setText(NumberUtils.formatTwoDecimals(currentWare.get("YCLOSEPRICE"), 2));
                                    break;
                                }
                            }
                            break;
                        case 10002:
                            priceEdit.setSelectAllOnFocus(true);
                            priceEdit.selectAll();
                            showToast("输入价格无效，须介于涨停价与跌停价之间！");
                            break;
                        default:
                            break;
                    }
                }
                break;
            case R.id.trade_btn_price_raise:
                // Mirror of the reduce case: at or above LIMITUP the raise button gets its
                // disabled drawable, and validateSum's result is handled the same way.
                if (limitPriceMode && priceEdit.isEnabled() && currentWare != null) {
                    if (NumberUtils.isNumeric(priceEdit.getText().toString().trim())) {
                        if (NumberUtils.parseDouble(priceEdit.getText().toString().trim()) >= NumberUtils.parseDouble(currentWare.get("LIMITUP"))) {
                            priceRaiseBtn.setBackgroundResource(R.drawable.bg_btn_raise_disable);
                        } else {
                            priceRaiseBtn.setBackgroundResource(R.drawable.bg_btn_raise);
                        }
                    }
                    switch (PriceValidator.validateSum(priceEdit, currentWare, "MINPRICE")) {
                        case 10001:
                            if (currentWare.get("NEWPRICE") != null) {
                                if ((NumberUtils.isNumeric(currentWare.get("NEWPRICE"))) && (NumberUtils.parseDoubleOrZero(currentWare.get("NEWPRICE")) > 0)) {
                                    priceEdit.setText(NumberUtils.formatTwoDecimals(currentWare.get("NEWPRICE"), 2));
                                } else {
                                    priceEdit.setText(NumberUtils.formatTwoDecimals(currentWare.get("YCLOSEPRICE"), 2));
                                    break;
                                }
                            }
                            break;
                        case 10002:
                            priceEdit.setSelectAllOnFocus(true);
                            priceEdit.selectAll();
                            showToast("输入价格无效，须介于涨停价与跌停价之间！");
                            break;
                        default:
                            break;
                    }
                }
                break;
            case R.id.trade_btn_num_reduce:
                // With a step available, the box goes down by MINPICKUPNUM. A result of zero or
                // below, or a non-numeric box, resets it to one step. Example: box 3, step 1 gives
                // 2; box 1, step 1 gives 0, so the box shows the step.
                if (MapUtils.hasStringValue(currentWare, "MINPICKUPNUM")) {
                    if (NumberUtils.isNumeric(numEdit.getText().toString().trim())) {
                        double d = DecimalMath.subtract2(NumberUtils.parseDouble(numEdit.getText().toString().trim()), NumberUtils.parseDouble(currentWare.get("MINPICKUPNUM")));
                        if (d <= 0) {
                            numEdit.setText(NumberUtils.formatDecimalScale("" + (NumberUtils.parseDouble(currentWare.get("MINPICKUPNUM"))), 2));
                        } else {
                            String num = NumberUtils.formatDecimalScale(String.valueOf(d), 2);
                            String errorInfo = "OK";
                            if (!"OK".equals(errorInfo)) {
                                showToast(errorInfo);
                            } else {
                                numEdit.setText(NumberUtils.formatDecimalScale(String.valueOf(d), 2));
                            }
                        }
                    } else {
                        numEdit.setText(NumberUtils.formatDecimalScale("" + (NumberUtils.parseDouble(currentWare.get("MINPICKUPNUM"))), 2));
                    }
                } else {
                    numEdit.setText(NumberUtils.formatDecimalScale("" + (NumberUtils.parseDouble(currentWare.get("MINPICKUPNUM"))), 2));
                }
                break;
            case R.id.trade_btn_num_raise:
                // A blank or non-numeric box becomes one step, or "1" when the step formats to
                // "0"; otherwise the step is added. Example: box 2, step 1 gives 3. Without a step
                // value the box is set to "1".
                if (MapUtils.hasStringValue(currentWare, "MINPICKUPNUM")) {
                    if ((numEdit.getText().toString().trim().equals("")) || !NumberUtils.isSimpleNumber(numEdit.getText().toString().trim()) || !NumberUtils.isNumeric(numEdit.getText().toString().trim())) {
                        // 判断数量数据是否合法
                        if ("0".equals(NumberUtils.formatDecimalScale(currentWare.get("MINPICKUPNUM"), 2))) {
                            numEdit.setText("1");
                        } else {
                            numEdit.setText(NumberUtils.formatDecimalScale(currentWare.get("MINPICKUPNUM"), 2));
                        }
                    } else {
                        double d = DecimalMath.add2(NumberUtils.parseDouble(numEdit.getText().toString().trim()).doubleValue(), NumberUtils.parseDouble(currentWare.get("MINPICKUPNUM")).doubleValue());
                        if (d <= 0) {
                            numEdit.setText(NumberUtils.formatDecimalScale("" + (NumberUtils.parseDouble(currentWare.get("MINPICKUPNUM"))), 2));
                        } else {
                            String num = NumberUtils.formatDecimalScale(String.valueOf(d), 2);
                            String errorInfo = "OK";
                            if (!"OK".equals(errorInfo)) {
                                showToast(errorInfo);
                            } else {
                                numEdit.setText(NumberUtils.formatDecimalScale(String.valueOf(d), 2));
                            }
                        }
                    }
                } else {
                    numEdit.setText("1");
                }
                break;
            case R.id.trade_btn_order:
                // Disabled first so a second tap cannot open another dialog. Each rejection below
                // re-enables it; when the dialog opens it stays disabled until resetButton runs.
                orderBtn.setEnabled(false);
                // An enabled price box means a limit price must be checked; otherwise only the
                // quantity is required.
                if (priceEdit.isEnabled() && currentWare != null) {
                    if (ViewUtils.isValidInput(priceEdit) && ViewUtils.isValidInput(numEdit)) {
                        // Both limits are allowed: a price equal to LIMITUP or LIMITDOWN passes,
                        // and any price outside them empties the box.
                        if ((NumberUtils.parseDouble(priceEdit.getText().toString().trim()) > NumberUtils.parseDouble(currentWare.get("LIMITUP"))) || (NumberUtils.parseDouble(priceEdit.getText().toString().trim()) < NumberUtils.parseDouble(currentWare.get("LIMITDOWN")))) {
                            // 判断价格是否介于涨跌停价之间
                            showToast("输入价格必须介于涨停价与跌停价之间！");
                            priceEdit.setText("");
                            orderBtn.setEnabled(true);
                        } else {
                            // The price must be a whole number of ticks. Example: 10.25 / 0.05 =
                            // 205, floor 205, difference 0, accepted; 10.23 / 0.05 = 204.6,
                            // difference 0.6, rejected with the tick toast.
                            double d = DecimalMath.divide2(NumberUtils.parseDoubleOrZero(priceEdit.getText().toString().trim()), NumberUtils.parseDoubleOrZero(currentWare.get("MINPRICE")));
                            double _d = Math.floor(d);
                            double dd = DecimalMath.subtract2(d, _d);
                            //判断价格是否为最小变动价位的整数倍
                            if (dd != 0) {
                                showToast("价格必须为最小变动价位:" + currentWare.get("MINPRICE") + "的整数倍");
                                //修改按钮为可用
                                orderBtn.setEnabled(true);
                                return;
                            }
                            numEdit.getText().toString().trim();
                            String errorInfo = "OK";
                            if (!"OK".equals(errorInfo)) {
                                showToast(errorInfo);
                                orderBtn.setEnabled(true);
                                return;
                            }
                            showConfirmDialog();
                        }
                    } else {
                        showToast("价格或数量填写不完整，请确认后再提交！");
                        orderBtn.setEnabled(true);
                    }
                } else {
                    // Market path: only a valid quantity and a known ware are needed before the
                    // dialog.
                    if (ViewUtils.isValidInput(numEdit) && currentWare != null) {
                        numEdit.getText().toString().trim();
                        String errorInfo = "OK";
                        if (!"OK".equals(errorInfo)) {
                            showToast(errorInfo);
                            orderBtn.setEnabled(true);
                            return;
                        }
                        showConfirmDialog();
                    } else {
                        showToast("数量填写不完整，请确认后再提交！");
                        orderBtn.setEnabled(true);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // The handler is created first because orderService here and pendingOrderAdapter in
        // onCreateView are both given it.
        handler13 = new TradeHandler3(this);
        orderDb = PreOrderDao.getInstance(context);

        PatternInfo patternInfo = ATradeApp.tradeConfig.getPatternInfo(PatternType.SALE);
        // Local pre-orders are cleared whenever the stored marker under <traderId>DbDate
        // differs from the pattern name, or when no marker exists yet. The new name is then
        // stored.
        if (PrefUtil.contains(context, patternInfo.getTraderId() + "DbDate")) {
            // Compares the stored marker with the current pattern name.
            if (!patternInfo.getPatternName().equals(PrefUtil.getString(context, patternInfo.getTraderId() + "DbDate"))) {
                // 本地记录的日期与当前不一致时清空本地预下单数据
                orderDb.clearAll();
                PrefUtil.putString(context, patternInfo.getTraderId() + "DbDate", patternInfo.getPatternName());
            }
        } else {
            // First run for this trader: no marker yet, so the local store is cleared and the
            // marker written.
            orderDb.clearAll();
            PrefUtil.putString(context, patternInfo.getTraderId() + "DbDate", patternInfo.getPatternName());
        }
        // One instance of each task; the message handlers and startSaveTask replace them after
        // they finish.
        submitTask = new SubmitOrderTask();
        saveTask = new SaveOrderTask();
        cancelTask = new CancelOrderTask();
        kindStore = new MarketClient(context, PatternType.SALE);
        // Must follow the handler creation above, since the helper reports through handler13.
        orderService = new SaleTradeHelper(handler13);
        progressDialog = LoadingDialog2.createDialog(context);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parentView, Bundle savedInstanceState) {
        // Every new view starts in buy direction, whatever the previous view used.
        orderDirection = 1; // 默认采购
        //------------------------------start 加载视图--------------------------------
        View rootView = layoutInflater.inflate(R.layout.sale_pre_order_trade_buy_sale, parentView, false);
        // Taps on the background go to HideKeyboardListener.
        rootView.setOnClickListener(new HideKeyboardListener(this));
        mainLayout = (LinearLayout) rootView.findViewById(R.id.tzp_trade_main_layout);
        orderPanelLayout = (LinearLayout) rootView.findViewById(R.id.tzp_trade_main_order_panel);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.tzp_trade_pbar_loadding);
        wareSpinner = (Spinner) rootView.findViewById(R.id.trade_sp_ware_list);
        /*成交委托切换*/
        myOrdersRadio = (RadioButton) rootView.findViewById(R.id.xg_combo_bt_my);

        doOrdersRadio = (RadioButton) rootView.findViewById(R.id.xg_combo_bt_do);

        // Listeners are attached before the radio is checked, so the initial check below already
        // goes through checkedListener.
        myOrdersRadio.setOnCheckedChangeListener(checkedListener);
        doOrdersRadio.setOnCheckedChangeListener(checkedListener);
        // 默认选中左侧，点击后切换
        myOrdersRadio.setChecked(true);

        priceReduceBtn = (Button) rootView.findViewById(R.id.trade_btn_price_reduce);
        priceRaiseBtn = (Button) rootView.findViewById(R.id.trade_btn_price_raise);
        /*价格文本输入框组件*/
        priceTypeSwitch = (WidgetFlipImageView) rootView.findViewById(R.id.trade_wfi_img_switch_price_type);

        priceInputLayout = (LinearLayout) rootView.findViewById(R.id.trade_layout_price_input);
        priceEdit = (EditText) rootView.findViewById(R.id.trade_edit_price_input);

        /*数量文本输入框组件*/
        numReduceBtn = (Button) rootView.findViewById(R.id.trade_btn_num_reduce);
        numRaiseBtn = (Button) rootView.findViewById(R.id.trade_btn_num_raise);
        numInputLayout = (LinearLayout) rootView.findViewById(R.id.trade_layout_num_input);
        numEdit = (EditText) rootView.findViewById(R.id.trade_edit_num_input);
        /*可下单数量及涨跌停价*/
        maxNumText = (TextView) rootView.findViewById(R.id.trade_tv_max_num);
        limitUpText = (TextView) rootView.findViewById(R.id.trade_tv_price_limit_up);
        limitDownText = (TextView) rootView.findViewById(R.id.trade_tv_price_limit_down);

        orderBtn = (Button) rootView.findViewById(R.id.trade_btn_order);
        /*委托价格列表*/
        buyDepthList = (ListView) rootView.findViewById(R.id.trade_lview_buy_five_speed);
        sellDepthList = (ListView) rootView.findViewById(R.id.trade_lview_sale_five_speed);
        // 头部初始化
        pendingOrderHeader = (LinearLayout) rootView.findViewById(R.id.tzp_buy_sale_trade_order_list_header);

        handNumBtn = (Button) rootView.findViewById(R.id.tzp_trade_btn_hand_for_num);

        costPriceBtn = (Button) rootView.findViewById(R.id.tzp_trade_btn_cost_price);

        loseMarketValBtn = (Button) rootView.findViewById(R.id.tzp_trade_btn_lose_market_val);

        handNumImgBtn = (ImageButton) rootView.findViewById(R.id.tzp_trade_ibtn_hand_for_num);

        costPriceImgBtn = (ImageButton) rootView.findViewById(R.id.tzp_trade_ibtn_cost_price);

        loseMarketValImgBtn = (ImageButton) rootView.findViewById(R.id.tzp_trade_ibtn_lose_market_val);

        pendingOrderAdapter = new PreOrderDetailAdapter<PreOrderRecord>(context, pendingOrders, handler13);
        pendingOrderList = (ListView) rootView.findViewById(R.id.sale_trade_lv_pre_order_list);
        /*加载视图初始化结束*/
        //------------------------------end 加载视图--------------------------------

        loadingBar.setVisibility(View.VISIBLE);
        // The spinner's first selection event calls onItemSelected and then onWareChanged.
        wareSpinner.setOnItemSelectedListener(this);
        // Shares wareList with the ware-list reply handler, which refills it in place.
        wareAdapter = new SimpleAdapter(context, wareList, R.layout.drop_down_item, new String[]{"WAREID", "WARENAME"}, new int[]{R.id.tv_spinner_list_item_ware_id, R.id.tv_spinner_list_item_ware_name});
        wareSpinner.setAdapter(wareAdapter);

        priceReduceBtn.setOnClickListener(this);
        // Every control added to inputViews is enabled together when a ware-info reply succeeds.
        inputViews.add(priceReduceBtn);
        priceRaiseBtn.setOnClickListener(this);
        inputViews.add(priceRaiseBtn);
        priceTypeSwitch.setOnFlipListener(this);
        priceEdit.setOnFocusChangeListener(this);
        inputViews.add(priceEdit);

        numReduceBtn.setOnClickListener(this);
        inputViews.add(numReduceBtn);
        numRaiseBtn.setOnClickListener(this);
        inputViews.add(numRaiseBtn);
        numEdit.setOnFocusChangeListener(this);
        inputViews.add(numEdit);

        pendingOrderHeader.setVisibility(View.VISIBLE);

        pendingOrderList.setAdapter(pendingOrderAdapter);
        // Taps on a pending pre-order go to WareItemClickListener, which receives this fragment.
        pendingOrderList.setOnItemClickListener(new WareItemClickListener(this));
        limitUpText.setText("涨停:--");
        limitDownText.setText("跌停:--");

        orderBtn.setOnClickListener(this);
        inputViews.add(orderBtn);

        // Placeholder rows from SaleTradeHelper fill the lists until the first quote arrives.
        sellDepthItems = SaleTradeHelper.sellPlaceholders();
        sellDepthAdapter = new FiveSpeedAdapter(context, sellDepthItems);
        // The sell-row adapter is bound to buyDepthList and the buy-row adapter to sellDepthList;
        // the click listeners below follow the same two views.
        buyDepthList.setAdapter(sellDepthAdapter);

        buyDepthItems = SaleTradeHelper.buyPlaceholders();
        buyDepthAdapter = new FiveSpeedAdapter(context, buyDepthItems);
        sellDepthList.setAdapter(buyDepthAdapter);

        buyDepthList.setOnItemClickListener(new BuyPriceItemClickListener(this));
        sellDepthList.setOnItemClickListener(new SalePriceItemClickListener(this));

        // 箭头切换
        pageMode = 1;
        // An existing array is reused; its three slots always hold the three arrow buttons.
        if (arrowViews == null) {
            arrowViews = new View[3];
        }
        arrowViews[0] = handNumImgBtn;
        arrowViews[1] = costPriceImgBtn;
        arrowViews[2] = loseMarketValImgBtn;

        // Each header button gets its own listener class, and each listener receives this
        // fragment.
        handNumBtn.setOnClickListener(new ToggleRecordClickListener(this));

        costPriceBtn.setOnClickListener(new SwitchToggleListener(this));

        loseMarketValBtn.setOnClickListener(new SecondSwitchToggleListener(this));

        RequestTask.resetViews(arrowViews);
        // Set before loadData, since loadData does nothing until this flag is true.
        dataLoaded = true;
        loadData();

        return rootView;
    }

    @Override
    public void onFocusChange(View view, boolean paramBoolean) {
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Clearing the level-1 prices keeps the previous ware's quote from being used before a new
        // quote arrives.
        buyPriceText = null;
        sellPriceText = null;

        onWareChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onPause() {
        super.onPause();
        onUserInvisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the timers and reloads data stopped in onPause.
        loadData();
    }

    /**
     * Deletes one local pre-order in the background, keyed by its addTime, then reloads the first
     * page on the UI thread.
     */
    private final class CancelOrderTask extends AsyncTask {
        /**
         * The result map holds state "0" only when the delete did not throw; on an exception it
         * stays empty and no success toast is shown.
         */
        private Map<String, Object> cancelOrder(String... cancelAdapter) {
            Map<String, Object> paramMap = new HashMap<String, Object>();
            try {
                orderDb.deleteByAddTime(cancelAdapter[0]);
                paramMap.put("state", "0");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return paramMap;
        }

        @Override
        protected final Object doInBackground(Object[] paramArrayOfObject) {
            return cancelOrder((String[]) paramArrayOfObject);
        }

        @Override
        protected final void onPostExecute(Object object) {
            // The progress dialog is dismissed whatever the outcome; only a result with state "0"
            // shows the toast and reloads.
            Map<String, String> paramMap = (Map<String, String>) object;
            super.onPostExecute(object);
            progressDialog.dismiss();
            if ((paramMap != null) && ("0".equals(paramMap.get("state")))) {
                showToast("作废成功！");
                // Reset to 0 so the ++ below asks for page 1.
                pageIndex = 0;
                orderService.loadLocalData(context, ++pageIndex);
            }
        }
    }

    /**
     * Writes one new local pre-order from currentWare, the captured numText and priceText and
     * orderDirection, with state "0" and the current time as addTime.
     */
    private final class SaveOrderTask extends AsyncTask {
        private Map<String, Object> saveOrder() {
            // Stays empty, so no success toast is shown, if building or inserting the record
            // throws.
            Map<String, Object> paramMap = new HashMap<String, Object>();

            try {
                PatternInfo patternInfo = ATradeApp.tradeConfig.getPatternInfo(PatternType.SALE);

                PreOrderRecord preOrderRecord = new PreOrderRecord();
                // 设置合约ID
                preOrderRecord.setWareId(currentWare.get("WAREID"));
                // 设置合约名字
                preOrderRecord.setWareName(currentWare.get("WARENAME"));
                // 委托数量
                preOrderRecord.setNum(numText);
                // 委托价格
                preOrderRecord.setPrice(priceText);
                //委托方向
                preOrderRecord.setDirection(orderDirection + "");
                //委托状态
                preOrderRecord.setState("0");
                //添加时间。
                preOrderRecord.setAddTime(timeFormat.format(new Date()));
                // The addTime written here is what CancelOrderTask later deletes by.
                orderDb.insert(preOrderRecord);
                paramMap.put("state", "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return paramMap;
        }

        @Override
        protected final Object doInBackground(Object[] paramArrayOfObject) {
            return saveOrder();
        }

        @Override
        protected final void onPostExecute(Object object) {
            Map<String, String> paramMap = (Map<String, String>) object;
            super.onPostExecute(object);
            progressDialog.dismiss();
            if ((paramMap != null) && ("0".equals(paramMap.get("state")))) {
                showToast("保存成功！");
                pageIndex = 0;
                // Reloads from page 1 so the new record shows up.
                orderService.loadLocalData(context, ++pageIndex);
            }
        }
    }

    /**
     * Fetches a token in the background; with a token present, onPostExecute builds the order map
     * from currentOrder and the SALE PatternInfo and hands it to placeOrder, whose reply comes
     * back through handler13.
     */
    private final class SubmitOrderTask extends AsyncTask {

        private Map<String, Object> fetchAccountInfo() {
            Map<String, Object> paramMap = new HashMap<String, Object>();

            try {
                // 获取下单所需的Token
                CommonAdapter commonAdapter = new CommonAdapter();
                // An exception leaves the empty map, which onPostExecute treats as a network
                // error.
                paramMap = commonAdapter.queryMt1009();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return paramMap;
        }

        @Override
        protected final Object doInBackground(Object[] paramArrayOfObject) {
            return fetchAccountInfo();
        }

        @Override
        protected final void onPostExecute(Object object) {
            // The token fetch must return a non-empty map containing TOKEN; anything else only
            // shows the network-error toast.
            Map<String, Object> paramMap = (Map<String, Object>) object;
            // 获取到Token后提交委托
            if ((paramMap != null) && (paramMap.size() > 0) && (paramMap.containsKey("TOKEN"))) {
                PatternInfo patternInfo = ATradeApp.tradeConfig.getPatternInfo(PatternType.SALE);
                Map<String, String> orderMap = new HashMap<String, String>();
                orderMap.put("TOKEN", paramMap.get("TOKEN").toString());
                // Direction "1" sends BUYORSAL B with BAILTYPE 0; any other direction sends S with
                // BAILTYPE 3.
                if ("1".equals(currentOrder.getDirection())) {
                    //下单方向为采购
                    orderMap.put("BUYORSAL", "B");
                    orderMap.put("BAILTYPE", "0");
                } else {
                    //下单方向为销售
                    orderMap.put("BUYORSAL", "S");
                    orderMap.put("BAILTYPE", "3");
                }
                orderMap.put("TRADERID", patternInfo.getTraderId());
                orderMap.put("TRADEPWD", patternInfo.getTradePassword());
                orderMap.put("WAREID", currentOrder.getWareId());
                // An empty stored price is sent as "0", the same value market-mode records already
                // hold.
                if ("".equals(currentOrder.getPrice())) {
                    orderMap.put("PRICE", "0");
                } else {
                    orderMap.put("PRICE", currentOrder.getPrice());
                }
                orderMap.put("NUM", currentOrder.getNum());
                orderService.placeOrder(orderMap);
            } else {
                showToast("网络错误！");
            }
            // Dismissed on both the success and the error path.
            progressDialog.dismiss();

            super.onPostExecute(object);
        }
    }

    /**
     加载进度条
     */
    ProgressBar loadingBar;

    /**
     * Replaced by a new instance by the void case in handleMessage once the previous one has
     * finished.
     */
    CancelOrderTask cancelTask;

    /**
     * The controls added in onCreateView, enabled together by ViewUtils.enableViews when ware info
     * arrives.
     */
    List<View> inputViews = new ArrayList<View>();

    /**
     * Replaced by a new instance by the submit case in handleMessage once the previous one has
     * finished.
     */
    SubmitOrderTask submitTask;

    /**
     时间格式
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Local pre-order store from PreOrderDao.getInstance; cleared in onCreate when the stored
     * marker does not match the pattern name.
     */
    PreOrderDao orderDb;

    /**
     * Null-safe: with no highlighted row there is nothing to reset.
     */
    static void resetItemBackground(View item) {
        if (item != null) {
            item.setBackgroundResource(R.drawable.bg_list_item);
        }
    }

}
