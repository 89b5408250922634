/*
 * Runs an Android order-entry screen for buying or selling one chosen ware. The "type" argument
 * sets tradeType (0 for purchase, anything else for sale). Picking a ware shows its limit prices,
 * its available quantity and a five-level buy/sell ladder. Requests go through TradeHelper, and
 * their replies come back on a Handler that handleMessage sorts by message code, while live depth
 * also arrives as local broadcasts. onCreate builds the helpers, onCreateView builds the views and
 * then calls loadData, and loadData binds the quote service and registers the receiver only once
 * the page is visible and has views; onUserInvisible undoes both. An order is checked in onClick,
 * confirmed in a dialog, and sent by TokenTask after it fetches a token.
 */
package com.quarilia.mit_atrade.trapattern.futures.trade;

import static com.quarilia.mit_atrade.commons.util.map.MapUtils.hasStringValue;
import static com.quarilia.mit_atrade.commons.util.number.NumberUtils.formatDecimalScale;
import static com.quarilia.mit_atrade.commons.util.number.NumberUtils.formatWithPlaceholder;
import static com.quarilia.mit_atrade.commons.util.number.NumberUtils.isNumeric;
import static com.quarilia.mit_atrade.commons.util.number.NumberUtils.isSimpleNumber;
import static com.quarilia.mit_atrade.commons.util.number.NumberUtils.parseDouble;
import static com.quarilia.mit_atrade.commons.util.number.NumberUtils.parseDoubleOrZero;
import static com.quarilia.mit_atrade.commons.util.number.NumberUtils.parseInteger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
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
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.activity.BaseFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.socket.service.BackGoService;
import com.quarilia.mit_atrade.commons.socket.service.IBackService;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.sort.CollectionUtils;
import com.quarilia.mit_atrade.commons.util.number.DecimalMath;
import com.quarilia.mit_atrade.commons.util.PrefUtil;
import com.quarilia.mit_atrade.commons.util.view.ViewUtils;
import com.quarilia.mit_atrade.commons.widget.WidgetFlipImageView;
import com.quarilia.mit_atrade.commons.widget.dialog.ConfirmDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog2;
import com.quarilia.mit_atrade.market.client.MarketClient;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.common.model.SerializableMap;
import com.quarilia.mit_atrade.trapattern.common.sort.RequestTask;
import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;
import com.quarilia.mit_atrade.trapattern.jq.adapter.FiveSpeedAdapter;
import com.quarilia.mit_atrade.trapattern.jq.adapter.OrderSummaryAdapter;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens to its own buttons, edit-box focus, spinner selection and the price-type flip widget, so
 * onClick and onFocusChange tell views apart by id.
 */
public class TradeFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener,
		AdapterView.OnItemSelectedListener, WidgetFlipImageView.OnFlipListener {
	/**
	 * Static so that the static handleMessage and executeOrderTask can log with it.
	 */
	static final String TAG = LogUtil.simpleNameOf(TradeFragment.class);
//--------------------------------基础控件-----------------------------------------------
	LinearLayout mainLayout;                                                                        //主布局
	LinearLayout orderPanelLayout;                                                                  //下单面板布局
	ProgressBar loadingBar;                                                                                //加载动画
	Spinner wareSpinner;                                                                            //商品下拉
	SimpleAdapter wareAdapter;                                                                      //商品下拉适配器
	RadioButton buyRadio;                                                                           //订立
	private RadioButton overRadio;                                                                  //转让
	private RadioButton overTodayRadio;                                                             //转今优
	/**
	 * Set to "A", "B" or "E" by the three mode radios and sent as OPENFLAT. validateQty and
	 * showAvailableQty only test for "A", so B and E share the transfer quantities SALENUM and
	 * BUYNUM.
	 */
	String orderType;                                                                              //下单模式
	private Button reducePriceBtn;                                                                  //价格减少
	private Button raisePriceBtn;                                                                   //价格增加
	/**
	 * Its checked-change listener is attached in onCreateView. The price mode itself lives in
	 * priceEnabled, which onFlipEnd toggles.
	 */
	private ToggleButton priceTypeToggle;                                                           //挂单价格类型：市价，指定价
	private LinearLayout priceInputLayout;                                                          //价格框背景
	/**
	 * Holds a single space while disabled in market mode, and an empty string or a typed price in
	 * limit mode.
	 */
	EditText priceEdit;                                                                             //价格框
	private Button numReduceBtn;                                                                    //减少数量
	private Button numRaiseBtn;                                                                     //增加数量
	private LinearLayout numInputLayout;                                                            //数量框背景
	/**
	 * validateQty clears it whenever a quantity check fails, so a rejected step or order leaves it
	 * empty.
	 */
	EditText numEdit;                                                                               //数量框
	private TextView maxNumText;                                                                    //可买或可卖数量
	/**
	 * Filled with LIMITUP (and limitDownText with LIMITDOWN) from the product-detail reply, and
	 * reset to placeholders on each ware change.
	 */
	TextView limitUpText;                                                                           //涨跌停提示
	TextView limitDownText;
	/**
	 * Disabled at the start of an order attempt and re-enabled on every rejection path in onClick.
	 */
	Button orderBtn;                                                                                //下单按钮
	//五档挂单
//************************************************************************************************//
    //买入挂单列表
    private ListView buyDepthList;
    //卖出挂单列表
    private ListView sellDepthList;
    //卖出挂单数据
    private ArrayList<Map<String, Object>> sellDepthData;
    //买入挂单数据
    private ArrayList<Map<String, Object>> buyDepthData;
    //卖出挂单适配器
    FiveSpeedAdapter sellDepthAdapter;
    //买入挂单适配器
    FiveSpeedAdapter buyDepthAdapter;
//************************************************************************************************//
	private Button buyAvgBtn;                                                                       //采购均价
	private Button sellAvgBtn;                                                                      //销售均价
	private Button bailLoseBtn;                                                                     //保证金
	/**
	 * These icons start hidden and are stored in priceViews, which RequestTask.resetViews resets
	 * both in onCreateView and on each loadData.
	 */
	ImageButton buyAvgIcon;                                                                         //采购均价图标
	ImageButton sellAvgIcon;                                                                        //销售均价图标
	ImageButton bailLoseIcon;                                                                       //保证金图标
//************************************************************************************************//
	//滑动列表
	ListView summaryList;
	//下单面板控件
	List<View> controlViews = new ArrayList<>();
	//商品列表
	List<Map<String, String>> wareList = new ArrayList<>();

	//为true时，选择商品后不清除列表高亮
	boolean suppressSelectRefresh;
	//是否按已保存的商品代码过滤商品列表
	boolean filterByDefault = false;
    //滑动列表适配器
    OrderSummaryAdapter<Map<String, String>> summaryAdapter;
    //滑动列表数据
    ArrayList<Map<String, String>> summaryData = new ArrayList<>();
	//价格使能
	boolean priceEnabled = true;
//************************************************************************************************//


//-------------------------下单信息---------------------------------------------------------------
	String[] wareIds;                                                                               //商品id数组
	//当前商品信息
	Map<String, String> currentWare;                                                                //当前选定商品
	/**
	 * Read from the "type" argument in onCreateView. 0 means purchase (caps MAXBQTY/SALENUM, side
	 * "B"); any other value means sale (caps MAXSQTY/BUYNUM, side "S").
	 */
	int tradeType;                                                                                  //0：采购，其他：销售
	/**
	 * Dismissed both in the order-result branch of handleMessage and at the end of
	 * TokenTask.onPostExecute.
	 */
	LoadingDialog2 loadingDialog;                                                                   //下单等待框
	/**
	 * An AsyncTask instance can run only once, so executeOrderTask swaps in a fresh TokenTask once
	 * this one is FINISHED.
	 */
	TokenTask tokenTask;                                                                            //下单任务
//------------------------------------------------------------------------------------------------
    //页面显示状态
    int pageState;

//***************************属性映射***************************//
	private Handler messageHandler;
	/**
	 * Built in onCreate for the JQ pattern type. loadData reads getOptionalCodes from it only when
	 * the defaultOrderKinds preference equals "2".
	 */
	private MarketClient marketClient;  //用于查询已保存的商品代码
	/**
	 * Assigned outside this file. loadSelectedWare sends the selected ware id through it only when
	 * it is non-null, and a RemoteException there is just printed.
	 */
	IBackService quoteService;
	/**
	 * Passed to bindService in loadData and to unbindService in onUserInvisible. Keeping one
	 * instance lets the unbind match the bind.
	 */
	private ServiceConnection serviceConnection = new TradeServiceConnection(this);
	/**
	 * Matches both the heart-beat and the data push actions, but PushReceiver only acts on the
	 * data action.
	 */
	private IntentFilter pushFilter;
	/** 行情推送广播接收器 */
	private PushReceiver pushReceiver;
	/** 行情服务intent */
	private Intent serviceIntent;
	/** 本地广播管理器 */
	private LocalBroadcastManager broadcastManager;
	/**
	 * Created in onCreate around messageHandler, so its replies reach the UI as Handler messages
	 * that handleMessage sorts by what code.
	 */
	TradeHelper tradeManager;
	/**
	 * The summary row currently drawn with the active background. loadSelectedWare clears it
	 * unless suppressSelectRefresh was set.
	 */
	View highlightedView;
	/**
	 * Comma-separated codes; loadData splits them into wareIds for filtering the ware list.
	 */
	private String savedWareIds; //保存的商品代码的多个ID
	boolean pendingOrder = false;
	boolean wareReady = false;
    boolean depthReady = false;
	boolean ready = false;
	float touchStartX = 0.0F;
	float touchStartY = 0.0F;
	boolean lastPressed = false;
	/**
	 * Set back to 0 by resetScrollState.
	 */
	int scrollState = 0;
	int pendingFlag;
	/**
	 * Holds three status icons in a fixed order: purchase average, sale average, bail. It is
	 * filled in onCreateView and reset through RequestTask.resetViews.
	 */
	View[] priceViews;
	Animation.AnimationListener animationListener = new SlideAnimationListener(this);
	//**************************************************************//

//------------------------------------------------------------------静态控件检查--------------------------------------------------//
	private static void clearHighlight(View view) {
        if (null != view) {
            view.setBackgroundResource(R.drawable.bg_list_item);
        }
    }

    /**
     * Package-visible wrapper around the private clearHighlight; a null view is ignored.
     */
    static void resetHighlight(View view) {
        clearHighlight(view);
    }

    //取消旧条目高亮，高亮新条目，返回新条目
    static View switchHighlight(View previous, View current) {
        // When the same row is passed as previous and current, only the active background is
        // applied, so it is not reset first.
        if (previous != null && previous != current) {
            previous.setBackgroundResource(R.drawable.bg_list_item);
        }
        if (current != null) {
            current.setBackgroundResource(R.drawable.bg_list_item_active);
        }
        // Returning current lets a caller keep the result as the new highlighted row in a single
        // assignment.
        return current;
    }

    /**
     * Makes the next loadSelectedWare keep the summary highlight. loadSelectedWare clears the flag
     * afterwards, so it covers one selection only. It always returns true.
     */
    static boolean markSelectionSuppressed(TradeFragment fragment) {
        fragment.suppressSelectRefresh = true;
        return true;
    }

    /**
     * Always returns 0, the same value it stores.
     */
    static int resetScrollState(TradeFragment fragment) {
        fragment.scrollState = 0;
        return 0;
    }
//-----------------------------------------------------------------------------------------------------------------------------------//

//*****************************************************************************************************************************************//
//-----------------------------------------------------------帮助方法------------------------------------------------------//
    final void showAvailableQty(int type, String flat, String maxid) {
        if (type == 0) {
            if("A".equals(flat)){
                maxNumText.setText("可采购量: " + formatWithPlaceholder(currentWare.get(maxid), 2));
            }else{
                maxNumText.setText("采购可转: " + formatWithPlaceholder(currentWare.get(maxid), 2));
            }
        } else {
            if("A".equals(flat)){
            maxNumText.setText("可销售量: " + formatWithPlaceholder(currentWare.get(maxid), 2));
            }else{
                maxNumText.setText("销售可转: " + formatWithPlaceholder(currentWare.get(maxid), 2));
            }
        }
        // A quantity that parses to 0 disables the box and both steppers, so no quantity can be
        // typed or stepped for this mode.
        if (parseInteger(currentWare.get(maxid)) == 0) {
            numEdit.setEnabled(false);
            numEdit.setBackgroundColor(getResources().getColor(R.color.gray));
            numReduceBtn.setEnabled(false);
            numRaiseBtn.setEnabled(false);
        } else {
            numEdit.setEnabled(true);
            numEdit.setBackgroundColor(getResources().getColor(R.color.white));
            numReduceBtn.setEnabled(true);
            numRaiseBtn.setEnabled(true);
        }
    }
    
    //刷新五档挂单
    final void refreshDepth(Map<String,String> msg,String originPrice){
        //*********  SALPRICE，五档卖出挂单价格
        //********** SALQTY五档卖出数量
        sellDepthData.clear();
        HashMap<String,Object> sellItem;
        // Sell rows are added from level 5 down to 1, so sell level 1 is the last sell row, while
        // buy rows run from level 1 to 5. A key missing from msg leaves a null PRICE or QTY in
        // that row.
        for(int i=5;i>0;i--){
            sellItem = new HashMap<>();
            sellItem.put("NAME","销售"+i);
            sellItem.put("PRICE",msg.get("SALPRICE"+i));
            sellItem.put("QTY",msg.get("SALQTY"+i));
            sellDepthData.add(sellItem);
        }

        // The reference price is set before notifyDataSetChanged so the redraw already uses the
        // new value.
        synchronized (sellDepthAdapter){
            sellDepthAdapter.setReferencePrice(originPrice);
            sellDepthAdapter.notifyDataSetChanged();
        }


        //*******************BUYPRICE买入挂单价格
        //********************BUYQTY买入挂单数据
        buyDepthData.clear();
        HashMap<String,Object> buyItem;
        for(int i=1;i<=5;i++){
            buyItem = new HashMap<>();
            buyItem.put("NAME","采购"+i);
            buyItem.put("PRICE",msg.get("BUYPRICE"+i));
            buyItem.put("QTY",msg.get("BUYQTY"+i));
            buyDepthData.add(buyItem);
        }

        synchronized (buyDepthAdapter){
            buyDepthAdapter.setReferencePrice(originPrice);
            buyDepthAdapter.notifyDataSetChanged();
        }
    }

    //五档挂单显示为空
    final void resetDepth() {
        sellDepthData.clear();
        HashMap<String, Object> sellItem;
        for (int i = 5; i > 0; i--) {
            sellItem = new HashMap<>();
            sellItem.put("NAME", "销售" + i);
            sellItem.put("PRICE", "--");
            sellItem.put("QTY", "--");
            sellDepthData.add(sellItem);
        }

        synchronized (sellDepthAdapter) {
            sellDepthAdapter.notifyDataSetChanged();
        }

        buyDepthData.clear();
        HashMap<String, Object> buyItem;
        for (int i = 1; i <= 5; i++) {
            buyItem = new HashMap<>();
            buyItem.put("NAME", "采购" + i);
            buyItem.put("PRICE", "--");
            buyItem.put("QTY", "--");
            buyDepthData.add(buyItem);
        }

        synchronized (buyDepthAdapter) {
            buyDepthAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Moves the spinner to the ware id stored on the account. Returns without changes if the
     * helper, spinner, list, account or ware id is null, or if the matching row is already
     * selected. Otherwise setSelection fires onItemSelected, which runs loadSelectedWare.
     */
    final void syncWareSelection() {
        if (null == tradeManager || null == wareSpinner  || null == wareList) {
            return;
        }else if(null == tradeManager.getAccount()
                || null == tradeManager.getAccount().getWareId()){
            return;
        }else{
            // The loop does not stop at the first match, so with duplicate WAREID rows each later
            // match moves the selection again and the last one wins.
            for(int i = 0;i<wareList.size();i++){
                if(tradeManager.getAccount().getWareId().equals(wareList.get(i).get("WAREID"))
                        && wareSpinner.getSelectedItemPosition()!=i){
                    wareSpinner.setSelection(i, true);
                }
            }
        }
	}

    //检查用户输入的数量是否合法
    private String validateQty(String val) {
        String tip = "";
        // When SMAXNUM parses to 0 the per-order cap is skipped. The else branch repeats the same
        // side and mode checks.
        if(parseDouble(currentWare.get("SMAXNUM"))!=0){
            if (parseDouble(val) > parseDouble(currentWare.get("SMAXNUM"))) {
                tip = "输入数量必须小于单笔最大可下单量" + currentWare.get("SMAXNUM") + "！";
                numEdit.setText("");
                return tip;
            }
            if(tradeType==0){
                if (orderType.equals("A")) {
                    if(parseDouble(val)>parseDouble(currentWare.get("MAXBQTY"))){
                        if (parseDouble(currentWare.get("MAXBQTY")) == 0) {
                            tip = "最大可采购量为0，资金不足！";
                        }else{
                            tip = "输入数量必须小于最大可采购量！";
                        }
                        numEdit.setText("");
                        return tip;
                    }
                }else {
                    if (parseDouble(val) > parseDouble(currentWare.get("SALENUM"))) {
                        if (parseDouble(currentWare.get("SALENUM")) == 0) {
                            tip = "采购可转量为0，资金不足！";
                        } else {
                            tip = "输入数量必须小于采购可转量！";
                        }
                        numEdit.setText("");
                        return tip;
                    }
                }
            }else{
                if(orderType.equals("A")){
                    if(Double.valueOf(val)>Double.valueOf(currentWare.get("MAXSQTY"))){
                        if(Double.valueOf(currentWare.get("MAXSQTY"))==0){
                            tip="最大可销售量为0，资金不足！";
                        }else{
                            tip = "输入数量必须小于最大可销售量！";
                        }
                        numEdit.setText("");
                        return tip;
                    }
                }else{
                    if (Double.valueOf(val) > Double.valueOf(currentWare.get("BUYNUM"))) {
                        if (Double.valueOf(currentWare.get("BUYNUM")) == 0) {
                            tip = "销售可转量为0，资金不足！";
                        } else {
                            tip = "输入数量必须小于销售可转量！";
                        }
                        numEdit.setText("");
                        return tip;
                    }
                }
            }
        }else{
            // Same caps as above but with no per-order limit. A zero transfer quantity here asks
            // the user to retry later rather than citing funds.
            if(tradeType==0){
                if (orderType.equals("A")) {
                    if(parseDouble(val)>parseDouble(currentWare.get("MAXBQTY"))){
                        if (parseDouble(currentWare.get("MAXBQTY")) == 0) {
                            tip = "最大可采购量为0，资金不足！";
                        }else{
                            tip = "输入数量必须小于最大可采购量！";
                        }
                        numEdit.setText("");
                        return tip;
                    }
                }else {
                    if (parseDouble(val) > parseDouble(currentWare.get("SALENUM"))) {
                        if (parseDouble(currentWare.get("SALENUM")) == 0) {
                            tip = "采购可转量为0，稍后重试！";
                        } else {
                            tip = "输入数量必须小于采购可转量！";
                        }
                        numEdit.setText("");
                        return tip;
                    }
                }
            }else{
                if(orderType.equals("A")){
                    if(Double.valueOf(val)>Double.valueOf(currentWare.get("MAXSQTY"))){
                        if(Double.valueOf(currentWare.get("MAXSQTY"))==0){
                            tip="最大可销售量为0，资金不足！";
                        }else{
                            tip = "输入数量必须小于最大可销售量！";
                        }
                        numEdit.setText("");
                        return tip;
                    }
                }else{
                    if (Double.valueOf(val) > Double.valueOf(currentWare.get("BUYNUM"))) {
                        if (Double.valueOf(currentWare.get("BUYNUM")) == 0) {
                            tip = "销售可转量为0，稍后重试！";
                        } else {
                            tip = "输入数量必须小于销售可转量！";
                        }
                        numEdit.setText("");
                        return tip;
                    }
                }
            }
        }
		// Callers compare against this exact sentinel; any other return value is a message for a
		// toast.
		return "OK";
	}
    //根据参数创建此类实例
    public static TradeFragment newInstance(int type) {
        TradeFragment instance = new TradeFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        instance.setArguments(args);
        return instance;
    }
//**********************************************************************************************************************//

    private void loadSelectedWare() {
        currentWare = (Map<String, String>) wareSpinner.getSelectedItem();
        PatternInfo info = ATradeApp.tradeConfig.getPatternInfo(PatternType.JQ);
        info.setWareId(currentWare.get("WAREID"));
        info.setWareName(currentWare.get("WARENAME"));
        try {
            if (null != quoteService) {
                quoteService.send(currentWare.get("WAREID"));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // These placeholders stay until the detail reply fills in the limits and the available
        // quantity.
        maxNumText.setText("可采购量: --");
        limitUpText.setText("涨停: --");
        limitDownText.setText("跌停: --");
        priceEdit.setText("");
        numEdit.setText("");
        //恢复下单模式为“订立”
        overRadio.setEnabled(true);
        overRadio.setTextColor(ViewFormatUtils.COLOR_WHITE);
        overTodayRadio.setEnabled(true);
        overTodayRadio.setTextColor(ViewFormatUtils.COLOR_WHITE);
        buyRadio.setChecked(true);
        orderType = "A";
        //载入行情
        tradeManager.loadQuoteDepth(currentWare.get("WAREID"));
        tradeManager.loadProductDetail(currentWare.get("WAREID"));
        // Lets a caller that picks a ware from a summary row keep that row highlighted. The flag
        // is cleared so the next selection clears the highlight again.
        if (!suppressSelectRefresh) {
            clearHighlight(highlightedView);
        }
        suppressSelectRefresh = false;
    }

    @Override
    public final void onFlipStart() {
	}

    @Override
    public final void onFlipEnd() {
        priceEnabled = !priceEnabled;
        updatePriceState();
    }

    /**
     * In market mode the box is greyed, disabled and set to one space; TokenTask then sends PRICE
     * "0" whatever the box holds. In limit mode a leftover "0", empty or space-only text is
     * cleared so the user starts from an empty box.
     */
    final void updatePriceState() {
        //更新价格框状态
        if (!priceEnabled) {
            priceInputLayout.setBackgroundColor(getResources().getColor(R.color.gray));
            priceEdit.setText(" ");
            priceEdit.setEnabled(false);
        } else {
            if (priceEdit.getText().toString().trim().equals("0") || "".equals(priceEdit.getText().toString().trim())) {
                priceEdit.setText("");
            }
            priceInputLayout.setBackgroundColor(getResources().getColor(R.color.white));
            priceEdit.setEnabled(true);
        }
    }

//**********************************************************************************************************************//
	
//*****************************************Handler消息处理**************************************************************//
    static void handleMessage(TradeFragment fragment, Message msg) {
        // The message codes come from TradeHelper requests: 10001 ware list, 10002 product detail,
        // 10003 order result, 10011 summary list (positions), 10005 depth query.
        switch (msg.what) {
            // Ware-list reply. On success, a non-empty DATAS replaces wareList (filtered by
            // wareIds when filterByDefault is set), the spinner adapter is notified, and the
            // account's ware is reselected. An empty list is only logged. A failed result goes to
            // session.handle.
            case 10001:
                //商品列表
                if (msg.obj != null) {
                    try {
                        Map result = (Map) msg.obj;
                        if (ViewFormatUtils.isSuccess(result)) {
                            List datas = (ArrayList) result.get("DATAS");
                            if (datas != null && datas.size() > 0) {
                                // The filtered list keeps the server's order, not the order of the
                                // saved ids. An id repeated in wareIds adds its ware once for each
                                // repetition.
                                ArrayList filtered = new ArrayList<>();
                                for (int i = 0; i < datas.size(); i++) {
                                    Map ware = (Map) datas.get(i);
                                    if (fragment.filterByDefault) {
                                        for (int j = 0; j < fragment.wareIds.length; j++) {
                                            if (fragment.wareIds[j].equals(ware.get("WAREID"))) {
                                                filtered.add(ware);
                                            }
                                        }
                                    } else {
                                        filtered.add(ware);
                                    }
                                }
                                // wareList is the list given to wareAdapter in onCreateView, so it
                                // is refilled in place and the adapter is notified.
                                fragment.wareList.clear();
                                fragment.wareList.addAll(filtered);
                                synchronized (fragment.wareAdapter) {
                                    fragment.wareAdapter.notifyDataSetChanged();
                                }
                                // If the account's ware is at a different position, selecting it
                                // fires onItemSelected, which loads its depth and detail.
                                fragment.syncWareSelection();
                                break;
                            }
                            LogUtil.debug(TAG, "解析品种列表发生失败" + result);
                            break;
                        }
                        // Reached only when isSuccess is false, since both success paths break
                        // before this line.
                        fragment.session.handle(null, fragment.context, result, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.debug(TAG, "解析品种列表发生异常");
                    }
                }
                break;
            // Product-detail reply. The loading bar is hidden whatever the reply holds. On success
            // currentWare becomes the first DATAS record, the limits are shown, the order controls
            // are enabled for the first time, and the quantity for the current side and mode is
            // displayed.
            case 10002:
                //商品详情
                fragment.loadingBar.setVisibility(View.GONE);
                if (msg.obj != null) {
                    Map result = (Map) msg.obj;
                    if (ViewFormatUtils.isSuccess(result)) {
                        // From here on the price and quantity steps in onClick read fields such as
                        // LIMITUP, LIMITDOWN, MINCHGPRICE and MINUNIT from this record.
                        fragment.currentWare = (Map) ((ArrayList) result.get("DATAS")).get(0);
                        fragment.limitUpText.setText("涨停: " + formatDecimalScale(fragment.currentWare.get("LIMITUP"), 2));
                        fragment.limitDownText.setText("跌停: " + formatDecimalScale(fragment.currentWare.get("LIMITDOWN"), 2));
                        ViewUtils.enableViews(fragment.controlViews);
                        // A checked buyRadio means open mode (MAXBQTY or MAXSQTY); otherwise a
                        // transfer radio is active (SALENUM or BUYNUM). These are the same keys
                        // onClick uses for each radio.
                        if (fragment.buyRadio.isChecked()) {
                            if (fragment.tradeType == 0) {
                                fragment.showAvailableQty(fragment.tradeType, fragment.orderType, "MAXBQTY");
                            } else {
                                fragment.showAvailableQty(fragment.tradeType, fragment.orderType, "MAXSQTY");
                            }
                        } else if (fragment.tradeType == 0) {
                            fragment.showAvailableQty(fragment.tradeType, fragment.orderType, "SALENUM");
                        } else {
                            fragment.showAvailableQty(fragment.tradeType, fragment.orderType, "BUYNUM");
                        }
                        fragment.updatePriceState();
                        break;
                    }
                    fragment.session.handle(null, fragment.context, result, true);
                }
                break;
            // Order-result reply. On success it shows the server's MSG, resets price to its mode's
            // resting text (a space in market mode, empty otherwise), clears the quantity, and
            // requests depth, detail and positions again.
            case 10003:
                //下单结果
                fragment.loadingDialog.dismiss();
                if (msg.obj != null) {
                    try {
                        Map result = (Map) msg.obj;
                        if (ViewFormatUtils.isSuccess(result)) {
                            fragment.showConfirmDialog(fragment.context, result.get("MSG").toString());
                            if (!fragment.priceEnabled) {
                                fragment.priceEdit.setText(" ");
                            } else {
                                fragment.priceEdit.setText("");
                            }
                            fragment.numEdit.setText("");
                            fragment.tradeManager.loadQuoteDepth(fragment.currentWare.get("WAREID"));
                            fragment.tradeManager.loadProductDetail(fragment.currentWare.get("WAREID"));
                            fragment.tradeManager.loadPositions();
                            break;
                        }
                        fragment.session.handle(null, fragment.context, result, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Summary-list reply. A non-empty DATAS replaces summaryData and enables the list. An
            // empty successful reply leaves the previous rows in place.
            case 10011:
                //滑动列表数据
                if (msg.obj != null) {
                    try {
                        Map result = (Map) msg.obj;
                        if (ViewFormatUtils.isSuccess(result)) {
                            List datas = (ArrayList) result.get("DATAS");
                            if (datas.size() > 0) {
                                fragment.summaryData.clear();
                                fragment.summaryData.addAll(datas);
                                synchronized (fragment.summaryAdapter) {
                                    fragment.summaryAdapter.notifyDataSetChanged();
                                }
                                fragment.summaryList.setEnabled(true);
                            }
                            break;
                        }
                        fragment.session.handle(null, fragment.context, result, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Depth reply. It is drawn only when its WAREID matches the spinner's current ware,
            // using YSETPRICE as the reference. A failed, throwing or null-payload reply blanks
            // the ladder with resetDepth. A successful reply for another ware changes nothing.
            case 10005:
                //五档行情
                if (msg.obj != null) {
                    try {
                        Map result = (Map) msg.obj;
                        if (ViewFormatUtils.isSuccess(result)) {
                            // Compared with the spinner rather than currentWare, so a reply for a
                            // ware the user has already switched away from is dropped.
                            if (result.get("WAREID").equals(((Map) fragment.wareSpinner.getSelectedItem()).get("WAREID"))) {
                                fragment.refreshDepth((Map) ((ArrayList) result.get("DATAS")).get(0), result.get("YSETPRICE").toString());
                            }
                            break;
                        }
                        fragment.resetDepth();
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        fragment.resetDepth();
                        break;
                    }
                }
                fragment.resetDepth();
                break;
            default:
                break;
        }
    }

    //有网络时执行下单任务
    static void executeOrderTask(TradeFragment fragment) {
        if (ViewFormatUtils.isNetworkAvailable(fragment.context)) {
            if (fragment.tokenTask.getStatus() == AsyncTask.Status.PENDING) {
                fragment.tokenTask.execute(new Void[0]);
            } else if (fragment.tokenTask.getStatus() == AsyncTask.Status.RUNNING) {
                LogUtil.debug(TAG, "请稍后，正在请求...");
            } else if (fragment.tokenTask.getStatus() == AsyncTask.Status.FINISHED) {
                fragment.tokenTask = fragment.new TokenTask();
                fragment.tokenTask.execute(new Void[0]);
            }
        } else {
            // With no network nothing is queued; the user only sees a toast.
            fragment.showToast(R.string.network_except);
        }
    }

//*****************************************生命周期设计**************************************************************//
    @Override
    protected final void loadData() {
        if (visible && dataLoaded) {
            broadcastManager.registerReceiver(pushReceiver, pushFilter);
            context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            //判读是否使用默认品种
            if(PrefUtil.contains(context, "defaultOrderKinds")&&"2".equals(PrefUtil.getString(context, "defaultOrderKinds"))){
                savedWareIds = marketClient.getOptionalCodes();
                if(null!=savedWareIds&&!savedWareIds.trim().equals("")){
                    wareIds = savedWareIds.split(",");
                    filterByDefault = true;
                }
            }
            // When a ware is already selected and currentWare is set, the list is reused. The
            // account's ware is reselected, or loadSelectedWare runs directly, so quotes and
            // detail refresh on each return to the page.
            if (null != wareSpinner && null != wareSpinner.getSelectedItem() && null != wareList && null != currentWare) {
                if (null != tradeManager.getAccount()
                        && null != tradeManager.getAccount().getWareId()) {
                    for(int i = 0;i<wareList.size();i++){
                        if(tradeManager.getAccount().getWareId().equals(wareList.get(i).get("WAREID"))){
                            // Selecting the position that is already selected does not fire
                            // onItemSelected, so the same-ware case calls loadSelectedWare itself.
                            if(wareSpinner.getSelectedItemPosition()!=i){
                                wareSpinner.setSelection(i, true);
                            }else{
                                //选中同一个品种，进行一次加载
                                loadSelectedWare();
                            }
                        }
                    }
                } else {
                    loadSelectedWare();
                }
            } else {
                //加载商品列表
                TradeHelper helper = tradeManager;
                // With no usable selection, the ware list is requested on TradeHelper's shared
                // executor instead.
                TradeHelper.executor.execute(new WareListLoader(helper));
            }
            //更新价格输入框状态
            updatePriceState();
            //查询持仓
            tradeManager.loadPositions();
			// Cleared so that the first selection after returning to the page clears any summary
			// highlight.
			suppressSelectRefresh = false;
			// Puts the price box back to its resting text for the current mode: a space at market
			// price, empty for a limit price.
			if(!priceEnabled){
				priceEdit.setText(" ");
			} else {
				priceEdit.setText("");
			}
			numEdit.setText("");
			// The three request-status icons go back to their initial state each time the page
			// becomes visible.
			RequestTask.resetViews(priceViews);
        }
    }

	@Override
	public final void onUserInvisible() {
		super.onUserInvisible();
		if (null != serviceConnection && null != pushReceiver && null != broadcastManager) {
			context.unbindService(serviceConnection);
			broadcastManager.unregisterReceiver(pushReceiver);
		}
	}

    /**
     * Builds the final confirmation from current state. It shows the ware id, the side from
     * tradeType, and the mode label from orderType ("A" 订立, "B" 转让, anything else 转今优). It also
     * shows the typed price (or 市价 when priceEnabled is false) and the quantity. Placing the order
     * is left to the confirm button's listener.
     */
    private void showConfirmDialog() {
        ConfirmDialog.ConfirmDialogBuilder dialogBuilder = new ConfirmDialog.ConfirmDialogBuilder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.confirm_order_dialog, null);
        TextView kindIdText = (TextView) dialogView.findViewById(R.id.kind_id);
        kindIdText.setText(currentWare.get("WAREID"));
        TextView directionText = (TextView) dialogView.findViewById(R.id.order_direction);
        if (tradeType == 0) {
            directionText.setText("采购");
        } else {
            directionText.setText("销售");
        }
        TextView orderTypeText = (TextView) dialogView.findViewById(R.id.order_type);
        if (orderType.equals("A")) {
            orderTypeText.setText("订立");
        } else if(orderType.equals("B")){
            orderTypeText.setText("转让");
        }else{
            orderTypeText.setText("转今优");
        }
        TextView priceText = (TextView) dialogView.findViewById(R.id.kind_price);
        if (priceEnabled) {
            priceText.setText(priceEdit.getText().toString());
        } else {
            priceText.setText("市价");
        }
        TextView numText = (TextView) dialogView.findViewById(R.id.kind_num);
        numText.setText(numEdit.getText().toString());
        //设置对话框视图
        dialogBuilder.setContentView(dialogView);
        dialogBuilder.setTitle("下单信息确认");
        // Both listeners receive this fragment, so they can read its fields and call its
        // package-visible helpers.
        dialogBuilder.setPositiveButton("确定", new ConfirmListener(this));
        dialogBuilder.setNegativeButton("取消", new CancelListener(this));
        dialogBuilder.create().show();
    }
//**********************************************************************************************************************//
	
    //*******************************************View绑定和事件监听****************************************************************//
    @Override
    public void onCreate(Bundle save) {
        // Everything created here must exist before onCreateView, because onCreateView ends by
        // calling loadData, which uses the receiver, filter, service intent, marketClient and
        // tradeManager.
        super.onCreate(save);
        messageHandler = new MessageHandler2(this);
        marketClient = new MarketClient(context, PatternType.JQ);
        broadcastManager = LocalBroadcastManager.getInstance(context);
        pushReceiver = new PushReceiver();
        serviceIntent = new Intent(context, BackGoService.class);
        //注册推送数据接收广播
        pushFilter = new IntentFilter();
        pushFilter.addAction("SOCKET_PUSH_HEART_BEAT_ACTION");
        pushFilter.addAction("SOCKET_PUSH_DATA_ACTION");
        // The first order task; executeOrderTask replaces it after it finishes.
        tokenTask = new TokenTask();
        tradeManager = new TradeHelper(messageHandler);
        loadingDialog = LoadingDialog2.createDialog(context);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // Needs the arguments Bundle set by newInstance; without it getArguments() returns null
	    // and this line throws.
	    tradeType = getArguments().getInt("type");
		View view = inflater.inflate(R.layout.jq_trade_buy_sale, container, false);
		view.setOnClickListener(new ContainerClickListener(this));
		//获取视图资源
		mainLayout = (LinearLayout) view.findViewById(R.id.jq_trade_main_layout);
		orderPanelLayout = (LinearLayout) view.findViewById(R.id.jq_trade_main_order_panel);
		loadingBar = (ProgressBar) view.findViewById(R.id.jq_trade_pbar_loadding);
		//设置下拉列表
		wareSpinner = (Spinner) view.findViewById(R.id.trade_sp_ware_list);
		buyRadio = (RadioButton) view.findViewById(R.id.trade_rbtn_make);
		overRadio = (RadioButton) view.findViewById(R.id.trade_rbtn_make_over);
		overTodayRadio = (RadioButton) view.findViewById(R.id.trade_rbtn_make_over_today);
		//价格框减少按钮
		reducePriceBtn = (Button) view.findViewById(R.id.trade_btn_price_reduce);
		//价格框增加按钮
		raisePriceBtn = (Button) view.findViewById(R.id.trade_btn_price_raise);
		priceTypeToggle = (ToggleButton) view.findViewById(R.id.trade_wfi_img_switch_price_type);
		priceTypeToggle.setOnCheckedChangeListener(new AutoFillToggleListener(this));
		priceInputLayout = (LinearLayout) view.findViewById(R.id.trade_layout_price_input);
		priceEdit = (EditText) view.findViewById(R.id.trade_edit_price_input);
		//数量减少按钮
		numReduceBtn = (Button) view.findViewById(R.id.trade_btn_num_reduce);
		//数量增加按钮
		numRaiseBtn = (Button) view.findViewById(R.id.trade_btn_num_raise);
		numInputLayout = (LinearLayout) view.findViewById(R.id.trade_layout_num_input);
		numEdit = (EditText) view.findViewById(R.id.trade_edit_num_input);
		//可用数量
		maxNumText = (TextView) view.findViewById(R.id.trade_tv_max_num);
		//涨跌停提示
		limitUpText = (TextView) view.findViewById(R.id.trade_tv_price_limit_up);
		limitDownText = (TextView) view.findViewById(R.id.trade_tv_price_limit_down);
		//下单按钮
		orderBtn = (Button) view.findViewById(R.id.trade_btn_order);
		buyDepthList = (ListView) view.findViewById(R.id.trade_lview_buy_five_speed);
		sellDepthList = (ListView) view.findViewById(R.id.trade_lview_sale_five_speed);
		//滑动列表
		summaryList = (ListView) view.findViewById(R.id.jq_trade_lv_order_summary);
		//采购均价
		buyAvgBtn = (Button) view.findViewById(R.id.trade_btn_buy_avg_price_num);
		//销售均价
		sellAvgBtn = (Button) view.findViewById(R.id.trade_btn_sale_avg_price_num);
		//保证金
		bailLoseBtn = (Button) view.findViewById(R.id.trade_btn_bail_money_lose);
		//采购均价图标
		buyAvgIcon = (ImageButton) view.findViewById(R.id.trade_ibtn_buy_avg_price_num);
		//销售均价图标
		sellAvgIcon = (ImageButton) view.findViewById(R.id.trade_ibtn_sale_avg_price_num);
		//保证金图标
		bailLoseIcon = (ImageButton) view.findViewById(R.id.trade_ibtn_bail_money_lose);
		loadingBar.setVisibility(View.VISIBLE);
		wareSpinner.setOnItemSelectedListener(this);
		//下拉列表适配器
		wareAdapter = new SimpleAdapter(context,
				wareList,
				R.layout.drop_down_item,
				new String[]{"WAREID","WARENAME"},
				new int[]{R.id.tv_spinner_list_item_ware_id,R.id.tv_spinner_list_item_ware_name,});
		// Each spinner row shows WAREID and WARENAME from a wareList map, so getSelectedItem
		// returns one of those maps, which loadSelectedWare casts.
		wareSpinner.setAdapter(wareAdapter);
		//面板各个点击事件
		buyRadio.setOnClickListener(this);
		overRadio.setOnClickListener(this);
		overTodayRadio.setOnClickListener(this);
		reducePriceBtn.setOnClickListener(this);
		// Only the price and quantity inputs, their steppers and the order button go into
		// controlViews. The mode radios and the spinner stay usable before any detail arrives.
		controlViews.add(reducePriceBtn);
		raisePriceBtn.setOnClickListener(this);
		controlViews.add(raisePriceBtn);
		priceEdit.setOnFocusChangeListener(this);
		controlViews.add(priceEdit);
		numReduceBtn.setOnClickListener(this);
		controlViews.add(numReduceBtn);
		numRaiseBtn.setOnClickListener(this);
		controlViews.add(numRaiseBtn);
		numEdit.setOnFocusChangeListener(this);
		controlViews.add(numEdit);
		//如果是销售界面，文字需相应修改
	    if (tradeType == 0) {
	    	maxNumText.setText("可采购量:--");
        } else {
        	maxNumText.setText("可销售量:--");
        }
	    limitUpText.setText("涨停:--");
	    limitDownText.setText("跌停:--");
	    orderBtn.setOnClickListener(this);
		controlViews.add(orderBtn);
		if (tradeType == 0) {
            orderBtn.setText("采购");
            orderBtn.setBackgroundResource(R.drawable.bg_btn_buy);
        } else {
            orderBtn.setText("销售");
            orderBtn.setBackgroundResource(R.drawable.bg_btn_sell);
        }
//************************************************************************************************//
        sellDepthData = TradeHelper.sellRows() ;
        sellDepthAdapter = new FiveSpeedAdapter(context,sellDepthData);
        buyDepthList.setAdapter(sellDepthAdapter);
        buyDepthData = TradeHelper.purchaseRows();
        buyDepthAdapter = new FiveSpeedAdapter(context,buyDepthData);
        sellDepthList.setAdapter(buyDepthAdapter);
        // Only one ladder listens for clicks: buyDepthList on the purchase screen, sellDepthList
        // on the sale screen, each with its own price-fill listener.
        if(tradeType==0){
            buyDepthList.setOnItemClickListener(new PriceFillClickListener(this));
        }else{
            sellDepthList.setOnItemClickListener(new SecondPriceFillClickListener(this));
        }
        summaryAdapter = new OrderSummaryAdapter<>(context, summaryData);
        summaryList.setAdapter(summaryAdapter);
        // Tapping a summary row is handled by WareSelectListener, which receives this fragment.
        summaryList.setOnItemClickListener(new WareSelectListener(this));
        buyAvgIcon.setVisibility(View.GONE);
        sellAvgIcon.setVisibility(View.GONE);
        bailLoseIcon.setVisibility(View.GONE);
        pageState = 1;
        //采购，销售，保证金请求状态图标
        if (null == priceViews) {
            priceViews = new View[3];
        }
        priceViews[0] = buyAvgIcon;
        priceViews[1] = sellAvgIcon;
        priceViews[2] = bailLoseIcon;
        //采购,销售,保证金点击事件
        buyAvgBtn.setOnClickListener(new AvgBuyClickListener(this));
        sellAvgBtn.setOnClickListener(new AvgSellClickListener(this));
        bailLoseBtn.setOnClickListener(new BailClickListener(this));
        RequestTask.resetViews(priceViews);
//********************************************************************************************//
		//初始化控件使能设置
        ViewUtils.disableViews(controlViews);
		summaryList.setOnTouchListener(new SlidePanelTouchListener(this));
		summaryList.setOnScrollListener(new SummaryScrollListener(this));
//********************************************************************************************//
		dataLoaded = true;
		loadData();
        return view;
	}

	@Override
	public void onClick(View v) {
		
		// Handles the three mode radios, the price and quantity steppers, and the order button,
		// all by view id.
		switch (v.getId()) {
		case R.id.trade_rbtn_make:
		    // Open mode shows the open caps MAXBQTY or MAXSQTY. The two transfer modes, B and E,
		    // share SALENUM and BUYNUM.
		    orderType = "A";
		    //更新可采购/可销售
		    if(null!=currentWare){
                if(tradeType==0){
                    showAvailableQty(tradeType,orderType,"MAXBQTY");
                }else{
                    showAvailableQty(tradeType,orderType,"MAXSQTY");
                }
            }
			break;
		case R.id.trade_rbtn_make_over:
				orderType="B";
			
			//更新可采购/可销售
			if(null!=currentWare){
				if(tradeType==0){
					showAvailableQty(tradeType,orderType,"SALENUM");
				}else{
					showAvailableQty(tradeType,orderType,"BUYNUM");
				}
			}
			break;
		case R.id.trade_rbtn_make_over_today:
			orderType="E";
			//更新可采购/可销售
			if(null!=currentWare){
				if(tradeType==0){
					showAvailableQty(tradeType,orderType,"SALENUM");
				}else{
					showAvailableQty(tradeType,orderType,"BUYNUM");
				}
			}
			break;
		case R.id.trade_btn_price_reduce:
		    // Works only in limit-price mode with a ware loaded. A blank or non-numeric box jumps
		    // to LIMITUP. A price at or below LIMITDOWN snaps to LIMITDOWN. Otherwise one
		    // MINCHGPRICE is subtracted. Example: with LIMITDOWN 9.00, a box at 8.50 becomes the
		    // formatted limit-down price.
		    if(priceEnabled&&priceEdit.isEnabled()&&null!=currentWare){
                //价格减少
                String pindex=priceEdit.getText().toString().trim();
                if(isNumeric(pindex)){
                    // Compares the string forms of the parsed doubles, so "10" and "10.00" count
                    // as equal. The check uses the value before this tap's step.
                    if((""+parseDouble(pindex)).equals(""+parseDouble(currentWare.get("LIMITDOWN")))){
                        reducePriceBtn.setBackgroundResource(R.drawable.bg_btn_reduce_disable);
                    }else{
                        reducePriceBtn.setBackgroundResource(R.drawable.bg_btn_reduce);
                    }
                }
                //判断输入价格是否为空，为空时将价格输入框设置为涨停价格
                if(!priceEdit.getText().toString().trim().equals("")){
                    pindex=priceEdit.getText().toString().trim();
                    if(isNumeric(pindex)){
                        //当跌停价大于用户输入价格时，输入价格框设置为跌停价
                        if(parseDouble(pindex)<=parseDouble(currentWare.get("LIMITDOWN"))){
                            priceEdit.setText(formatDecimalScale(currentWare.get("LIMITDOWN"),2));
                            return;
                        }
                        pindex=formatDecimalScale(String.valueOf(DecimalMath.subtract2(parseDouble(pindex),parseDouble(currentWare.get("MINCHGPRICE")))),2);
                        // A step whose formatted result is exactly "0" empties the box instead of
                        // showing a zero price.
                        if(pindex.equals("0")){
                            priceEdit.setText("");
                            break;
                        }
                        priceEdit.setText(pindex);
                        break;
                    }else{
                        priceEdit.setText(formatDecimalScale(currentWare.get("LIMITUP"),2));
                        break;
                    }
                }
                else{
                    priceEdit.setText(formatDecimalScale(currentWare.get("LIMITUP"),2));
                    break;
                }
            }
			break;
		case R.id.trade_btn_price_raise:
            // Mirror of the reduce step. A blank or non-numeric box jumps to LIMITDOWN. A price at
            // or above LIMITUP snaps to LIMITUP. Otherwise one MINCHGPRICE is added, and a result
            // formatted as "0" empties the box.
            if(priceEnabled&&priceEdit.isEnabled()&&null!=currentWare){
                String pindex=priceEdit.getText().toString().trim();
                if(isNumeric(pindex)){
                    if((""+parseDouble(pindex)).equals(""+parseDouble(currentWare.get("LIMITUP")))){
                        raisePriceBtn.setBackgroundResource(R.drawable.bg_btn_raise_disable);
                    }else{
                        raisePriceBtn.setBackgroundResource(R.drawable.bg_btn_raise);
                    }
                }
                //输入价格为空或不是数字时，将价格输入框设置为跌停价格
                if(!priceEdit.getText().toString().trim().equals("")
                        && isNumeric(priceEdit.getText().toString().trim())){
                    pindex=priceEdit.getText().toString().trim();
                    //输入价格不低于涨停价时，价格框设置为涨停价
                    if(parseDouble(pindex)>=parseDouble(currentWare.get("LIMITUP"))){
                        priceEdit.setText(formatDecimalScale(currentWare.get("LIMITUP"),2));
                        return;
                    }
                    pindex = formatDecimalScale(String.valueOf(DecimalMath.add2(parseDouble(pindex), parseDouble(currentWare.get("MINCHGPRICE")))),2);
                    if(pindex.equals("0")){
                        priceEdit.setText("");
                        break;
                    }
                    priceEdit.setText(pindex);
                    break;
                }
                priceEdit.setText(formatDecimalScale(currentWare.get("LIMITDOWN"),2));
            }
			break;
		case R.id.trade_btn_num_reduce:
            // Without a MINUNIT value the box becomes 1. Otherwise a blank or invalid entry, or a
            // step that would reach zero or below, resets to MINUNIT. Example: box 5 with MINUNIT
            // 1 becomes 4, while box 1 stays at MINUNIT.
            if(hasStringValue(currentWare,"MINUNIT")){
                //判断输入数量是否为空，为空时将数量设置为最小委托单位
                if(!numEdit.getText().toString().trim().equals("")){
                    if(isSimpleNumber(numEdit.getText().toString().trim())&&isNumeric(numEdit.getText().toString().trim())){
                        double qindex= DecimalMath.subtract2(parseDouble(numEdit.getText().toString().trim()), parseDouble(currentWare.get("MINUNIT")));
                        if (qindex <= 0) {
                            numEdit.setText(formatDecimalScale("" + parseDouble(currentWare.get("MINUNIT")), 2));
                            break;
                        }
                        // The stepped value is checked before it is shown. On rejection the box
                        // stays empty, because validateQty clears numEdit on every failure.
                        String result=validateQty(formatDecimalScale(String.valueOf(qindex),2));
                        if(!"OK".equals(result)){
                            showToast(result);
                            break;
                        }
                        numEdit.setText(formatDecimalScale(String.valueOf(qindex),2));
                        break;

                    }else{
                        numEdit.setText(formatDecimalScale("" + parseDouble(currentWare.get("MINUNIT")), 2));
                        break;
                    }
                }
                else{
                    numEdit.setText(formatDecimalScale("" + parseDouble(currentWare.get("MINUNIT")), 2));
                    break;
                }
            }else{
                numEdit.setText("1");
            }
			break;
		case R.id.trade_btn_num_raise:
            // Adds MINUNIT and validates it the same way. A blank or invalid entry starts at
            // MINUNIT, or at 1 when MINUNIT formats to "0". Example: purchase open mode, MAXBQTY
            // 10, box 10 and MINUNIT 1 give 11, which is rejected and the box cleared.
            if(hasStringValue(currentWare, "MINUNIT")){
                //判断输入数量是否为空，为空时将数量设置为最小委托单位
                if(!numEdit.getText().toString().trim().equals("")
                        && isSimpleNumber(numEdit.getText().toString().trim())&&isNumeric(numEdit.getText().toString().trim())){
                    double qindex=DecimalMath.add2(parseDouble(numEdit.getText().toString().trim()),parseDouble(currentWare.get("MINUNIT")));
                    if (qindex <= 0) {
                        numEdit.setText(formatDecimalScale("" + parseDouble(currentWare.get("MINUNIT")), 2));
                        break;
                    }
                    String result=validateQty(formatDecimalScale(String.valueOf(qindex), 2));
                    if(!"OK".equals(result)){
                        showToast(result);
                        break;
                    }
                    numEdit.setText(formatDecimalScale(String.valueOf(qindex), 2));
                    break;
                }
                if("0".equals(formatDecimalScale(currentWare.get("MINUNIT"), 2))){
                    numEdit.setText("1");
                    break;
                }
                numEdit.setText(formatDecimalScale(currentWare.get("MINUNIT"),2));
                break;
            }
            //默认设置为1
            numEdit.setText("1");
            break;
		case R.id.trade_btn_order:
            // Disabled at once so repeated taps are blocked. Every rejecting branch below
            // re-enables it, while the paths that open the confirmation dialog leave it disabled.
            orderBtn.setEnabled(false);
            // The branch follows priceEdit.isEnabled(), which updatePriceState ties to
            // priceEnabled. With currentWare null it falls through to the market path and is
            // rejected there.
            if (priceEdit.isEnabled() && currentWare != null) {
                //检查价格，数量输入是否完整
                if (!ViewUtils.isValidInput(priceEdit) || !ViewUtils.isValidInput(numEdit)) {
                    showToast("价格或数量填写不完整，请确认后再提交！");
                    orderBtn.setEnabled(true);
                    break;
                }
				//检查输入价格是否处于价格限制之间
                if(parseDouble(priceEdit.getText().toString().trim()) > parseDouble(currentWare.get("LIMITUP"))
                        || parseDouble(priceEdit.getText().toString().trim()) < parseDouble(currentWare.get("LIMITDOWN"))) {
					showToast("输入价格必须介于涨停价与跌停价之间！");
                    //价格框输入非法，清空输入框
                    priceEdit.setText("");
                    orderBtn.setEnabled(true);
                    break;
                }
				//检查输入价格是否为最小变动价位的整数倍
				double result = DecimalMath.divide2(parseDoubleOrZero(priceEdit.getText().toString().trim()),parseDoubleOrZero(currentWare.get("MINCHGPRICE")));
				if(DecimalMath.subtract2(result,Math.floor(result))!=0) {
					showToast("价格必须为最小变动价位:"+
							currentWare.get("MINCHGPRICE") +
							"的整数倍");
                    orderBtn.setEnabled(true);
                    break;
                }
                // The quantity check runs last, so it is reached only after the price has passed
                // both the limit range and the tick-multiple checks.
                String lastResult = validateQty(numEdit.getText().toString().trim());
                if (!"OK".equals(lastResult)) {
					showToast(lastResult);
                    orderBtn.setEnabled(true);
                    break;
                }
				//检查通过，弹出对话框进行最终确认，对话框中的确认按钮执行下单操作
				showConfirmDialog();
				break;
            }
			//市价下单只检查数量
			if (!ViewUtils.isValidInput(numEdit) || currentWare == null) {
				showToast("数量填写不完整，请确认后再提交！");
                orderBtn.setEnabled(true);
				break;
			}
			String result = validateQty(numEdit.getText().toString().trim());
            if (!"OK".equals(result)) {
				showToast(result);
                orderBtn.setEnabled(true);
				break;
			}
			//下单请求
			showConfirmDialog();
			break;
		default:
			break;
		}
	}
//************************************************************************************************************************//
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only changes the styling of the price and quantity boxes. Focusing the price box in
        // market mode re-applies the grey, disabled look and the space text.
        switch (v.getId()) {
        case R.id.trade_edit_price_input:
            if (hasFocus) {
                //根据价格输入框是否接受价格输入，设置相应的样式
                if(!priceEnabled){
                    priceInputLayout.setBackgroundColor(getResources().getColor(R.color.gray));
                    priceEdit.setText(" ");
                    priceEdit.setEnabled(false);
                }else{
                    // A leftover "0" is cleared on focus so the user types over an empty box.
                    if (priceEdit.getText().toString().trim().equals("0")) {
                        priceEdit.setText("");
                    }
                    priceInputLayout.setBackgroundResource(R.drawable.bg_edit_active);
                    priceEdit.setEnabled(true);
                }
            } else {
                priceInputLayout.setBackgroundResource(R.drawable.bg_edit_default);
            }
            break;
        case R.id.trade_edit_num_input:
            if (hasFocus) {
                //设置为激活样式
                numInputLayout.setBackgroundResource(R.drawable.bg_edit_active);
            } else {
                numInputLayout.setBackgroundResource(R.drawable.bg_edit_default);
            }
            break;
        default:
            break;
        }
    }
//***********************************商品选择监听器实现**********************************************************************//
    @Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	    // Any selection, including setSelection calls from syncWareSelection or loadData, reloads
	    // the ware and its quotes.
	    loadSelectedWare();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
//************************************************************************************************************************//
	
//***************************************推送广播数据接收实现*****************************************************************//
    private final class PushReceiver extends BroadcastReceiver {

        /**
         * Acts only on data pushes. Each pushed map whose MODE is "JQ" and whose WAREID matches
         * currentWare redraws the ladder with its SETPRICE as reference. Several matching maps in
         * one batch redraw in turn, leaving the last one shown.
         */
        @Override
        @SuppressWarnings("unchecked")
        public final void onReceive(Context context, Intent intent) {            
            if (intent.getAction().equals("SOCKET_PUSH_DATA_ACTION")) {
				 List<SerializableMap> msgList = (List<SerializableMap>) intent.
                         getSerializableExtra("message");
				 if(!CollectionUtils.isEmpty(msgList)){
					 for(int i = 0;i<msgList.size();i++){
						 Map<String,String> msg = msgList.get(i).getMap();
						 //模式为JQ且商品代码是当前商品代码时才刷新五档
						 if("JQ".equals(msg.get("MODE"))&&null!=currentWare
                                 &&currentWare.get("WAREID").equals(msg.get("WAREID"))){
								refreshDepth(msg,msg.get("SETPRICE"));
						 }
					 }
				 }
            }
        }
    }

//------------------------------------------------------------------------下单请求服务-------------------------------------------------------//

//**********************下单请求************************/
	private final class TokenTask extends AsyncTask {
		/**
		 * Raw AsyncTask. doInBackground fetches an order token off the main thread, and
		 * onPostExecute builds and sends the order on the main thread.
		 */
		@Override
        protected final Object doInBackground(final Object[] params) {
			return queryToken();
		}

        @Override
        protected final void onPostExecute(final Object result) {
			Map<String, Object> resultMap = (Map<String, Object>) result;
			// A usable reply must contain TOKEN. An empty map from a failed queryToken ends in the
			// network-error toast.
			if (null != resultMap && resultMap.size() > 0 && resultMap.containsKey("TOKEN")) {
				PatternInfo info = ATradeApp.tradeConfig.getPatternInfo(PatternType.JQ);
				Map<String, String> orderParam = new HashMap<String, String>();
				orderParam.put("TOKEN", resultMap.get("TOKEN").toString());
				orderParam.put("TRADERID", info.getTraderId());
				orderParam.put("TRADEPWD", info.getTradePassword());
				orderParam.put("WAREID", currentWare.get("WAREID"));
				// Market orders are sent with PRICE "0"; limit orders send the price box text as
				// typed.
				if(!priceEnabled){
					orderParam.put("PRICE", "0");
				} else {
				    orderParam.put("PRICE", priceEdit.getText().toString());
				}
				orderParam.put("NUM", numEdit.getText().toString());
				orderParam.put("OPENFLAT", orderType);
				// Side is "B" for the purchase screen and "S" for any other tradeType. OPENFLAT
				// carries orderType.
				orderParam.put("BUYORSAL", tradeType == 0 ? "B" : "S");
				TradeHelper helper = tradeManager;
				// The send runs on TradeHelper's shared executor as a SendOrderTask belonging to
				// this fragment's helper.
				TradeHelper.executor.execute(helper.new SendOrderTask(orderParam));
			} else {
				showToast("网络错误！");
			}
			// Dismissed on both the success and failure paths.
			loadingDialog.dismiss();
			super.onPostExecute(resultMap);
		}

		/**
		 * Any exception from queryMt1009 is printed and the empty map is returned, which
		 * onPostExecute treats as a network error.
		 */
		private Map<String, Object> queryToken() {
			Map<String, Object> resultMap = new HashMap<String, Object>();
			try {
				resultMap = new CommonAdapter().queryMt1009();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultMap;
		}
	}
}
