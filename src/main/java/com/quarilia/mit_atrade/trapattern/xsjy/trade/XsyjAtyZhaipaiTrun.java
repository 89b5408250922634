/*
 * Lets the user transfer an existing deal by taking up a listed order from a counterparty. The
 * deal arrives as the "map" extra and is shown in onResume. The choose button opens
 * AtyChooseXsjyGp with request code 1, and result code 2 returns the chosen listing into gpData.
 * The transfer button checks the entered quantity, stores it as ZPNUM in gpData and runs
 * TokenTask, which fetches a token in the background and then submits through XsjyTradeHelper. The
 * helper reports back through TrunHandler as message 10010, and handleTradeMessage clears the
 * selection on success.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog2;
import com.quarilia.mit_atrade.trapattern.PatternConfig;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 	摘牌转让Activity
 */
public class XsyjAtyZhaipaiTrun extends AtyBase implements View.OnClickListener {

    private static final String TAG = LogUtil.simpleNameOf(XsyjAtyZhaipaiTrun.class);
    Button chooseGpButton, zhaipaiButton;
    TextView gpOrderView, gpPriceView, gpNumView, zhaipaiWayView;
    EditText zpNumEdit;
    LoadingDialog2 progressDialog;
    private TextView orderView, timeView, wareNameView, typeView, dealPriceView, dealNumView;
    private ImageButton backButton;
    private TextView titleView;
    private ToggleButton wayToggle;
    private RadioButton makeRadio;
    /**
     * Flipped by TrunAnonymousListener when the toggle changes; true is sent as ANONYMOUS "0",
     * false as "1".
     */
    boolean anonymous = false;
    /**
     * Holds the chosen listing row from the chooser. ZPNUM is added just before submit, and the
     * map is emptied after a successful submit.
     */
    Map<String, String> gpData;
    private TokenTask zhaipaiTask;
    /**
     * Replaced with the intent's "map" extra on each onResume, so the empty map here only lasts
     * until the first resume.
     */
    private Map orderInfo = new HashMap();
    private Handler handler;
    private XsjyTradeHelper tradeRequester;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xsjy_atu_zhaip_turn);
        // The handler goes to XsjyTradeHelper below, so submit results come back to this activity
        // as messages.
        handler = new TrunHandler(this);

        progressDialog = LoadingDialog2.createDialog(this);
        tradeRequester = new XsjyTradeHelper(handler);

        backButton = (ImageButton) findViewById(R.id.trade_ibtn_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.trade_tv_title);
        titleView.setText("摘牌转让");
        orderView = (TextView) findViewById(R.id.tv_order);
        timeView = (TextView) findViewById(R.id.tv_time);
        wareNameView = (TextView) findViewById(R.id.tv_ware_name);
        typeView = (TextView) findViewById(R.id.tv_type);
        dealPriceView = (TextView) findViewById(R.id.tv_deal_price);
        dealNumView = (TextView) findViewById(R.id.tv_deal_num);
        chooseGpButton = (Button) findViewById(R.id.btn_choose_gp);
        chooseGpButton.setOnClickListener(this);
        gpOrderView = (TextView) findViewById(R.id.tv_gp_order);
        gpPriceView = (TextView) findViewById(R.id.tv_gp_price);
        gpNumView = (TextView) findViewById(R.id.tv_gp_num);
        zpNumEdit = (EditText) findViewById(R.id.et_zp_num);
        wayToggle = (ToggleButton) findViewById(R.id.tgbtn_way);
        makeRadio = (RadioButton) findViewById(R.id.trade_rbtn_make);
        zhaipaiWayView = (TextView) findViewById(R.id.tv_zhaipai_way);
        zhaipaiButton = (Button) findViewById(R.id.btn_zhaipai);
        zhaipaiButton.setOnClickListener(this);
        
        // 实名，匿名切换
        wayToggle.setOnCheckedChangeListener(new TrunAnonymousListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // Re-read on every resume, including the return from the chooser; the deal fields are
        // refreshed, but the gp fields set in onActivityResult stay.
        orderInfo = (Map) intent.getExtras().get("map");
        if (orderInfo.containsKey("CONTNO")) {
            orderView.setText("" + orderInfo.get("CONTNO"));
        }
        if (orderInfo.containsKey("TIME")) {
            timeView.setText("" + orderInfo.get("TIME"));
        }
        if (orderInfo.containsKey("WAREID")) {
            wareNameView.setText("" + orderInfo.get("WAREID"));
        }
        // BUYORSAL "B" shows purchase and "S" shows sale; any other value leaves the type text as
        // it was.
        if ("B".equals(orderInfo.get("BUYORSAL"))) {
            typeView.setText("采购");
        } else if ("S".equals(orderInfo.get("BUYORSAL"))) {
            typeView.setText("销售");
        }
        if (orderInfo.containsKey("PRICE")) {
            dealPriceView.setText("" + orderInfo.get("PRICE"));
        }
        if (orderInfo.containsKey("NUM")) {
            dealNumView.setText("" + orderInfo.get("NUM"));
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == 2) {
                    // The extra is the row map that GpItemClickListener put under "map".
                    gpData = (Map<String, String>) data.getExtras().get("map");
                    LogUtil.info(TAG, "data :" + gpData.toString());

                    gpPriceView.setText(gpData.get("PRICE"));
                    // ORDNUM is the listed quantity, later used as an upper bound on the transfer
                    // quantity.
                    gpNumView.setText(gpData.get("ORDNUM"));
                    gpOrderView.setText(gpData.get("FIRMID"));
                    // The button label switches from choose to change once a listing is held.
                    chooseGpButton.setText("更换挂牌方");
                }
                break;
        }
    }

    static void showToast(XsyjAtyZhaipaiTrun activity, String message) {
        ToastUtil.showToast(activity, message);
    }

    /** 处理摘牌转让提交结果（消息10010） */
    void handleTradeMessage(Message msg) {
        switch (msg.what) {
            case 10010:
                // Dismissed before the result is parsed, so the dialog shown in onPostExecute
                // closes even if parsing throws.
                progressDialog.dismiss();
                if (msg.obj != null) {
                    try {
                        Map result = (Map) msg.obj;
                        // A result with no state goes to the error callback; a result with a state
                        // that is not success goes to the fail callback.
                        if (ViewFormatUtils.hasState(result)) {
                            if (ViewFormatUtils.isSuccess(result)) {
                                // A server message is shown only if it is longer than one
                                // character, otherwise a generic success text is used.
                                if (result.containsKey("MSG") && result.get("MSG") != null
                                        && result.get("MSG").toString().length() > 1) {
                                    showToast(this, result.get("MSG").toString());
                                } else {
                                    showToast(this, "操作成功");
                                }
                                // Resets the form after success. Emptying gpData makes a second
                                // tap on the transfer button ask the user to choose a listing
                                // again.
                                gpOrderView.setText("");
                                gpPriceView.setText("");
                                gpNumView.setText("");
                                zpNumEdit.setText("");
                                chooseGpButton.setText("选择挂牌方");
                                if (gpData != null && gpData.size() > 0) {
                                    gpData.clear();
                                }
                            } else {
                                session.handle(new ZhaipaiFailCallback(this), this, result, true);
                            }
                        } else {
                            session.handle(new ZhaipaiErrorCallback(this), this, result, true);
                        }
                    } catch (Exception e) {
                        // Any exception, such as a cast failure on msg.obj, is printed and
                        // swallowed, leaving the form unchanged.
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /** 请求Token的异步任务体 */
    private final class TokenTask extends AsyncTask {
        /**
         * Calls queryMt1009 on the background thread. If it throws, an empty map is returned, so
         * onPostExecute sees null only when queryMt1009 itself returns null.
         */
        private Map<String, Object> requestToken() {
            CommonAdapter adapter = new CommonAdapter();
            Map<String, Object> result = new HashMap<>();
            try {
                result = adapter.queryMt1009();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return requestToken();
        }

        @Override
        protected final void onPostExecute(Object result) {
            // Runs on the UI thread, where it is safe to touch views and start the submit.
            Map<String, Object> data = (Map<String, Object>) result;
            if (data != null) {
                if (ViewFormatUtils.isSuccess(data)) {
                    if (data.containsKey("TOKEN") && data.get("TOKEN") != null) {
                        String token = data.get("TOKEN").toString();
                        Map<String, String> requestParams = new HashMap<>();
                        PatternInfo info = ATradeApp.tradeConfig.getPatternInfo(PatternConfig.PatternType.JQ);
                        requestParams.put("TOKEN", token);
                        requestParams.put("TRADERID", info.getTraderId());    //交易商代码
                        requestParams.put("TRADEPWD", info.getTradePassword());    //交易密码
                        // The side is the opposite of the deal's side: BUYORSAL "S" sends "B", and
                        // any other value sends "S".
                        requestParams.put("BSFLAG", "S".equals(orderInfo.get("BUYORSAL")) ? "B" : "S");    //买卖标志(B/S)
                        requestParams.put("WAREID", orderInfo.get("WAREID").toString());    //商品ID
                        // ZPNUM was put into gpData by onClick just before this task started.
                        requestParams.put("WARENUM", gpData.get("ZPNUM"));    //商品数量
                        requestParams.put("KDTYPE", "C");    //交割类型
                        requestParams.put("WTTYPE", "0");    //委托属性
                        requestParams.put("ANONYMOUS", anonymous ? "0" : "1");    //是否匿名 1：实名,0：匿名
                        // SERINO from the chosen listing identifies the counterparty order being
                        // taken.
                        requestParams.put("OPPONENTORDER", gpData.get("SERINO"));    //对家委托编号
                        requestParams.put("CONTNO", "" + orderInfo.get("CONTNO"));    //合同编号
                        requestParams.put("CONTDATE", "" + orderInfo.get("CONTDATE"));    //合同日期
                        progressDialog.setDialogTitle("操作已经提交");
                        progressDialog.setDialogMessage("请稍候……");
                        // The dialog stays up until handleTradeMessage receives message 10010.
                        progressDialog.show();
                        tradeRequester.submitZhaipai(requestParams);
                    } else {
                        ToastUtil.showToast(XsyjAtyZhaipaiTrun.this, "获取TOKEN失败" + data);
                    }
                } else {
                    // A non-success token reply goes to the session handler with no callback.
                    session.handle(null, XsyjAtyZhaipaiTrun.this, data, true);
                }
            } else {
                ToastUtil.showToast(XsyjAtyZhaipaiTrun.this, "获取TOKEN发生异常" + data);
            }
            super.onPostExecute(result);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.trade_ibtn_back:    //返回
                finish();
                break;
            case R.id.btn_choose_gp:    //选择挂牌订单
                Intent gpIntent = new Intent();
                gpIntent.setClass(XsyjAtyZhaipaiTrun.this, AtyChooseXsjyGp.class);
                //选择摘牌商品id
                gpIntent.putExtra("ware_id", "" + orderInfo.get("WAREID"));
                //选择摘牌商品名称
                if (orderInfo.containsKey("WARENAME")) {
                    gpIntent.putExtra("ware_name", "" + orderInfo.get("WARENAME"));
                } else {
                    gpIntent.putExtra("ware_name", "--");
                }
                // Sends type 1 when the deal is a purchase ("B"), and 0 for anything else,
                // including a missing side.
                gpIntent.putExtra("type", !"B".equals(orderInfo.get("BUYORSAL")) ? 0 : 1);
                // Request code 1 is the only code onActivityResult handles.
                startActivityForResult(gpIntent, 1);
                break;
            case R.id.btn_zhaipai:    //摘牌转让
                if (gpData != null && gpData.size() > 0) {
                    //1. 判断取摘牌数量字段是否为空
                    if (!TextUtils.isEmpty(zpNumEdit.getText().toString())) {
                        String zpNum = zpNumEdit.getText().toString();
                        //2. 判断摘牌数量是否大于成交数量或挂牌数量
                        if (Double.parseDouble(zpNum) > Double.parseDouble(orderInfo.get("NUM").toString())
                                || Double.parseDouble(zpNum) > Double.parseDouble(gpData.get("ORDNUM"))) {
                            ToastUtil.showToast(XsyjAtyZhaipaiTrun.this, "摘牌转让数量不能大于成交数量或挂牌数量");
                        } else {
                            // The quantity is trimmed before it is stored; parseDouble above
                            // already ignores surrounding whitespace.
                            gpData.put("ZPNUM", zpNumEdit.getText().toString().trim());
                            if (zhaipaiTask == null) {
                                zhaipaiTask = new TokenTask();
                            }
                            if (ViewFormatUtils.isNetworkAvailable(XsyjAtyZhaipaiTrun.this)) {
                                // An AsyncTask can execute only once. A pending task runs, a
                                // running task is left alone so repeated taps do not submit twice,
                                // and a finished task is replaced with a fresh one.
                                if (zhaipaiTask.getStatus() == AsyncTask.Status.PENDING) {
                                    zhaipaiTask.execute();
                                } else if (zhaipaiTask.getStatus() == AsyncTask.Status.RUNNING) {
                                } else if (zhaipaiTask.getStatus() == AsyncTask.Status.FINISHED) {
                                    zhaipaiTask = new TokenTask();
                                    zhaipaiTask.execute();
                                }
                            } else {
                                ToastUtil.showToast(XsyjAtyZhaipaiTrun.this, R.string.network_except);
                            }
                        }
                    } else {
                        ToastUtil.showToast(XsyjAtyZhaipaiTrun.this, "请输入摘牌数量");
                    }
                } else {
                    ToastUtil.showToast(XsyjAtyZhaipaiTrun.this, "请选择摘牌单");
                }
                break;
        }
    }
}
