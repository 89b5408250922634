/*
 * Deposit screen that moves money from the customer's bank account into the market account.
 * onCreate loads the current account info and builds the services and progress dialog.
 * onCreateView binds the widgets and uses the bank fields to choose which channel rows and
 * pay-type buttons appear, or to disable submit; onActivityCreated then sets up the optional
 * password row. A confirmed submit calls requestToken, whose TokenFetchTask gets a token in the
 * background and then starts PaymentTask. PaymentTask builds the request and calls transfer-out or
 * transfer-in according to bank type; on success, types 1 and 3 open the CyberPay page and other
 * types show a message.
 */
package com.quarilia.mit_atrade.funds;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanvelix.cyberpay.assist.main.CyberPay;
import com.lanvelix.cyberpay.assist.main.CyberPayListener;
import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.adapter.FundsAdapter;
import com.quarilia.mit_atrade.commons.base.activity.BaseFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.json.JsonUtils;
import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog2;
import com.quarilia.mit_atrade.commons.widget.dialog.ConfirmDialog.ConfirmDialogBuilder;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.HashMap;
import java.util.Map;

public class PayFragment extends BaseFragment {

    /**
     * Log标记
     */
    private static final String logTag = LogUtil.simpleNameOf(PayFragment.class);
    /**
     * Filled with the account's bank name, not a number, in onActivityCreated.
     */
    private EditText bankAcctNoEdit;

    /**
     * Shows the trader id from the account info.
     */
    private EditText tradeIdEdit;

    /**
     * Package-visible so SubmitClickListener2 can validate it; PaymentTask sends its trimmed text
     * as CHANGEMONEY.
     */
    EditText changeMoneyEdit;

    /**
     * 密码输入框
     */
    EditText passwordEdit;

    /**
     * 密码布局
     */
    private LinearLayout passwordLayout;

    /**
     * 密码标题
     */
    private TextView passwordLabel;

    /**
     * 提交按钮
     */
    private Button submitButton;

    /**
     * 进度对话框
     */
    private LoadingDialog2 progressDialog;

    /**
     * 交易请求服务类
     * 
     * @see FundsAdapter
     */
    private FundsAdapter tradeService;

    /**
     * 用户账户消息
     */
    private PatternInfo accountInfo;

    /**
     * Token获取请求处理类
     */
    TokenFetchTask tokenFetchTask;

    /**
     * Activity上下文
     */
    Context activityContext;
    
    /**
     * Shows the E account; it is only filled when that account is non-empty.
     */
    private EditText etEdit;
    /**
     * Opens the shared help dialog through BankHelpClickListener.
     */
    private ImageButton helpButton;
    /**
     * Holds the pay-type radio buttons; hidden for banks outside the bank id 215 branch, or when
     * neither yzs nor the E channel is available.
     */
    private LinearLayout payTypeLayout;
    /**
     * SwitchCheckedListener mirrors its checked state into cashChecked, which makes PaymentTask
     * use pay mode 0.
     */
    private RadioButton yzsRadioButton;
    private RadioButton ezhRadioButton;
    /**
     * When checked and cashChecked is false, PaymentTask uses pay mode 3.
     */
    private RadioButton lccpRadioButton;
    /**
     * Row for the E account; shown or hidden in onCreateView.
     */
    private LinearLayout itemELayout;
    /**
     * Row for the X account; shown only when that account is non-empty.
     */
    private LinearLayout itemXLayout;
    private TextView xzhTextView;
    // 标记E渠道、支付方式是否存在，判断之后的布局
    private boolean hasEItem;
    /**
     * Cleared in onCreateView when yzs is not supported; if hasEItem is also false, submit is
     * disabled.
     */
    private boolean hasPayType;
    // yzs 单选框是否选中
    boolean cashChecked;
    // 帮助提示框
    ConfirmDialogBuilder helpDialog;
    // 转账相关提示
    ConfirmDialogBuilder transferDialog;
    
    /**
     * Built lazily by showDialog and reused for every later message.
     */
    private ConfirmDialogBuilder messageDialog2;
    
    /**
     * 显示对话框
     * 
     * @param message
     *            消息
     */
    private void showDialog(String message) {
	// One builder is shared, so each call replaces the previous message and button listener before
	// the dialog is created again.
	if (messageDialog2 == null) {
	    messageDialog2 = new ConfirmDialogBuilder(this.getActivity());
	}
	messageDialog2.setMessage(message)
	.setPositiveButton("确定",
		new MessageDialogListener(this));
	messageDialog2.create(false).show();
    }

    /**
     * 请求Token，成功后执行入金
     */
    void requestToken() {
	// Without a network only a toast is shown and no task starts.
	if (ViewFormatUtils
		.isNetworkAvailable(activityContext)) {
	    // An AsyncTask can execute only once, so a finished task is replaced by a new one. A
	    // running task only gets a wait toast, which stops a second token request.
	    if (tokenFetchTask.getStatus() == AsyncTask.Status.PENDING) {
		tokenFetchTask.execute();
	    } else if (tokenFetchTask.getStatus() == AsyncTask.Status.RUNNING) {
		showToast("请稍后，正在请求...");
	    } else if (tokenFetchTask.getStatus() == AsyncTask.Status.FINISHED) {
		tokenFetchTask = new TokenFetchTask();
		tokenFetchTask.execute();
	    }
	} else {
	    showToast(R.string.network_except);
	}
    }

    // 调用中信银行接口
    /* 银行卡in需要 */
    CyberPay cyberPay = null;
    /* 是否设置了密码 */
    boolean hasPassword = false;
    /* 1=银行密码 0=资金密码 */
    private int passwordMode = -1;
    /* 提交按钮响应 */
    View.OnClickListener submitListener = new SubmitClickListener2(this);
    /* 中信银行页面结果监听 */
    CyberPayListener payListener = new CyberPayResultListener(this);

    /**
     * Token获取任务异步处理类<br>
     * 
     * @see AsyncTask
     */
    private final class TokenFetchTask extends
	    AsyncTask<Void, Void, Object> {

	/**
	 * Runs queryMt1009 off the main thread; onPostExecute expects the result to be a Map or null.
	 */
	@Override
	protected Object doInBackground(Void... params) {
	    return new CommonAdapter().queryMt1009();  	
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
	    Map<String, Object> ret = (Map<String, Object>) result;
	    super.onPostExecute(ret);
	    if (ret != null) {
		LogUtil.debug(logTag, JsonUtils.formatJson(ret.toString(), "  "));
	    }
	    // Only a successful reply that carries TOKEN starts PaymentTask. In that case the progress
	    // dialog stays open, and PaymentTask closes it.
	    if (ViewFormatUtils.isSuccess(ret) && ret.containsKey("TOKEN")) { // 成功
		new PaymentTask(ret.get("TOKEN").toString())
		.execute();
	    } else {
		// On failure no PaymentTask will run, so the session handler gets the reply and the
		// progress dialog is closed here.
		session.handle(null,
			activityContext, ret, true);
		if (progressDialog.isShowing()) {
		    progressDialog.dismiss();
		}
	    }
	}

	@Override
	protected void onPreExecute() {
	    super.onPreExecute();

	    // The same progress dialog spans both tasks; it is opened here and closed after
	    // PaymentTask or after a token failure.
	    if (!progressDialog.isShowing()) {
		progressDialog.show();
	    }
	}
    }
    
    /**
     * 执行入金或转账操作
     */
    private final class PaymentTask extends AsyncTask<Object, Object, Object> {
	
	/**
	 * Token
	 */
	private String token;
	
	/**
	 * Set in onPreExecute from the radio state and read in doInBackground: 0 when cashChecked is
	 * set, 3 when lccp is checked, otherwise 1.
	 */
	private int payMode; 
	/**
	 * 默认构造函数
	 * 
	 * @param token
	 *            Token
	 */
	public PaymentTask(String token) {
	    this.token = token;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Every branch below replaces this empty map with the adapter's reply.
		Map<String, Object> ret = new HashMap<String, Object>();
		Map<String, String> commData = new HashMap<String, String>();
		commData.put("CUSTBANKACCTNO",
			accountInfo.getCustBankAcctNo());
		commData.put("CUSTTRADEID", accountInfo.getTraderId());
		commData.put("BANKID", accountInfo.getBankId());
		commData.put("BUSINTYPE", "0");
		commData.put("MONEYSTY", "0");
		commData.put("MONEYTYPE", "0");
		// The amount as typed, trimmed; SubmitClickListener2 checked its format before the confirm
		// dialog opened.
		commData.put("CHANGEMONEY",
			changeMoneyEdit.getText().toString().trim());
		commData.put("MEMO", "入金购销");
		commData.put("TRADETYPE", "1");
		commData.put("SIGN", "0");
		commData.put("OS", "2");
		commData.put("TRADEDATE", "");
		commData.put("TRADETIME", "");
		commData.put("TRADERNO",
			accountInfo.getTraderNo());
		commData.put("TOKEN", this.token);
		// INOUTCASHWAY is only sent under the same bank test that shows the pay-type row. payMode
		// 0, 1 and 3 become the same digit, and any other value adds no field.
		if("215".equals(accountInfo.getBankId()) || "上海银行".equals(accountInfo.getBankName())) {
		    switch (payMode) {
			case 0:
			    commData.put("INOUTCASHWAY", "0");
		    	break;
			case 1:
			    commData.put("INOUTCASHWAY", "1");
			    break;
		    case 3:
			commData.put("INOUTCASHWAY", "3");
			break;
		    default:
		    	break;
		    }
		}
		
		// The password fields follow passwordMode from onActivityCreated. Mode 0 sends the typed
		// text as CUSTMONEYPWD. Mode 1 sends the stored money password plus the typed bank
		// password. With no password type, only the stored money password is sent. A password type
		// other than 0 or 1 sends neither field.
		if (hasPassword) {
		    if (passwordMode == 0) {
			commData.put("CUSTMONEYPWD", passwordEdit
				.getText().toString().trim());
		    } else if (passwordMode == 1) {
			commData.put("CUSTMONEYPWD", accountInfo
				.getMoneyPassword());
			commData.put("CUSTBANKPASS",
				passwordEdit.getText().toString().trim());

		    }
		} else {
		    commData.put("CUSTMONEYPWD",
			    accountInfo.getMoneyPassword());
		}
 
		// Bank types 1 and 3 go through queryTransferOut; every other type, null included, goes
		// through queryTransferIn. onPostExecute makes the same split, for example type 3 leads to
		// the CyberPay page.
		if(accountInfo.getBankType()!=null){
		    if("1".equals(accountInfo.getBankType())||"3".equals(accountInfo.getBankType())){
			ret = tradeService.queryTransferOut(commData);
		    }else{
			ret = tradeService.queryTransferIn(commData);
		    }
		}else{
		    ret = tradeService.queryTransferIn(commData);
		}
	    return ret;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
	    Map<String, Object> ret = (Map<String, Object>) result;
	    super.onPostExecute(ret);
	    if (ret != null) {
		LogUtil.debug(logTag, JsonUtils.formatJson(ret.toString(), "  "));
	    }
	    // 加载结束，关闭对话框
	    if (progressDialog.isShowing()) {
		progressDialog.dismiss();
	    }

	    if (ViewFormatUtils.isSuccess(ret)) { // 成功

		if(accountInfo.getBankType()!=null){
		    if ("1".equals(accountInfo.getBankType())||"3".equals(accountInfo.getBankType())) {
			// A new CyberPay is made for each payment and registers payListener, which unregisters
			// itself in onPayEnd.
			cyberPay = new CyberPay(ATradeApp.getInstance());
			cyberPay.registerCallback(payListener);
			// A successful reply for these types must contain ORDERNO and MERID; for example, A1
			// and M2 give {ORDERNO:A1,MERID:M2}.
			String orderInfo = "{ORDERNO:"
				+ ret.get("ORDERNO").toString()
				+ ",MERID:"
				+ ret.get("MERID").toString() + "}";
			cyberPay.pay(activityContext, orderInfo);
		    }else{
			// The server's MSG, when present, replaces the default pending-review text.
			if (ret.containsKey("MSG")) {
			    showDialog(ret.get("MSG").toString());
			} else {
			    showDialog("资金申请已成功发出，等待审核");
			}
		    }
		}else{
		    if (ret.containsKey("MSG")) {
			showDialog(ret.get("MSG").toString());
		    } else {
			showDialog("资金申请已成功发出，等待审核");
		    }
		}
	    } else {
		// getErrorMessage gets a fallback text for deposit errors.
		showDialog(getErrorMessage(ret, "入金操作出错"));
	    }

	    // Cleared after every finished payment, whether it succeeded or failed.
	    passwordEdit.setText("");
	}

	@Override
	protected void onPreExecute() {
	    super.onPreExecute();
	    // Runs on the main thread before doInBackground, so the radio state is read from the UI
	    // thread.
	    if(cashChecked) {
		this.payMode = 0;
	    }
	    else if(lccpRadioButton.isChecked()) {
		this.payMode = 3;
	    }
	    else {
		this.payMode = 1;
	    }
	}
    }

    /**
     * Nothing to load here; the screen is filled from accountInfo in the lifecycle methods.
     */
    @Override
    protected final void loadData() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the bound views exist. A non-null password type shows the
        // password row and must parse as an integer.
        hasPassword = accountInfo.getPasswordType() != null;
        passwordLayout.setVisibility(hasPassword ? View.VISIBLE:View.GONE);
 	if (hasPassword) {
 	    // For example, type "1" gives mode 1 and the bank password label; type "0" gives the money
 	    // password label.
 	    passwordMode = Integer.parseInt(accountInfo.getPasswordType());
 	    if (passwordMode == 0) {
 		passwordLabel.setText("资金密码");
 		passwordEdit.setHint("请输入资金密码");
 	    } else if (passwordMode == 1) {
 		passwordLabel.setText("银行密码");
 		passwordEdit.setHint("请输入银行密码");
 	    }
 	}
 	bankAcctNoEdit.setText(accountInfo
 		.getBankName());
    
	// The trader id fills the second read-only field.
	tradeIdEdit.setText(accountInfo.getTraderId());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // accountInfo and the progress dialog are read in onCreateView and by both tasks, so they
        // are set up here, before those callbacks run.
        activityContext = getActivity();
        // 初始化交易请求处理类
        this.tradeService = new FundsAdapter();
        // 初始化Token请求异步类
        this.tokenFetchTask = new TokenFetchTask();
        // 加载用户账户信息
        this.accountInfo = ATradeApp.tradeConfig
    		.getCurrentPatternInfo();

        // 初始化进度对话框
        this.progressDialog = LoadingDialog2.createDialog(activityContext);
        this.progressDialog.setTitleText("操作已经提交");
        LoadingDialog2.setMessageText("请稍候……");
        // Not cancelable, so only the two tasks close it.
        this.progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	// 初始化布局控件
	View view = inflater.inflate(R.layout.trade_funds_pay, container,
		false);
	// 内容布局

	bankAcctNoEdit = (EditText) view
		.findViewById(R.id.trade_funds_pay_edit_custbankacctno);
	tradeIdEdit = (EditText) view
		.findViewById(R.id.trade_funds_pay_edit_custtradeid);
	changeMoneyEdit = (EditText) view
		.findViewById(R.id.trade_funds_pay_edit_changemoney);
	passwordEdit = (EditText) view
		.findViewById(R.id.trade_funds_pay_edit_pwd);
	// 设置是否显示密码布局
	passwordLayout = (LinearLayout) view
		.findViewById(R.id.trade_funds_pay_layout_pwd);
	passwordLabel = (TextView) view.findViewById(R.id.trade_funds_pay_tv_pwd);
	// 设置提交按钮处理事件
	submitButton = (Button) view.findViewById(R.id.trade_funds_pay_btn_submit);
	// submitListener is built at field initialisation, so it exists before any view is bound.
	submitButton.setOnClickListener(submitListener);
	
	helpButton = (ImageButton) view.findViewById(R.id.ibtn_wenhao);
	helpButton.setOnClickListener(new BankHelpClickListener(this));
		
	itemELayout = (LinearLayout) view.findViewById(R.id.item_e);
	itemXLayout = (LinearLayout) view.findViewById(R.id.item_x);
	xzhTextView = (TextView) view.findViewById(R.id.tv_xzh);
	etEdit = (EditText) view.findViewById(R.id.et_e);
	payTypeLayout = (LinearLayout) view.findViewById(R.id.pay_type);
	yzsRadioButton = (RadioButton) view.findViewById(R.id.rbtn_yzs);
	ezhRadioButton = (RadioButton) view.findViewById(R.id.rbtn_ezh);
	lccpRadioButton = (RadioButton) view.findViewById(R.id.rbtn_lccp);
	// Only yzs gets a listener; PaymentTask reads lccp's state directly.
	yzsRadioButton.setOnCheckedChangeListener(new SwitchCheckedListener(this));

	// 显示隐藏布局默认设置
	hasEItem = true;
	hasPayType = true;
	
	// 根据银行卡信息显示布局
	if ("215".equals(accountInfo.getBankId()) || "上海银行".equals(accountInfo.getBankName())) {
	
	// The E row is shown only for a non-empty E account; otherwise hasEItem is cleared.
	if(accountInfo.getEAccount()!=null&&!"".equals(accountInfo.getEAccount())){
	    itemELayout.setVisibility(View.VISIBLE);
	    etEdit.setText(accountInfo.getEAccount());
	}
	else{
	    itemELayout.setVisibility(View.GONE);
	    hasEItem = false;
	}
	if(accountInfo.getXAccount()!=null&&!"".equals(accountInfo.getXAccount())){
	    itemXLayout.setVisibility(View.VISIBLE);
	    xzhTextView.setText(accountInfo.getXAccount());
	}
	else{
	    itemXLayout.setVisibility(View.GONE);
	}
	// When yzs is not supported, lccp is preselected and hasPayType is cleared.
	if("0".equals(accountInfo.getYzsFlag())) { //0-支持
	    yzsRadioButton.setVisibility(View.VISIBLE);
		yzsRadioButton.setChecked(true);
	}
	else{
	    yzsRadioButton.setVisibility(View.GONE);
	    lccpRadioButton.setChecked(true);
	    hasPayType = false;
	}
	
	    // With no E account, or an ezh flag other than 0, both ezh and lccp are hidden.
	    if(!hasEItem || !"0".equals(accountInfo.getEzhFlag())){
		ezhRadioButton.setVisibility(View.GONE);
		lccpRadioButton.setVisibility(View.GONE);
    	    }
	
	// 都没有的情况
    	    if(!hasPayType && !hasEItem) {
   	    // Reached when yzs is unsupported and there is no E account, for example yzs flag 1 with
   	    // an empty E account. Submit is then disabled and a notice is shown.
   	    payTypeLayout.setVisibility(View.GONE);
	    	    // 设置不可提交
	    	    showDialog("该签约银行目前不支持在手机端进行入金操作，请通过网银进行入金");
	    	    submitButton.setEnabled(false);
	    	    submitButton.setTextColor(Color.rgb(150, 150, 150));
	    	    submitButton.setBackgroundResource(R.color.gray);
     	    }
	    } else {
    	    // Other banks get no channel rows.
    	    itemELayout.setVisibility(View.GONE);
    	    itemXLayout.setVisibility(View.GONE);
    	    payTypeLayout.setVisibility(View.GONE);
    	    
	    // Types 1 and 3, the CyberPay flow, keep submit enabled; every other type disables it.
	    if("1".equals(accountInfo.getBankType()) || "3".equals(accountInfo.getBankType())){
		
	    	}else{
	    	    // 设置不可提交
	    	    showDialog("该签约银行目前不支持在手机端进行入金操作，请通过网银进行入金");
	    	    submitButton.setEnabled(false);
	    	    submitButton.setTextColor(Color.rgb(150, 150, 150));
	    	    submitButton.setBackgroundResource(R.color.gray);
	    	}
    	    
	    }

	return view;
    }
   
}
