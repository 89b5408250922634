/*
 * Runs a listing screen for the sale pattern: the user picks a ware, sees its quotes, enters price
 * and quantity, and submits a buy or sell listing. SaleTradeHelper makes the requests, and its
 * replies come back as Messages through TradeHandler2 into handleTradeMessage. That method fills
 * the ware list, redraws the quote panel or reports the order result. Several fields are
 * package-visible so the listener classes beside this one can set direction, guestFlag and the
 * button state. A submit goes through a confirm dialog, then OrderSubmitTask fetches a token off
 * the main thread and places the order. A Timer made in onResume and cancelled in onPause drives
 * PriceRefreshTask after the ware list loads.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.activity.BaseFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.util.PriceValidator;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.map.MapUtils;
import com.quarilia.mit_atrade.commons.util.PrefUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.ConfirmDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog2;
import com.quarilia.mit_atrade.trapattern.PatternConfig;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SaleGpTradeFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    static final String TAG = LogUtil.simpleNameOf(SaleGpTradeFragment.class);

    /**
     * The direction of trade orders, 0 for buy, 1 for sell.
     */
    int direction = 0;
    /**
     * The goods list for display.
     */
    List<Map<String, String>> goodList = new ArrayList<>();
    /**
     * The anonymity flag. 0 for real-name, 1 for anonymous.
     */
    String guestFlag = "1";
    /**
     * The current chosen good.
     */
    Map<String, String> currentGood = new HashMap<>();
    /**
     * Wraps goodList itself, so new wares have to be written into that same list object for the
     * spinner to show them.
     */
    SimpleAdapter goodAdapter;
    /**
     * Shown by ConfirmOrderListener2 before submitting and dismissed at the end of
     * OrderSubmitTask.onPostExecute, on success and on failure alike.
     */
    LoadingDialog2 loadingDialog;
    /**
     * Built in onCreate around this fragment's handler, so every reply it posts ends up in
     * handleTradeMessage.
     */
    SaleTradeHelper tradeService;
    /**
     * Created in onResume and cancelled and nulled in onPause. A cancelled Timer cannot schedule
     * again, so each resume needs a fresh one.
     */
    Timer refreshTimer;
    /**
     * Holds the latest scheduled PriceRefreshTask so onPause can cancel it.
     */
    TimerTask refreshTask;

    private Button raiseButton;
    private Button reduceButton;
    private ToggleButton anonymousToggle;
    private RadioButton saleRadio;
    private RadioButton buyRadio;
    private LinearLayout priceLayout;
    private Handler handler;
    /**
     * An AsyncTask can run only once, so submitOrder swaps in a new instance after the previous
     * one has finished.
     */
    OrderSubmitTask orderTask;
    EditText priceInput;
    EditText gpNumInput;
    TextView newPriceText;
    TextView salePriceText;
    TextView buyPriceText;
    TextView raiseStopText;
    TextView loseStopText;
    TextView buyNumText;
    TextView saleNumText;
    TextView changeRateText;
    TextView canGpNum;
    TextView anonymityText;
    private Spinner goodSpinner;
    private Button displayPriceButton;
    Button gpButton;
    private TextView gpPriceText;

    /**
     * One instance serves both direction radio buttons; it tells them apart by view id.
     */
    final CompoundButton.OnCheckedChangeListener checkListener = new DirectionCheckListener(this);

    /**
     * Stores the given layout value in the arguments bundle under "type".
     */
    public static SaleGpTradeFragment newInstance(int contentView) {
        SaleGpTradeFragment fragment = new SaleGpTradeFragment();
        Bundle args = new Bundle();
        args.putInt("type", contentView);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs on the thread of the handler created in onCreate, which is the main thread, so it may
     * touch views directly. Three codes are handled: an order result, the ware list, and one
     * ware's detail. The detail reply also picks the listable amount shown in canGpNum: BMAXNUM
     * when direction is 0 (buy), SMAXNUM otherwise, each with two decimals. Any other code is
     * ignored.
     */
    final void handleTradeMessage(Message msg) {
        switch (msg.what) {
            // 下单流程相关消息
            // 下单结果
            case 10011:
                // Order result: on success it confirms, clears both inputs and requeries the ware
                // so the quotes show the new listing; on failure it passes the reply to the
                // session handler.
                Map<String, Object> orderResult;
                if (msg.obj != null) {
                    // A wrong reply type or any error raised while handling it is printed and
                    // swallowed, so the screen simply stays as it was.
                    try {
                        orderResult = (Map<String, Object>) msg.obj;
                        if (ViewFormatUtils.isSuccess(orderResult)) {

                            // 下单成功后，弹框显示结果
                            showConfirmDialog(context, "下单成功！");
                            // 弹出框消失，清空输入框
                            priceInput.setText("");
                            gpNumInput.setText("");
                            // 下单成功后，查询品种状态，更新                        UI
                            tradeService.queryWare(currentGood.get("WAREID"));
                        } else {
                            session.handle(null, context, orderResult,
                                    true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            // Ware list reply: the DATAS entry is read as a list of string maps.
            case 10002:
                // 查询品种列表
                List<Map<String, String>> goodList;
                if (msg.obj != null) {
                    try {
                        Map<String, Object> result = (Map<String, Object>) msg.obj;
                        if (ViewFormatUtils.isSuccess(result)) {
                            goodList = (ArrayList<Map<String, String>>) result.get("DATAS");
                            if (goodList != null && goodList.size() > 0) {
                                // The entries are copied out first so the adapter's list can be
                                // cleared and refilled in place below.
                                List<Map<String, String>> goos = new ArrayList<>();
                                for (int i = 0; i < goodList.size(); i++) {
                                    Map<String, String> goodMap = goodList.get(i);
                                    goos.add(goodMap);
                                }
                                // Only the first load, when currentGood is still empty, picks the
                                // first ware; later reloads keep the user's choice.
                                if (currentGood.size() <= 0) {// 第一次加载，将品种列表中的第一条数据，作为当前品种
                                    currentGood = goodList.get(0);
                                }
                                // 切换品种列表
                                this.goodList.clear();
                                this.goodList.addAll(goos);

                                // 添加 自动刷新
                                refreshTask = new PriceRefreshTask(this);
                                if (refreshTimer != null) {
                                    refreshTimer.schedule(refreshTask, 1000L, 1000L);
                                }
                                // The adapter is told only after its backing list has been
                                // refilled.
                                synchronized (goodAdapter) {
                                    goodAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // A successful reply with no DATAS or an empty list leaves the
                                // spinner unchanged and is only logged.
                                LogUtil.error(TAG, "解析品种列表发生失败" + result);
                            }
                        } else {
                            session.handle(null, context, result, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.error(TAG, "解析品种列表发生异常");
                    }
                }
                break;
            // Ware detail reply, for example after a spinner change, a refresh tick or an order;
            // only the first DATAS entry is used.
            case 10003:
                // 查询品种详情返回
                if (msg.obj != null) {
                    Map<String, Object> result = (Map<String, Object>) msg.obj;
                    if (ViewFormatUtils.isSuccess(result)) {
                        goodList = (List<Map<String, String>>) result.get("DATAS");
                        Map<String, String> good = goodList.get(0);
                        // If the reply carries a minimum pickup amount at all, it is overwritten
                        // with "1"; if the key is missing it is not added.
                        if (good.containsKey("MINPICKUPNUM")) {
                            good.put("MINPICKUPNUM", "1"); // 为最小提货量写死1
                        }
                        // The fresh detail map becomes the current ware, so the raise and reduce
                        // checks and the next order use its latest limits and prices.
                        currentGood = good;

                        int color;
                        // 卖价
                        color = ViewFormatUtils.compareColor(currentGood
                                        .get("SALPRICE1"),
                                currentGood.get("YCLOSEPRICE"));
                        salePriceText.setTextColor(color);
                        salePriceText.setText(NumberUtils.formatTwoDecimals(currentGood
                                .get("SALPRICE1"), 1));
                        saleNumText.setText(NumberUtils.formatTwoDecimals(currentGood
                                .get("SALQTY1"), 1));

                        // 买价
                        color = ViewFormatUtils.compareColor(currentGood
                                        .get("BUYPRICE1"),
                                currentGood.get("YCLOSEPRICE"));
                        buyPriceText.setTextColor(color);
                        buyPriceText.setText(NumberUtils.formatTwoDecimals(currentGood
                                .get("BUYPRICE1"), 1));
                        buyNumText.setText(NumberUtils.formatTwoDecimals(currentGood
                                .get("BUYQTY1"), 1));

                        // 现价
                        color = ViewFormatUtils.compareColor(currentGood
                                        .get("NEWPRICE"),
                                currentGood.get("YCLOSEPRICE"));
                        newPriceText.setTextColor(color);
                        newPriceText.setText(NumberUtils.formatTwoDecimals(currentGood
                                .get("NEWPRICE"), 1));

                        // The change rate is only redrawn when RATE is present. When it formats to
                        // the "--" placeholder it shows in white. Otherwise a leading minus turns
                        // it green and anything else red; for example "-1.25" is green and "0.80"
                        // is red.
                        if (MapUtils.hasKeyValue(currentGood, "RATE")) {
                            // 涨跌比例
                            if ("--".equals(NumberUtils.formatWithPlaceholder(
                                    currentGood.get("RATE"), 1))) {
                                changeRateText.setTextColor(ViewFormatUtils.COLOR_WHITE);
                                changeRateText.setText("--");
                            } else {
                                if (currentGood.get("RATE")
                                        .startsWith("-")) {
                                    changeRateText.setTextColor(ViewFormatUtils.COLOR_GREEN);
                                } else {
                                    changeRateText.setTextColor(ViewFormatUtils.COLOR_RED);
                                }

                                changeRateText.setText(NumberUtils
                                        .formatAmountTrimmed(currentGood
                                                .get("RATE")));
                            }
                        }

                        // 涨停
                        color = ViewFormatUtils.compareColor(currentGood
                                        .get("LIMITUP"),
                                currentGood.get("YCLOSEPRICE"));
                        // The limit-up and limit-down prices are formatted with a precision
                        // argument of 2, while the quotes above use 1.
                        raiseStopText.setTextColor(color);
                        raiseStopText.setText(NumberUtils.formatTwoDecimals(currentGood
                                .get("LIMITUP"), 2));

                        // 跌停
                        color = ViewFormatUtils.compareColor(currentGood
                                        .get("LIMITDOWN"),
                                currentGood.get("YCLOSEPRICE"));
                        loseStopText.setTextColor(color);
                        loseStopText.setText((NumberUtils.formatTwoDecimals(currentGood
                                .get("LIMITDOWN"), 2)));
                        // 可挂牌数量
                        if (direction == 0) {
                            // 买
                            canGpNum.setText(NumberUtils
                                    .formatTwoDecimals(currentGood
                                            .get("BMAXNUM"), 2));
                        } else {
                            // 卖
                            canGpNum.setText(NumberUtils
                                    .formatTwoDecimals(currentGood
                                            .get("SMAXNUM"), 2));
                        }

                    } else {
                        // A failed detail reply goes to the session handler, and the panel keeps
                        // its old values.
                        session.handle(null, context, result, true);
                    }
                }
                break;
        }
    }

    /**
     * Does nothing useful offline except show a toast. A PENDING task starts, a RUNNING one is
     * left alone and the tap is only logged, and a FINISHED one is replaced by a new task and
     * started. The listing button was already re-enabled by ConfirmOrderListener2.
     */
    final void submitOrder() {
        if (ViewFormatUtils.isNetworkAvailable(context)) {
            if (orderTask.getStatus() == AsyncTask.Status.PENDING) {
                orderTask.execute();
            } else if (orderTask.getStatus() == AsyncTask.Status.RUNNING) {
                LogUtil.error(TAG, "请稍后，正在请求...");
            } else if (orderTask.getStatus() == AsyncTask.Status.FINISHED) {
                orderTask = new OrderSubmitTask();
                orderTask.execute();
            }
        } else {
            showToast(R.string.network_except);
        }
    }

    /**
     * Called on direction change, on resume and on a page switch; it clears both price and
     * quantity.
     */
    final void clearInputs() {
        priceInput.setText("");
        gpNumInput.setText("");
    }

    /**
     * Runs only once the view exists (dataLoaded) and the page is visible. It resets the page to
     * buy. Checking a radio button that is already checked fires no listener, so direction and
     * inputs are also reset here directly.
     */
    @Override
    protected final void loadData() {
        // for page switch
        if (visible && dataLoaded) {
            direction = 0;
            buyRadio.setChecked(true);
            clearInputs();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Raise button: it first swaps in the disabled image when the typed price is already
            // at or above LIMITUP. For example, 10.00 with LIMITUP 10.00 shows the disabled image.
            // Then PriceValidator.validateSum, keyed on MINPRICE, decides the follow-up.
            case R.id.trade_btn_price_raise:
                // 判断当前按钮图片
                if (currentGood != null) {
                    if (NumberUtils.isNumeric(priceInput.getText().toString().trim())) {
                        // 检测价格区间
                        if (NumberUtils.parseDouble(priceInput.getText().toString()
                                .trim()) >= NumberUtils.parseDouble(currentGood
                                .get("LIMITUP"))) {
                            raiseButton.setBackgroundResource(R.drawable.bg_btn_raise_disable);
                        } else {
                            raiseButton.setBackgroundResource(R.drawable.bg_btn_raise);
                        }
                    }
                    int validateFlag = PriceValidator.validateSum(priceInput,
                            currentGood, "MINPRICE"); // 检测价格
                    switch (validateFlag) {
                        // On code 10001 the price field is filled with NEWPRICE to two decimals
                        // when it is numeric and above zero; otherwise yesterday's close is used.
                        // Nothing is filled when the NEWPRICE key is missing.
                        case 10001:
                            if (currentGood.get("NEWPRICE") != null) {
                                // 最新价格有效时，显示最新价格
                                if (NumberUtils.isNumeric(currentGood.get("NEWPRICE"))
                                        && NumberUtils.parseDoubleOrZero(currentGood.get("NEWPRICE")) > 0) {
                                    priceInput.setText(NumberUtils.formatTwoDecimals(currentGood
                                            .get("NEWPRICE"), 2));
                                } else {
                                    // 如果最新价格无效，显示昨收盘价格
                                    priceInput.setText(NumberUtils.formatTwoDecimals(currentGood
                                            .get("YCLOSEPRICE"), 2));
                                }
                            }
                            break;
                        // On code 10002 the whole price is selected, so the next keystroke
                        // replaces the rejected value, and a range warning is shown.
                        case 10002:
                            priceInput.setSelectAllOnFocus(true);
                            priceInput.selectAll();
                            showToast("输入价格无效，须介于涨停价与跌停价之间！");
                            break;
                    }
                }

                break;
            // Reduce button mirrors raise: it only acts while the button is enabled, uses a
            // disabled image at or below LIMITDOWN, and calls validateDifference.
            case R.id.trade_btn_price_reduce:
                if (reduceButton.isEnabled()) {
                    if (currentGood != null) {
                        if (NumberUtils.isNumeric(priceInput.getText().toString().trim())) {
                            if (NumberUtils.parseDouble(priceInput.getText().toString()
                                    .trim()) <= NumberUtils.parseDouble(currentGood
                                    .get("LIMITDOWN"))) {
                                reduceButton.setBackgroundResource(R.drawable.bg_btn_reduce_disable);
                            } else {
                                reduceButton.setBackgroundResource(R.drawable.bg_btn_reduce);
                            }
                        }
                        int validateFlag = PriceValidator.validateDifference(
                                priceInput, currentGood, "MINPRICE"); // 检测价格
                        switch (validateFlag) {
                            case 10001:
                                if (currentGood.get("NEWPRICE") != null) {
                                    // 最新价格有效时，显示最新价格
                                    if (NumberUtils.isNumeric(currentGood.get("NEWPRICE"))
                                            && NumberUtils.parseDoubleOrZero(currentGood.get("NEWPRICE")) > 0) {
                                        priceInput.setText(NumberUtils.formatTwoDecimals(currentGood
                                                .get("NEWPRICE"), 2));
                                    } else {
                                        // 如果最新价格无效，显示昨收盘价格
                                        priceInput.setText(NumberUtils.formatTwoDecimals(currentGood
                                                .get("YCLOSEPRICE"), 2));
                                    }
                                }
                                break;
                            case 10002:
                                priceInput.setSelectAllOnFocus(true);
                                priceInput.selectAll();
                                showToast("输入价格无效，须介于涨停价与跌停价之间！");
                                break;
                        }
                    }

                }

                break;

            // Toggles the quote panel by comparing the button's current label with the two exact
            // strings; any other label makes the tap do nothing.
            case R.id.btn_display_price:
                if ("显示报价".equals(displayPriceButton.getText())) {
                    displayPriceButton.setText("隐藏报价");
                    priceLayout.setVisibility(ViewGroup.VISIBLE);
                    displayPriceButton.setBackgroundResource(R.drawable.bg_btn_choose_gp_pressed);
                } else if ("隐藏报价".equals(displayPriceButton.getText())) {
                    displayPriceButton.setText("显示报价");
                    priceLayout.setVisibility(ViewGroup.GONE);
                    displayPriceButton.setBackgroundResource(R.drawable.bg_btn_choose_gp_default);
                }
                break;

            // The button is disabled at once to block a second tap. Every early return below
            // re-enables it, and so do both confirm dialog buttons.
            case R.id.btn_gp:// 挂牌按钮

                gpButton.setEnabled(false);
                // Price is checked before quantity, so only one missing field is reported per tap.
                if (priceInput.getText().length() <= 0) {
                    // 如果价格没填，提示
                    showToast("请输入价格");
                    gpButton.setEnabled(true);
                    return;
                } else {
                    if (gpNumInput.getText().length() <= 0) {
                        // 如果数量没填，提示
                        showToast("请输入挂牌数量");
                        gpButton.setEnabled(true);
                        return;
                    }
                }

                // 如果输入信息完整，提示是否确定挂牌
                // 下单信息确认框
                ConfirmDialog.ConfirmDialogBuilder confirmDialogBuilder = new ConfirmDialog.ConfirmDialogBuilder(context);
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                // Inflated without a parent because the dialog builder receives it as its content.
                View confirmView = layoutInflater.inflate(R.layout.confirm_order_dialog, null);
                // 设置弹出框上的品种编号
                TextView goodID = (TextView) confirmView.findViewById(R.id.kind_id);
                goodID.setText(currentGood.get("WAREID"));
                // 设置弹出框上的下单方向
                TextView directionText = (TextView) confirmView.findViewById(R.id.order_direction);
                if (direction == 0) {// 买入
                    directionText.setText("采购");
                } else {
                    directionText.setText("销售");
                }
                // 不显示下单类型（交易当中用到）
                LinearLayout orderType = (LinearLayout) confirmView.findViewById(R.id.ll_order_type);
                // The order type row stays hidden here; the KIND sent comes from preferences in
                // OrderSubmitTask instead.
                orderType.setVisibility(View.GONE);
                // 价格
                TextView priceText = (TextView) confirmView.findViewById(R.id.kind_price);
                priceText.setText(priceInput.getText().toString());
                // 数量
                TextView numText = (TextView) confirmView.findViewById(R.id.kind_num);
                numText.setText(gpNumInput.getText().toString());

                confirmDialogBuilder.setContentView(confirmView);
                confirmDialogBuilder.setTitle("下单信息确认");

                // Confirming shows the loading dialog and calls submitOrder; cancelling only
                // re-enables the button.
                confirmDialogBuilder.setPositiveButton("确定", new ConfirmOrderListener2(this));
                confirmDialogBuilder.setNegativeButton("取消", new CancelOrderListener2(this));
                confirmDialogBuilder.create().show();
        }
    }

    /**
     * The handler is created here on the main thread before tradeService, so replies land on the
     * UI thread. onCreateView and onResume rely on tradeService and orderTask already existing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new TradeHandler2(this);
        orderTask = new OrderSubmitTask();
        tradeService = new SaleTradeHelper(handler);
        loadingDialog = LoadingDialog2.createDialog(getActivity());
    }

    /**
     * Binds every view and listener and sets dataLoaded at the end, which lets loadData start
     * resetting the page.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.sale_trade_fragment_gp, container, false);

        // 买卖块
        buyRadio = (RadioButton) contentView.findViewById(R.id.rbtn_buy);
        saleRadio = (RadioButton) contentView.findViewById(R.id.rbtn_sale);
        // Both radio buttons share checkListener, so the buy and sell switch logic lives in one
        // place.
        saleRadio.setOnCheckedChangeListener(checkListener);
        buyRadio.setOnCheckedChangeListener(checkListener);
        // 品种
        goodSpinner = (Spinner) contentView.findViewById(R.id.sp_choose_good);
        // 价格
        reduceButton = (Button) contentView.findViewById(R.id.trade_btn_price_reduce);// 减
        raiseButton = (Button) contentView.findViewById(R.id.trade_btn_price_raise);// 加
        raiseButton.setOnClickListener(this);
        reduceButton.setOnClickListener(this);
        priceInput = (EditText) contentView.findViewById(R.id.trade_edit_price_input);
        priceLayout = (LinearLayout) contentView.findViewById(R.id.ll_display_price);
        // The quote panel starts hidden; onClick's toggle only works if the button's first label
        // matches one of the two strings it compares.
        priceLayout.setVisibility(View.GONE);
        displayPriceButton = (Button) contentView.findViewById(R.id.btn_display_price);
        displayPriceButton.setOnClickListener(this);
        gpPriceText = (TextView) contentView.findViewById(R.id.tv_gp_price);
        canGpNum = (TextView) contentView.findViewById(R.id.tv_can_gp_num);
        gpNumInput = (EditText) contentView.findViewById(R.id.et_gp_num);
        // 摘牌方式块
        anonymousToggle = (ToggleButton) contentView.findViewById(R.id.tgbtn_anonymous);
        anonymityText = (TextView) contentView.findViewById(R.id.tv_zhaipai_way);
        // 参考行情块
        salePriceText = (TextView) contentView.findViewById(R.id.tv_sale_price);
        saleNumText = (TextView) contentView.findViewById(R.id.tv_sale_num);
        buyPriceText = (TextView) contentView.findViewById(R.id.tv_buy_price);
        buyNumText = (TextView) contentView.findViewById(R.id.tv_buy_num);
        newPriceText = (TextView) contentView.findViewById(R.id.tv_new_price);
        changeRateText = (TextView) contentView.findViewById(R.id.tv_zf);
        raiseStopText = (TextView) contentView.findViewById(R.id.tv_raise_stop);
        loseStopText = (TextView) contentView.findViewById(R.id.tv_lose_stop);
        // 挂牌按钮
        gpButton = (Button) contentView.findViewById(R.id.btn_gp);
        gpButton.setOnClickListener(this);

        // 设置品种列表
        goodSpinner.setOnItemSelectedListener(this);
        // Each spinner row shows the WAREID and WARENAME values of one map in goodList.
        goodAdapter = new SimpleAdapter(context, goodList, R.layout.drop_down_item,
                new String[]{"WAREID", "WARENAME"},
                new int[]{R.id.tv_spinner_list_item_ware_id, R.id.tv_spinner_list_item_ware_name});
        goodSpinner.setAdapter(goodAdapter);

        // 匿名
        anonymousToggle.setOnCheckedChangeListener(new AnonymousCheckListener(this));

        // 设置状态切换
        dataLoaded = true;
        return contentView;
    }

    /**
     * The selected item is the goodList map itself. Only the price is cleared, not the quantity,
     * and the detail query answers through code 10003, which replaces currentGood with the full
     * detail map.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // 查询品种详情
        currentGood = (Map<String, String>) goodSpinner.getSelectedItem();
        priceInput.setText(""); // 每次切换品种，清空输入框
        LogUtil.error(TAG, "!!!!!当前选中的品种" + currentGood.toString());
        tradeService.queryWare(currentGood.get("WAREID"));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The timer and task are both cancelled and nulled, so refreshing stops while the page is
     * paused and onResume starts with a fresh Timer.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    /**
     * A new Timer is made only if none exists; the refresh task is scheduled later, when a ware
     * list reply arrives.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }
        tradeService.queryHolding();

        clearInputs();
    }

    /**
     * Submit order request to backend service.
     */
    private final class OrderSubmitTask extends AsyncTask<Object, Object, Object> {

        /**
         * The token lookup is a blocking call, so it runs here off the main thread.
         */
        @Override
        protected final Object doInBackground(Object... params) {
            return fetchAccountInfo();
        }

        /**
         * Runs on the main thread and places the order only when the account reply has a TOKEN.
         * Buy (direction 0) sends BUYORSAL "B" with BAILTYPE "0"; sell sends "S" with "3". Trader
         * id and password come from the SALE pattern config.
         */
        @Override
        protected final void onPostExecute(Object rs) {
            @SuppressWarnings("unchecked") Map<String, Object> result = (Map<String, Object>) rs;
            if (result != null && result.size() > 0 && result.containsKey("TOKEN")) {
                // 在账户信息查询成功之后，进行下单
                PatternInfo patternInfo = ATradeApp.tradeConfig.getPatternInfo(PatternConfig
                        .PatternType.SALE);
                Map<String, String> orderData = new HashMap<>();
                orderData.put("TOKEN", result.get("TOKEN").toString());
                if (direction == 0) {// 采购
                    orderData.put("BUYORSAL", "B");
                    orderData.put("BAILTYPE", "0");
                } else {
                    orderData.put("BUYORSAL", "S");
                    orderData.put("BAILTYPE", "3");
                }
                orderData.put("TRADERID", patternInfo.getTraderId());
                orderData.put("TRADEPWD", patternInfo.getTradePassword());
                orderData.put("WAREID", currentGood.get("WAREID"));
                // Price and quantity are read when the task finishes, not when the user confirmed,
                // so any edits made in between are what get sent.
                orderData.put("PRICE", priceInput.getText().toString()); // 价格
                orderData.put("NUM", gpNumInput.getText().toString()); // 数量
                orderData.put("GUEST", guestFlag);

                // 下单类型
                if (!"".equals(PrefUtil.getString(getActivity(),
                        "saleDefaultGpType")) && PrefUtil.getString(getActivity(),
                        "saleDefaultGpType") != null) {
                    orderData.put("KIND", PrefUtil.getString(getActivity(),
                            "saleDefaultGpType"));
                } else {
                    orderData.put("KIND", "0");// 当前下单类型
                }

                tradeService.placeOrder(orderData);
            } else {
                showToast("网络错误！");
            }
            // The loading dialog is dismissed on both paths, including the network error toast.
            loadingDialog.dismiss();
            super.onPostExecute(result);
        }

        /**
         * Gets a user's account information, which consists of a token record.
         *
         * @return A user's account information.
         */
        private Map<String, Object> fetchAccountInfo() {
            // On any exception the empty map is returned; onPostExecute then finds no TOKEN and
            // shows the network error toast instead of ordering.
            Map<String, Object> result = new HashMap<>();
            try {
                // 查询用户详细信息
                CommonAdapter adapter = new CommonAdapter();
                result = adapter.queryMt1009();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }
}
