/*
 * Shows a change-password form whose button runs a fixed order of local checks and then an
 * AsyncTask that sends the old and new password for the current trader id. The task copies the
 * inputs on the UI thread in onPreExecute. In the background it calls the NFXG api or
 * CommonAdapter.queryMt1004, depending on ATradeApp.patternType. In onPostExecute it either clears
 * the stored account and moves to the login screen or hands the reply to session.handle. A
 * non-cancellable loading dialog covers the request.
 */
package com.quarilia.mit_atrade.funds;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.activity.BaseFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.text.StringUtils;
import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog2;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;
import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.nfxg.NfxgApi;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改交易密码（MT1004），成功后重新登录
 */
public class ChangePwdFragment extends BaseFragment implements View.OnClickListener
{
    private static final String LOG_TAG = LogUtil.simpleNameOf(ChangePwdFragment.class);
    
    private EditText currentPwdInput, newPwdInput, repeatPwdInput;
    
    private Button submitButton;
    
    private LoadingDialog2 progressDialog;
    
    private PatternInfo account;
    
    private ChangePwdTask submitTask;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The account is read once when the fragment is created, so the task sends this object's
        // trader id and clears this same object on success.
        account = ATradeApp.tradeConfig.getCurrentPatternInfo();
        submitTask = new ChangePwdTask();
        progressDialog = LoadingDialog2.createDialog(context);
        // The user cannot cancel the dialog, so it stays until onPostExecute dismisses it.
        progressDialog.setCancelable(false);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.trade_change_pwd, container, false);
        currentPwdInput = (EditText)rootView.findViewById(R.id.trade_funds_change_pwd_edit_current);
        newPwdInput = (EditText)rootView.findViewById(R.id.trade_funds_change_pwd_edit_new);
        repeatPwdInput = (EditText)rootView.findViewById(R.id.trade_funds_change_pwd_edit_repeat);
        submitButton = (Button)rootView.findViewById(R.id.trade_funds_change_pwd_btn_submit);
        submitButton.setOnClickListener(this);
        return rootView;
    }
    
    @Override
    public void onClick(View v)
    {
        String currentPwd = currentPwdInput.getText().toString();
        String newPwd = newPwdInput.getText().toString();
        String repeatPwd = repeatPwdInput.getText().toString();
        // Spaces are checked before emptiness, and only in the two new-password fields; the
        // current password may contain spaces.
        if (newPwd.indexOf(" ") != -1 || repeatPwd.indexOf(" ") != -1)
        {
            showToast("请不要在密码中包含空格");
            return;
        }
        if (StringUtils.isEmpty(currentPwd) || StringUtils.isEmpty(newPwd) || StringUtils.isEmpty(repeatPwd))
        {
            showToast("输入信息不完整");
            return;
        }
        // The comparison is exact and case sensitive, so "Abc1" and "abc1" are rejected as
        // different.
        if (!newPwd.equals(repeatPwd))
        {
            showToast("新密码两次输入不一致");
            return;
        }
        if (!ViewFormatUtils.isNetworkAvailable(context))
        {
            showToast(R.string.network_except);
            return;
        }
        // An AsyncTask instance runs at most once, so a finished task is replaced by a new one,
        // while a running one only triggers the wait message.
        if (AsyncTask.Status.PENDING == submitTask.getStatus())
        {
            submitTask.execute();
        }
        else if (AsyncTask.Status.RUNNING == submitTask.getStatus())
        {
            showToast("请稍后，正在请求...");
        }
        else if (AsyncTask.Status.FINISHED == submitTask.getStatus())
        {
            submitTask = new ChangePwdTask();
            submitTask.execute();
        }
    }
    
    private final class ChangePwdTask extends AsyncTask<Object, Object, Object>
    {
        private String currentPwd;
        
        private String newPwd;
        
        @Override
        protected final void onPreExecute()
        {
            super.onPreExecute();
            // The fields are read again here rather than taken from onClick, so the request
            // carries the text at the moment the task starts; the repeat field is not sent.
            currentPwd = currentPwdInput.getText().toString();
            newPwd = newPwdInput.getText().toString();
            if (!progressDialog.isShowing()) progressDialog.show();
        }
        
        @Override
        protected final Object doInBackground(Object... params)
        {
            Map<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("TRADERID", account.getTraderId());
            if (PatternType.NFXG == ATradeApp.patternType) {
                // NFXG changes it through 011032 with the old password as OLDPWD, as AtyChangeTradePwd does.
                requestParams.put("OLDPWD", currentPwd);
                requestParams.put("NEWPWD", newPwd);
                return new NfxgApi().request011032(requestParams);
            }
            // Other pattern types send the current password under TRADEPWD instead of OLDPWD.
            requestParams.put("TRADEPWD", currentPwd);
            requestParams.put("NEWPWD", newPwd);
            return new CommonAdapter().queryMt1004(requestParams);
        }
        
        @Override
        protected final void onPostExecute(Object result)
        {
            Map<String, Object> resultMap = (Map)result;
            super.onPostExecute(resultMap);
            LogUtil.debug(LOG_TAG, String.valueOf(resultMap));
            if (progressDialog.isShowing()) progressDialog.dismiss();
            if (ViewFormatUtils.isSuccess(resultMap))
            {
                // The old password no longer holds, so the login is cleared and the user logs in
                // again.
                showToast("修改密码成功,请重新登录");
                account.clearAll();
                Intent intent = new Intent();
                intent.setClass(getActivity(), AtyLogin.class);
                startActivity(intent);
                // Finishing the host activity closes the funds screen, so going back does not
                // return to pages of the cleared account.
                getActivity().finish();
            }
            else
            {
                // On failure the fields are left as typed, and the reply goes to the shared
                // session handler to report.
                session.handle(null, context, resultMap, true);
            }
        }
    }
    
    @Override
    protected final void loadData()
    {
        
    }
}
