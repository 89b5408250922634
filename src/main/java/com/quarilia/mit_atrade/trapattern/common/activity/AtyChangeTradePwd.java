/*
 * Screen for changing the trader's trade password. onCreate binds the views, builds one
 * ChangePwdTask and a non-cancelable loading dialog, and reads the current PatternInfo. A submit
 * click checks the three inputs locally and then starts the task. The task sends a request chosen
 * by ATradeApp.patternType off the UI thread. onPostExecute dismisses the dialog and either clears
 * the trader info and opens AtyLogin, or passes the failed result to session.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.json.JsonUtils;
import com.quarilia.mit_atrade.commons.util.text.StringUtils;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog2;
import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.nfxg.NfxgApi;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.HashMap;
import java.util.Map;

/**
 * @类名: AtyChangeTradePwd
 * @描述: 变更交易密码
 */
public class AtyChangeTradePwd extends AtyBase implements View.OnClickListener {

    /**
     * 日志标签
     */
    private static final String LOG_TAG = LogUtil.simpleNameOf(AtyChangeTradePwd.class);

    private TextView titleView;
    private ImageButton backButton;

    /**
     * 输入框
     */
    private EditText currentPwdEdit; // 当前交易密码
    private EditText newPwdEdit; // 新交易密码
    private EditText repeatPwdEdit; // 重复输入的新交易密码
    /**
     * 提交按钮
     */
    private Button submitButton;
    /**
     * Created in onCreate and replaced only after it has finished, because an AsyncTask instance
     * can be executed just once.
     */
    private ChangePwdTask changePwdTask;

    /**
     * Read once in onCreate; the task uses its trader id for every request and clears it after a
     * successful change.
     */
    private PatternInfo traderInfo;

    /**
     * Shown in onPreExecute and dismissed in onPostExecute. It is not cancelable, so the user
     * cannot dismiss it while a request is pending.
     */
    private LoadingDialog2 progressDialog;

    /**
     * Both bounds are inclusive: a 6- or 15-character new password passes, while 5 or 16
     * characters are rejected.
     */
    private static final int MIN_PWD_LENGTH = 6;
    private static final int MAX_PWD_LENGTH = 15;

    /**
     * Builds the success toast text. A non-empty MSG entry gets the fixed re-login suffix
     * appended, and an empty MSG falls back to defaultMessage. A null map, or a map with no MSG
     * entry, yields an empty string rather than the default.
     */
    protected static String extractMessage(Map<String, Object> value, String defaultMessage) {
        String message = "";
        if (null != value && !value.equals("")) {

            if (value.get("MSG") != null) {
                if (!StringUtils.isEmpty(value.get("MSG").toString())) {
                    message = value.get("MSG").toString() + ",请重新登录";
                } else {
                    message = defaultMessage;
                }
            }
        }
        return message;
    }

    /**
     * 方法描述：判断是否包含空格
     *
     * @return boolean
     */
    private static boolean containsSpace(String str) {
        // Matches only the plain space character, so tabs or other whitespace are not caught here.
        return str.indexOf(" ") != -1;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.trade_ibtn_back: {
                this.onBackPressed();
                break;
            }
            case R.id.trade_funds_change_pwd_btn_submit: {
                String curTradePwdStr = currentPwdEdit.getText().toString();
                String newTradePwdStr = newPwdEdit.getText().toString();
                String repeatPwdStr = repeatPwdEdit.getText().toString();

                // Only the new and repeated passwords are checked for spaces, and this check runs
                // before the emptiness check.
                if (!containsSpace(newTradePwdStr) && !containsSpace(repeatPwdStr)) {

                    if (StringUtils.isEmpty(curTradePwdStr) || StringUtils.isEmpty(newTradePwdStr)
                            || StringUtils.isEmpty(repeatPwdStr)) {
                        ToastUtil.showToast(this,
                                "输入信息不完整");
                        return;
                    }
                    // Only the new password's length is checked. The repeat must equal it, so it
                    // gets the same limit through the next check.
                    if (newTradePwdStr.length() < MIN_PWD_LENGTH || newTradePwdStr.length() > MAX_PWD_LENGTH) {
                        ToastUtil.showToast(this,
                                "密码长度限制在" + MIN_PWD_LENGTH + "到" + MAX_PWD_LENGTH + "之间");
                        return;
                    }
                    if (!newTradePwdStr.equals(repeatPwdStr)) {
                        ToastUtil.showToast(this,
                                "新密码两次输入不一致");
                        return;
                    }

                    // With no network the task is never started, so the dialog is not shown.
                    if (ViewFormatUtils.isNetworkAvailable(this)) {
                        // PENDING is the first run after onCreate. RUNNING blocks a second submit
                        // while a request is in flight. FINISHED needs a fresh instance before it
                        // can run again.
                        if (changePwdTask.getStatus() == AsyncTask.Status.PENDING) {
                            changePwdTask.execute();
                        } else if (changePwdTask.getStatus() == AsyncTask.Status.RUNNING) {
                            ToastUtil.showToast(this,
                                    "请稍后，正在请求...");
                        } else if (changePwdTask.getStatus() == AsyncTask.Status.FINISHED) {
                            changePwdTask = new ChangePwdTask();
                            changePwdTask.execute();
                        }
                    } else {
                        ToastUtil.showToast(this, R.string.network_except);
                    }
                } else {
                    ToastUtil.showToast(this,
                            "请不要在密码中包含空格");
                    return;

                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_trade_pswd);

        // Registers this screen with the application object.
        ATradeApp.getInstance().addActivity(this);

        setupStatusBar();

        backButton = (ImageButton) findViewById(R.id.trade_ibtn_back);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.trade_tv_title);
        titleView.setText("修改购销密码");

        currentPwdEdit = (EditText) findViewById(R.id.trade_funds_change_pwd_edit_current);
        newPwdEdit = (EditText) findViewById(R.id.trade_funds_change_pwd_edit_new);
        repeatPwdEdit = (EditText) findViewById(R.id.trade_funds_change_pwd_edit_repeat);
        submitButton = (Button) findViewById(R.id.trade_funds_change_pwd_btn_submit);
        submitButton.setOnClickListener(this);

        changePwdTask = new ChangePwdTask();
        // Taken from the shared trade configuration at creation time, so later changes to the
        // current pattern are not seen by this screen.
        traderInfo = ATradeApp.tradeConfig.getCurrentPatternInfo();

        progressDialog = LoadingDialog2.createDialog(this);
        progressDialog.setTitleText("操作已经提交");
        LoadingDialog2.setMessageText("请稍候……");
        progressDialog.setCancelable(false);
    }

    /**
     * 类描述：变更购销密码 异步任务
     */
    private final class ChangePwdTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected final Object doInBackground(Object... params) {
            // Keys for the request parameters and the response map that is returned to
            // onPostExecute.
            Map<String, String> requestParams = new HashMap<String, String>();
            Map<String, Object> builder = new HashMap<String, Object>();
            // JQ, TZP and SALE all send the same fields through queryMt1004, with the current
            // password under TRADEPWD.
            if (PatternType.JQ == ATradeApp.patternType) {
                // 构造请求字串
                requestParams.put("TRADERID", traderInfo.getTraderId());
                requestParams.put("TRADEPWD", currentPwdEdit.getText().toString());
                requestParams.put("NEWPWD", newPwdEdit.getText().toString());
                builder = new CommonAdapter().queryMt1004(requestParams);

            } else if (PatternType.TZP == ATradeApp.patternType) {
                // 构造请求字串
                requestParams.put("TRADERID", traderInfo.getTraderId());
                requestParams.put("TRADEPWD", currentPwdEdit.getText().toString());
                requestParams.put("NEWPWD", newPwdEdit.getText().toString());
                builder = new CommonAdapter().queryMt1004(requestParams);

            } else if (PatternType.NFXG == ATradeApp.patternType) {
                // NFXG uses a different API and sends the current password under OLDPWD instead of
                // TRADEPWD.
                requestParams.put("TRADERID", traderInfo.getTraderId());
                requestParams.put("OLDPWD", currentPwdEdit.getText().toString());
                requestParams.put("NEWPWD", newPwdEdit.getText().toString());
                builder = new NfxgApi().request011032(requestParams);
            } else if (PatternType.SALE == ATradeApp.patternType) {
                requestParams.put("TRADERID", traderInfo.getTraderId());
                requestParams.put("TRADEPWD", currentPwdEdit.getText().toString());
                requestParams.put("NEWPWD", newPwdEdit.getText().toString());
                builder = new CommonAdapter().queryMt1004(requestParams);
            }

            // If the pattern type matches no branch, this is the empty map created above, and
            // onPostExecute handles it like any other result.
            return builder;
        }

        @Override
        protected final void onPostExecute(final Object result) {
            super.onPostExecute(result);
            // The cast relies on doInBackground always returning a Map.
            Map<String, Object> resultMap = (Map<String, Object>) result;
            LogUtil.debug(LOG_TAG, JsonUtils.formatJson(resultMap.toString(), "  "));
            // The dialog is dismissed before the result is judged, so both the success and failure
            // paths leave it closed.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // On success the stored trader info is cleared and the login screen is started before
            // this screen finishes. The user then has to log in again with the new password.
            if (ViewFormatUtils.isSuccess(resultMap)) {

                ToastUtil.showToast(AtyChangeTradePwd.this, extractMessage(
                        resultMap, "修改密码成功,请重新登录"));
                LogUtil.error(LOG_TAG, resultMap + "**************************");
                traderInfo.clearAll();
                Intent intent = new Intent();
                intent.setClass(AtyChangeTradePwd.this, AtyLogin.class);
                startActivity(intent);

                finish();
            } else {
                // Every non-success result, including the empty map, is handed to the session
                // handler from the base activity.
                session.handle(null, AtyChangeTradePwd.this, resultMap, true);
            }
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();

            // The guard keeps a second show call off a dialog that is already visible.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

}
