/*
 * Trading login screen. onCreate fills in the account last used for the current pattern and the
 * agreement state, collects device values from preferences, and starts the first session and
 * check-code query. Background runnables post their results to the handler: message 2 carries the
 * session query and message 1 the login, and handleLoginMessage deals with both on the handler's
 * side. On a successful login, loginSuccess reads the user row, saveAccount copies it into the
 * pattern's PatternInfo, and the user goes on to the risk note or to trading. A failed login
 * always fetches a new check code.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.PrefUtil;
import com.quarilia.mit_atrade.commons.util.ResponseHandler;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.text.StringUtils;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.ConfirmDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog2;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交易登录，各登录入口统一打开此页
 */
public class AtyLogin extends AtyBase implements View.OnClickListener {

    static final String TAG = LogUtil.simpleNameOf(AtyLogin.class);

    private ImageButton backButton;
    // 账号、密码、验证码
    EditText accountEdit;
    EditText passwordEdit;
    EditText checkCodeEdit;
    // 显示验证码，点击重新获取
    private Button checkCodeButton;
    // 同意协议
    private CheckBox agreementBox;
    private Button loginButton;
    // 快速开户
    private TextView signUpView;

    Handler handler;
    /**
     * Used in this class only for failed login results that carry a STATE.
     */
    private ResponseHandler helper;
    private LoadingDialog2 loadingDialog;

    // 会话标识，由登录页查询下发，随登录请求发送
    String sessionId;
    // 终端信息，登录页查询时发送
    Map<String, String> deviceInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ATradeApp.getInstance().addActivity(this);
        handler = new LoginHandler(this);
        helper = new ResponseHandler();
        loadingDialog = LoadingDialog2.createDialog(this);

        backButton = (ImageButton) findViewById(R.id.trade_ibtn_back);
        backButton.setOnClickListener(this);
        // The preference key is the pattern type's string, the same key that loginSuccess writes
        // after a successful login, so each pattern keeps its own last account.
        accountEdit = (EditText) findViewById(R.id.login_edit_account);
        // The account last logged in for this pattern is filled in again.
        accountEdit.setText(PrefUtil.getString(this, ATradeApp.patternType.toString()));
        passwordEdit = (EditText) findViewById(R.id.login_edit_password);
        checkCodeEdit = (EditText) findViewById(R.id.login_edit_check_code);
        checkCodeButton = (Button) findViewById(R.id.login_btn_check_code);
        checkCodeButton.setOnClickListener(this);
        agreementBox = (CheckBox) findViewById(R.id.login_cb_agreement);
        // Set before the listener, so restoring the box does not write the preference again.
        agreementBox.setChecked("yes".equals(PrefUtil.getString(this, "rsxy")));
        agreementBox.setOnCheckedChangeListener(new LoginAgreementListener(this));
        loginButton = (Button) findViewById(R.id.login_btn_submit);
        loginButton.setOnClickListener(this);
        signUpView = (TextView) findViewById(R.id.login_tv_sign_up);
        signUpView.setOnClickListener(this);

        // 终端信息取自欢迎页保存的设备参数
        deviceInfo = new HashMap<String, String>();
        deviceInfo.put("BRAND", PrefUtil.getString(this, "mBrand"));
        deviceInfo.put("MODEL", PrefUtil.getString(this, "mModel"));
        deviceInfo.put("OS", PrefUtil.getString(this, "mOs"));
        deviceInfo.put("OSVERSION", PrefUtil.getString(this, "mOsVersion"));
        deviceInfo.put("RESOLUTION", PrefUtil.getString(this, "mResolution"));
        deviceInfo.put("MIDU", PrefUtil.getString(this, "mMidu"));
        deviceInfo.put("UQID", PrefUtil.getString(this, "mUqid"));
        deviceInfo.put("OSID", PrefUtil.getString(this, "mOsid"));
        // sessionId stays null until a message 2 comes back with a success result.
        queryCheckCode();
    }

    /**
     * 以终端信息查询会话标识和验证码，结果为消息 2
     */
    private void queryCheckCode() {
        // The label stays until message 2 replaces it with the code or a retry label; each call
        // starts a thread of its own.
        checkCodeButton.setText("获取中");
        new Thread(new LoginQueryRunnable(this)).start();
    }

    /**
     * 校验输入后在后台登录，结果为消息 1
     */
    void prepareLogin() {
        // The checks run in order (empty fields, agreement, bind state, network), and each one
        // returns early with a toast or a dialog, so the login thread starts only when all of them
        // pass; input that is only spaces counts as empty.
        if (StringUtils.isEmpty(accountEdit.getText().toString().trim())
                || StringUtils.isEmpty(passwordEdit.getText().toString().trim())
                || StringUtils.isEmpty(checkCodeEdit.getText().toString().trim())) {
            ToastUtil.showToast(this, "请输入账号、密码和验证码");
            return;
        }
        if (!agreementBox.isChecked()) {
            ToastUtil.showToast(this, "请先阅读并同意交易协议");
            return;
        }
        // A device that registration (MT1001) marked IS_BIND "N" binds a mobile before it logs in.
        if ("N".equals(PrefUtil.getString(this, "IS_BIND"))) {
            ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(this);
            builder.setTitle("信息提示");
            builder.setMessage("本设备尚未绑定手机，请先绑定");
            builder.setPositiveButton("绑定", new LoginBindMobileListener(this));
            builder.setNegativeButton("取消", new LoginBindMobileListener(this));
            builder.create().show();
            return;
        }
        if (!ViewFormatUtils.isNetworkAvailable(this)) {
            ToastUtil.showToast(this, R.string.network_except);
            return;
        }
        LoadingDialog2.setTitleText("正在登录");
        LoadingDialog2.setMessageText("请稍候……");
        loadingDialog.show();
        new Thread(new LoginRequestRunnable(this)).start();
    }

    /**
     * 处理登录结果（1）和会话查询结果（2）
     */
    @SuppressWarnings("unchecked")
    void handleLoginMessage(Message msg) {
        // Both message kinds carry a Map in obj.
        Map<String, Object> result = (Map<String, Object>) msg.obj;
        switch (msg.what) {
            case 1:
                // The loading dialog shown by prepareLogin is closed before the result is looked
                // at.
                loadingDialog.dismiss();
                if (ViewFormatUtils.isSuccess(result)) {
                    loginSuccess(result);
                    // A success leaves the switch here, so the check code is refreshed only after
                    // a failed login.
                    break;
                }
                // A result with no STATE is reported as a network error and is not passed to the
                // helper.
                if (!ViewFormatUtils.hasState(result)) {
                    ToastUtil.showToast(this, R.string.network_except);
                } else {
                    // The handler shows 102, 108 and 11114 itself; any other code goes to
                    // LoginResultCallback without a toast, so its message is shown here.
                    String state = result.get("STATE").toString().trim();
                    // For example, STATE "108" gets no toast here because the helper shows it,
                    // while a STATE of "999" that has a MSG shows that MSG here.
                    if (!"102".equals(state) && !"108".equals(state) && !"11114".equals(state)
                            && ViewFormatUtils.hasMessage(result)) {
                        ToastUtil.showToast(this, result.get("MSG").toString());
                    }
                    helper.handle(new LoginResultCallback(this), this, result, false);
                }
                // A check code is used once, so a new one is fetched for the next try.
                checkCodeEdit.setText("");
                queryCheckCode();
                break;
            case 2:
                // On success the session id is stored and the code text becomes the button label.
                // On failure the label invites a retry, because tapping the button calls
                // queryCheckCode again.
                if (ViewFormatUtils.isSuccess(result)) {
                    // Each successful query replaces the session id; a failed query leaves the
                    // earlier value in place.
                    sessionId = (String) result.get("SID");
                    checkCodeButton.setText((String) result.get("CONTENT"));
                } else {
                    checkCodeButton.setText("重新获取");
                    ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(this);
                    builder.setTitle("信息提示");
                    builder.setMessage(getResources().getString(R.string.server_not_available));
                    builder.setPositiveButton("确定", new LoginExitListener(this));
                    builder.create().show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 保存登录信息，再进入风险揭示书或交易页
     */
    @SuppressWarnings("unchecked")
    private void loginSuccess(Map<String, Object> result) {
        // The account is trimmed in the same way as in prepareLogin's empty check.
        String account = accountEdit.getText().toString().trim();
        // MT1003 keeps DATAS as JSON text; other logins may already give a list.
        Object datas = result.get("DATAS");
        // When rows is null or empty, user is an empty map, so every field saved from it reads
        // null.
        List<Map<String, String>> rows = datas instanceof List ? (List<Map<String, String>>) datas
                : JSON.parseObject(String.valueOf(datas), new LoginListTypeToken(this));
        Map<String, String> user = rows == null || rows.isEmpty() ? new HashMap<String, String>() : rows.get(0);

        // The PatternInfo is filled before the account preference is written and before the next
        // screen is opened.
        saveAccount(ATradeApp.tradeConfig.getPatternInfo(ATradeApp.patternType), account, user);
        PrefUtil.putString(this, ATradeApp.patternType.toString(), account);

        // Example: with FIRSTRISKFLAG true and CSETPROTOCOL "N" the risk note opens with protocol
        // "N"; with the flag true and CSETPROTOCOL missing (null) the trade screen opens, because
        // null is not "N".
        String protocol = user.get("CSETPROTOCOL");
        // The risk note is skipped once accepted, unless the delivery agreement is still open.
        if (PrefUtil.getBoolean(this, account + "FIRSTRISKFLAG") && !"N".equals(protocol)) {
            ATradeApp.startTradeActivity(this);
        } else {
            Intent intent = new Intent();
            intent.putExtra("isRemeber", true);
            intent.putExtra("account", account);
            intent.putExtra("CSETPROTOCOL", protocol);
            intent.setClass(this, AtyShowRiskTip.class);
            startActivity(intent);
            // Finishing removes the login screen, so going back from the risk note does not return
            // to it.
            finish();
        }
    }

    /**
     * 记下登录的交易账号、密码索引和签约银行信息（资金页面的请求使用）
     */
    public static void saveAccount(PatternInfo info, String account, Map<String, String> user) {
        // Changes the given PatternInfo in place, so info must not be null; every field is
        // overwritten, and any key missing from user sets that field to null.
        info.setPatternId(account);
        // Later requests send this index as TRADEPWD, and logout sends it as PWDINDEX.
        info.setPatternName(user.get("PWDINDEX"));
        // NFXG orders send the login's sub-account as SUBNO, read from value and from name.
        info.value = info.name = user.get("SUBNO");
        info.setTraderNo(user.get("TRADERNO"));
        info.setBankId(user.get("BANKID"));
        info.setBankName(user.get("BANKNAME"));
        info.setBankType(user.get("BANKTYPE"));
        info.setCustBankAcctNo(user.get("CUSTBANKACCTNO"));
        info.setPasswordType(user.get("PASSWORDTYPE"));
        info.setEAccount(user.get("EACCOUNT"));
        info.setXAccount(user.get("XACCOUNT"));
        info.setYzsFlag(user.get("YZSFLAG"));
        info.setEzhFlag(user.get("EZHFLAG"));
    }

    @Override
    public void onClick(View v) {
        // Each of the four views with a click listener goes to one branch; unknown ids fall
        // through and do nothing.
        switch (v.getId()) {
            case R.id.trade_ibtn_back:
                onBackPressed();
                break;
            case R.id.login_btn_check_code:
                queryCheckCode();
                break;
            case R.id.login_btn_submit:
                prepareLogin();
                break;
            case R.id.login_tv_sign_up:
                openActivity(AtySignUp.class, false);
                break;
            default:
                break;
        }
    }
}
