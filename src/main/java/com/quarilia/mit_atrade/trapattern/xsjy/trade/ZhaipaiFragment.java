/*
 * Form for submitting a zhaipai order against an order chosen from a list. On each resume it asks
 * XsjyTradeHelper for the variety list, which ZhaipaiHandler loads into wareList for the spinner.
 * After picking a ware, the user opens AtyChooseXsjyGp, and the chosen order comes back through
 * onActivityResult into selectedOrder. On submit, FetchTokenTask fetches a token in the
 * background; its onPostExecute builds the request from the account, side, ware, quantity and
 * toggles and passes it to tradeHelper.submitZhaipai. tradeType, anonymous, wareList, wareAdapter
 * and progressDialog are shared with the listener and handler classes.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.activity.BaseFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog2;
import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 前风格摘牌fragment
 */
public class ZhaipaiFragment extends BaseFragment implements View.OnClickListener ,AdapterView.OnItemSelectedListener{
    /**
     * Also used by ZhaipaiHandler for its log lines.
     */
    static final String TAG = LogUtil.simpleNameOf(ZhaipaiFragment.class);
    /**
     * Created in onCreate as a ZhaipaiHandler and given to tradeHelper, so every helper reply is
     * dispatched to this fragment.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler16;
    private Spinner wareSpinner;
    // 下拉选择的适配器（Spinner）
    SimpleAdapter wareAdapter;
    // 摘牌交易辅助类
    private XsjyTradeHelper tradeHelper;
    //采购还是销售的标记 0 采购 1销售
    int tradeType = 0 ;

    // 选择挂牌方的按钮
    private Button chooseButton;
    //挂牌方编号
    private TextView orderText;
    // 挂牌的价格
    private TextView priceText;
    //挂牌的可操作数
    private TextView numText;
    //摘牌地编辑文本框
    private EditText zpNumEdit;
    //摘排提交交易的客户端请求的唯一会话流水号的更新
    private FetchTokenTask tokenTask;
    //实名的toggle
    private ToggleButton wayToggle;
    //实名的view
    TextView wayText;
    //制单实名的单选框
    private RadioButton makeRadio;
    //摘牌的按钮
    Button zhaipaiButton;
    /**
     * Checked by loadData from ATradeApp.bsFlag or tradeType; checking it fires sideListener,
     * which updates tradeType and clears the form.
     */
    private RadioButton  buyRadio;
    private RadioButton saleRadio;

    //选择的挂牌的订单对象
    private Map<String, String> selectedOrder;
    /**
     * Set from the spinner in onItemSelected and null until the first selection, which blocks
     * opening the chooser and makes loadData skip the spinner sync.
     */
    private Map<String, String> selectedWare;
    //商品列表的models
    List<Map<String, String>> wareList =  new ArrayList<Map<String, String>>();


    //加载框
    LoadingDialog2 progressDialog ;
    //默认 不是实名
    boolean anonymous = false;
    /**
     * One TradeSideListener shared by both side radios, built in the constructor so it exists
     * before onCreateView registers it.
     */
    CompoundButton.OnCheckedChangeListener sideListener;

    /**
     * type is read back in onCreateView as the starting tradeType, 0 for buy and 1 for sell.
     */
    public static ZhaipaiFragment newInstance(int type) {
        // 创建fragment参数
        Bundle args = new Bundle();
        // 前台的标记
        args.putInt("type", type);
        ZhaipaiFragment fragment = new ZhaipaiFragment();
        // 创建fragment
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through this no-argument constructor, so the listener is
     * built here and is never missing after a recreation.
     */
    public ZhaipaiFragment(){
        //初始化监听器
        sideListener = new TradeSideListener(this);
    }

    /**
     * 清空输入框的数据
     */
    final void resetForm() {
        //清空掉选择的发布方的信息
        orderText.setText("");
        priceText.setText("");
        numText.setText("");
        zpNumEdit.setText("");
        chooseButton.setText("选择挂牌方");
        // selectedOrder is cleared in place, not set to null, so the submit check in onClick sees
        // size 0 and asks for an order again. resetForm is reached from TradeSideListener,
        // loadData and ZhaipaiHandler after a successful submit, and it needs the views from
        // onCreateView.
        if (selectedOrder != null && selectedOrder.size() > 0) {
            selectedOrder.clear();
        }
    }
    /**
     * Acts only once the fragment is visible and onCreateView has set dataLoaded. It picks the
     * side radio, sets the way toggle to unchecked, clears the form and, when a ware is selected,
     * moves the spinner to the account's ware.
     */
    @Override
    protected final void loadData() {
        if (this.visible && this.dataLoaded) {
            // 采购还是销售
            if(ATradeApp.bsFlag!=null){
                // A non-null bsFlag overrides tradeType: "B" checks buy and any other value checks
                // sell. Without it, tradeType 1 checks sell and anything else checks buy.
                // setChecked on a radio that is already checked fires no event.
                if("B".equals(ATradeApp.bsFlag)){
                    buyRadio.setChecked(true);
                }else{
                    saleRadio.setChecked(true);
                }
            }else {
                if(tradeType == 1){
                    saleRadio.setChecked(true);
                }else{
                    buyRadio.setChecked(true);
                }
            }
            //并且默认是匿名
            wayToggle.setChecked(false);
            // setChecked(false) fires ZhaipaiAnonymousListener only if the toggle was checked, so
            // anonymous is also set directly here.
            anonymous = false;
            resetForm();
            // 选中账户对应的品种
            if (this.wareSpinner != null) {
                // Syncing is skipped until the spinner has an item and onItemSelected has set
                // selectedWare.
                if (this.wareSpinner.getSelectedItem() == null || this.wareList == null || this.selectedWare == null) {
                } else {
                    if(this.tradeHelper.getAccount() != null && this.tradeHelper.getAccount().getWareId() != null){
                        // Looks for the entry whose WAREID equals the account's ware id, and calls
                        // setSelection only when the spinner is not already at that position.
                        for (int i = 0; i < wareList.size(); i++) {
                            if(this.tradeHelper.getAccount().getWareId().equals(wareList.get(i).get("WAREID"))){
                                if(wareSpinner.getSelectedItemPosition() != i){
                                    wareSpinner.setSelection(i, true);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 接受处理消息
        handler16 = new ZhaipaiHandler(this);
        // The handler must exist before the helper that posts to it; both are built here, before
        // onResume first uses tradeHelper.
        tradeHelper = new XsjyTradeHelper(handler16);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only requestCode 1, the chooser started in onClick, with resultCode 2 is handled; any
        // other pair, such as a cancel, leaves the form unchanged.
        if (requestCode == 1 && resultCode == 2) {
            // 从选择挂牌方返回
            selectedOrder = (Map<String, String>) data.getExtras().get("map");
            LogUtil.error(TAG, "data :" + selectedOrder.toString());
            // The returned map replaces selectedOrder; its PRICE, ORDNUM and FIRMID fill the
            // labels, and its SERINO is later sent as OPPONENTORDER.
            priceText.setText(selectedOrder.get("PRICE"));
            numText.setText(selectedOrder.get("ORDNUM"));
            orderText.setText(selectedOrder.get("FIRMID"));
        }
    }

    /**
     * tradeType is reset from the arguments each time the view is built, so a recreated view
     * starts from the newInstance side again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //获取到外面传进来的 参数
        tradeType = getArguments().getInt("type");
        View view = inflater.inflate(R.layout.xsjy_trade_fragment_zhaipai, container,
                false);
        buyRadio = (RadioButton) view.findViewById(R.id.rbtn_buy);
        saleRadio = (RadioButton) view.findViewById(R.id.rbtn_sale);
        //注册监听器 点击了之后需要 清空掉数据并且切换样式
        saleRadio.setOnCheckedChangeListener(sideListener);
        buyRadio.setOnCheckedChangeListener(sideListener);
        wareSpinner = (Spinner) view.findViewById(R.id.sp_choose_good);

        chooseButton = (Button) view.findViewById(R.id.btn_choose_gp);
        chooseButton.setOnClickListener(this);
        //注册 弹出订单列表 按钮的监听器
        orderText = (TextView) view.findViewById(R.id.tv_gp_order);
        priceText = (TextView) view.findViewById(R.id.tv_gp_price);
        numText = (TextView) view.findViewById(R.id.tv_gp_num);
        zpNumEdit = (EditText) view.findViewById(R.id.et_zp_num);
        //实名的toggle
        wayToggle = (ToggleButton)view.findViewById(R.id.tgbtn_way);
        makeRadio = (RadioButton)view.findViewById(R.id.trade_rbtn_make);
        wayText = (TextView)view.findViewById(R.id.tv_zhaipai_way);
        //提交摘牌的按钮
        zhaipaiButton = (Button) view.findViewById(R.id.btn_zhaipai);
        //点击之后可以生成一个单子
        zhaipaiButton.setOnClickListener(this);

        //设置监听器 监听商品
        wareSpinner.setOnItemSelectedListener(this);
             // 初始化下拉列表的数据
        wareAdapter = new SimpleAdapter(context, wareList, R.layout.drop_down_item, new String[]{"WAREID", "WARENAME"},
                    new int[]{R.id.tv_spinner_list_item_ware_id, R.id.tv_spinner_list_item_ware_name});
        // The adapter wraps wareList itself, so ZhaipaiHandler refreshes the spinner by replacing
        // that list's contents and calling notifyDataSetChanged.
        wareSpinner.setAdapter(wareAdapter);
        //实名登记的监听器
        wayToggle.setOnCheckedChangeListener(new ZhaipaiAnonymousListener(this));
        //制单实名的监听器（不做处理）
        makeRadio.setOnCheckedChangeListener(new NoopCheckedListener(this));
        // dataLoaded tells loadData that the views exist; it is set only after every view and
        // listener above is in place.
        dataLoaded = true;
        // Created once here and shown in FetchTokenTask.onPostExecute; ZhaipaiHandler dismisses it
        // on each 10007 or 10010 reply.
        progressDialog = LoadingDialog2.createDialog(getActivity());
        return view;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The selected item is the wareList map itself, with WAREID and WARENAME keys.
        selectedWare = (Map<String, String>)wareSpinner.getSelectedItem();
        LogUtil.error(TAG, "!!!!!当前选中的品种" + selectedWare.toString());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_choose_gp:
                // 选择挂牌方按钮
                if (selectedWare != null) {
                    // The chooser receives the ware id, the ware name and tradeType, and its
                    // result returns with request code 1.
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), AtyChooseXsjyGp.class);
                    intent.putExtra("ware_id", selectedWare.get("WAREID"));
                    intent.putExtra("ware_name", selectedWare.get("WARENAME"));
                    // type采购或者销售的 标记
                    intent.putExtra("type", tradeType);
                    startActivityForResult(intent, 1);
                }else{
                    Toast.makeText(context, "请选择商品", Toast.LENGTH_SHORT).show();
                }
                break;
            // Submitting needs a chosen order with entries and a non-empty quantity. The trimmed
            // quantity is stored in selectedOrder under ZPNUM, and onPostExecute sends it as
            // WARENUM.
            case R.id.btn_zhaipai:
                // 摘牌提交
                if (selectedOrder != null && selectedOrder.size() > 0) {
                    //先判断摘牌的 数量是否为空
                    if (!TextUtils.isEmpty(zpNumEdit.getText().toString())) {
                        // 把参数放到选择的listitem里面
                        selectedOrder.put("ZPNUM", zpNumEdit.getText().toString().trim());
                        if (tokenTask == null) {
                            tokenTask = new FetchTokenTask();
                        }
                        //然后创建一个提交摘牌token 的 供使用
                        if(ViewFormatUtils.isNetworkAvailable(getActivity())){
                            // An AsyncTask instance can run only once. A pending task is started,
                            // a running one is left alone so that repeated taps start no second
                            // request, and a finished one is replaced by a new task.
                            if (tokenTask.getStatus() == AsyncTask.Status.PENDING) {
                                // My AsyncTask has not started yet
                                tokenTask.execute();
                            } else if (tokenTask.getStatus() == AsyncTask.Status.RUNNING) {
                                // My AsyncTask is currently doing work in doInBackground()
                            } else if (tokenTask.getStatus() == AsyncTask.Status.FINISHED) {
                                // My AsyncTask is done and onPostExecute was called
                                tokenTask = new FetchTokenTask();
                                tokenTask.execute();
                            }
                        }else{
                            // Without a network nothing is sent, though selectedOrder keeps the
                            // ZPNUM stored above.
                            showToast(R.string.network_except);
                        }
                    } else {
                        showToast("请输入摘牌数量");
                    }

                } else {
                    showToast("请选择摘牌单");
                }
                break;
        }
    }

    @Override
    public void onResume() {
        // The variety list is queried again on every resume, so the spinner is refilled from the
        // latest 10001 reply.
        super.onResume();
        //页面展示后发起一个请求，获取品种列表。
        tradeHelper.queryVarietyList();

        //按钮提示
        if(!"".equals(orderText.getText())){
            this.chooseButton.setText("更换挂牌方");
        }else{
            this.chooseButton.setText("选择挂牌方");
        }
    }


    /**
     * 前风格 点击摘牌后先获取TOKEN，再提交摘牌
     */
    private final class FetchTokenTask extends AsyncTask {

        /**
         * Runs request() on a background thread; its result, which may be null, reaches
         * onPostExecute on the UI thread.
         */
        @Override
        protected final Object doInBackground(Object[] params) {
            return request();
        }

        /**
         * 将获取到了token 和数据发送给UI线程
         * onPostExecute方法用于在执行完后台任务后更新UI,显示结果
         */
        @Override
        protected final void onPostExecute(Object result) {
            Map<String, Object> responseMap = (Map<String, Object>)result;
            // A null result gives the exception toast, a reply that is not a success goes to the
            // session handler, and a success without TOKEN gives the token-failure toast.
            if (responseMap != null) {
                if (ViewFormatUtils.isSuccess(responseMap)) {
                    if (responseMap.containsKey("TOKEN") && responseMap.get("TOKEN") != null) {
                        String token = responseMap.get("TOKEN").toString();
                        //发起摘牌的请求
                        Map<String, String> params = new HashMap<String, String>();
                        // The credentials are read again from tradeConfig here, not taken from
                        // tradeHelper's account.
                        PatternInfo account_ = ATradeApp.tradeConfig.getPatternInfo(PatternType.JQ);
                        params.put("TOKEN", token);
                        params.put("TRADERID", account_.getTraderId());
                        params.put("TRADEPWD", account_.getTradePassword());
                        // tradeType 0 sends BSFLAG B and any other value S; KDTYPE is A when
                        // makeRadio is checked, else B; ANONYMOUS is 0 when anonymous is true,
                        // else 1.
                        params.put("BSFLAG",  tradeType == 0 ? "B" : "S");
                        //商品的id和 数量
                        params.put("WAREID", selectedWare.get("WAREID"));
                        // Both maps are read when the token arrives, so they reflect the
                        // selections at that moment, not at the button press.
                        params.put("WARENUM", selectedOrder.get("ZPNUM"));
                        params.put("KDTYPE", makeRadio.isChecked() ? "A" : "B");
                        //摘牌的类型
                        params.put("WTTYPE", "0");
                        //是否匿名
                        params.put("ANONYMOUS", anonymous ? "0" : "1");
                        //对方流水号
                        params.put("OPPONENTORDER", selectedOrder.get("SERINO"));
                        // The dialog stays up until ZhaipaiHandler receives the 10010 reply posted
                        // by ZhaipaiSubmitTask.
                        progressDialog.setTitleText("操作已经提交");
                        progressDialog.setMessageText("请稍候……");
                        progressDialog.show();
                        tradeHelper.submitZhaipai(params);
                    } else {
                        showToast("获取TOKEN失败" + responseMap);
                    }
                } else {
                    session.handle(null, getActivity(), responseMap, true);
                }
            } else {
                showToast("获取TOKEN发生异常" + responseMap);
            }
            super.onPostExecute(responseMap);
        }

        /**
         * 查询提交摘牌所需的TOKEN
         */
        private static Map<String, Object> request() {
            // An exception leaves the empty map, while a null reply from queryMt1009 is returned
            // as null.
            CommonAdapter commonAdapter = new CommonAdapter();
            Map<String, Object> map = new HashMap<String, Object>();
            try {
                map = commonAdapter.queryMt1009();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return map;
        }
    }

}
