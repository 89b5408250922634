/*
 * A buy-or-sell order screen for one trade type, with a ware picker, price and quantity steppers,
 * five-level depth lists and an order summary. Replies from RevokeService arrive on handler3, and
 * handleTradeMessage dispatches them by message code: ware list, ware detail, order result,
 * summary and depth snapshot. Live depth also arrives by local broadcast through PushDataReceiver,
 * while the bound IBackService is sent the ware id to stream. Picking a ware clears selectedWare
 * and resets the form until a detail reply refills it. The order button runs validation, then a
 * confirm dialog, then a token request in OrderSubmitTask, and finally a RevokeTask.
 */
package com.quarilia.mit_atrade.trapattern.stoplimit.trade;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.quarilia.mit_atrade.commons.socket.service.BackGoService;
import com.quarilia.mit_atrade.commons.socket.service.IBackService;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.sort.CollectionUtils;
import com.quarilia.mit_atrade.commons.util.map.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.DecimalMath;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.util.PrefUtil;
import com.quarilia.mit_atrade.commons.util.view.ViewUtils;
import com.quarilia.mit_atrade.commons.widget.dialog.ConfirmDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog2;
import com.quarilia.mit_atrade.market.client.MarketClient;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.common.model.SerializableMap;
import com.quarilia.mit_atrade.trapattern.jq.adapter.FiveSpeedAdapter;
import com.quarilia.mit_atrade.trapattern.nfxg.adapter.OrderDetailAdapter;
import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 买卖界面（包括五速行情）
 */
public class TradeOrderFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemSelectedListener {

    //
    // Constant ===================================================================================
    static final String TAG = LogUtil.simpleNameOf(TradeOrderFragment.class);

    //
    // UI Compoent ================================================================================

    // 头部组件
    Spinner wareSpinner;
    // 价格&数量输入区域
    private RadioButton limitPriceRadio;
    private RadioButton marketPriceRadio;
    private Button priceReduceButton;
    private Button priceRaiseButton;
    private LinearLayout priceLayout;
    EditText priceInput;
    private Button numReduceButton;
    private Button numRaiseButton;
    private LinearLayout numLayout;
    EditText numInput;
    TextView maxNumText;
    TextView priceRangeText;
    Button orderButton;

    // 买卖深度ListView
    private ListView buyDepthList;
    private ListView saleDepthList;

    /**
     * Holds the sale-side rows, yet onCreateView binds it to buyDepthList, so view names and data
     * sides are crossed.
     */
    FiveSpeedAdapter saleDepthAdapter;
    FiveSpeedAdapter buyDepthAdapter;

    /**
     * Both lists come from RevokeService in onCreateView; updateDepth and clearDepth clear and
     * refill these same lists in place before notifying the adapters.
     */
    private ArrayList<Map<String, Object>> saleDepthData;
    private ArrayList<Map<String, Object>> buyDepthData;

    // 挂单总览
    ListView summaryList;
    OrderDetailAdapter<Map<String, String>> summaryAdapter;
    /**
     * Backing list of summaryAdapter; a 10004 reply replaces its contents only when the returned
     * list is non-empty.
     */
    ArrayList<Map<String, String>> summaryData = new ArrayList<>();

    /**
     * The summary row currently drawn with the active background; highlightRow swaps it, and
     * resetForSelectedWare clears its background unless skipRowReset is set.
     */
    View selectedRow;
    /**
     * Set by a summary row click so that the resetForSelectedWare call that follows keeps the row
     * highlighted; that method and loadData clear it again.
     */
    boolean skipRowReset;

    /**
     * Shown when the user confirms an order, and dismissed both after the token step and when the
     * 10003 result arrives.
     */
    LoadingDialog2 progressDialog;

    LinearLayout mainLayout;
    LinearLayout orderPanelLayout;
    int unusedCount;

    // Service ====================================================================================
    private PushDataReceiver pushReceiver;
    private IntentFilter pushFilter;
    private Intent serviceIntent;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Created in onCreate with the no-argument Handler constructor, so it runs on that thread's
     * looper, the main thread; every reply from tradeDataManager is handled there.
     */
    private Handler handler3;

    /**
     * 现货交易管理
     */
    RevokeService tradeDataManager;
    // 下单类型 0：采购 其他：销售
    int tradeType;

    /**
     * 当前选中的品种的详细
     */
    Map<String, String> selectedWare;

    ProgressBar loadingBar;

    /**
     * SpinnerAdapter
     */
    SimpleAdapter wareAdapter;

    private MarketClient quoteManager;
    private String savedKinds;
    /**
     * Ware ids split from the comma-separated optional codes in loadData; the 10001 branch uses
     * them only while filterByWare is true.
     */
    String[] savedWareIds;
    /**
     * Records whether bindService succeeded, so unbindPush calls unbindService at most once per
     * binding.
     */
    private boolean serviceBound = false;
    /**
     * Controls registered in onCreateView; the 10002 branch enables them all together once the
     * ware detail is known.
     */
    List<View> focusViews = new ArrayList<>();
    /**
     * Shared with wareAdapter, so it is changed in place with clear and addAll rather than
     * replaced.
     */
    List<Map<String, String>> wareList = new ArrayList<>();
    /**
     * loadData turns it on when the preference asks for watched wares and codes exist; this class
     * never turns it back off.
     */
    boolean filterByWare = false;
    // 是否为限价模式(true为限价，false为市价)
    boolean limitPriceMode = true;
    boolean touchFlag = false;
    boolean moveFlag = false;
    boolean scrollFlag = false;
    boolean idleFlag = false;
    float reservedRatio = 0f;
    float reservedOffset = 0f;
    /**
     * Set by the summary list's touch and scroll listeners; the next onScroll copies the first
     * visible position into scrollPosition and clears the flag.
     */
    boolean reservedToggle = false;
    int scrollPosition = 0;

    /**
     * Set and cleared by serviceConnection; it is null until binding completes, and ware
     * subscription sends are skipped while it is null.
     */
    IBackService marketService;

    /**
     * An AsyncTask instance can execute only once, so submitOrder replaces this with a fresh task
     * after it has finished.
     */
    OrderSubmitTask tokenTask;

    /**
     * Makes the order panel visible when an animation that uses this listener ends.
     */
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            orderPanelLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * 获取新实例,加载Tab时使用
     */
    public static TradeOrderFragment newInstance(int type) {
        // onCreateView reads the "type" argument into tradeType: 0 means purchase, and any other
        // value means sale.
        TradeOrderFragment fragment = new TradeOrderFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    //
    // private method =============================================================================

    /**
     * 取消上一行的高亮并高亮当前行，返回当前行
     */
    private static View highlightRow(View previous, View current) {
        // The old row is reset only when it differs from the new one, so re-highlighting the same
        // view does not flicker; returning current lets callers store it as the new selection.
        if (previous != null && previous != current) {
            previous.setBackgroundResource(R.drawable.bg_list_item);
        }
        if (current != null) {
            current.setBackgroundResource(R.drawable.bg_list_item_active);
        }
        return current;
    }

    /**
     * 处理交易数据请求的返回结果
     */
    private void handleTradeMessage(Message msg) {
        // Message codes identify RevokeService replies: 10001 ware list, 10002 ware detail, 10003
        // order result, 10004 order summary, 10005 depth snapshot. A reply without a success flag
        // goes to session.handle, except for depth, where the lists are cleared instead.
        switch (msg.what) {
            // 品种列表
            case 10001:
                // A null payload is ignored, and the spinner keeps its old wares.
                if (msg.obj != null) {
                    try {
                        Map result = (Map) msg.obj;
                        if (ViewFormatUtils.isSuccess(result)) {
                            List datas = (ArrayList) result.get("DATAS");
                            if (datas != null && datas.size() > 0) {
                                ArrayList filtered = new ArrayList<>();
                                for (int i = 0; i < datas.size(); i++) {
                                    Map ware = (Map) datas.get(i);
                                    // With the filter on, a ware is kept once per matching saved
                                    // id, so an id listed twice adds that ware twice. Example:
                                    // saved ids "A,B" keep only wares A and B, in server order.
                                    if (filterByWare) {
                                        for (int k = 0; k < savedWareIds.length; k++) {
                                            if (savedWareIds[k].equals(ware.get("WAREID"))) {
                                                filtered.add(ware);
                                            }
                                        }
                                    } else {
                                        filtered.add(ware);
                                    }
                                }
                                // Updated in place because wareAdapter holds a reference to
                                // wareList.
                                wareList.clear();
                                wareList.addAll(filtered);
                                synchronized (wareAdapter) {
                                    wareAdapter.notifyDataSetChanged();
                                }
                                // After a list refresh, moves the spinner back to the ware the
                                // current pattern records, if that ware is in the new list.
                                syncSpinnerSelection();
                                break;
                            }
                            // Reached on a success reply whose DATAS is missing or empty; the
                            // spinner list is left as it was.
                            LogUtil.error(TAG, "解析品种列表发生失败" + result);
                            break;
                        }
                        session.handle(null, getActivity(), result, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.error(TAG, "解析品种列表发生异常");
                    }
                }
                break;
            // 品种详细
            case 10002:
                // The detail request has answered, so the loading indicator is hidden whether or
                // not the reply succeeded.
                loadingBar.setVisibility(View.GONE);
                if (msg.obj != null) {
                    Map result = (Map) msg.obj;
                    if (ViewFormatUtils.isSuccess(result)) {
                        // Only the first detail entry is used. Until the next ware change, the
                        // steppers and order checks read LIMITUP, LIMITDOWN, MINPRICE, MINTRADE,
                        // ONCENUM and the maximum quantities from this map.
                        selectedWare = (Map) ((ArrayList) result.get("DATAS")).get(0);
                        // Subscribes the push channel to the chosen ware so PushDataReceiver
                        // starts getting its depth; skipped while the service is not bound.
                        if (marketService != null && selectedWare != null) {
                            try {
                                marketService.send(selectedWare.get("WAREID"));
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        // Shows the limit-down and limit-up prices formatted to scale 2; the price
                        // steppers clamp to these same bounds.
                        priceRangeText.setText("跌停: "
                                + NumberUtils.formatDecimalScale(selectedWare.get("LIMITDOWN"), 2)
                                + "   涨停: "
                                + NumberUtils.formatDecimalScale(selectedWare.get("LIMITUP"), 2));
                        // All focus views are enabled first; the quantity controls are then turned
                        // off again if the maximum tradable quantity is zero.
                        ViewUtils.enableViews(focusViews);
                        // A purchase reads MAXBQTY and a sale reads MAXSQTY. A zero maximum
                        // disables only the quantity field and its steppers, not the price
                        // controls or the order button.
                        if (tradeType == 0) {
                            maxNumText.setText("最大可采购量: "
                                    + NumberUtils.formatWithPlaceholder(selectedWare.get("MAXBQTY"), 2));
                            if (NumberUtils.parseInteger(selectedWare.get("MAXBQTY")).intValue() == 0) {
                                disableOrderInput();
                            } else {
                                enableOrderInput();
                            }
                        } else {
                            maxNumText.setText("最大可销售量: "
                                    + NumberUtils.formatWithPlaceholder(selectedWare.get("MAXSQTY"), 2));
                            if (NumberUtils.parseInteger(selectedWare.get("MAXSQTY")).intValue() == 0) {
                                disableOrderInput();
                            } else {
                                enableOrderInput();
                            }
                        }
                        // Re-applies the price field state for the current limit or market mode
                        // after the detail refill.
                        updateInputState();
                        break;
                    }
                    // On a failure reply selectedWare keeps what it held, which is null after a
                    // spinner change.
                    session.handle(null, getActivity(), result, true);
                }
                break;
            // 下单结果
            case 10003:
                // The loading dialog opened on confirmation closes whatever the outcome.
                progressDialog.dismiss();
                if (msg.obj != null) {
                    try {
                        Map result = (Map) msg.obj;
                        if (ViewFormatUtils.isSuccess(result)) {
                            showConfirmDialog(getActivity(), result.get("MSG").toString());
                            // Market mode writes a single space into the price field, the same
                            // value updateInputState writes for that mode; limit mode clears it.
                            if (!limitPriceMode) {
                                priceInput.setText(" ");
                            } else {
                                priceInput.setText("");
                            }
                            numInput.setText("");
                            // Resets and rebinds tradeDataManager to the same ware, then refreshes
                            // it, so its next replies come after the new order.
                            tradeDataManager.reset(selectedWare.get("WAREID"));
                            tradeDataManager.bindWare(selectedWare.get("WAREID"));
                            tradeDataManager.refresh();
                            break;
                        }
                        session.handle(null, getActivity(), result, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // 挂单总览
            case 10004:
                if (msg.obj != null) {
                    try {
                        Map result = (Map) msg.obj;
                        if (ViewFormatUtils.isSuccess(result)) {
                            List datas = (ArrayList) result.get("DATAS");
                            // An empty list keeps the previous summary rows on screen; the list
                            // view is enabled only when rows arrive.
                            if (datas.size() > 0) {
                                summaryData.clear();
                                summaryData.addAll(datas);
                                synchronized (summaryAdapter) {
                                    summaryAdapter.notifyDataSetChanged();
                                }
                                summaryList.setEnabled(true);
                            }
                            break;
                        }
                        session.handle(null, getActivity(), result, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // 深度行情
            case 10005:
                if (msg.obj != null) {
                    try {
                        Map result = (Map) msg.obj;
                        if (ViewFormatUtils.isSuccess(result)) {
                            // A snapshot for any ware other than the one selected in the spinner
                            // is dropped, leaving the depth lists unchanged. YSETPRICE becomes the
                            // reference price for the adapters.
                            if (result.get("WAREID").equals(((Map) wareSpinner.getSelectedItem()).get("WAREID"))) {
                                updateDepth((Map) ((ArrayList) result.get("DATAS")).get(0), result.get("YSETPRICE").toString());
                            }
                            break;
                        }
                        // A failed reply, a parsing exception and a null payload all fall back to
                        // "--" rows.
                        clearDepth();
                    } catch (Exception e) {
                        e.printStackTrace();
                        clearDepth();
                    }
                    break;
                }
                clearDepth();
                break;
            default:
                break;
        }
    }

    /**
     * 验证输入数量是否符合要求
     */
    private String validateQuantity(String inputNum) {
        // A non-zero ONCENUM adds a per-order cap, checked before the account maximum; with
        // ONCENUM 0 only the account maximum applies. Example: with ONCENUM 100 and MAXBQTY 500, a
        // purchase of 150 fails on the cap, while 80 passes both checks.
        if (NumberUtils.parseDouble(selectedWare.get("ONCENUM")) != 0) {
            if (NumberUtils.parseDouble(inputNum) > NumberUtils.parseDouble(selectedWare.get("ONCENUM"))) {
                numInput.setText("");
                // Every failure clears numInput before returning its message; callers show the
                // message as a toast.
                return "输入数量必须小于单笔最大可下单量" + selectedWare.get("ONCENUM") + "！";
            }
            // Purchase limits come from MAXBQTY. A zero maximum gets its own message, so the user
            // sees why no quantity is accepted.
            if (tradeType == 0) {
                if (NumberUtils.parseDouble(inputNum) > NumberUtils.parseDouble(selectedWare.get("MAXBQTY"))) {
                    if (NumberUtils.parseDouble(selectedWare.get("MAXBQTY")) == 0) {
                        numInput.setText("");
                        return "最大可采购量为0，资金不足！";
                    }
                    numInput.setText("");
                    return "输入数量必须小于最大可采购量！";
                }
            } else {
                // The sale side parses with Double.valueOf rather than NumberUtils.parseDouble.
                // Double.valueOf throws NumberFormatException for text that is not a number and
                // NullPointerException for a null string.
                if (Double.valueOf(inputNum) > Double.valueOf(selectedWare.get("MAXSQTY"))) {
                    if (Double.valueOf(selectedWare.get("MAXSQTY")) == 0) {
                        numInput.setText("");
                        return "最大可销售量为0，资金不足！";
                    }
                    numInput.setText("");
                    return "输入数量必须小于最大可销售量！";
                }
            }
        } else {
            if (tradeType == 0) {
                if (NumberUtils.parseDouble(inputNum) > NumberUtils.parseDouble(selectedWare.get("MAXBQTY"))) {
                    if (NumberUtils.parseDouble(selectedWare.get("MAXBQTY")) == 0) {
                        numInput.setText("");
                        return "最大可采购量为0，资金不足！";
                    }
                    numInput.setText("");
                    return "输入数量必须小于最大可采购量！";
                }
            } else {
                if (Double.valueOf(inputNum) > Double.valueOf(selectedWare.get("MAXSQTY"))) {
                    if (Double.valueOf(selectedWare.get("MAXSQTY")) == 0) {
                        numInput.setText("");
                        return "最大可销售量为0，资金不足！";
                    }
                    numInput.setText("");
                    return "输入数量必须小于最大可销售量！";
                }
            }
        }
        // The literal "OK" marks success; callers compare against it to choose between setting the
        // value and showing the returned text.
        return "OK";
    }

    //
    // protected methods ==========================================================================

    /**
     * 更新深度列表
     *
     * @param wareData
     * @param referPrice
     */
    final void updateDepth(Map<String, String> wareData, String referPrice) {
        saleDepthData.clear();
        // Sale rows run from level 5 down to level 1, so the first row is "销售5" with SALPRICE5 and
        // SALQTY5 and the level-1 sale row comes last. Buy rows run from level 1 to 5.
        for (int i = 5; i > 0; i -= 1) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("NAME", "销售" + i);
            map.put("PRICE", wareData.get("SALPRICE" + i));
            map.put("QTY", wareData.get("SALQTY" + i));
            saleDepthData.add(map);
        }
        // Both adapters get the reference price the caller passes: YSETPRICE for snapshots and
        // SETPRICE for pushes.
        synchronized (saleDepthAdapter) {
            saleDepthAdapter.setReferencePrice(referPrice);
            saleDepthAdapter.notifyDataSetChanged();
        }
        buyDepthData.clear();
        for (int i = 1; i <= 5; i += 1) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("NAME", "采购" + i);
            map.put("PRICE", wareData.get("BUYPRICE" + i));
            map.put("QTY", wareData.get("BUYQTY" + i));
            buyDepthData.add(map);
        }
        synchronized (buyDepthAdapter) {
            buyDepthAdapter.setReferencePrice(referPrice);
            buyDepthAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Resets the form for the ware now selected in the spinner. It records that ware in the NFXG
     * pattern info and clears the max-quantity, price range and price displays. It fills the
     * quantity once from pending parameters held by the activity, then rebinds tradeDataManager to
     * the ware. It runs on spinner changes, on a summary click for the already-selected ware, and
     * from loadData.
     */
    private void resetForSelectedWare() {
        PatternInfo patternInfo = ATradeApp.tradeConfig.getPatternInfo(PatternType.NFXG);
        patternInfo.setWareId((String) ((Map) wareSpinner.getSelectedItem()).get("WAREID"));
        patternInfo.setWareName((String) ((Map) wareSpinner.getSelectedItem()).get("WARENAME"));

        try {
            // onItemSelected nulls selectedWare before calling here, so a spinner change sends no
            // subscription from this point; the 10002 branch sends it once the detail arrives.
            if (marketService != null && selectedWare != null)
                marketService.send(selectedWare.get("WAREID"));
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if (tradeType == 0) { // 采购
            maxNumText.setText("最大可采购量:--");
        } else { // 售卖
            maxNumText.setText("最大可销售量:--");
        }

        priceRangeText.setText(" - "); // 价格范围置空

        priceInput.setText("");

        // Assumes the host activity is XGAtyFragmentTransaction; under any other activity the cast
        // throws ClassCastException.
        XGAtyFragmentTransaction activity = (XGAtyFragmentTransaction) getActivity();

        // Pending parameters are used once, and only when both keys have values: a purchase takes
        // RHNUMBER and a sale takes GOODSNUM. The parameters are cleared even when those keys are
        // absent.
        if (activity.getPendingParams() != null) {
            if (MapUtils.hasKeyValue(activity.getPendingParams(), "GOODSNUM") && MapUtils.hasKeyValue(activity.getPendingParams(), "RHNUMBER")) {
                if (tradeType == 0) {
                    numInput.setText(NumberUtils.formatWithPlaceholder((String) activity.getPendingParams().get("RHNUMBER"), 2));
                } else {
                    numInput.setText(NumberUtils.formatWithPlaceholder((String) activity.getPendingParams().get("GOODSNUM"), 2));
                }
            }

            activity.clearPendingParams();
        } else {
            numInput.setText("");
        }

        // Both calls read the spinner item rather than selectedWare, which may still be null here.
        tradeDataManager.reset((String) ((Map) wareSpinner.getSelectedItem()).get("WAREID"));
        tradeDataManager.bindWare((String) ((Map) wareSpinner.getSelectedItem()).get("WAREID"));

        // A summary click sets skipRowReset so its fresh highlight survives; any other caller
        // clears the previous highlight.
        if (!skipRowReset && selectedRow != null)
            selectedRow.setBackgroundResource(R.drawable.bg_list_item);

        // Cleared so that the next reset coming from a spinner change clears the highlight as
        // usual.
        skipRowReset = false;
    }

    /**
     * 允许输入下单信息
     */
    final void enableOrderInput() {
        // Counterpart of disableOrderInput. Only the quantity field and its steppers change; the
        // price controls keep the state updateInputState gave them.
        numInput.setEnabled(true);
        numInput.setBackgroundColor(getResources().getColor(R.color.white));
        numReduceButton.setEnabled(true);
        numRaiseButton.setEnabled(true);
    }

    /**
     * 禁止输入下单信息
     */
    final void disableOrderInput() {
        // Greys out and disables the quantity controls; used when the detail reply shows a zero
        // maximum quantity.
        numInput.setEnabled(false);
        numInput.setBackgroundColor(getResources().getColor(R.color.gray));
        numReduceButton.setEnabled(false);
        numRaiseButton.setEnabled(false);
    }

    /**
     * Puts the price field into the state of the current mode. Market mode writes a single space
     * and disables the field on a grey background; limit mode clears a leftover "0" or blank text
     * and enables it on white.
     */
    final void updateInputState() {
        if (!limitPriceMode) {
            priceLayout.setBackgroundColor(getResources().getColor(R.color.gray));
            priceInput.setText(" ");
            priceInput.setEnabled(false);
        } else {
            // Example: in limit mode, a field holding "0", or the " " left from market mode, is
            // emptied so the user starts from a blank price.
            if (priceInput.getText().toString().trim().equals("0") || "".equals(priceInput.getText().toString().trim())) {
                priceInput.setText("");
            }

            priceLayout.setBackgroundColor(getResources().getColor(R.color.white));

            priceInput.setEnabled(true);
        }
    }

    /**
     * Selects the spinner row whose WAREID matches the ware of tradeDataManager's current pattern;
     * returns without change while any of those pieces is missing.
     */
    final void syncSpinnerSelection() {
        if (tradeDataManager == null || wareSpinner == null || wareList == null
                || tradeDataManager.getCurrentPattern() == null || tradeDataManager.getCurrentPattern().getWareId() == null)
            return;

        for (int i = 0; i < wareList.size(); ++i) {
            if (tradeDataManager.getCurrentPattern().getWareId().equals(wareList.get(i).get("WAREID"))) {
                // Setting a different position fires onItemSelected, which resets the form; a
                // position that already matches is left alone, so no second reset happens.
                if (wareSpinner.getSelectedItemPosition() != i)
                    wareSpinner.setSelection(i, true);
            }
        }
    }

    /**
     * Uses the same row layout as updateDepth with "--" in every price and quantity, for missing
     * or failed depth data; the adapters keep their previous reference price.
     */
    final void clearDepth() {
        saleDepthData.clear();
        for (int i = 5; i > 0; i -= 1) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("NAME", "销售" + i);
            map.put("PRICE", "--");
            map.put("QTY", "--");
            saleDepthData.add(map);
        }
        synchronized (saleDepthAdapter) {
            saleDepthAdapter.notifyDataSetChanged();
        }
        buyDepthData.clear();
        for (int i = 1; i <= 5; i += 1) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("NAME", "采购" + i);
            map.put("PRICE", "--");
            map.put("QTY", "--");
            buyDepthData.add(map);
        }
        synchronized (buyDepthAdapter) {
            buyDepthAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 弹出确认订单对话框
     */
    private void showConfirmDialog() {
        // Builds the confirmation dialog from the current inputs: ware id, direction from
        // tradeType, the price (or "市价" in market mode) and the quantity. The order type row is
        // hidden.
        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(
                getActivity());

        LayoutInflater factory = LayoutInflater.from(getActivity());
        View contentView = factory.inflate(
                R.layout.confirm_order_dialog, null);

        TextView kindIdText = (TextView) contentView
                .findViewById(R.id.kind_id);
        kindIdText.setText(selectedWare.get("WAREID"));

        TextView orderText = (TextView) contentView
                .findViewById(R.id.order_direction);
        orderText.setText(tradeType == 0 ? "采购" : "销售");

        LinearLayout llOrderType = (LinearLayout) contentView.findViewById(R.id.ll_order_type);
        llOrderType.setVisibility(View.GONE);

        TextView kindPriceText = (TextView) contentView
                .findViewById(R.id.kind_price);
        if (limitPriceMode) {
            kindPriceText.setText(priceInput.getText()
                    .toString());
        } else {
            kindPriceText.setText("市价");
        }

        TextView kindNumText = (TextView) contentView
                .findViewById(R.id.kind_num);
        kindNumText.setText(numInput.getText()
                .toString());
        builder.setContentView(contentView);
        builder.setTitle("下单信息确认");
        // Confirming shows the loading dialog and starts the token-then-order sequence; cancelling
        // only closes the dialog.
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();

                        progressDialog.show();

                        submitOrder();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * 检查网络后执行下单任务
     */
    private void submitOrder() {
        // Without network, only a toast is shown and no task starts.
        if (ViewFormatUtils.isNetworkAvailable(getActivity())) {
            // PENDING runs the current task. RUNNING leaves the request in flight alone, so a
            // double confirm does not submit twice. FINISHED needs a new instance, because an
            // AsyncTask executes only once.
            if (tokenTask.getStatus() == AsyncTask.Status.PENDING) {
                tokenTask.execute();
            } else if (tokenTask.getStatus() == AsyncTask.Status.RUNNING) {
                LogUtil.error(TAG, "请稍后，正在请求...");
            } else if (tokenTask.getStatus() == AsyncTask.Status.FINISHED) {
                tokenTask = new OrderSubmitTask();
                tokenTask.execute();
            }
        } else {
            showToast(R.string.network_except);
        }
    }

    //
    // inner class ================================================================================

    /**
     * 订单提交异步任务
     */
    private final class OrderSubmitTask extends AsyncTask {
        /**
         * 请求令牌
         *
         * @return
         */
        private Map<String, Object> requestToken() {
            // An empty map is returned when the request throws, and onPostExecute treats it like a
            // missing token.
            Map<String, Object> resultMap = new HashMap<>();
            try {
                resultMap = new CommonAdapter().queryMt1009();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultMap;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return requestToken();
        }

        /**
         * 取得令牌后下单
         */
        @Override
        protected final void onPostExecute(Object o) {
            Map result = (Map) o;
            // A null result, an empty result or a missing TOKEN key all end in a network error
            // toast, and no order is placed.
            if (result == null || result.size() <= 0 || !result.containsKey("TOKEN")) {
                showToast("网络错误！");
            } else {
                // The order carries the token, the trader id, trade password and sub number from
                // the NFXG pattern info, the selected ware, the quantity text, and "B" for
                // purchase or "S" for sale.
                PatternInfo patternInfo = ATradeApp.tradeConfig.getPatternInfo(PatternType.NFXG);
                Map paramMap = new HashMap();
                paramMap.put("TOKEN", result.get("TOKEN").toString());
                paramMap.put("TRADERID", patternInfo.getTraderId());
                paramMap.put("TRADEPWD", patternInfo.getTradePassword());
                paramMap.put("SUBNO", patternInfo.value);
                paramMap.put("WAREID", selectedWare.get("WAREID"));
                paramMap.put("NUM", numInput.getText().toString());
                paramMap.put("BUYORSAL", tradeType == 0 ? "B" : "S");
                if (limitPriceMode) {
                    paramMap.put("PRICE", priceInput.getText().toString());
                } else {
                    // Market orders send price "0"; limit orders send the price text as typed.
                    paramMap.put("PRICE", "0");
                }
                // The order itself runs as a RevokeTask on RevokeService's executor;
                // handleTradeMessage treats code 10003 as its result.
                RevokeService.executor.execute(tradeDataManager.new RevokeTask(paramMap));
            }
            // Closes the loading dialog once the token step is done, whether or not an order was
            // dispatched.
            progressDialog.dismiss();
            super.onPostExecute(result);
        }
    }

    /**
     * Receives pushes through the local broadcast manager; loadData registers it and unbindPush
     * unregisters it.
     */
    private final class PushDataReceiver extends BroadcastReceiver {
        private PushDataReceiver() {
            super();
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // The filter also admits the heartbeat action, which here only falls through to the
            // info log.
            if (intent.getAction().equals("SOCKET_PUSH_DATA_ACTION")) {
                List<SerializableMap> messages = (List<SerializableMap>) intent.getSerializableExtra("message");

                LogUtil.error(TAG, "推送数据抵达：" + messages.toString());

                if (!CollectionUtils.isEmpty(messages)) {
                    for (int i = 0; i < messages.size(); i += 1) {
                        Map<String, String> wareData = messages.get(i).getMap();
                        // Only entries for the ware in selectedWare repaint the depth lists, with
                        // SETPRICE as the reference price; nothing is drawn while selectedWare is
                        // null.
                        if (selectedWare != null && selectedWare.get("WAREID").equals(wareData.get("WAREID")))
                            updateDepth(wareData, wareData.get("SETPRICE"));
                    }
                } else LogUtil.info(TAG, "2、接受数据为空=====>" + intent);
            } else LogUtil.info(TAG, "2、接受非正式数据=====>" + intent);
        }
    }

    @Override
    protected final void loadData() {
        // Proceeds only when both visible and dataLoaded are set; onCreateView sets dataLoaded and
        // then calls this method itself.
        if (!visible || !dataLoaded)
            return;

        // Registration and binding happen on every load; unbindPush undoes both on pause or hide.
        localBroadcastManager.registerReceiver(pushReceiver, pushFilter);
        serviceBound = getActivity().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE); // 服务绑定

        // 关注品种的筛选
        if (PrefUtil.contains(getActivity(), "nfxgDefaultOrderKinds")
                && "2".equals(PrefUtil.getString(getActivity(), "nfxgDefaultOrderKinds"))) {
            // A preference value of "2" switches the ware list to the watched codes from
            // MarketClient, split on commas; for example "A01,B02" gives two ids. A null or blank
            // string leaves the filter off.
            savedKinds = quoteManager.getOptionalCodes();
            if (savedKinds != null && !savedKinds.trim().equals("")) {
                savedWareIds = savedKinds.split(",");
                filterByWare = true;
            }
        }

        if (wareSpinner != null && wareSpinner.getSelectedItem() != null && wareList != null && selectedWare != null) {
            // Without a current pattern ware, the form is reset for the spinner's ware. Otherwise
            // the spinner moves to the pattern's ware, or the form is reset in place when the
            // spinner already shows it.
            if (tradeDataManager.getCurrentPattern() == null || tradeDataManager.getCurrentPattern().getWareId() == null) {
                resetForSelectedWare();
            } else {
                for (int i = 0; i < wareList.size(); ++i) {
                    if (tradeDataManager.getCurrentPattern().getWareId().equals(wareList.get(i).get("WAREID"))) {
                        // setSelection is used only when both the position and the ware id differ,
                        // because it fires onItemSelected, which performs the reset itself.
                        if (wareSpinner.getSelectedItemPosition() != i && ((String) ((Map) wareSpinner.getSelectedItem()).get("WAREID")).equals(tradeDataManager.getCurrentPattern().getWareId()) == false)
                            wareSpinner.setSelection(i, true);

                        else
                            resetForSelectedWare();
                    }
                }
            }
        } else {
            // If the spinner selection, ware list or ware detail is missing, all tradeDataManager
            // state is cleared instead.
            tradeDataManager.resetAll();
        }

        // Runs after the sync above, so the price field matches the mode and the refresh loads
        // data for the bound ware.
        updateInputState();
        tradeDataManager.refresh();

        skipRowReset = false;
    }

    /**
     * 隐藏时取消行情推送订阅
     */
    @Override
    public final void onUserInvisible() {
        super.onUserInvisible();

        // Stops push delivery and the service binding while the page is hidden; onPause does the
        // same.
        unbindPush();
    }

    @Override
    public void onClick(View v) {
        String priceInputStr = "";
        switch (v.getId()) {
            //Impl OnClickListener:限价
            case R.id.xg_rbtn_limit_price:
                // Each radio button sets the mode it stands for, so tapping the radio that is
                // already checked keeps the current mode.
                limitPriceMode = true;
                updateInputState();
                break;
            //Impl OnClickListener:市价
            case R.id.xg_rbtn_market_price:
                limitPriceMode = false;
                updateInputState();
                break;

            //Impl OnClickListener:价格减少
            case R.id.trade_btn_price_reduce:

                // Stepping works only in limit mode, with an enabled price field and loaded ware
                // detail.
                if (!limitPriceMode || !priceInput.isEnabled() || selectedWare == null) //市价
                    break;
                //修改-号的背景（等于跌停价则设为灰色）
                if (NumberUtils.isNumeric(priceInput.getText().toString().trim())) {
                    // The button background reflects the price before this step. Both values
                    // become strings of parsed doubles, so "9.00" against a LIMITDOWN of "9"
                    // compares 9.0 with 9.0 and shows the disabled drawable.
                    String d1 = "" + NumberUtils.parseDouble(priceInput.getText().toString().trim());
                    String d2 = "" + NumberUtils.parseDouble(selectedWare.get("LIMITDOWN"));
                    if (d1.equals(d2)) {
                        priceReduceButton.setBackgroundResource(R.drawable.bg_btn_reduce_disable);
                    } else {
                        priceReduceButton.setBackgroundResource(R.drawable.bg_btn_reduce);
                    }
                }
                // A step down from an empty or non-numeric field jumps to the limit-up price.
                if (priceInput.getText().toString().trim().equals("")) {
                    priceInput.setText(NumberUtils.formatDecimalScale(selectedWare.get("LIMITUP"), 2));
                    break;
                }
                priceInputStr = priceInput.getText().toString().trim();
                if (!NumberUtils.isNumeric(priceInputStr)) {
                    priceInput.setText(NumberUtils.formatDecimalScale(selectedWare.get("LIMITUP"), 2));
                    break;
                }
                // At or below the limit-down price, the field is clamped to it; otherwise one
                // MINPRICE tick is subtracted. Example: 10.05 with a tick of 0.01 becomes 10.04.
                if (NumberUtils.parseDouble(priceInputStr) <= NumberUtils.parseDouble(selectedWare.get("LIMITDOWN"))) {
                    priceInput.setText(NumberUtils.formatDecimalScale(selectedWare.get("LIMITDOWN"), 2));
                    break;
                } else {
                    double result = DecimalMath.subtract2(NumberUtils.parseDouble(priceInputStr), NumberUtils.parseDouble(selectedWare.get("MINPRICE")));
                    String inputNum = NumberUtils.formatDecimalScale(String.valueOf(result), 2);
                    // A result formatted as "0" empties the field instead of showing zero.
                    if ("0".equals(inputNum))
                        priceInput.setText("");
                    else {
                        priceInput.setText(inputNum);
                    }
                }
                break;

            //Impl OnClickListener:价格增加
            case R.id.trade_btn_price_raise:
                if (!limitPriceMode || !priceInput.isEnabled() || selectedWare == null)  //市价
                    break;
                //修改+号的背景（等于涨停价则设为灰色）
                if (NumberUtils.isNumeric(priceInput.getText().toString().trim())) {
                    // Same check as the reduce button, against LIMITUP.
                    if (("" + NumberUtils.parseDouble(priceInput.getText().toString().trim())).equals("" + NumberUtils.parseDouble(selectedWare.get("LIMITUP")))) {
                        priceRaiseButton.setBackgroundResource(R.drawable.bg_btn_raise_disable);
                    } else {
                        priceRaiseButton.setBackgroundResource(R.drawable.bg_btn_raise);
                    }
                }
                priceInputStr = priceInput.getText().toString().trim();
                // A step up from an empty or non-numeric field jumps to the limit-down price, so
                // each direction starts from the opposite end of the range.
                if (priceInputStr.equals("") || !NumberUtils.isNumeric(priceInput.getText().toString().trim())) {
                    priceInput.setText(NumberUtils.formatDecimalScale(selectedWare.get("LIMITDOWN"), 2));
                    break;
                }
                priceInputStr = priceInput.getText().toString().trim();
                // At or above the limit-up price, the field is clamped to it; otherwise one
                // MINPRICE tick is added. Example: 9.98 with a tick of 0.01 becomes 9.99.
                if (NumberUtils.parseDouble(priceInputStr) >= NumberUtils.parseDouble(selectedWare.get("LIMITUP"))) {
                    priceInput.setText(NumberUtils.formatDecimalScale(selectedWare.get("LIMITUP"), 2));
                    break;
                } else {
                    double result = DecimalMath.add2(NumberUtils.parseDouble(priceInputStr), NumberUtils.parseDouble(selectedWare.get("MINPRICE")));
                    String inputNum = NumberUtils.formatDecimalScale(String.valueOf(result), 2);
                    if ("0".equals(inputNum))
                        priceInput.setText("");
                    else {
                        priceInput.setText(inputNum);
                    }
                }
                break;

            //Impl OnClickListener:数量减少
            case R.id.trade_btn_num_reduce:
                // Without a MINTRADE value, the quantity falls back to "1".
                if (!MapUtils.hasStringValue(selectedWare, "MINTRADE")) {
                    numInput.setText("1");
                    break;
                }
                // Empty or non-numeric quantity text is replaced by one MINTRADE lot.
                if ("".equals(numInput.getText().toString().trim()) || !NumberUtils.isSimpleNumber(numInput.getText().toString().trim()) || !NumberUtils.isNumeric(numInput.getText().toString().trim())) {
                    numInput.setText(NumberUtils.formatDecimalScale(selectedWare.get("MINTRADE"), 2));
                    break;
                }
                // Steps down by one MINTRADE lot, and a result of zero or less stays at one lot.
                // Example: with a lot of 2, 5 becomes 3, while 2 would give 0, so the field shows
                // 2.
                double result = DecimalMath.subtract2(NumberUtils.parseDouble(numInput.getText().toString().trim()), NumberUtils.parseDouble(selectedWare.get("MINTRADE")));
                if (result <= 0) {
                    numInput.setText(NumberUtils.formatDecimalScale("" + NumberUtils.parseDouble(selectedWare.get("MINTRADE")), 2));
                    break;
                }
                priceInputStr = NumberUtils.formatDecimalScale(String.valueOf(result), 2);
                // The stepped value must still pass validateQuantity; on failure that method has
                // already cleared the field, and its message is shown.
                String result1 = this.validateQuantity(priceInputStr);
                if ("OK".equals(result1)) {
                    numInput.setText(NumberUtils.formatDecimalScale(String.valueOf(result), 2));
                } else {
                    showToast(result1);
                }
                break;

            //Impl OnClickListener:数量增加
            case R.id.trade_btn_num_raise:
                if (!MapUtils.hasStringValue(selectedWare, "MINTRADE")) {
                    numInput.setText("1");
                    break;
                }
                if ("".equals(numInput.getText().toString().trim()) || !NumberUtils.isSimpleNumber(numInput.getText().toString().trim()) || !NumberUtils.isNumeric(numInput.getText().toString().trim())) {
                    numInput.setText(NumberUtils.formatDecimalScale(selectedWare.get("MINTRADE"), 2));
                    break;
                }

                // Steps up by one MINTRADE lot; for example 4 with a lot of 2 becomes 6.
                // validateQuantity below refuses a raise above ONCENUM or the maximum quantity.
                result = DecimalMath.add2(NumberUtils.parseDouble(numInput.getText().toString().trim()), NumberUtils.parseDouble(selectedWare.get("MINTRADE")));
                if (result <= 0) {
                    numInput.setText(NumberUtils.formatDecimalScale("" + NumberUtils.parseDouble(selectedWare.get("MINTRADE")), 2));
                    break;
                }
                priceInputStr = NumberUtils.formatDecimalScale(String.valueOf(result), 2);
                String result2 = this.validateQuantity(priceInputStr);
                if ("OK".equals(result2)) {
                    numInput.setText(NumberUtils.formatDecimalScale(String.valueOf(result), 2));
                } else {
                    showToast(result2);
                }

                break;

            //Impl OnClickListener:确认下单
            case R.id.trade_btn_order:
                // Stays disabled until validation passes; every failing branch below enables it
                // again.
                orderButton.setEnabled(false);

                // A disabled price field means market mode, so only the quantity is validated. The
                // null check also sends a missing ware detail down this path, where it fails with
                // the incomplete-quantity toast.
                if (!priceInput.isEnabled() || selectedWare == null) { // 市价
                    if (!ViewUtils.isValidInput(numInput) || selectedWare == null) {
                        showToast("数量填写不完整，请确认后再提交！");
                        orderButton.setEnabled(true);
                        break;
                    }

                    String result3 = this.validateQuantity(numInput.getText().toString().trim());
                    if ("OK".equals(result3)) {
                        showConfirmDialog();
                    } else {
                        showToast(result3);
                        orderButton.setEnabled(true);
                    }

                    break;
                }

                // Limit orders need both a price and a quantity.
                if (!ViewUtils.isValidInput(priceInput) || !ViewUtils.isValidInput(numInput)) {
                    showToast("价格或数量填写不完整，请确认后再提交！");
                    orderButton.setEnabled(true);
                    break;
                }

                // A price outside the range from limit-down to limit-up is rejected, and the price
                // field is cleared.
                if (NumberUtils.parseDouble(priceInput.getText().toString().trim()) > NumberUtils.parseDouble(selectedWare.get("LIMITUP")) || NumberUtils.parseDouble(priceInput.getText().toString().trim()) < NumberUtils.parseDouble(selectedWare.get("LIMITDOWN"))) {
                    showToast("输入价格必须介于涨停价与跌停价之间！");
                    priceInput.setText("");
                    orderButton.setEnabled(true);
                    break;
                }

                // The price must be a whole number of MINPRICE ticks. Example: with a tick of
                // 0.05, 10.05 gives 201 and passes, while 10.03 gives 200.6, whose fractional part
                // is not zero, so it is rejected.
                double temp = DecimalMath.divide2(NumberUtils.parseDoubleOrZero(priceInput.getText().toString().trim()), NumberUtils.parseDoubleOrZero(selectedWare.get("MINPRICE")));
                if (DecimalMath.subtract2(temp, Math.floor(temp)) != 0) {
                    showToast("价格必须为最小变动价位:" + selectedWare.get("MINPRICE") + "的整数倍");
                    orderButton.setEnabled(true);
                    break;
                }

                // Quantity is checked last; passing opens the confirm dialog.
                String result4 = this.validateQuantity(numInput.getText().toString().trim());
                if ("OK".equals(result4)) {
                    showConfirmDialog();
                } else {
                    showToast(result4);
                    orderButton.setEnabled(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every reply tradeDataManager posts reaches handleTradeMessage through this handler.
        handler3 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleTradeMessage(msg);
            }
        };
        // Service ================================================================================
        quoteManager = new MarketClient(context, PatternType.NFXG);
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        pushReceiver = new PushDataReceiver();
        serviceIntent = new Intent(getActivity(), BackGoService.class);
        pushFilter = new IntentFilter(); // IntentFilter
        // Both actions are registered, but PushDataReceiver acts only on the data action.
        pushFilter.addAction("SOCKET_PUSH_HEART_BEAT_ACTION");
        pushFilter.addAction("SOCKET_PUSH_DATA_ACTION");
        // The first order task is created up front; submitOrder replaces it once it has finished.
        tokenTask = new OrderSubmitTask();

        // RevokeService is given handler3, which is how its replies reach handleTradeMessage.
        tradeDataManager = new RevokeService(handler3);
        progressDialog = LoadingDialog2.createDialog(getActivity());
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Read here rather than in onCreate; the label texts and the order button style below
        // depend on it.
        tradeType = getArguments().getInt("type");
        View rootView = inflater.inflate(R.layout.xg_trade_buy_sale, container,
                false);

        // A tap on the root view outside its children hides the soft keyboard.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击空白处收起键盘
                InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });

        /** 页面初始化 */

        mainLayout = (LinearLayout) rootView.findViewById(R.id.xg_trade_main_layout);

        orderPanelLayout = (LinearLayout) rootView.findViewById(R.id.xg_trade_main_order_panel);

        loadingBar = (ProgressBar) rootView
                .findViewById(R.id.jq_trade_pbar_loadding);

        wareSpinner = (Spinner) rootView
                .findViewById(R.id.trade_sp_ware_list);
        wareSpinner.setOnItemSelectedListener(this);
        // Each drop-down row shows the WAREID and WARENAME of one wareList map.
        wareAdapter = new SimpleAdapter(getActivity(), wareList,
                R.layout.drop_down_item, new String[]{"WAREID", "WARENAME"},
                new int[]{R.id.tv_spinner_list_item_ware_id,
                        R.id.tv_spinner_list_item_ware_name});

        wareSpinner.setAdapter(wareAdapter);

        limitPriceRadio = (RadioButton) rootView.findViewById(R.id.xg_rbtn_limit_price);
        marketPriceRadio = (RadioButton) rootView.findViewById(R.id.xg_rbtn_market_price);

        priceReduceButton = (Button) rootView
                .findViewById(R.id.trade_btn_price_reduce);
        priceRaiseButton = (Button) rootView
                .findViewById(R.id.trade_btn_price_raise);
        priceLayout = (LinearLayout) rootView
                .findViewById(R.id.trade_layout_price_input);

        priceInput = (EditText) rootView
                .findViewById(R.id.trade_edit_price_input);
        numReduceButton = (Button) rootView
                .findViewById(R.id.trade_btn_num_reduce);
        numRaiseButton = (Button) rootView
                .findViewById(R.id.trade_btn_num_raise);
        numLayout = (LinearLayout) rootView
                .findViewById(R.id.trade_layout_num_input);

        numInput = (EditText) rootView
                .findViewById(R.id.trade_edit_num_input);

        maxNumText = (TextView) rootView
                .findViewById(R.id.trade_tv_max_num);
        priceRangeText = (TextView) rootView
                .findViewById(R.id.trade_tv_price_range);
        orderButton = (Button) rootView
                .findViewById(R.id.trade_btn_order);

        // 买卖深度ListView
        buyDepthList = (ListView) rootView
                .findViewById(R.id.trade_lview_buy_five_speed);
        saleDepthList = (ListView) rootView
                .findViewById(R.id.trade_lview_sale_five_speed);

        // 挂单总览建立
        summaryList = (ListView) rootView.findViewById(R.id.xg_trade_lv_order_summary);

        limitPriceRadio.setOnClickListener(this);
        marketPriceRadio.setOnClickListener(this);
        priceReduceButton.setOnClickListener(this);
        // Every control added to focusViews is enabled by the 10002 ware detail reply.
        focusViews.add(priceReduceButton);
        priceRaiseButton.setOnClickListener(this);
        focusViews.add(priceRaiseButton);
        priceInput.setOnFocusChangeListener(this);
        focusViews.add(priceInput);
        numReduceButton.setOnClickListener(this);
        focusViews.add(numReduceButton);
        numRaiseButton.setOnClickListener(this);
        focusViews.add(numRaiseButton);
        numInput.setOnFocusChangeListener(this);
        focusViews.add(numInput);

        if (tradeType == 0) {
            maxNumText.setText("最大可采购量:--");
        } else {
            maxNumText.setText("最大可销售量:--");
        }
        priceRangeText.setText(" - ");

        orderButton.setOnClickListener(this);
        focusViews.add(orderButton);

        if (tradeType == 0) {
            orderButton.setText("采购");
            orderButton
                    .setBackgroundResource(R.drawable.bg_btn_buy);
        } else {
            orderButton.setText("销售");
            orderButton
                    .setBackgroundResource(R.drawable.bg_btn_sell);
        }

        // buyDepthList shows the sale-side rows and saleDepthList the buy-side rows, so for a
        // purchase the clickable list below is the one holding sale offers.
        saleDepthData = RevokeService.getSaleDepthData();
        saleDepthAdapter = new FiveSpeedAdapter(getActivity(),
                saleDepthData);
        buyDepthList.setAdapter(saleDepthAdapter);

        buyDepthData = RevokeService.getBuyDepthData();
        buyDepthAdapter = new FiveSpeedAdapter(getActivity(),
                buyDepthData);
        saleDepthList.setAdapter(buyDepthAdapter);

        // 点击深度行时填入默认数量
        if (tradeType == 0) {
            // A depth row click fills in one MINTRADE lot, whatever the row's price; only one list
            // gets a listener, chosen by tradeType.
            buyDepthList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (selectedWare == null)
                        return;
                    numInput.setText(NumberUtils.formatDecimalScale(selectedWare.get("MINTRADE"), 2));
                }
            });
        } else {
            saleDepthList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (selectedWare == null)
                        return;
                    numInput.setText(NumberUtils.formatDecimalScale(selectedWare.get("MINTRADE"), 2));
                }
            });
        }

        summaryAdapter = new OrderDetailAdapter<>(getActivity(), summaryData);
        summaryList.setAdapter(summaryAdapter);
        summaryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking the row that is already highlighted does nothing.
                if (position < 0 || selectedRow == view)
                    return;

                selectedRow = highlightRow(selectedRow, view);

                // Tells resetForSelectedWare, which runs next either directly or through
                // onItemSelected, to keep this highlight.
                skipRowReset = true;
                String wareId = summaryData.get(position).get("WAREID");

                for (int i = 0; i < wareList.size(); ++i) {
                    if (wareList.get(i).get("WAREID").equals(wareId)) {
                        // A Spinner does not call onItemSelected when its position does not
                        // change, so an already selected ware is reset directly.
                        if (wareSpinner.getSelectedItemPosition() == i)
                            resetForSelectedWare();

                        else
                            wareSpinner.setSelection(i, true);

                        break;
                    }
                }

                // Redraws the summary rows after the highlight change.
                summaryAdapter.notifyDataSetChanged();
            }
        });
        summaryList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // DOWN, UP and MOVE all set the flag; returning false lets the list handle the
                // touch as usual.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        reservedToggle = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                        reservedToggle = true;
                        break;
                }

                return false;
            }
        });
        summaryList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL)
                    reservedToggle = true;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only the scroll callback that follows a touch records the position; the flag
                // then stays clear until the next touch.
                if (reservedToggle) {
                    scrollPosition = summaryList.getFirstVisiblePosition();
                    reservedToggle = false;
                }
            }
        });

        // Marks the views as ready, so loadData can proceed once the page is visible.
        dataLoaded = true;
        loadData();

        return rootView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            //价格输入框
            case R.id.trade_edit_price_input:
                // Gaining focus in market mode re-applies the grey, disabled state; in limit mode
                // a "0" is cleared and the active border is drawn.
                if (hasFocus) { // 当手动输入时
                    if (!limitPriceMode) {
                        priceLayout
                                .setBackgroundColor(getResources()
                                        .getColor(R.color.gray));
                        priceInput.setText(" ");
                        priceInput.setEnabled(false);
                    } else {
                        if (priceInput.getText().toString().trim().equals("0")) {
                            priceInput.setText("");
                        }
                        priceLayout
                                .setBackgroundResource(R.drawable.bg_edit_active);
                        priceInput.setEnabled(true);
                    }
                } else {
                    // Losing focus draws the default border in either mode.
                    priceLayout
                            .setBackgroundResource(R.drawable.bg_edit_default);
                }
                break;

            //数量输入框
            case R.id.trade_edit_num_input:
                if (hasFocus)
                    numLayout.setBackgroundResource(R.drawable.bg_edit_active);
                else
                    numLayout.setBackgroundResource(R.drawable.bg_edit_default);
                break;
            default:
                break;
        }
    }

    /**
     * 切换品种
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Cleared so the order checks and steppers wait for the 10002 detail of the new ware
        // instead of using the old ware's limits.
        selectedWare = null;
        resetForSelectedWare();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onPause() {
        super.onPause();

        unbindPush();
    }

    private void unbindPush() {
        // Returns early if any of the objects created in onCreate or at construction is missing.
        if (serviceConnection == null || pushReceiver == null || localBroadcastManager == null)
            return;

        // The flag guard lets both onPause and onUserInvisible call this without unbinding twice.
        if (serviceBound) {
            getActivity().unbindService(serviceConnection);
            serviceBound = false;
        }

        // Removes the receiver that loadData registered; this step runs on every call that passes
        // the null checks.
        localBroadcastManager.unregisterReceiver(pushReceiver);
    }

    /**
     * 服务绑定
     */
    private ServiceConnection serviceConnection = new ServiceConnection() { // Service Connection

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is wrapped as IBackService; while it is null, ware subscriptions are
            // skipped.
            marketService = IBackService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            marketService = null;
        }
    };

}
