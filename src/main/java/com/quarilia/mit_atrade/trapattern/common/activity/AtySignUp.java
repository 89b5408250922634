package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.IdCardValidator;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog2;
import com.quarilia.mit_atrade.trapattern.common.adapter.OpenAccountApi;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every onPostExecute and every check-code message runs on the main thread and reads or writes
 * these fields; the doInBackground methods read EditText contents and the selection maps to build
 * their request parameters.
 */
public class AtySignUp extends AtyBase implements View.OnClickListener {
    private static final String LOG_TAG = LogUtil.simpleNameOf(AtySignUp.class);

    LinearLayout openBankLayout;// 开户行选择布局

    private TextView titleView;

    private ImageButton backButton;

    private Button signUpButton;

    Button checkCodeButton;

    ProgressBar checkCodeProgress;

    private RadioButton personalRadio;

    private RadioButton enterpriseRadio;

    private EditText mobileEdit;// 手机号

    private EditText userNameEdit;// 开户人

    TextView certTypeView;// 证件类型

    TextView bankTypeView;// 银行类型

    TextView openBankTypeView;// 开户行类型

    EditText certNumEdit;// 证件号

    private CheckBox agreementCheck;

    private TextView agreementView;// 服务协议

    private EditText bankCardEdit;// 银行卡号

    private EditText checkValEdit;// 邀请码

    private EditText checkCodeEdit;// 验证码

    /**
     * One dialog serves both list loading and submission; after loading it is dismissed by
     * handleCheckCodeResult, after submission by SignUpTask, and the error branches dismiss it
     * where they stop.
     */
    LoadingDialog2 loadingDialog;

    private CertValidateTask certValidateTask;

    private BankCardValidateTask bankValidateTask;

    private TokenTask tokenTask;

    private SignUpTask signUpTask;

    private TextView signUpTermView;

    /**
     * Holds the code from the CONTENT field of the last successful check-code response;
     * submitSignUp compares the trimmed input with it, and while it is null no input matches.
     */
    String checkCode;

    private Handler handler;

    /**
     * Set when a fetch starts and cleared when its result is handled; a new thread is created for
     * each fetch because a Thread can be started only once.
     */
    CheckCodeThread checkCodeThread;

    /**
     * Also sent as TYPE with certificate validation and with sign-up, and it picks which list
     * copyTypeList hands to the certificate popup; onResume forces it back to 0 whenever a type
     * list is still missing.
     */
    int userType = 0;// 0-个人；1-机构

    /**
     * Each selection map is read by key ID, and the certificate type also by NAME; resetForm
     * creates or empties all three, so they are non-null after the first reset.
     */
    Map<String, String> selectedCertType;// 选择的证件类型

    Map<String, String> selectedBank;// 选择的结算银行

    Map<String, String> selectedOpenBank;// 选择的开户行

    /**
     * Both type lists come from step 1: certTypeList is requested with TYPE 0 and bankTypeList
     * with TYPE 1. A null list means its load has not yet succeeded with a non-empty result, and
     * onResume requests it again.
     */
    private List<Map<String, String>> certTypeList;// 下拉证件类型数据源

    private List<Map<String, String>> bankTypeList;// 结算银行数据源

    /**
     * Holds the settlement banks in the reverse of the server order, with one entry renamed; it is
     * cleared and refilled on each successful load and handed out only as copies by
     * getSettlementBanks.
     */
    private List<Map<String, String>> settlementBankList;// 用于第二次POP的数据源

    /**
     * Set only by OpenBankListTask; while it is null, a successful settlement-bank load starts an
     * open-bank load.
     */
    private List<Map<String, String>> openBankList;// 开户行list

    /**
     * Timestamps the error log lines written by the background loads.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * Set true by a successful CertValidateTask and false by resetForm or by a failed local check;
     * submitSignUp proceeds only while this flag and bankCardValid are both true.
     */
    private boolean certValid = false;

    /**
     * Follows the same life cycle for the bank card: true after a successful BankCardValidateTask,
     * false after resetForm or after a failed length or bank-selection check.
     */
    private boolean bankCardValid = false;

    /**
     * Returns a new list with the current settlement banks, or an empty list before they load, so
     * a later clear of the field does not change the list a popup adapter already holds.
     */
    final List<Map<String, String>> getSettlementBanks() {
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        if (null != settlementBankList) {
            result.addAll(settlementBankList);
        }
        return result;
    }

    /**
     * Applies the same copy rule to the open-bank list, which stays empty until OpenBankListTask
     * stores a non-empty result.
     */
    final List<Map<String, String>> getOpenBanks() {
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        if (null != openBankList) {
            result.addAll(openBankList);
        }
        return result;
    }

    /**
     * Wires every view and listener. tokenTask is created here so that the first requestToken call
     * finds it PENDING, and handler must exist before any CheckCodeThread asks it for a message.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ATradeApp.getInstance().addActivity(this);
        this.setContentView(R.layout.sign_up);
        // m网络请求
        this.tokenTask = new TokenTask();
        this.handler = new SignUpHandler(this);
        this.loadingDialog = LoadingDialog2.createDialog(this);

        this.backButton = (ImageButton) this.findViewById(R.id.trade_ibtn_back);
        this.backButton.setOnClickListener(this);

        this.titleView = (TextView) this.findViewById(R.id.trade_tv_title);
        this.titleView.setText("快速开户");

        personalRadio = (RadioButton) findViewById(R.id.rbtn_sale_sign_up_personal);
        personalRadio.setOnClickListener(this);

        enterpriseRadio = (RadioButton) findViewById(R.id.rbtn_sale_sign_up_enterprise);
        enterpriseRadio.setOnClickListener(this);

        mobileEdit = (EditText) findViewById(R.id.edit_mobile_number);
        userNameEdit = (EditText) findViewById(R.id.edit_user_name);
        certTypeView = (TextView) findViewById(R.id.tv_certificate_type);
        certTypeView.setOnClickListener(this);
        certNumEdit = (EditText) findViewById(R.id.edit_certificate_val);
        certNumEdit.setOnFocusChangeListener(new IdTypeFocusListener(this));
        bankTypeView = (TextView) findViewById(R.id.tv_bank_type);
        bankTypeView.setOnClickListener(this);
        // 设置开户行类型选择布局
        openBankLayout = (LinearLayout) findViewById(R.id.layout_open_bank_type);
        openBankTypeView = (TextView) findViewById(R.id.tv_open_bank_type);
        openBankTypeView.setOnClickListener(this);

        bankCardEdit = (EditText) findViewById(R.id.tv_bank_val);
        bankCardEdit.setOnFocusChangeListener(new NoOpFocusListener(this));
        checkValEdit = (EditText) findViewById(R.id.edit_user_check_val);
        checkCodeEdit = (EditText) findViewById(R.id.trade_edit_login_check_code);
        agreementCheck = (CheckBox) findViewById(R.id.trade_cb_agreement);
        // The agreement starts out accepted; submitSignUp stops with a toast if the user unticks
        // it.
        agreementCheck.setChecked(true);
        agreementView = (TextView) findViewById(R.id.trade_tv_agreement);
        agreementView.setOnClickListener(this);
        signUpTermView = (TextView) findViewById(R.id.tv_sign_up_term);
        signUpTermView.setOnClickListener(this);
        signUpButton = (Button) this.findViewById(R.id.trade_btn_sign_up);
        signUpButton.setOnClickListener(this);

        checkCodeButton = (Button) this.findViewById(R.id.trade_btn_check_code);
        checkCodeButton.setOnClickListener(this);
        // The check-code button stays hidden until handleCheckCodeResult shows it, with the first
        // code as its label.
        checkCodeButton.setVisibility(View.GONE);
        checkCodeProgress = (ProgressBar) this.findViewById(R.id.trade_pbar_refresh_check_code);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 当对应的数据为NULL时，显示正在加载对话框
        if (null == this.certTypeList || null == this.bankTypeList) {
            // When a list is missing, loading restarts from the personal type, because the
            // certificate list is requested with userType.
            this.userType = 0;
            LoadingDialog2.setTitleText("正在加载中");
            LoadingDialog2.setMessageText("请稍候……");
            loadingDialog.show();
        } // end if
          // 重新加载数据
        if (ViewFormatUtils.isNetworkAvailable(this)) {
            // Only lists that are still null are requested, so resuming after a full load starts
            // no tasks. Both loads run in parallel on the thread pool, and whichever finishes
            // second starts the settlement-bank load.
            if (null == this.certTypeList) {
                (new CertTypeListTask(this.userType)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } // end if
            // The type-1 list is always requested with a fixed 1 and is stored as bankTypeList.
            if (null == this.bankTypeList) {
                (new CertTypeListTask(1)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } // end if
        } else {
            // 网络异常
            loadingDialog.dismiss();
            // Without network nothing is requested and the dialog is closed; the next onResume
            // tries again.
            ToastUtil.showToast(AtySignUp.this, R.string.network_except);
        } // end if
    }

    // 处理验证码获取结果
    @SuppressWarnings("unchecked")
    void handleCheckCodeResult(Message message) {
        // Acts only on what 0, the code CheckCodeThread obtains from handler; any other code is
        // ignored.
        switch (message.what) {
        case 0:
            // Also ends the initial loading dialog, because the first check-code fetch is the last
            // step of the load chain.
            loadingDialog.dismiss();
            checkCodeThread = null;
            checkCodeProgress.setVisibility(View.GONE);
            checkCodeButton.setVisibility(View.VISIBLE);
            if (message.obj != null) {
                Map<String, Object> result = (Map<String, Object>) message.obj;
                if (ViewFormatUtils.isSuccess(result)) {
                    // On success the code is stored for the comparison in submitSignUp and also
                    // shown as the button label. A failed or null result leaves the previous
                    // checkCode in place.
                    checkCode = result.get("CONTENT").toString();
                    checkCodeButton.setText(result.get("CONTENT").toString());
                } else {
                    ToastUtil.showToast(AtySignUp.this, "获取验证码失败，请稍后重试");
                }
            } else {
                ToastUtil.showToast(AtySignUp.this, "获取验证码失败，请稍后重试");
            }
            break;
        default:
            break;
        }
    }

    // 显示开户成功提示框
    private void showOpenAccountSuccess(String tradeId, String tradePwd) {
        // Builds a full-screen, non-focusable popup over the form showing the new account id and
        // password. Both values pass through TextUtils.htmlEncode, so characters such as < or &
        // display literally instead of breaking the font markup.
        View tipView = LayoutInflater.from(this).inflate(R.layout.tip_dialog, null);
        tipView.getBackground().setAlpha(100);
        final PopupWindow tipPw = new PopupWindow(tipView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        ((TextView) tipView.findViewById(R.id.tv_title)).setText("开户成功");
        ((TextView) tipView.findViewById(R.id.tv_tip)).setText(Html.fromHtml("恭喜您已开户成功，您的登录账号为：<font color='red'>"
                + TextUtils.htmlEncode(tradeId) + "</font>，密码：<font color='red'>" + TextUtils.htmlEncode(tradePwd)
                + "</font>。请您牢记账号，如有问题请联系我们"));
        ((Button) tipView.findViewById(R.id.btn_tw_ok)).setOnClickListener(new OpenAccountSuccessListener(this, tipPw));
        // setOutsideTouchable(false) keeps outside touches from closing the popup; the OK button's
        // listener receives tipPw.
        tipPw.setBackgroundDrawable(new BitmapDrawable());
        tipPw.setOutsideTouchable(false);
        tipPw.setAnimationStyle(R.style.PopupAnimation);
        // The sign-up button only supplies the window token; Gravity.CENTER with zero offsets
        // centres the popup on screen.
        tipPw.showAtLocation((View) this.findViewById(R.id.trade_btn_sign_up), Gravity.CENTER, 0, 0);
        tipPw.update();
    }

    /**
     * Starts certificate validation with the given flag. A pending task is executed, a running one
     * turns the request into a logged no-op, and a finished one is replaced, since an AsyncTask
     * instance can execute only once.
     */
    private void validateCertificate(String unionCheck) {
        if (null == this.certValidateTask) {
            this.certValidateTask = new CertValidateTask();
        } // end if
        if (this.certValidateTask.getStatus() == AsyncTask.Status.PENDING) {
            this.certValidateTask.execute(unionCheck);
        } else if (this.certValidateTask.getStatus() == AsyncTask.Status.RUNNING) {
            LogUtil.error(LOG_TAG, "正在validateCertificateType");
        } else if (this.certValidateTask.getStatus() == AsyncTask.Status.FINISHED) {
            this.certValidateTask = new CertValidateTask();
            this.certValidateTask.execute(unionCheck);
        } // end if else if
    }

    /**
     * Copies the list for a user type: 0 gives certTypeList and 1 gives bankTypeList. Any other
     * value, or a list that has not loaded yet, gives an empty list. The certificate popup passes
     * userType, so enterprise users pick from the TYPE 1 list.
     */
    List<Map<String, String>> copyTypeList(int type) {
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        if (type == 0) {
            if (null != this.certTypeList) {
                result.addAll(this.certTypeList);
            } // end if
        } else if (type == 1) {
            if (null != this.bankTypeList) {
                result.addAll(this.bankTypeList);
            }
        }
        return result;
    }

    /**
     * Clears each selection map in place when it exists and creates it otherwise, so after the
     * first reset later code can call get on the maps without null checks.
     */
    private void resetForm() {
        // 清除
        if (null == this.selectedBank) {
            this.selectedBank = new HashMap<String, String>();
        } else {
            this.selectedBank.clear();
        } // end if else
        if (null == this.selectedOpenBank) {
            this.selectedOpenBank = new HashMap<String, String>();
        } else {
            this.selectedOpenBank.clear();
        } // end if else
        if (null == this.selectedCertType) {
            this.selectedCertType = new HashMap<String, String>();
        } else {
            this.selectedCertType.clear();
        } // end if else

        // Only the certificate and bank fields are cleared; the mobile, name, invitation and
        // check-code inputs keep their text across a user-type switch.
        this.certTypeView.setText("");
        this.bankTypeView.setText("");
        this.certNumEdit.setText("");
        this.bankCardEdit.setText("");
        // Both flags drop, so a new selection must pass validation again before submitSignUp will
        // proceed.
        this.certValid = false;
        this.bankCardValid = false;
    }

    /**
     * Validates the bank card through step 5; when started with "true", its success continues the
     * submission chain into submitSignUp.
     */
    private final class BankCardValidateTask extends AsyncTask<String, Integer, Map<String, Object>> {
        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> result = new HashMap<String, Object>();
            OpenAccountApi api = new OpenAccountApi();
            Map<String, String> postParams = new HashMap<String, String>();
            postParams.put("BANKCARDNUMBER", bankCardEdit.getText().toString());
            try {
                // A null response becomes an empty map, and an exception leaves the initial empty
                // map, so the UNION flag below can always be added to a non-null map.
                result = api.openAccountStep5(postParams);
                if (null == result) {
                    result = new HashMap<String, Object>();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            } // end try catch
            // The UNION flag is added after the call, so it survives whatever the server returned;
            // onPostExecute uses it to decide whether to submit.
            if ("true".equals(params[0])) {
                result.put("UNION", "true");
            } // end if
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Map<String, Object> result) {
            super.onPostExecute(result);
            try {
                // bankCardValid is set before the call because submitSignUp checks both flags
                // before anything else.
                if (ViewFormatUtils.isSuccess(result)) {
                    bankCardValid = true;
                    if (result.containsKey("UNION") && "true".equals(result.get("UNION").toString())) {
                        // 提交开户
                        submitSignUp();
                    } // end if
                } else {
                    // A failure ends the submission here; the server MSG, if present, is shown as
                    // given.
                    loadingDialog.dismiss();

                    if (result.containsKey("MSG")) {
                        ToastUtil.showToast(AtySignUp.this, result.get("MSG").toString());
                    } // end if
                } // end if else
            } catch (Exception e2) {
                e2.printStackTrace();
            } // end try catch
        }
    }

    /**
     * Routes every click registered in onCreate by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.trade_ibtn_back:// 返回
            // Closes the keyboard before leaving the screen.
            this.hideKeyboard();// 隐藏键盘
            this.onBackPressed();
            break;
        case R.id.rbtn_sale_sign_up_personal:// 个人
            // Switching user type clears the selections and validation flags, because the
            // certificate popup then draws from a different list.
            this.userType = 0;
            this.resetForm();
            break;
        case R.id.rbtn_sale_sign_up_enterprise:// 机构
            this.userType = 1;
            this.resetForm();
            break;
        case R.id.trade_btn_check_code:// 验证码
            // Shows the progress bar in place of the button until handleCheckCodeResult swaps them
            // back.
            this.checkCodeProgress.setVisibility(View.VISIBLE);
            this.checkCodeButton.setVisibility(View.GONE);
            checkCodeThread = new CheckCodeThread();
            checkCodeThread.start();
            break;
        case R.id.tv_certificate_type:// 证件类型
            LayoutInflater inflater = LayoutInflater.from(this);
            // Each of the three pickers inflates the same list popup and binds the ID and NAME of
            // every map to the item's two text views.
            View network_set2 = inflater.inflate(R.layout.popup_list_select, null);

            network_set2.getBackground().setAlpha(100);

            // Creates a full-screen popup. setFocusable(true) below lets the list take touches and
            // the back key, while outside touches do not dismiss it.
            final PopupWindow network_setPw2 = new PopupWindow(network_set2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
            // The certificate list is a copy chosen by userType, so a reset or reload does not
            // change the list shown in an open popup.
            SimpleAdapter simpleAdapter2 = new SimpleAdapter(this, copyTypeList(this.userType),// 数据源
                    R.layout.popup_list_item,// ListItem的XML实现
                    // 动态数组与ListItem对应的子项
                    new String[] { "ID", "NAME" },
                    // ListItem的XML文件里面的TextView IDs
                    new int[] { R.id.tw_problem_id, R.id.tw_problem_title });

            ListView listView = (ListView) network_set2.findViewById(R.id.lview_problem_list);
            listView.setAdapter(simpleAdapter2);
            // SignUpListItemListener handles item picks and receives this activity and the popup.
            listView.setOnItemClickListener(new SignUpListItemListener(this, network_setPw2));

            Button cancelButton = (Button) network_set2.findViewById(R.id.btn_cancel);
            cancelButton.setOnClickListener(new SignUpPopupCloseListener(this, network_setPw2));

            network_setPw2.setBackgroundDrawable(new BitmapDrawable());
            network_setPw2.setOutsideTouchable(false);
            network_setPw2.setFocusable(true);
            // All three pickers use the certificate-type view only as the source of the window
            // token; Gravity.BOTTOM places the popup at the bottom edge.
            network_setPw2.showAtLocation((View) this.findViewById(R.id.tv_certificate_type), Gravity.BOTTOM, 0, 0);
            network_setPw2.update();
            break;
        case R.id.tv_bank_type:// 银行类型
            LayoutInflater inflater2 = LayoutInflater.from(this);
            View network_set3 = inflater2.inflate(R.layout.popup_list_select, null);

            network_set3.getBackground().setAlpha(100);

            final PopupWindow network_setPw3 = new PopupWindow(network_set3, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
            // Shows a copy of the reversed, renamed list built by SettlementBankListTask.
            SimpleAdapter simpleAdapter3 = new SimpleAdapter(this, getSettlementBanks(),// 数据源
                    R.layout.popup_list_item,// ListItem的XML实现
                    // 动态数组与ListItem对应的子项
                    new String[] { "ID", "NAME" },
                    // ListItem的XML文件里面的TextView IDs
                    new int[] { R.id.tw_problem_id, R.id.tw_problem_title });

            ListView listView3 = (ListView) network_set3.findViewById(R.id.lview_problem_list);
            listView3.setAdapter(simpleAdapter3);
            // IdTypeItemClickListener handles bank picks and receives the popup.
            listView3.setOnItemClickListener(new IdTypeItemClickListener(this, network_setPw3));

            Button cancelButton2 = (Button) network_set3.findViewById(R.id.btn_cancel);
            cancelButton2.setOnClickListener(new SignUpPopupCloseListener(this, network_setPw3));

            network_setPw3.setBackgroundDrawable(new BitmapDrawable());
            network_setPw3.setOutsideTouchable(false);
            network_setPw3.setFocusable(true);
            network_setPw3.showAtLocation((View) this.findViewById(R.id.tv_certificate_type), Gravity.BOTTOM, 0, 0);
            network_setPw3.update();
            break;
        case R.id.tv_open_bank_type:// 开户行类型
            LayoutInflater inflater4 = LayoutInflater.from(this);
            View network_set4 = inflater4.inflate(R.layout.popup_list_select, null);

            network_set4.getBackground().setAlpha(100);

            final PopupWindow network_setPw4 = new PopupWindow(network_set4, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
            // Reads a copy of openBankList, which is empty before OpenBankListTask succeeds.
            SimpleAdapter simpleAdapter4 = new SimpleAdapter(this, getOpenBanks(),// 数据源
                    R.layout.popup_list_item,// ListItem的XML实现
                    // 动态数组与ListItem对应的子项
                    new String[] { "ID", "NAME" },
                    // ListItem的XML文件里面的TextView IDs
                    new int[] { R.id.tw_problem_id, R.id.tw_problem_title });

            ListView listView4 = (ListView) network_set4.findViewById(R.id.lview_problem_list);
            listView4.setAdapter(simpleAdapter4);
            listView4.setOnItemClickListener(new SignUpSecondItemListener(this, network_setPw4));

            Button cancelButton4 = (Button) network_set4.findViewById(R.id.btn_cancel);
            // This picker uses its own close listener, SignUpSecondCloseListener, instead of the
            // shared one.
            cancelButton4.setOnClickListener(new SignUpSecondCloseListener(this, network_setPw4));

            network_setPw4.setBackgroundDrawable(new BitmapDrawable());
            network_setPw4.setOutsideTouchable(false);
            network_setPw4.setFocusable(true);
            network_setPw4.showAtLocation((View) this.findViewById(R.id.tv_certificate_type), Gravity.BOTTOM, 0, 0);
            network_setPw4.update();
            break;
        case R.id.tv_sign_up_term:// 风险提示
            Intent shareIntent = new Intent();
            shareIntent.setClass(this, AtySignUpTerms.class);
            this.startActivity(shareIntent);
            break;
        case R.id.trade_tv_agreement:// 开户协议
            // Tapping the agreement text toggles the checkbox, so the whole label acts as a tap
            // target.
            this.agreementCheck.setChecked(!this.agreementCheck.isChecked());
            break;
        case R.id.trade_btn_sign_up:// 开户
            // 弹出正在开户中对话框
            LogUtil.error(LOG_TAG, "正在开户中######" + this.loadingDialog);
            // The dialog is shown before any check, so each branch below that stops the submission
            // must dismiss it. If showing the dialog fails, the error is only logged and the
            // checks still run.
            try {
                LoadingDialog2.setTitleText("正在开户中");
                LoadingDialog2.setMessageText("请稍候……");
                this.loadingDialog.show();
                LogUtil.error(LOG_TAG, "弹出了正在开户中对话框######");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.error(LOG_TAG, "弹出正在开户中对话框报错：" + e.getMessage());
            }
            // 检查输入信息完整性
            if ("".equals(this.mobileEdit.getText().toString().trim()) || "".equals(this.userNameEdit.getText().toString().trim())
                    || "".equals(this.certNumEdit.getText().toString().trim()) || "".equals(this.bankCardEdit.getText().toString().trim())
                    || "".equals(this.checkCodeEdit.getText().toString().trim())) {
                // Reached when the mobile, name, certificate number, bank card or check code is
                // blank after trimming; the invitation field is not required.
                this.loadingDialog.dismiss();
                ToastUtil.showToast(AtySignUp.this, "输入信息不完整，请检查后重试！");
                break;
            } // end if
            // Certificate checks need a selected type with an ID. A NAME containing 身份证 selects
            // the ID-card rule; any other type must consist of letters and digits only.
            if (!"".equals(this.certNumEdit.getText().toString().trim())) {
                if (null != this.selectedCertType && this.selectedCertType.containsKey("ID")) {
                    if (this.selectedCertType.get("NAME").contains("身份证")) {
                        // A failed format check clears certValid and ends the chain with a toast,
                        // without calling the server.
                        if (!IdCardValidator.isValidIdCard(this.certNumEdit.getText().toString().trim())) {
                            ToastUtil.showToast(AtySignUp.this, "身份证格式不正确，请检查！");
                            this.certValid = false;
                            if ("true".equals("true") && !this.certValid) {
                                this.loadingDialog.dismiss();
                            } // end if
                        } else {
                            // Once the local format passes, the server check runs with "true" so
                            // that its success continues into bank-card validation.
                            this.validateCertificate("true");
                        } // end if else
                    } else {
                        // 其它证件类型=字母或数字？
                        if (!IdCardValidator.isAlphaNumeric(this.certNumEdit.getText().toString().trim())) {
                            ToastUtil.showToast(AtySignUp.this, "证件号码只允许输入数字与字母，请检查！");
                            this.certValid = false;
                            if ("true".equals("true") && !this.certValid) {
                                this.loadingDialog.dismiss();
                            } // end if
                        } else {
                            this.validateCertificate("true");
                        } // end if else
                    } // end if else
                } else {
                    ToastUtil.showToast(AtySignUp.this, "请先选择证件类型！");
                    // Without a selected type the number is discarded, so the user must pick a
                    // type and then enter the number again.
                    this.certNumEdit.setText("");
                    this.certValid = false;
                    if ("true".equals("true") && !this.certValid) {
                        this.loadingDialog.dismiss();
                    } // end if
                } // end if else
            } // end if

            break;
        default:
            break;
        }
    }

    /**
     * Performs the final submission (step 3); TokenTask starts it with the token as its only
     * parameter.
     */
    private final class SignUpTask extends AsyncTask<String, Integer, Map<String, Object>> {
        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> result = new HashMap<String, Object>();
            OpenAccountApi api = new OpenAccountApi();
            Map<String, String> postParam = new HashMap<String, String>();
            // Selections are read by key ID: onClick already checked selectedCertType, and
            // CertValidateTask required selectedBank to hold an ID before this stage could be
            // reached.
            postParam.put("MOBILEPHONE", mobileEdit.getText().toString());
            postParam.put("NAME", userNameEdit.getText().toString());
            postParam.put("CERTIFICATETYPE", selectedCertType.get("ID").toString());
            postParam.put("CERTIFICATENUM", certNumEdit.getText().toString());
            postParam.put("BANKNAME", selectedBank.get("ID").toString());
            // 添加开户行类型
            if (selectedOpenBank != null && selectedOpenBank.get("ID") != null) {
                // The open-bank code is optional here: submitSignUp insists on it only for
                // settlement bank ID "212", and an empty string is sent when none is chosen.
                postParam.put("BANKCODE", selectedOpenBank.get("ID").toString());
            } else {
                // 未选择开户行时传空字符
                postParam.put("BANKCODE", "");
            }
            postParam.put("BANKCARDNUMBER", bankCardEdit.getText().toString());
            postParam.put("PARENTID", checkValEdit.getText().toString());
            postParam.put("RANDOMNO", checkCodeEdit.getText().toString());// 验证码
            // userType is sent as its decimal string, "0" or "1".
            postParam.put("TYPE", userType + "");
            postParam.put("TOKEN", params[0]);// TOKEN
            try {
                // As in the other tasks, a null response or an exception yields an empty map
                // rather than null.
                result = api.openAccountStep3(postParam);
                if (null == result) {
                    result = new HashMap<String, Object>();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            } // end try catch
            return result;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            super.onPostExecute(result);
            // The submission chain ends here whatever the outcome, so the dialog is dismissed
            // first.
            loadingDialog.dismiss();
            // 日志中不输出密码
            Map<String, Object> logResult = new HashMap<String, Object>(result);
            logResult.remove("TRADEPWD");
            LogUtil.error(LOG_TAG, "开户结果：" + logResult.toString());
            try {
                // On success, showOpenAccountSuccess displays the account id and password from the
                // response; on failure, the server MSG is shown when present.
                if (ViewFormatUtils.isSuccess(result)) {
                    // 开户提交成功
                    showOpenAccountSuccess(result.get("TRADEID").toString(), result.get("TRADEPWD").toString());
                } else {
                    // 开户提交失败
                    if (result.containsKey("MSG")) {
                        ToastUtil.showToast(AtySignUp.this, result.get("MSG").toString());
                    } // end if
                } // end if else
            } catch (Exception e2) {
                e2.printStackTrace();
            } // end try catch
        }
    }

    /**
     * Checks the certificate number on the server (step 4) for the current userType; when started
     * with "true", its success leads into bank-card validation.
     */
    private final class CertValidateTask extends AsyncTask<String, Integer, Map<String, Object>> {
        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> result = new HashMap<String, Object>();
            OpenAccountApi api = new OpenAccountApi();
            Map<String, String> postParams = new HashMap<String, String>();
            postParams.put("CERTIFICATENUM", certNumEdit.getText().toString());
            postParams.put("TYPE", userType + "");
            try {
                result = api.openAccountStep4(postParams);
                if (null == result) {
                    result = new HashMap<String, Object>();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            } // end try catch
            // As in BankCardValidateTask, UNION is added after the call, so the follow-on decision
            // does not depend on the response content.
            if ("true".equals(params[0])) {
                result.put("UNION", "true");
            } // end if
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Map<String, Object> result) {
            super.onPostExecute(result);
            try {
                if (ViewFormatUtils.isSuccess(result)) {
                    certValid = true;
                    // The bank-card stage follows only when this task was started with "true" from
                    // the submit flow.
                    if (result.containsKey("UNION") && "true".equals(result.get("UNION").toString())) {
                        // 提交开户--银行验证可选
                        if (!"".equals(bankCardEdit.getText().toString().trim())) {
                            // A card number requires a chosen settlement bank first.
                            if (null != selectedBank && selectedBank.containsKey("ID")) {
                                // The trimmed card must be 15 to 19 characters long inclusive: for
                                // example, 16 digits pass, while 14 or 20 fail with a toast.
                                if (bankCardEdit.getText().toString().trim().length() < 15 || bankCardEdit.getText().toString().trim().length() > 19) {
                                    ToastUtil.showToast(AtySignUp.this, "银行卡号格式不正确，请检查！");
                                    bankCardValid = false;
                                    if ("true".equals("true") && !bankCardValid) {
                                        loadingDialog.dismiss();
                                    } // end if
                                } else {
                                    // 银行卡号验证
                                    if (null == bankValidateTask) {
                                        // Uses the same reuse rule as validateCertificate: execute
                                        // a pending task, ignore one that is running, replace one
                                        // that is finished.
                                        bankValidateTask = new BankCardValidateTask();
                                    } // end if
                                    if (bankValidateTask.getStatus() == AsyncTask.Status.PENDING) {
                                        bankValidateTask.execute("true");
                                    } else if (bankValidateTask.getStatus() == AsyncTask.Status.RUNNING) {
                                        LogUtil.error(LOG_TAG, "正在validateBankType");
                                    } else if (bankValidateTask.getStatus() == AsyncTask.Status.FINISHED) {
                                        bankValidateTask = new BankCardValidateTask();
                                        bankValidateTask.execute("true");
                                    } // end if else if
                                }
                            } else {
                                // A card number entered without a selected bank is discarded, so
                                // it has to be entered again after the bank is chosen.
                                ToastUtil.showToast(AtySignUp.this, "请先选择结算银行！");
                                bankCardEdit.setText("");
                                bankCardValid = false;
                                if ("true".equals("true") && !bankCardValid) {
                                    loadingDialog.dismiss();
                                } // end if
                            } // end if else
                        } // end if
                    } // end if
                } else {
                    // A server rejection of the certificate ends the chain; certValid keeps its
                    // previous value.
                    loadingDialog.dismiss();

                    if (result.containsKey("MSG")) {
                        ToastUtil.showToast(AtySignUp.this, result.get("MSG").toString());
                    } // end if
                } // end if else
            } catch (Exception e2) {
                e2.printStackTrace();
            } // end try catch
        }
    }

    /**
     * Loads one step-1 list; the constructor's type decides both the TYPE parameter and which
     * field receives the result.
     */
    private final class CertTypeListTask extends AsyncTask<String, Integer, Map<String, Object>> {
        int type;

        public CertTypeListTask(int type) {
            this.type = type;
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> result = new HashMap<String, Object>();
            // 网络操作
            OpenAccountApi api = new OpenAccountApi();
            Map<String, String> postParams = new HashMap<String, String>();
            // The type is sent as its decimal string, so 0 becomes "0".
            postParams.put("TYPE", this.type + "");
            try {
                result = api.openAccountStep1(postParams);
                if (null == result) {
                    result = new HashMap<String, Object>();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                // 添加异常日志
                LogUtil.error(LOG_TAG, dateFormat.format(new Date()) + "获取证件类型出错：" + e1.getMessage());
            } // end try catch
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Map<String, Object> result) {
            try {
                if (ViewFormatUtils.isSuccess(result)) {
                    // DATAS is cast without a check; if it is missing, the null dereference is
                    // caught below and reported as a parse error.
                    List<Map<String, String>> datas = (List<Map<String, String>>) result.get("DATAS");
                    // An empty list leaves the field null, so the next onResume requests it again.
                    if (datas.size() > 0) {
                        if (this.type == 0) {
                            certTypeList = datas;
                        } else {
                            bankTypeList = datas;
                        } // end if else
                        // Whichever step-1 load finishes second sees both lists set and starts the
                        // settlement-bank load. For example, if type 0 finishes first,
                        // bankTypeList is still null and nothing starts; when type 1 then
                        // finishes, the load begins. The null check on settlementBankList keeps a
                        // later reload from starting it again.
                        if (null != certTypeList && null != bankTypeList && null == settlementBankList) {
                            // 请求数据--结算银行
                            (new SettlementBankListTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } // end if
                    } // end if
                } else {
                    // A failed response closes the loading dialog, and loading stops until the
                    // next onResume.
                    loadingDialog.dismiss();
                    ToastUtil.showToast(AtySignUp.this, "获取证件类型出错，请稍后重试");
                } // end if else
            } catch (Exception e2) {
                e2.printStackTrace();
                loadingDialog.dismiss();
                ToastUtil.showToast(AtySignUp.this, "解析证件类型出错:" + e2.getMessage());
            } // end try catch
            super.onPostExecute(result);
        }
    }

    /**
     * Loads the settlement banks (step 2) with no parameters, then starts the open-bank load.
     */
    private final class SettlementBankListTask extends AsyncTask<String, Integer, Map<String, Object>> {
        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> result = new HashMap<String, Object>();
            // 网络操作
            OpenAccountApi api = new OpenAccountApi();
            Map<String, String> postParams = new HashMap<String, String>();
            try {
                result = api.openAccountStep2(postParams);
                if (null == result) {
                    result = new HashMap<String, Object>();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                // 添加异常日志
                LogUtil.error(LOG_TAG, dateFormat.format(new Date()) + "获取结算银行类型出错：" + e1.getMessage());
            } // end try catch
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Map<String, Object> result) {
            try {
                if (ViewFormatUtils.isSuccess(result)) {
                    List<Map<String, String>> datas = (List<Map<String, String>>) result.get("DATAS");
                    // 修改结算银行名称
                    if (datas.size() > 0) {
                        // The size is read once; the loop only edits entries in place, so the
                        // count stays valid.
                        int length = datas.size();// 先获取长度
                        for (int i = 0; i < length; i++) {
                            // Renames in place the entry whose ID is "212", the same ID that
                            // submitSignUp treats specially.
                            if ("212".equals(datas.get(i).get("ID"))) {
                                // 修改名称
                                datas.get(i).put("NAME", "中信异度支付（推荐使用）");
                            }
                        }
                    }
                    if (datas.size() > 0) {
                        if (null == settlementBankList) {
                            settlementBankList = new ArrayList<Map<String, String>>();
                        } else {
                            settlementBankList.clear();
                        } // end if
                        // Copies the list in reverse order: a server list A, B, C is stored as C,
                        // B, A, so the last server entry appears first in the picker.
                        for (int i = datas.size() - 1; i >= 0; i--) {
                            settlementBankList.add(datas.get(i));
                        } // end for
                          // 开户行类型
                        if (null == openBankList) {
                            (new OpenBankListTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    } // end if
                } else {
                    // A failure closes the dialog with a toast, and no open-bank load starts.
                    loadingDialog.dismiss();
                    ToastUtil.showToast(AtySignUp.this, "获取结算银行类型出错，请稍后重试");
                } // end if else
            } catch (Exception e2) {
                e2.printStackTrace();
            } // end try catch
            super.onPostExecute(result);
        }
    }

    // 开户行类型任务
    private final class OpenBankListTask extends AsyncTask<String, Integer, Map<String, Object>> {
        /**
         * Fetches the open-bank list (step 7) without parameters; this is the last list load
         * before the check code.
         */
        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> result = new HashMap<String, Object>();
            // 网络操作
            OpenAccountApi api = new OpenAccountApi();
            Map<String, String> postParams = new HashMap<String, String>();
            try {
                result = api.openAccountStep7(postParams);
                if (null == result) {
                    result = new HashMap<String, Object>();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                // 添加异常日志
                LogUtil.error(LOG_TAG, dateFormat.format(new Date()) + "获取开户行类型出错：" + e1.getMessage());
            } // end try catch
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Map<String, Object> result) {
            try {
                if (ViewFormatUtils.isSuccess(result)) {
                    List<Map<String, String>> datas = (List<Map<String, String>>) result.get("DATAS");
                    if (datas.size() > 0) {
                        // Storing a non-empty list ends list loading. The form is then reset, so
                        // all selection maps exist and both flags are false, and a check-code
                        // fetch starts whose result closes the loading dialog.
                        openBankList = datas;
                        // 数据加载完成，重置表单并获取验证码
                        resetForm();
                        checkCodeThread = new CheckCodeThread();
                        checkCodeThread.start();
                    } // end if
                } else {
                    loadingDialog.dismiss();
                    ToastUtil.showToast(AtySignUp.this, "获取开户行类型出错，请稍后重试");
                } // end if else
            } catch (Exception e2) {
                e2.printStackTrace();
                loadingDialog.dismiss();
                ToastUtil.showToast(AtySignUp.this, "解析开户行类型出错:" + e2.getMessage());
            } // end try catch
            super.onPostExecute(result);
        }
    }

    /**
     * 开启一个线程执行验证码获取
     */
    private final class CheckCodeThread extends Thread {
        /**
         * Runs on a plain thread rather than an AsyncTask and reports back through handler. The
         * message is taken before the network call so it can still be sent if the call throws.
         */
        @Override
        public final void run() {
            Message message = handler.obtainMessage(0);
            Map<String, Object> result = new HashMap<String, Object>();
            CommonAdapter api = new CommonAdapter();
            try {
                // If the call throws, result stays the empty map created above; if loadInitData
                // returns null, obj is null and handleCheckCodeResult shows the failure toast.
                result = api.loadInitData();
            } catch (Exception e) {
                e.printStackTrace();
                // 添加异常日志
                LogUtil.error(LOG_TAG, dateFormat.format(new Date()) + "请求获取验证码出错" + e.getMessage());
            } // end try catch
            message.obj = result;
            // sendToTarget delivers the message to handler on its own thread, where the views are
            // updated.
            message.sendToTarget();
        }
    }

    /**
     * Fetches a token and, on success, starts the final SignUpTask with it.
     */
    private final class TokenTask extends AsyncTask<Void, Void, Map<String, Object>> {
        /**
         * Returns the response of queryMt1009, or the empty map when the call throws.
         */
        private Map<String, Object> fetchToken() {
            Map<String, Object> result = new HashMap<String, Object>();
            CommonAdapter api = new CommonAdapter();
            try {
                result = api.queryMt1009();
            } catch (Exception e) {
                e.printStackTrace();
            } // end try catch
            return result;
        }

        @Override
        protected Map<String, Object> doInBackground(Void... params) {
            return this.fetchToken();
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            // A usable response is a non-null, non-empty map with a TOKEN key; anything else ends
            // the chain with a network-error toast.
            if (null != result && result.size() > 0 && result.containsKey("TOKEN")) {
                String token = result.get("TOKEN").toString();
                // Reuses or replaces signUpTask by the same PENDING, RUNNING and FINISHED rule, so
                // a token that arrives while a submission is running is only logged.
                if (null == signUpTask) {
                    signUpTask = new SignUpTask();
                } // end if
                if (signUpTask.getStatus() == AsyncTask.Status.PENDING) {
                    signUpTask.execute(token);
                } else if (signUpTask.getStatus() == AsyncTask.Status.RUNNING) {
                    LogUtil.error(LOG_TAG, "正在SignUp");
                } else if (signUpTask.getStatus() == AsyncTask.Status.FINISHED) {
                    signUpTask = new SignUpTask();
                    signUpTask.execute(token);
                } // end if else if
            } else {
                loadingDialog.dismiss();
                ToastUtil.showToast(AtySignUp.this, "网络错误！");
            } // end if else
            super.onPostExecute(result);
        }
    }

    // 提交注册方法
    public final void submitSignUp() {
        // Entered from BankCardValidateTask; it does nothing unless both validations have
        // succeeded since the last reset.
        if (certValid && bankCardValid) {
            // The trimmed input must equal the stored server code exactly, including case.
            if (this.checkCodeEdit.getText().toString().trim().equals(checkCode)) {
                // The agreement is checked after the code, so a wrong code is reported first.
                if (!this.agreementCheck.isChecked()) {
                    this.loadingDialog.dismiss();
                    ToastUtil.showToast(AtySignUp.this, "请阅读风险提示书，同意后再进行开户操作！");
                } else {
                    // 处理异度支付的开户行问题
                    if ("212".equals(this.selectedBank.get("ID"))) {
                        // 判断结算银行是否异度支付
                        // 判断开户行是否已选择
                        if (this.selectedOpenBank != null && this.selectedOpenBank.get("ID") != null) {
                            // 请求Token
                            this.requestToken();
                        } else {
                            // For settlement bank ID "212" an open bank must be selected; other
                            // banks go straight to the token request and send an empty BANKCODE.
                            this.loadingDialog.dismiss();
                            ToastUtil.showToast(AtySignUp.this, "请选择开户行！");
                        }
                    } else {
                        this.requestToken();
                    }
                } // end if else
            } else {
                this.loadingDialog.dismiss();
                ToastUtil.showToast(AtySignUp.this, "验证码输入不正确！");
            } // end if else
        } // end if
    }

    /**
     * Method 申请Token.
     */
    private void requestToken() {
        // Token requests need network. tokenTask from onCreate can run only once, so it follows
        // the validators' reuse rule and is replaced after it finishes.
        if (ViewFormatUtils.isNetworkAvailable(AtySignUp.this)) {
            if (this.tokenTask.getStatus() == AsyncTask.Status.PENDING) {
                this.tokenTask.execute();
            } else if (this.tokenTask.getStatus() == AsyncTask.Status.RUNNING) {
                LogUtil.error(LOG_TAG, "请稍后，正在请求...");
            } else if (this.tokenTask.getStatus() == AsyncTask.Status.FINISHED) {
                this.tokenTask = new TokenTask();
                this.tokenTask.execute();
            } // end if else if
        } else {
            // 网络异常
            ToastUtil.showToast(AtySignUp.this, R.string.network_except);
        } // end if else
    }
}
