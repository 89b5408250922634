/*
 * Shows the sale wares in a spinner, the details of the selected ware, and a price and quantity
 * form that places a group-purchase buy order. SaleTradeHelper is given handler10, a TradeHandler
 * that forwards every message to handleTradeMessage, which fills the ware list, the purchasable
 * quantity maxNum and the order result. A Timer started in onActivityCreated and rebuilt in
 * onResume runs RefreshTask every 5 seconds to re-query the selected ware, and onPause tears it
 * down. An order goes through onClick validation, a confirm dialog, ConfirmOrderListener,
 * requestOrderToken and OrderTokenTask, and is then submitted as SaleTradeHelper.NewOrderTask with
 * the fetched token.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.activity.BaseFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.number.DecimalMath;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.util.view.ViewUtils;
import com.quarilia.mit_atrade.commons.widget.dialog.ConfirmDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog2;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SaleTradeFragment extends BaseFragment implements View.OnClickListener,
        View.OnFocusChangeListener, AdapterView.OnItemSelectedListener {

    static final String TAG = LogUtil.simpleNameOf(SaleTradeFragment.class);
    /**
     * 初始化线程池
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * 统一处理发送消息的句柄
     */
    private Handler handler10;
    /**
     * 订单令牌请求任务
     */
    OrderTokenTask orderTask;
    /**
     * 定时器
     */
    private Timer refreshTimer = null;
    /**
     * 请求本地更新数据的定时器任务
     */
    private TimerTask refreshTask = null;
    /**
     * 数据助手类
     */
    SaleTradeHelper dataLoader;
    /**
     * 返回信息不完整时，只提示一次
     */
    boolean errorShown;
    /**
     * 品种列表适配器
     */
    SimpleAdapter wareAdapter;
    /**
     * 已选中的品种
     */
    Map<String, String> selectedWare;
    /**
     * 下单对话框
     */
    LoadingDialog2 progressDialog;
    /**
     * 品种列表显示
     */
    List<Map<String, String>> wareList = new ArrayList<Map<String, String>>();
    /**
     * 品种 ID
     */
    private String wareId;
    /**
     * 加载品种列表
     */
    ProgressBar loadingBar;
    /**
     * 文本框内容显示
     */
    private TextView wareIdView, wareNameView, salePriceView, saleNumView,
            minSubNumView, minSubUnitView, publishModeView,
            subDateRangeView;
    TextView hasSubNumView;
    /**
     * 可用采购量
     */
    TextView maxSubNumView;
    /**
     * 品种下拉菜单
     */
    private Spinner wareSpinner;
    EditText priceInput, numInput;
    /**
     * Package-private so that ConfirmOrderListener and CancelOrderListener can re-enable it after
     * the confirm dialog closes.
     */
    Button orderButton;
    /**
     * 聚焦控件集合
     */
    private List<View> inputViews = new ArrayList<View>();
    /**
     * Purchasable quantity from the last ware detail reply that had a non-empty NUM; onClick
     * rejects entered quantities above it. It is null until such a reply arrives.
     */
    String maxNum;

    /**
     * 处理数据助手返回的消息
     */
    void handleTradeMessage(Message msg) {
        // Each case expects msg.obj to be a response map and does nothing when obj is null; a
        // response that ViewFormatUtils.isSuccess rejects is passed to session.handle instead.
        switch (msg.what) {
            // 处理品种信息
            case 10001:
                // The bar is hidden as soon as a list reply arrives, whether or not the reply
                // parses.
                loadingBar.setVisibility(View.GONE);

                if (msg.obj != null) {
                    try {
                        Map<String, Object> response = (Map<String, Object>) msg.obj;
                        if (ViewFormatUtils.isSuccess(response)) {
                            List<Map<String, String>> datas = (ArrayList<Map<String, String>>) response
                                    .get("DATAS");
                            if (datas != null && datas.size() > 0) {
                                // The list is refilled in place because wareAdapter was built over
                                // this same wareList object, so notifyDataSetChanged redraws the
                                // spinner from it. An empty or missing DATAS leaves the previous
                                // list showing.
                                wareList.clear();
                                wareList.addAll(datas);
                                synchronized (wareAdapter) {
                                    wareAdapter.notifyDataSetChanged();
                                }
                            } else {
                                LogUtil.error(TAG, "解析品种列表发生失败" + response);
                            }
                        } else {
                            session.handle(null, context, response, true);
                        }
                    } catch (Exception e) {
                        // A bad cast or other failure while reading the list reply is only logged.
                        e.printStackTrace();
                        LogUtil.error(TAG, "解析品种列表发生异常");
                    }
                }
                break;

            // 处理品种详情
            case 10010:
                if (msg.obj != null) {
                    Map<String, Object> response = (Map<String, Object>) msg.obj;
                    if (ViewFormatUtils.isSuccess(response)) {
                        List<Map<String, String>> datas = (ArrayList<Map<String, String>>) response
                                .get("DATAS");
                        // A successful detail reply without rows is ignored.
                        if (datas == null || datas.isEmpty()) {
                            break;
                        }
                        Map<String, String> result = datas.get(0);
                        // NUM becomes maxNum and is shown with the selected ware's TRADEUNIT; an
                        // empty or absent NUM keeps the previous maxNum and display.
                        if (result.containsKey("NUM") && !"".equals(result.get("NUM"))) {
                            maxNum = result.get("NUM");
                            maxSubNumView.setText(NumberUtils
                                    .formatWithPlaceholder(maxNum, 2)
                                    + selectedWare.get("TRADEUNIT"));
                        }

                        if (result.containsKey("HASREGCNT") && !"".equals(result.get("HASREGCNT"))) {
                            hasSubNumView.setText("已团购量：" + NumberUtils
                                    .formatWithPlaceholder(result.get("HASREGCNT"), 2));
                        } else {
                            // Detail replies repeat every 5 seconds from RefreshTask, so
                            // errorShown limits the incomplete-reply toast to one per
                            // onActivityCreated, which resets the flag.
                            if (!errorShown) {
                                errorShown = true;
                                showToast("返回信息不完整，请稍后重试！");
                            }
                        }
                    } else {
                        session.handle(null, context, response, true);
                    }

                }

                break;

            // 处理下单结果
            case 10013:
                if (msg.obj != null) {
                    try {
                        Map<String, Object> response = (Map<String, Object>) msg.obj;
                        if (ViewFormatUtils.isSuccess(response)) {
                            showConfirmDialog(context, "团购成功！");
                            // After a successful order the price field is reset as onItemSelected
                            // sets it: a D ware gets REQ_PRICE with 2 decimals and a locked field,
                            // a J ware an editable field with the MIN_PRICE to MAX_PRICE hint.
                            if (selectedWare != null && selectedWare.containsKey("PUBLISH_TYPE")) {
                                if ("D".equals(selectedWare.get("PUBLISH_TYPE"))) {
                                    priceInput.setText(NumberUtils.formatDecimalScale(
                                            selectedWare.get("REQ_PRICE"), 2));
                                    priceInput.setEnabled(false);
                                } else if ("J".equals(selectedWare.get("PUBLISH_TYPE"))) {
                                    priceInput.setHint("不能低于" + selectedWare.get("MIN_PRICE")
                                            + "高于" + selectedWare.get("MAX_PRICE"));
                                    priceInput.setEnabled(true);
                                }
                            }
                            numInput.setText("");
                            // Re-queries the detail at once, so maxNum and the purchased count
                            // reflect the new order without waiting for the next timer tick.
                            dataLoader.queryWareDetail(selectedWare.get("WAREID"));
                        } else {
                            session.handle(null, context, response, true);
                        }
                    } catch (Exception e) {
                        // An exception while reading the reply or resetting the form is only
                        // printed.
                        e.printStackTrace();
                    }
                }

                break;

            default:
                break;
        }
    }

    /**
     * 获取委托令牌后下单
     */
    void requestOrderToken() {
        // Without a network no token is requested and a toast is shown. An AsyncTask instance can
        // execute only once, so a pending task is started, a running one is left alone and only
        // logged, and a finished one is replaced by a new OrderTokenTask before executing.
        if (ViewFormatUtils.isNetworkAvailable(context)) {
            // 获取定价交易令牌
            if (orderTask.getStatus() == AsyncTask.Status.PENDING) {
                orderTask.execute();
            } else if (orderTask.getStatus() == AsyncTask.Status.RUNNING) {
                LogUtil.error(TAG, "请稍后，正在请求...");
            } else if (orderTask.getStatus() == AsyncTask.Status.FINISHED) {
                orderTask = new OrderTokenTask();
                orderTask.execute();
            }
        } else {
            showToast(R.string.network_except);
        }
    }

    @Override
    protected final String getErrorMessage(Map<String, Object> map, String key) {
        return super.getErrorMessage(map, key);
    }

    @Override
    public final void showToast(int resId) {
        super.showToast(resId);
    }

    @Override
    public final void showConfirmDialog(Context context, String message) {
        super.showConfirmDialog(context, message);
    }

    @Override
    public final void showToast(String message) {
        super.showToast(message);
    }

    @Override
    protected final void loadData() {
    }

    @Override
    public final void onUserVisible() {
        super.onUserVisible();
    }

    @Override
    public final void onUserInvisible() {
        super.onUserInvisible();
    }

    /**
     * Each call schedules a fresh task. onPause cancels and nulls the timer, so after a resume a
     * new Timer is created in onResume.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 首次提示
        errorShown = false;
        // 启动品种信息自动刷新
        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }

        // 初始化定时器任务
        refreshTask = new RefreshTask(this);

        // 开启定时器（延迟 5 秒后，执行任务; 执行间隔 5 秒）
        if (refreshTimer != null) {
            refreshTimer.schedule(refreshTask, 5 * 1000, 5 * 1000);
        }
        // 初始化资金信息
        SaleTradeHelper.executor.execute(new QueryFundsTask(dataLoader));
    }

    @Override
    public void onClick(View v) {

        // Only the order button is handled; other ids fall through to default.
        switch (v.getId()) {
            // 下单
            case R.id.trade_btn_order:
                // A missing or empty ware stops here, before the button is disabled, so nothing
                // needs re-enabling.
                if (selectedWare == null || selectedWare.size() == 0) {
                    showToast("品种为空，请检查后重试");
                    break;
                }
                // The button stays disabled during validation and while the confirm dialog is
                // open. Every rejecting branch below re-enables it, and both dialog listeners
                // re-enable it as well.
                orderButton.setEnabled(false);
                // 竞价发行时检查价格有效性
                if ("J".equals(selectedWare.get("PUBLISH_TYPE"))
                        && ViewUtils.isValidInput(priceInput)) {
                    // A bidding (J) ware needs a price from MIN_PRICE to MAX_PRICE inclusive, and
                    // an out-of-range price is cleared. Both this check and the tick check run
                    // only when ViewUtils.isValidInput accepts the price field.
                    if (NumberUtils.parseDouble(priceInput.getText().toString().trim()) > NumberUtils
                            .parseDouble(selectedWare.get("MAX_PRICE")) || NumberUtils
                            .parseDouble(priceInput.getText().toString().trim()) < NumberUtils
                            .parseDouble(selectedWare.get("MIN_PRICE"))) {
                        showToast("输入价格不能低于" + selectedWare.get("MIN_PRICE")
                                + "高于" + selectedWare.get("MAX_PRICE"));
                        priceInput.setText("");
                        orderButton.setEnabled(true);
                        break;
                    } else {
                        // The price must be a whole multiple of MIN_CHG_PRICE. With a price of
                        // 12.30 and a tick of 0.05 the quotient is 246.0 and eps is 0, so the
                        // price passes; 12.32 gives 246.4 and eps 0.4, so it is rejected.
                        double count = DecimalMath.divide2(NumberUtils.parseDoubleOrZero(priceInput.getText().toString().trim()),
                                NumberUtils.parseDoubleOrZero(selectedWare.get("MIN_CHG_PRICE")));
                        double eps = DecimalMath.subtract2(count, Math.floor(count));
                        if (eps != 0) {
                            showToast("价格必须为最小变动价位:"
                                    + selectedWare.get("MIN_CHG_PRICE")
                                    + "的整数倍");
                            orderButton.setEnabled(true);
                            break;
                        }
                    }
                }
                String checkResult = "";
                // A MAXSUMREQNUM of 0 skips the per-order cap, and only maxNum bounds the
                // quantity; otherwise the cap is checked first, then maxNum. Both checks use >, so
                // equal values pass. With a cap of 500 and a maxNum of 200, 600 fails the cap, 300
                // fails maxNum and 200 is OK.
                if (NumberUtils.parseDouble(selectedWare.get("MAXSUMREQNUM"))
                        .doubleValue() == 0.0) {
                    if (NumberUtils.parseDouble(numInput.getText()
                            .toString().trim()) > NumberUtils
                            .parseDouble(maxNum)) {
                        NumberUtils.parseDouble(maxNum).doubleValue();
                        checkResult = "输入数量必须小于最大可采购量！";
                        numInput.setText("");
                    } else {
                        checkResult = "OK";
                    }
                } else {
                    if (NumberUtils.parseDouble(numInput.getText()
                            .toString().trim()) > NumberUtils
                            .parseDouble(selectedWare.get("MAXSUMREQNUM"))) {
                        checkResult = "输入数量必须小于单笔最大可下单量"
                                + selectedWare.get("MAXSUMREQNUM") + "！";
                        numInput.setText("");
                    } else {
                        if (NumberUtils.parseDouble(numInput.getText()
                                .toString().trim()) > NumberUtils
                                .parseDouble(maxNum)) {
                            NumberUtils.parseDouble(maxNum).doubleValue();
                            checkResult = "输入数量必须小于最大可采购量！";
                            numInput.setText("");
                        } else {
                            checkResult = "OK";
                        }
                    }
                }
                // Any result other than OK rejects the order; the quantity field was already
                // cleared in the branch that failed.
                if (!"OK".equals(checkResult)) {
                    showToast(checkResult);
                    orderButton.setEnabled(true);
                    break;
                }
                // Builds the confirmation view from the current selection and inputs. The
                // order-type row is hidden, and a fixed-price (D) ware shows a label instead of
                // its locked price.
                ConfirmDialog.ConfirmDialogBuilder dialogBuilder = new ConfirmDialog.ConfirmDialogBuilder(
                        context);
                View dialogView = LayoutInflater.from(context).inflate(
                        R.layout.confirm_order_dialog, null);
                TextView text = (TextView) dialogView.findViewById(R.id.kind_id);
                text.setText(selectedWare.get("WAREID"));
                text = (TextView) dialogView.findViewById(R.id.order_direction);
                text.setText("团购");
                LinearLayout layout = (LinearLayout) dialogView.findViewById(R.id.ll_order_type);
                layout.setVisibility(View.GONE);
                text = (TextView) dialogView.findViewById(R.id.kind_price);
                if ("D".equals(selectedWare.get("PUBLISH_TYPE"))) {
                    text.setText("定价");
                } else {
                    text.setText(priceInput.getText().toString());
                }
                text = (TextView) dialogView.findViewById(R.id.kind_num);
                text.setText(numInput.getText().toString());
                dialogBuilder.setContentView(dialogView);
                dialogBuilder.setTitle("下单信息确认");
                // Both listeners re-enable orderButton; only the positive one goes on to request a
                // token and place the order.
                dialogBuilder.setPositiveButton("确定",
                        new ConfirmOrderListener(this));
                dialogBuilder.setNegativeButton("取消",
                        new CancelOrderListener(this));
                dialogBuilder.create().show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // handler10 has to exist before SaleTradeHelper is built, since the helper is given it.
        // orderTask is created here so that requestOrderToken can read its status on the first
        // order.
        super.onCreate(savedInstanceState);
        // 处理消息
        handler10 = new TradeHandler(this);
        // 初始化下单任务
        orderTask = new OrderTokenTask();
        // 初始化数据助手类
        dataLoader = new SaleTradeHelper(handler10);
        // 下单对话框
        progressDialog = LoadingDialog2.createDialog(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.sale_trade_subscribe, container, false);
        // 点击屏幕其他位置，隐藏键盘
        rootView.setOnClickListener(new HideKeyboardListener2(this));

        // 进度条
        loadingBar = (ProgressBar) rootView
                .findViewById(R.id.tzp_trade_pbar_loadding);
        loadingBar.setVisibility(View.GONE);
        /**
         * 初始化
         */
        wareIdView = (TextView) rootView.findViewById(R.id.tv_ware_id);
        wareNameView = (TextView) rootView.findViewById(R.id.tv_ware_name);
        salePriceView = (TextView) rootView.findViewById(R.id.tv_sale_price);
        saleNumView = (TextView) rootView.findViewById(R.id.tv_sale_num);
        minSubNumView = (TextView) rootView.findViewById(R.id.tv_min_sub_num);
        minSubUnitView = (TextView) rootView.findViewById(R.id.tv_min_sub_unit);
        hasSubNumView = (TextView) rootView.findViewById(R.id.tv_has_sub_num);
        publishModeView = (TextView) rootView.findViewById(R.id.tv_publish_mode);
        subDateRangeView = (TextView) rootView.findViewById(R.id.tv_sub_date_range);
        wareSpinner = (Spinner) rootView.findViewById(R.id.spinner_sub_ware_list);
        maxSubNumView = (TextView) rootView.findViewById(R.id.tv_max_sub_num);
        priceInput = (EditText) rootView.findViewById(R.id.trade_edit_price_input);
        numInput = (EditText) rootView.findViewById(R.id.trade_edit_num_input);
        orderButton = (Button) rootView.findViewById(R.id.trade_btn_order);
        /**
         * 设置事件监听
         */
        wareSpinner.setOnItemSelectedListener(this);
        // Each row of drop_down_item shows the WAREID and WARENAME values of one map in wareList.
        wareAdapter = new SimpleAdapter(context, wareList,
                R.layout.drop_down_item, new String[]{"WAREID", "WARENAME"},
                new int[]{R.id.tv_spinner_list_item_ware_id,
                        R.id.tv_spinner_list_item_ware_name});
        wareSpinner.setAdapter(wareAdapter);

        priceInput.setOnFocusChangeListener(this);
        inputViews.add(priceInput);

        numInput.setOnFocusChangeListener(this);
        inputViews.add(numInput);

        orderButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
    }

    /**
     * Fills the detail panel from the selected ware's map and then queries its detail right away,
     * so NUM and HASREGCNT appear without waiting for the next RefreshTask tick.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // 返回选中品种信息
        selectedWare = (Map<String, String>) wareSpinner.getSelectedItem();
        // 保存品种信息
        PatternInfo patternInfo = ATradeApp.tradeConfig
                .getPatternInfo(PatternType.SALE);
        // Records the choice in the app-wide PatternInfo for the SALE pattern, the same object
        // from which OrderTokenTask reads the trader ID and password.
        patternInfo.setWareId(selectedWare.get("WAREID"));
        patternInfo.setWareName(selectedWare.get("WARENAME"));

        // 品种切换时清空输入框
        maxSubNumView.setText("--");
        priceInput.setText("");
        numInput.setText("");
        // 保存品种 ID 用于定时刷新时获取品种行情
        wareId = selectedWare.get("WAREID");
        // 显示品种信息
        wareIdView.setText(selectedWare.get("WAREID"));
        wareNameView.setText(selectedWare.get("WARENAME"));
        saleNumView.setText("发售量：" + selectedWare.get("NET_NUM"));
        minSubNumView.setText("最小团购量：" + selectedWare.get("ONEMINREQNUM"));
        minSubUnitView.setText("最小团购单位：" + selectedWare.get("MINREQNUM"));
        hasSubNumView.setText("已团购量：--");
        // A fixed-price (D) ware gets REQ_PRICE with 2 decimals in a locked field. A bidding (J)
        // ware gets an editable field with the allowed range as its hint. Any other PUBLISH_TYPE
        // leaves the price field's enabled state and the mode and price labels unchanged.
        if ("D".equals(selectedWare.get("PUBLISH_TYPE"))) {
            publishModeView.setText("发行方式：定价发行");
            salePriceView.setText("发售价格：" + selectedWare.get("REQ_PRICE"));
            priceInput.setText(NumberUtils.formatDecimalScale(
                    selectedWare.get("REQ_PRICE"), 2));
            priceInput.setEnabled(false);
        } else if ("J".equals(selectedWare.get("PUBLISH_TYPE"))) {
            salePriceView.setText("发售价格：" + selectedWare.get("MIN_PRICE") + "—"
                    + selectedWare.get("MAX_PRICE"));
            publishModeView.setText("发行方式：竞价发行");
            priceInput.setHint("不能低于" + selectedWare.get("MIN_PRICE")
                    + "高于" + selectedWare.get("MAX_PRICE"));
            priceInput.setEnabled(true);
        }
        subDateRangeView.setText("认购期："
                + selectedWare.get("REQBDATE")
                + "~"
                + selectedWare.get("REQEDATE"));
        // 初始化品种信息
        dataLoader.queryWareDetail(selectedWare.get("WAREID"));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onPause() {
        // A cancelled Timer cannot schedule again and a TimerTask cannot be scheduled twice, so
        // both are cancelled and dropped. Nulling refreshTimer is what tells onResume to build new
        // ones.
        super.onPause();
        // 暂停时清除定时器
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
            this.refreshTimer = null;
        }

        if (this.refreshTask != null) {
            this.refreshTask.cancel();
            this.refreshTask = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 恢复时重新启动定时器
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            refreshTask = new RefreshTask(this);
            refreshTimer.schedule(refreshTask, 5 * 1000, 5 * 1000);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 获取委托令牌
     */
    private final class OrderTokenTask extends AsyncTask<Void, Void, Map<String, Object>> {
        private OrderTokenTask() {
        }

        /**
         * Runs on the AsyncTask background thread through doInBackground. It starts from an empty
         * map, so an exception from queryMt1009 yields an empty result, which onPostExecute treats
         * as a failure.
         */
        private Map<String, Object> requestToken() {
            Map<String, Object> response = new HashMap<String, Object>();
            try {
                CommonAdapter commonAdapter = new CommonAdapter();
                // 线程挂起，等待请求结果
                response = commonAdapter.queryMt1009();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }


        @Override
        protected final Map<String, Object> doInBackground(Void... params) {
            return requestToken();
        }

        @Override
        protected final void onPostExecute(Map<String, Object> result) {
            // Runs on the main thread. A result without TOKEN, including null or the empty map
            // from a failed request, only shows a network error toast.
            if (result != null && result.size() > 0
                    && result.containsKey("TOKEN")) {
                // 获取交易账号信息
                PatternInfo patternInfo = ATradeApp.tradeConfig
                        .getPatternInfo(PatternType.SALE);
                // The order parameters combine the token, the SALE pattern's trader ID and
                // password, the selected ware and the raw text of both inputs; for a D ware the
                // price text is the locked REQ_PRICE. BUYORSAL is always B.
                Map<String, String> params = new HashMap<String, String>();
                // 保存令牌
                params.put("TOKEN", result.get("TOKEN").toString());
                // 保存交易代码
                params.put("TRADERID", patternInfo.getTraderId());
                params.put("TRADEPWD", patternInfo.getTradePassword());
                params.put("WAREID", selectedWare.get("WAREID"));
                params.put("PRICE", priceInput.getText().toString());
                params.put("NUM", numInput.getText().toString());
                params.put("BUYORSAL", "B"); // B:买入委托
                // 请求数据
                SaleTradeHelper.executor.execute(dataLoader.new NewOrderTask(params));
            } else {
                showToast("网络错误！");
            }
            // The progress dialog that ConfirmOrderListener showed is closed on both paths, and
            // the order itself then runs on SaleTradeHelper.executor.
            progressDialog.dismiss();
            super.onPostExecute(result);
        }
    }
}
