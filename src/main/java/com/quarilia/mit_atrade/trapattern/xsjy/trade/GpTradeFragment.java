/*
 * Runs a listing (挂牌) order screen: the user picks a ware from a spinner, steps a price between
 * its limit prices, enters a quantity, confirms in a dialog, and an order is placed once a token
 * has been fetched. loadData asks tradeController for the variety list. Replies come back as
 * Messages that handleTradeMessage switches on by code: the list fills the spinner and triggers a
 * detail query, and the detail sets selectedWare, the limit prices and the available quantity.
 * Quote pushes arrive as local broadcasts in PushReceiver, are merged into ATradeApp.quoteCache by
 * mergeQuote and are posted to handler18 as code 1001. onResume registers the receiver and binds
 * the socket service, and onPause undoes both; selectedWare and buySellFlag are the shared state
 * that every path reads.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.activity.BaseFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.socket.service.BackGoService;
import com.quarilia.mit_atrade.commons.socket.service.IBackService;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.sort.CollectionUtils;
import com.quarilia.mit_atrade.commons.util.map.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.DecimalMath;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.util.PrefUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.ConfirmDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog2;
import com.quarilia.mit_atrade.trapattern.PatternConfig;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.common.model.SerializableMap;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 掛牌
 */
public class GpTradeFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Log tag passed to every LogUtil.error call in this class and its inner classes.
     */
    static final String TAG = LogUtil.simpleNameOf(GpTradeFragment.class);
    IBackService                        socketService;
    /**
     * 行情推送广播接收
     */
    private PushReceiver                pushReceiver;
    /**
     * Built in onCreate with the two socket push actions; registered with pushReceiver on each
     * onResume and unregistered in onPause.
     */
    private IntentFilter                pushFilter;
    /**
     * Targets BackGoService; onResume binds it with BIND_AUTO_CREATE, so the service is created if
     * it is not already running.
     */
    private Intent                      serviceIntent;
    /**
     * Local (in-process) broadcast manager, so push intents reach only receivers registered in
     * this app.
     */
    private LocalBroadcastManager       broadcastManager;
    /**
     * 定时器
     */
    private Timer                       timer;
    /**
     * onPause cancels and nulls both timer fields; nothing in this class schedules them.
     */
    private TimerTask                   timerTask;
    /**
     * socket链接
     */
    private ServiceConnection           serviceConnection = new TradeServiceConnection(this);
    /**
     * Created in onCreate and dismissed at the end of PlaceOrderTask.onPostExecute on both the
     * success and the failure path.
     */
    LoadingDialog2                       progressDialog;
    /**
     * Created in onCreate from this fragment and shared two ways: tradeController is built on it,
     * and PushReceiver posts merged quotes to it as code 1001.
     */
    private Handler                     handler18;
    /**
     * 根据品种加载初始信息
     */
    XsjyTradeHelper tradeController;
    /**
     * 下单任务(获取令牌后下单)
     */
    PlaceOrderTask               placeOrderTask;

    RadioButton buyRadio;
    private RadioButton saleRadio;
    /**
     * 0 means buy and 1 means sell. checkedListener sets it, loadData resets it to 0, and it
     * selects the dialog direction text, the available-quantity field, BUYORSAL and the price step
     * on the comb-zhaipai choice.
     */
    int buySellFlag = 0;

    private Spinner wareSpinner;
    /**
     * 品种集合
     */
    List<Map<String, String>> wareList = new ArrayList<Map<String, String>>();
    /**
     * 品种spinner适配器
     */
    SimpleAdapter wareAdapter;

    /**
     * 减号
     */
    private Button reduceButton;
    /**
     * 设定价格
     */
    EditText priceInput;
    /**
     * 加号
     */
    private Button raiseButton;

    /**
     * Mirrors the "xsjyopenorcolse" preference that the makeRadio listener writes: "1" when
     * checked, "0" when not.
     */
    private String defaultFlag = "0";
    /**
     * Its label text is the state of the quote panel; onClick compares the text against the two
     * labels to decide which way to toggle.
     */
    private Button showPriceButton;
    private LinearLayout priceLayout;
    /**
     * 当前选中的品种
     */
    Map<String, String> selectedWare = new HashMap<String, String>();

    private TextView zhaipaiWayText;
    /**
     * 挂牌价格
     */
    private TextView gpPriceText;

    /**
     * 可挂牌数量
     */
    TextView canGpNumText;

    /**
     * Quantity entry; only its length is checked before the confirm dialog, and it is cleared
     * after a successful order or the not-best-price result.
     */
    EditText gpNumInput;

    /**
     * Auto-open choice. Checked sends OPENFLAT "A" and unchecked sends "B", and it also picks
     * MAXBQTY/MAXSQTY as the available quantity in the detail handler.
     */
    RadioButton makeRadio;
    private RadioGroup makeRadioGroup;
    /**
     * Its listener copies or steps the price shown in gpPriceText into priceInput.
     */
    private RadioGroup zhaipaiKindGroup;

    /**
     * 掛牌按钮
     */
    Button gpButton;

    /**
     * These quote views are painted from two sources: pushed quotes (code 1001) and, right after a
     * detail reply, the cached quote for that ware, so the panel fills without waiting for the
     * next push.
     */
    TextView salePriceText;
    TextView saleNumText;
    TextView buyPriceText;
    TextView buyNumText;
    TextView newPriceText;
    TextView zfText;
    TextView raiseStopText;
    /**
     * Limit-down price view; the limit values it shows come from the detail reply, and the price
     * buttons clamp to the same LIMITUP/LIMITDOWN values.
     */
    TextView loseStopText;

    /**
     * Shared by both radio buttons. Only the checked=true event changes the flag, so the uncheck
     * event fired for the other button cannot overwrite the new direction.
     */
    CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (compoundButton.getId() == R.id.rbtn_buy) {
                if (b == true) {
                    buySellFlag = 0;
                }
            } else if (compoundButton.getId() == R.id.rbtn_sale) {
                if (b == true) {
                    buySellFlag = 1;
                }
            }
        }
    };

    /**
     * Overlays pushed quote bbbb on cached snapshot aaaa into a new map: each key of aaaa takes
     * bbbb's value when bbbb has that key, else keeps aaaa's, and keys found only in bbbb are
     * dropped. If the push lacks both ZDF and RAISELOSE, they are derived from NEWPRICE and a
     * settlement price (the push's SETPRICE first, then the snapshot's), or set to "--" when
     * neither has SETPRICE. Neither input map is modified.
     */
    public static Map<String, String> mergeQuote(final Map<String, String> aaaa, final Map<String, String> bbbb) {

        LogUtil.error(TAG, "aaaaaa:" + aaaa.toString() + ",bbbbbb:" + bbbb.toString());

        // The result is a fresh map, so the cached snapshot is not changed in place; the caller
        // stores the result back into quoteCache.
        Map<String, String> ccccc = new HashMap<String, String>();
        Iterator iterator = aaaa.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();

            // aaaa decides which keys exist and bbbb only supplies newer values, so a field that
            // first appears in a push is never added to the cache.
            if (bbbb.containsKey(entry.getKey())) {
                ccccc.put(entry.getKey().toString(), bbbb.get(entry.getKey()).toString());
            } else {
                ccccc.put(entry.getKey().toString(), entry.getValue().toString());
            }
        }
        LogUtil.error(TAG, "aaaaaacccccc:" + aaaa.toString() + ",:" + bbbb.toString());

        // 如果推送数据中不包含ZDF和RAISELOSE
        if (!bbbb.containsKey("ZDF") && !bbbb.containsKey("RAISELOSE")) {
            // 若最新价不为0，则
            if (bbbb.containsKey("NEWPRICE") && !bbbb.get("NEWPRICE")
                    .startsWith("0")) {
                // 推送行情的结算价是否存在
                if (bbbb.containsKey("SETPRICE") && bbbb.containsKey("NEWPRICE") && !bbbb.get("NEWPRICE")
                        .startsWith("0")) {
                    // Worked example: NEWPRICE "105" and SETPRICE "100" give RAISELOSE = 105 - 100
                    // = 5 here, and the next step gives ZDF = toPercentString(5 / 100), the
                    // percent form of 0.05.
                    ccccc.put("RAISELOSE", DecimalMath.subtract2(NumberUtils.parseDoubleOrZero(bbbb.get("NEWPRICE")),
                            NumberUtils.parseDoubleOrZero(bbbb.get("SETPRICE")))
                            + "");
                    ccccc.put("ZDF", DecimalMath.toPercentString(DecimalMath.divide2(DecimalMath.subtract2(
                            NumberUtils.parseDoubleOrZero(bbbb.get("NEWPRICE")),
                            NumberUtils.parseDoubleOrZero(bbbb.get("SETPRICE"))),
                            NumberUtils.parseDoubleOrZero(bbbb.get("SETPRICE"))))
                            + "");
                    // 推送行情的结算价不存在，则取行情快照的结算价
                } else if (aaaa.containsKey("SETPRICE") && bbbb.containsKey("NEWPRICE") && !bbbb.get("NEWPRICE")
                        .startsWith("0")) {
                    // Same arithmetic as above, but the settlement price comes from the cached
                    // snapshot because the push did not carry SETPRICE.
                    ccccc.put("RAISELOSE",
                            DecimalMath.subtract2(NumberUtils.parseDoubleOrZero(bbbb.get("NEWPRICE")),
                                    NumberUtils.parseDoubleOrZero(aaaa.get("SETPRICE")))
                                    + "");
                    ccccc.put("ZDF", DecimalMath.toPercentString(DecimalMath.divide2(DecimalMath.subtract2(
                            NumberUtils.parseDoubleOrZero(bbbb.get("NEWPRICE")),
                            NumberUtils.parseDoubleOrZero(aaaa.get("SETPRICE"))),
                            NumberUtils.parseDoubleOrZero(aaaa.get("SETPRICE"))))
                            + "");
                    // 行情快照和推送行情的结算价都不存在，则涨跌和涨跌幅的值都设置为--
                } else {
                    // No settlement price anywhere, so both fields get the "--" placeholder, which
                    // handleTradeMessage then paints white.
                    ccccc.put("RAISELOSE", "--");
                    ccccc.put("ZDF", "--");
                }
            }
        }
        LogUtil.error(TAG, "aaaaaadddddd:" + ccccc.toString());
        return ccccc;
    }

    /**
     * 处理行情推送、品种列表、品种详情和下单的返回消息
     */
    void handleTradeMessage(Message msg) {
        // msg.what selects the reply type. Code 1001 is the one PushReceiver posts; the other
        // codes are handled as the variety list, ware detail and order result, as their bodies
        // show.
        switch (msg.what) {
            case 1001:
                if (msg.obj != null) {
                    Map quote = (Map) msg.obj;
                    // Overwrites MINPICKUPNUM with "1" when present. msg.obj is the same map
                    // PushReceiver stored in quoteCache, so the cached quote changes as well.
                    if (quote.containsKey("MINPICKUPNUM")) {
                        quote.put("MINPICKUPNUM", "1");
                    }
                    // Each price is coloured by comparing it with YCLOSEPRICE through
                    // ViewFormatUtils.compareColor.
                    int saleColor = ViewFormatUtils.compareColor((String) quote.get("SALPRICE1"), (String) quote.get("YCLOSEPRICE"));
                    salePriceText.setTextColor(saleColor);
                    salePriceText.setText(NumberUtils.formatTwoDecimals((String) quote.get("SALPRICE1"), 1));
                    saleNumText.setText(NumberUtils.formatTwoDecimals((String) quote.get("SALQTY1"), 1));
                    int buyColor = ViewFormatUtils.compareColor((String) quote.get("BUYPRICE1"), (String) quote.get("YCLOSEPRICE"));
                    buyPriceText.setTextColor(buyColor);
                    buyPriceText.setText(NumberUtils.formatTwoDecimals((String) quote.get("BUYPRICE1"), 1));
                    buyNumText.setText(NumberUtils.formatTwoDecimals((String) quote.get("BUYQTY1"), 1));
                    // NEWPRICE is painted only when present, so a quote without it leaves the
                    // previous value and colour on screen.
                    if (quote.containsKey("NEWPRICE")) {
                        int newColor = ViewFormatUtils.compareColor((String) quote.get("NEWPRICE"), (String) quote.get("YCLOSEPRICE"));
                        newPriceText.setTextColor(newColor);
                        newPriceText.setText(NumberUtils.formatTwoDecimals((String) quote.get("NEWPRICE"), 1));
                    }
                    if (MapUtils.hasValue(quote, "ZDF")) {
                        // A ZDF that formats to "--" is painted white, and the break leaves the
                        // whole switch. Otherwise a leading "-" means green and anything else
                        // means red.
                        if ("--".equals(NumberUtils.formatWithPlaceholder((String) quote.get("ZDF"), 1))) {
                            zfText.setTextColor(ViewFormatUtils.COLOR_WHITE);
                            zfText.setText("--");
                            break;
                        }
                        if (((String) quote.get("ZDF")).startsWith("-")) {
                            zfText.setTextColor(ViewFormatUtils.COLOR_GREEN);
                        } else {
                            zfText.setTextColor(ViewFormatUtils.COLOR_RED);
                        }
                        zfText.setText(NumberUtils.formatAmountTrimmed((String) quote.get("ZDF")));
                    }
                }
                break;
            // Variety list: on success DATAS is copied into wareList and details are requested for
            // selectedWare; an empty list only logs. A failed result goes to session.handle, and
            // any exception while parsing is logged.
            case 10001:
                if (msg.obj != null) {
                    try {
                        Map result = (Map) msg.obj;
                        if (ViewFormatUtils.isSuccess(result)) {
                            List datas = (ArrayList) result.get("DATAS");
                            if (datas != null && datas.size() > 0) {
                                ArrayList wares = new ArrayList<>();
                                for (int i = 0; i < datas.size(); i++) {
                                    wares.add((Map) datas.get(i));
                                }
                                // The first ware is taken only when nothing is selected yet, so
                                // reloading the list keeps the user's current ware.
                                if (selectedWare.size() <= 0) {
                                    selectedWare = (Map) datas.get(0);
                                }
                                // wareList is cleared and refilled in place rather than replaced,
                                // because wareAdapter holds this same list object.
                                wareList.clear();
                                wareList.addAll(wares);
                                tradeController.queryWare(selectedWare.get("WAREID"));
                                // Locks on the adapter while it is notified; the spinner then
                                // redraws from the refilled list.
                                synchronized (wareAdapter) {
                                    wareAdapter.notifyDataSetChanged();
                                }
                            } else {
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
            // Ware detail: the first DATAS entry becomes selectedWare, replacing the spinner's
            // list map, so later steps use the detail fields (LIMITUP, LIMITDOWN, MINCHGPRICE).
            case 10002:
                if (msg.obj != null) {
                    Map result = (Map) msg.obj;
                    if (ViewFormatUtils.isSuccess(result)) {
                        Map ware = (Map) ((ArrayList) result.get("DATAS")).get(0);
                        if (ware.containsKey("MINPICKUPNUM")) {
                            ware.put("MINPICKUPNUM", "1");
                        }
                        selectedWare = ware;
                        int upColor = ViewFormatUtils.compareColor((String) ware.get("LIMITUP"), (String) ware.get("YCLOSEPRICE"));
                        raiseStopText.setTextColor(upColor);
                        raiseStopText.setText(NumberUtils.formatTwoDecimals((String) ware.get("LIMITUP"), 2));
                        int downColor = ViewFormatUtils.compareColor((String) ware.get("LIMITDOWN"), (String) ware.get("YCLOSEPRICE"));
                        loseStopText.setTextColor(downColor);
                        loseStopText.setText(NumberUtils.formatTwoDecimals((String) ware.get("LIMITDOWN"), 2));
                        // Available quantity: when auto-open is checked, MAXBQTY for buy or
                        // MAXSQTY for sell; otherwise BUYNUM if the buy radio is checked, else
                        // SALENUM.
                        if (makeRadio.isChecked()) {
                            if (buySellFlag == 0) {
                                canGpNumText.setText(NumberUtils.formatTwoDecimals((String) ware.get("MAXBQTY"), 2));
                            } else {
                                canGpNumText.setText(NumberUtils.formatTwoDecimals((String) ware.get("MAXSQTY"), 2));
                            }
                        } else if (buyRadio.isChecked()) {
                            canGpNumText.setText(NumberUtils.formatTwoDecimals((String) ware.get("BUYNUM"), 2));
                        } else {
                            canGpNumText.setText(NumberUtils.formatTwoDecimals((String) ware.get("SALENUM"), 2));
                        }
                        // The lookup goes through two caches: WAREID is mapped to its KEY in
                        // wareDetails, and that KEY is used to fetch the quote from quoteCache.
                        // Both caches must be non-empty for this step to run.
                        if (ATradeApp.quoteCache.size() > 0 && ATradeApp.wareDetails.size() > 0) {
                            Map<String, String> quote = ATradeApp.quoteCache.get(ATradeApp.wareDetails.get(ware.get("WAREID")).get("KEY"));
                            int saleColor = ViewFormatUtils.compareColor(quote.get("SALPRICE1"), quote.get("YCLOSEPRICE"));
                            salePriceText.setTextColor(saleColor);
                            salePriceText.setText(NumberUtils.formatTwoDecimals(quote.get("SALPRICE1"), 1));
                            saleNumText.setText(NumberUtils.formatTwoDecimals(quote.get("SALQTY1"), 1));
                            int buyColor = ViewFormatUtils.compareColor(quote.get("BUYPRICE1"), quote.get("YCLOSEPRICE"));
                            buyPriceText.setTextColor(buyColor);
                            buyPriceText.setText(NumberUtils.formatTwoDecimals(quote.get("BUYPRICE1"), 1));
                            buyNumText.setText(NumberUtils.formatTwoDecimals(quote.get("BUYQTY1"), 1));
                            if (quote.containsKey("NEWPRICE")) {
                                int newColor = ViewFormatUtils.compareColor(quote.get("NEWPRICE"), quote.get("YCLOSEPRICE"));
                                newPriceText.setTextColor(newColor);
                                newPriceText.setText(NumberUtils.formatTwoDecimals(quote.get("NEWPRICE"), 1));
                            }
                            if (MapUtils.hasValue(quote, "ZDF")) {
                                if ("--".equals(NumberUtils.formatWithPlaceholder(quote.get("ZDF"), 1))) {
                                    zfText.setTextColor(ViewFormatUtils.COLOR_WHITE);
                                    zfText.setText("--");
                                    // This break exits the switch, not just the if, which ends the
                                    // detail handling after the placeholder is painted.
                                    break;
                                }
                                if (quote.get("ZDF").startsWith("-")) {
                                    zfText.setTextColor(ViewFormatUtils.COLOR_GREEN);
                                } else {
                                    zfText.setTextColor(ViewFormatUtils.COLOR_RED);
                                }
                                zfText.setText(NumberUtils.formatAmountTrimmed(quote.get("ZDF")));
                            }
                        }
                    }
                }
                break;
            // Order result: the listing button is re-enabled first, so it is active again whatever
            // the outcome, even when msg.obj is null.
            case 10003:
                gpButton.setEnabled(true);
                if (msg.obj != null) {
                    try {
                        Map result = (Map) msg.obj;
                        if (ViewFormatUtils.isSuccess(result)) {
                            showConfirmDialog(context, "下单成功！");
                            priceInput.setText("");
                            gpNumInput.setText("");
                            break;
                        }
                        // A result whose STATE is "101" and whose MSG contains "01149" gets the
                        // not-best-price dialog, and both inputs are cleared as on success; any
                        // other failure goes to session.handle.
                        if ("101".equals(result.get("STATE")) && result.get("MSG").toString().contains("01149")) {
                            showConfirmDialog(context, "当前价格不是最优价，请重新挂牌");
                            priceInput.setText("");
                            gpNumInput.setText("");
                            break;
                        }
                        session.handle(null, context, result, true);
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
     * Stores sectionNumber under the "type" argument key of a new instance.
     */
    public static GpTradeFragment newInstance(int sectionNumber) {
        GpTradeFragment fragment = new GpTradeFragment();
        Bundle args = new Bundle();
        args.putInt("type", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 有网络时执行下单任务
     */
    void submitOrder() {
        if (ViewFormatUtils.isNetworkAvailable(context)) {
            if (placeOrderTask.getStatus() == AsyncTask.Status.PENDING) {
                placeOrderTask.execute();
            } else if (placeOrderTask.getStatus() == AsyncTask.Status.RUNNING) {
                LogUtil.error(TAG, "请稍后，正在请求...");
            } else if (placeOrderTask.getStatus() == AsyncTask.Status.FINISHED) {
                placeOrderTask = new PlaceOrderTask();
                placeOrderTask.execute();
            }
        } else {
            showToast(R.string.network_except);
        }
    }

    /**
     * 清空输入栏
     */
    final void clearInputs() {
        priceInput.setText("");
        gpNumInput.setText("");
    }

    /**
     * Runs only when the fragment is visible and onCreateView has finished (dataLoaded), so the
     * view fields are set. It resets the direction to buy, clears the inputs and requests the
     * variety list.
     */
    @Override
    protected final void loadData() {
        // 当前布局可见并且布局初始化完成
        if (visible && dataLoaded) {
            buySellFlag = 0;
            buyRadio.setChecked(true);

            clearInputs();
            tradeController.queryVarietyList();
        }
    }

    @Override
    public final void onUserInvisible() {
        super.onUserInvisible();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Price step down, skipped while priceInput is disabled or no ware is selected. The
            // button's grey look is decided from the price before this step: it is greyed when
            // that price equals LIMITDOWN, comparing Double text, so "9" and "9.00" both become
            // "9.0" and match.
            case R.id.trade_btn_price_reduce:
                if (priceInput.isEnabled()) {
                    if (selectedWare != null) {
                        //跌停价
                        //如果当前价格等于跌停价,按钮不可按,字体变灰
                        if (NumberUtils.isNumeric(priceInput.getText().toString().trim())) {
                            if ((NumberUtils.parseDouble(priceInput.getText().toString().trim()) + "").equals(NumberUtils.parseDouble(selectedWare.get("LIMITDOWN")) + "")) {
                                reduceButton.setBackgroundResource(R.drawable.bg_btn_reduce_disable);
                            } else {
                                reduceButton.setBackgroundResource(R.drawable.bg_btn_reduce);
                            }
                        }
                        //如果为空,赋值为涨停价
                        if (!priceInput.getText().toString().trim().equals("")) {
                            String currentPrice = priceInput.getText().toString().trim();
                            if (NumberUtils.isNumeric(currentPrice)) {
                                //如果价格小于等于跌停价,赋值为跌停价
                                if (NumberUtils.parseDouble(currentPrice) <= NumberUtils.parseDouble(selectedWare.get("LIMITDOWN"))) {
                                    priceInput.setText(NumberUtils.formatDecimalScale(selectedWare.get("LIMITDOWN"), 2));
                                } else {
                                    //计算最小报价
                                    String minusResult = NumberUtils.formatDecimalScale(DecimalMath.subtract2(NumberUtils.parseDouble(currentPrice), NumberUtils.parseDouble(selectedWare.get("MINCHGPRICE"))) + "", 2);
                                    if (minusResult.equals("0")) {
                                        priceInput.setText("");
                                    } else {
                                        priceInput.setText(minusResult);
                                    }

                                }
                            } else {
                                //如果不是数字,赋值为涨停价
                                priceInput.setText(NumberUtils.formatDecimalScale(selectedWare.get("LIMITUP"), 2));
                            }
                        } else {
                            //如果为空,赋值为涨停价
                            priceInput.setText(NumberUtils.formatDecimalScale(selectedWare.get("LIMITUP"), 2));
                        }
                    }
                }
                break;
            // Mirror of the step down, with both ends reversed: an empty or non-numeric price
            // jumps to LIMITDOWN, and a price at or above LIMITUP is clamped to LIMITUP.
            case R.id.trade_btn_price_raise:
                if (priceInput.isEnabled()) {
                    if (selectedWare != null) {
                        //涨停价
                        //如果当前价格等于涨停价,按钮不可按,字体变灰
                        if (NumberUtils.isNumeric(priceInput.getText().toString().trim())) {
                            if ((NumberUtils.parseDouble(priceInput.getText().toString().trim()) + "").equals(NumberUtils.parseDouble(selectedWare.get("LIMITUP")) + "")) {
                                raiseButton.setBackgroundResource(R.drawable.bg_btn_raise_disable);
                            } else {
                                raiseButton.setBackgroundResource(R.drawable.bg_btn_raise);
                            }
                        }
                        //如果为空或不是数字,赋值为跌停价
                        if (!priceInput.getText().toString().trim().equals("")) {
                            //如果是数字,则加一个升降单位

                            if (NumberUtils.isNumeric(priceInput.getText().toString().trim())) {
                                String currentPrice = priceInput.getText().toString().trim();
                                //如果价格大于等于涨停价,赋值为涨停价
                                if (NumberUtils.parseDouble(currentPrice) >= NumberUtils.parseDouble(selectedWare.get("LIMITUP"))) {
                                    priceInput.setText(NumberUtils.formatDecimalScale(selectedWare.get("LIMITUP"), 2));
                                } else {
                                    //计算最小报价
                                    String addResult = NumberUtils.formatDecimalScale(DecimalMath.add2(NumberUtils.parseDouble(currentPrice), NumberUtils.parseDouble(selectedWare.get("MINCHGPRICE"))) + "", 2);
                                    if (addResult.equals("0")) {
                                        priceInput.setText("");
                                    } else {
                                        priceInput.setText(addResult);
                                    }
                                }
                            } else {
                                priceInput.setText(NumberUtils.formatDecimalScale(selectedWare.get("LIMITDOWN"), 2));
                            }
                        } else {
                            //如果为空,赋值为跌停价
                            priceInput.setText(NumberUtils.formatDecimalScale(selectedWare.get("LIMITDOWN"), 2));
                        }
                    }
                }
                break;
            case R.id.btn_display_price:
                // The toggle is decided by the button's text. Any label other than the two
                // expected ones leaves the panel as it is.
                if ("显示报价".equals(showPriceButton.getText())) {
                    showPriceButton.setText("隐藏报价");
                    priceLayout.setVisibility(View.VISIBLE);
                    showPriceButton.setBackgroundResource(R.drawable.bg_btn_login_new);
                } else
                if ("隐藏报价".equals(showPriceButton.getText())) {
                    showPriceButton.setText("显示报价");
                    priceLayout.setVisibility(View.GONE);
                    showPriceButton.setBackgroundResource(R.drawable.bg_btn_choose_gp_fang);
                }
                break;
            case R.id.btn_gp:
                // The button is disabled first to block repeated taps. It is enabled again when
                // validation fails, the dialog is cancelled, or the listing's result (or a failed
                // token request) comes back.
                gpButton.setEnabled(false);
                // Only emptiness is checked here; a price or quantity that is not a number still
                // reaches the confirm dialog and the order parameters.
                if (priceInput.getText().length() > 0) {
                    if (gpNumInput.getText().length() > 0) {
                        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(context);
                        View confirmDialog = LayoutInflater.from(context).inflate(R.layout.confirm_order_dialog, null);
                        ((TextView) confirmDialog.findViewById(R.id.kind_id)).setText(selectedWare.get("WAREID"));
                        TextView directionTv = (TextView) confirmDialog.findViewById(R.id.order_direction);
                        //buySellFlag 0:买 1:卖
                        if (buySellFlag == 0) {
                            directionTv.setText("采购");
                        } else {
                            directionTv.setText("销售");
                        }
                        LinearLayout llOrderType = (LinearLayout) confirmDialog.findViewById(R.id.ll_order_type);
                        // The order-type row of the shared confirm layout is hidden because this
                        // screen sends no order type.
                        llOrderType.setVisibility(View.GONE);
                        ((TextView) confirmDialog.findViewById(R.id.kind_price)).setText(priceInput.getText().toString());
                        ((TextView) confirmDialog.findViewById(R.id.kind_num)).setText(gpNumInput.getText().toString());
                        builder.setContentView(confirmDialog);
                        builder.setTitle("下单信息确认");
                        // 确认下单
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            // Confirming dismisses the dialog and submits. The button stays
                            // disabled until the order result or a failed token request enables it
                            // again.
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                submitOrder();
                            }
                        });
                        //取消下单
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                gpButton.setEnabled(true);
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        showToast("请输入挂牌数量");
                        gpButton.setEnabled(true);
                    }
                } else {
                    showToast("请输入价格");
                    gpButton.setEnabled(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler is created before tradeController because the helper is built on it.
        handler18 = new XsjyTradeHandler18(this);
        placeOrderTask = new PlaceOrderTask();

        tradeController = new XsjyTradeHelper(handler18);

        progressDialog = LoadingDialog2.createDialog(getActivity());

        // 创建广播接收器
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // The receiver, the service intent and the filter are built once here, so onResume and
        // onPause can register and unregister the same objects each time.
        pushReceiver = new PushReceiver();
        // socket服务的Intent
        serviceIntent = new Intent(getActivity(), BackGoService.class);

        // 接收到推送过来的广播
        pushFilter = new IntentFilter();
        // The heartbeat action is registered too, but PushReceiver acts only on
        // SOCKET_PUSH_DATA_ACTION.
        pushFilter.addAction("SOCKET_PUSH_HEART_BEAT_ACTION");
        pushFilter.addAction("SOCKET_PUSH_DATA_ACTION");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.xsjy_trade_fragment_gp, container, false);

        buyRadio = (RadioButton) root.findViewById(R.id.rbtn_buy);
        saleRadio = (RadioButton) root.findViewById(R.id.rbtn_sale);
        // Both radios share checkedListener, which updates buySellFlag only on the button that
        // becomes checked.
        saleRadio.setOnCheckedChangeListener(checkedListener);
        buyRadio.setOnCheckedChangeListener(checkedListener);

        wareSpinner = (Spinner) root.findViewById(R.id.sp_choose_good);
        reduceButton = (Button) root.findViewById(R.id.trade_btn_price_reduce);
        raiseButton = (Button) root.findViewById(R.id.trade_btn_price_raise);
        raiseButton.setOnClickListener(this);
        reduceButton.setOnClickListener(this);
        priceInput = (EditText) root.findViewById(R.id.trade_edit_price_input);
        priceLayout = (LinearLayout) root.findViewById(R.id.ll_display_price);
        priceLayout.setVisibility(View.GONE);
        showPriceButton = (Button) root.findViewById(R.id.btn_display_price);
        showPriceButton.setOnClickListener(this);
        gpPriceText = (TextView) root.findViewById(R.id.tv_gp_price);
        canGpNumText = (TextView) root.findViewById(R.id.tv_can_gp_num);
        gpNumInput = (EditText) root.findViewById(R.id.et_gp_num);

        makeRadio = (RadioButton) root.findViewById(R.id.trade_rbtn_make);

        zhaipaiWayText = (TextView) root.findViewById(R.id.tv_zhaipai_way);
        salePriceText = (TextView) root.findViewById(R.id.tv_sale_price);
        saleNumText = (TextView) root.findViewById(R.id.tv_sale_num);
        buyPriceText = (TextView) root.findViewById(R.id.tv_buy_price);
        buyNumText = (TextView) root.findViewById(R.id.tv_buy_num);
        newPriceText = (TextView) root.findViewById(R.id.tv_new_price);
        zfText = (TextView) root.findViewById(R.id.tv_zf);
        raiseStopText = (TextView) root.findViewById(R.id.tv_raise_stop);
        loseStopText = (TextView) root.findViewById(R.id.tv_lose_stop);

        makeRadioGroup = (RadioGroup) root.findViewById(R.id.rg_trade_rbtn_make);

        zhaipaiKindGroup = (RadioGroup) root.findViewById(R.id.rg_zhaipai_kind);
        gpButton = (Button) root.findViewById(R.id.btn_gp);
        gpButton.setOnClickListener(this);

        zhaipaiKindGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // For comb zhaipai on the buy side, a numeric gpPriceText is raised by one
                // MINCHGPRICE with exact BigDecimal addition, for example 10.2 + 0.05 = 10.25. The
                // sell side leaves the price unchanged, and any other choice copies gpPriceText at
                // two decimals.
                if (checkedId == R.id.rbtn_comb_zhaipai) {
                    if (buySellFlag == 0) {
                        if (NumberUtils.isNumeric(gpPriceText.getText().toString().trim())) {
                            priceInput.setText(BigDecimal.valueOf(NumberUtils.parseDouble(gpPriceText.getText().toString().trim())).add(BigDecimal.valueOf(NumberUtils.parseDouble(selectedWare.get("MINCHGPRICE")))) + "");
                        }
                    }
                } else {
                    priceInput.setText(NumberUtils.formatDecimalScale(gpPriceText.getText().toString().trim(), 2));

                }
                // Moves the cursor to the end of the price text that was just set.
                priceInput.setSelection(priceInput.getText().length());
            }
        });
        // 品种spinner选中监听事件
        wareSpinner.setOnItemSelectedListener(this);

        // Binds WAREID and WARENAME of each map in wareList to the two item views; the adapter
        // keeps a reference to wareList, which is why the list is only ever changed in place.
        wareAdapter = new SimpleAdapter(context, wareList, R.layout.drop_down_item, new String[]{"WAREID", "WARENAME"},
                new int[]{R.id.tv_spinner_list_item_ware_id, R.id.tv_spinner_list_item_ware_name});
        wareSpinner.setAdapter(wareAdapter);
        makeRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    defaultFlag = "1";
                    // The preference written here is read back by PlaceOrderTask as AUTOBS, so the
                    // auto-open choice is kept across screens and restarts.
                    PrefUtil.putString(getActivity(), "xsjyopenorcolse", "1");
                    showToast("自动建仓");
                } else {
                    defaultFlag = "0";
                    PrefUtil.putString(getActivity(), "xsjyopenorcolse", "0");
                    showToast("取消自动建仓");
                }
            }
        });

        // Set last so loadData cannot run against views that are not yet found.
        dataLoaded = true;
        return root;
    }

    // 商品选中事件
    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        // Takes the spinner's map from wareList. The detail reply requested below then replaces
        // selectedWare with the detail map, and the price is cleared because the old ware's limits
        // no longer apply.
        selectedWare = (Map<String, String>) wareSpinner.getSelectedItem();
        priceInput.setText("");
        LogUtil.error(TAG, "!!!!!当前选中的品种" + selectedWare.toString());
        tradeController.queryWare(selectedWare.get("WAREID"));
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (serviceConnection != null) {
            getActivity().unbindService(serviceConnection);
            broadcastManager.unregisterReceiver(pushReceiver);
        }
    }

    @Override
    public void onResume() {
        // The receiver is registered before the socket service is bound.
        super.onResume();
        // 注册广播接收器
        broadcastManager.registerReceiver(pushReceiver, pushFilter);
        // 启动Socket长连接服务
        getActivity().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    // 广播接受者
    private final class PushReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context arg0, Intent arg1) {
            // 行情推送广播
            if (arg1.getAction().equals("SOCKET_PUSH_DATA_ACTION")) {

                LogUtil.error(TAG, "###@@@$$$@@@###UI层收到行情推送响应数据");

                List<SerializableMap> pushList = (List<SerializableMap>) arg1.getSerializableExtra("message");

                // 行情数据
                Map<String, String> pushData = null;
                if (!CollectionUtils.isEmpty(pushList)) {
                    for (int i = 0; i < pushList.size(); i++) {
                        pushData = ((SerializableMap) pushList.get(i)).getMap();
                        LogUtil.error(TAG, "######" + pushData.toString());

                        // Only pushes for the currently selected ware are used. When several
                        // entries in one broadcast match, each is merged, cached and posted in
                        // list order.
                        if (pushData.containsKey("WAREID") && ((String) pushData.get("WAREID")).equals(selectedWare.get("WAREID"))) {
                            // The cached snapshot is found by the push's KEY, and the merged map
                            // replaces that snapshot in quoteCache.
                            Map<String, String> mergedQuote = mergeQuote(ATradeApp.quoteCache.get(pushData.get("KEY")), (Map) pushData);

                            LogUtil.error(TAG, "###@@@ddddd$$$@@@###");

                            ((Map) ATradeApp.quoteCache).put(pushData.get("KEY"), mergedQuote);

                            // The merged quote is posted through handler18, so the views are
                            // updated by the 1001 case of handleTradeMessage.
                            Message msg = handler18.obtainMessage(1001);
                            msg.obj = mergedQuote;
                            msg.sendToTarget();
                        }
                    }
                }
            }
        }

    }

    /**
     * 令牌操作内部类
     */
    private final class PlaceOrderTask extends AsyncTask<Object, Void, Object> {

        /**
         * 新开线程查询令牌
         *
         * @return Map
         */
        private Map<String, Object> queryToken() {
            // Starts as an empty map, so a thrown exception yields an empty result, which
            // onPostExecute treats as a failed token request.
            Map<String, Object> tokenResult = new HashMap<String, Object>();
            try {
                tokenResult = new CommonAdapter().queryMt1009();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return tokenResult;
        }

        /**
         * Runs on a background thread; only the token query happens here, and everything that
         * touches the views waits for onPostExecute.
         */
        @Override
        protected final Object doInBackground(Object[] arg0) {
            return queryToken();
        }

        @Override
        protected final void onPostExecute(Object result) {
            // Runs on the UI thread and reads selectedWare and the inputs at this moment, not at
            // the time of confirmation, so edits made meanwhile are what get sent.
            Map<String, Object> tokenResult = (Map<String, Object>) result;

            // Success requires a non-null, non-empty result that contains TOKEN; anything else
            // takes the network-error branch.
            if (null != tokenResult && tokenResult.size() > 0 && tokenResult.containsKey("TOKEN")) {

                // 获取交易账号密码(xsjy)
                PatternInfo tradeAccountInfo = ATradeApp.tradeConfig
                        .getPatternInfo(PatternConfig.PatternType.JQ);
                // The trader id and password come from the JQ pattern info in
                // ATradeApp.tradeConfig and are sent with every order, along with the token.
                Map<String, String> mapParams = new HashMap<>();
                mapParams.put("TOKEN", tokenResult.get("TOKEN").toString());
                mapParams.put("TRADERID", tradeAccountInfo.getTraderId());
                mapParams.put("TRADEPWD", tradeAccountInfo.getTradePassword());

                // 当前选中的品种代码
                mapParams.put("WAREID", selectedWare.get("WAREID"));
                // 设定价格
                mapParams.put("PRICE", priceInput.getText().toString());
                // 挂牌数量
                mapParams.put("NUM", gpNumInput.getText().toString());
                // 自动建仓(true对应A,false对应B)

                mapParams.put("OPENFLAT", makeRadio.isChecked() ? "A" : "B");
                // 买卖标识(0:买 1:卖)
                if (buySellFlag == 0) {
                    // buySellFlag 0 is sent as "B" and any other value as "S".
                    mapParams.put("BUYORSAL", "B");
                } else {
                    mapParams.put("BUYORSAL", "S");
                }
                // 量竞标志
                mapParams.put("DBTYPE", "0");
                // 是否自动采买
                if (!"".equals(PrefUtil.getString(getActivity(), "xsjyopenorcolse")) && PrefUtil.getString(getActivity(), "xsjyopenorcolse") != null) {
                    // AUTOBS carries the saved auto-open preference. It falls back to "0" when the
                    // preference is empty or null.
                    mapParams.put("AUTOBS", PrefUtil.getString(getActivity(), "xsjyopenorcolse"));
                } else {
                    mapParams.put("AUTOBS", "0");
                }
                // gpButton stays disabled after this call; it is enabled again only by the 10003
                // handling in handleTradeMessage.
                tradeController.placeOrder(mapParams);

            } else {
                // The token request failed, so no order is sent and the listing button is enabled
                // again here.
                showToast("网络错误！");
                gpButton.setEnabled(true);
            }

            // Dismissed on both paths; super.onPostExecute then runs with the same result.
            progressDialog.dismiss();
            super.onPostExecute(result);
        }
    }
}
