/*
 * Binds a mobile number to the trading account that the login screen passes in. onCreate reads the
 * account and password from the intent extras. A submit first checks the number's length and the
 * network, then shows the loading dialog and starts BindThread. That thread sends the account,
 * password and number through CommonAdapter on a background thread and posts the result map to the
 * handler as message 0. handleResultMessage takes such a message, closes the dialog and either
 * stores the bound state and finishes or shows why the bind failed.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.util.PrefUtil;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog2;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机，由登录页带入账号（tradeid）和密码（tradepwd）
 */
public class AtyBindMobile extends AtyBase implements View.OnClickListener {

    private ImageButton backButton;
    private EditText mobileEdit;
    private Button submitButton;
    /**
     * BindThread posts its result through this handler, which onCreate builds before any click can
     * start the thread.
     */
    private Handler handler;
    private LoadingDialog2 loadingDialog;

    /**
     * Both stay null when the intent has no extras, and are then put into the MT1010 parameters as
     * null values.
     */
    private String tradeId;
    private String tradePwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile);
        ATradeApp.getInstance().addActivity(this);
        handler = new BindMobileHandler(this);
        loadingDialog = LoadingDialog2.createDialog(this);
        backButton = (ImageButton) findViewById(R.id.trade_ibtn_back);
        backButton.setOnClickListener(this);
        mobileEdit = (EditText) findViewById(R.id.bind_edit_mobile);
        submitButton = (Button) findViewById(R.id.bind_btn_submit);
        submitButton.setOnClickListener(this);
        if (getIntent().getExtras() != null) {
            tradeId = getIntent().getExtras().getString("tradeid");
            tradePwd = getIntent().getExtras().getString("tradepwd");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.trade_ibtn_back:
                onBackPressed();
                break;
            case R.id.bind_btn_submit:
                // Only the trimmed length is checked here, so any 11 characters pass, and leading
                // or trailing spaces are ignored.
                if (mobileEdit.getText().toString().trim().length() != 11) {
                    ToastUtil.showToast(this, "请输入11位手机号码");
                    return;
                }
                if (!ViewFormatUtils.isNetworkAvailable(this)) {
                    ToastUtil.showToast(this, R.string.network_except);
                    return;
                }
                // The texts go through static setters on LoadingDialog2, so they are set before
                // show is called.
                LoadingDialog2.setTitleText("正在绑定");
                LoadingDialog2.setMessageText("请稍候……");
                loadingDialog.show();
                new BindThread().start();
                break;
            default:
                break;
        }
    }

    /**
     * 处理绑定结果；成功后登录页不再要求绑定
     */
    @SuppressWarnings("unchecked")
    static void handleResultMessage(AtyBindMobile activity, Message msg) {
        // The dialog is closed first, so it closes whatever the outcome.
        activity.loadingDialog.dismiss();
        // BindThread always puts a map here, and the map is empty when the request threw.
        Map<String, Object> result = (Map<String, Object>) msg.obj;
        if (ViewFormatUtils.isSuccess(result)) {
            // prepareLogin in AtyLogin only stops on "N", so after "Y" the login goes ahead
            // without asking to bind again.
            PrefUtil.putString(activity, "IS_BIND", "Y");
            ToastUtil.showToast(activity, "绑定成功");
            activity.finish();
        } else if (ViewFormatUtils.hasMessage(result)) {
            ToastUtil.showToast(activity, result.get("MSG").toString());
        } else {
            // This branch also covers the empty map left by a failed request, since that map has
            // neither a success state nor MSG.
            ToastUtil.showToast(activity, R.string.network_except);
        }
    }

    /**
     * 在后台提交账号、密码和手机号码（MT1010）
     */
    private final class BindThread extends Thread {
        @Override
        public final void run() {
            // The message is taken before the request, so it is ready to send even when the
            // request throws.
            Message message = handler.obtainMessage(0);
            Map<String, String> params = new HashMap<String, String>();
            params.put("TRADERID", tradeId);
            params.put("TRADEPWD", tradePwd);
            // The number is read again and trimmed in the same way as the length check in onClick.
            params.put("MOBILEPHONE", mobileEdit.getText().toString().trim());
            // The empty default means a thrown request still sends a map and never sends null.
            Map<String, Object> result = new HashMap<String, Object>();
            try {
                result = new CommonAdapter().queryMt1010(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            message.obj = result;
            message.sendToTarget();
        }
    }
}
