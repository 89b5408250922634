/*
 * Shows a trader id and password form. The same listener is set on the show-password checkbox and
 * the submit button, and the fields and submitLogin have package access. submitLogin checks the
 * input and starts a LoginTask, reusing the task while it is pending and replacing it once it has
 * finished. On success the task takes the first row of DATAS and saves it with the trader id
 * through AtyLogin.saveAccount into the current pattern info. It then restarts the host activity
 * so that the host's setup runs again. Failures go to session.handle.
 */
package com.quarilia.mit_atrade.funds;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.activity.BaseFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.text.StringUtils;
import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog2;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资金--资金登录。资金页面要求已登录的交易账号，未登录时显示本页。
 */
public class LoginFragment extends BaseFragment
{
    private static final String LOG_TAG = LogUtil.simpleNameOf(LoginFragment.class);
    
    EditText accountEdit;
    
    EditText passwordEdit;
    
    CheckBox showPasswordCheckBox;
    
    private Button submitButton;
    
    private LoadingDialog2 progressDialog;
    
    LoginTask loginTask;
    
    /**
     * One listener instance, given this fragment, serves both the show-password checkbox and the
     * submit button.
     */
    View.OnClickListener clickListener = new LoginClickListener(this);
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A fresh task is ready before any click; submitLogin replaces it after each finished run,
        // because an AsyncTask runs only once.
        loginTask = new LoginTask();
        progressDialog = LoadingDialog2.createDialog(context);
        progressDialog.setCancelable(false);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.trade_funds_login, container, false);
        
        accountEdit = (EditText)rootView.findViewById(R.id.trade_funds_login_edit_account);
        passwordEdit = (EditText)rootView.findViewById(R.id.trade_funds_login_edit_password);
        showPasswordCheckBox = (CheckBox)rootView.findViewById(R.id.trade_funds_login_checkbox_password);
        submitButton = (Button)rootView.findViewById(R.id.trade_funds_login_btn_submit);
        showPasswordCheckBox.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        
        return rootView;
    }
    
    /**
     * 提交登录
     */
    void submitLogin()
    {
        // Both fields are trimmed before the emptiness check, so input made only of spaces is
        // refused.
        if (StringUtils.isEmpty(accountEdit.getText().toString().trim())
                || StringUtils.isEmpty(passwordEdit.getText().toString().trim()))
        {
            showToast("请输入交易账号和密码");
            return;
        }
        if (!ViewFormatUtils.isNetworkAvailable(context))
        {
            showToast(R.string.network_except);
            return;
        }
        if (AsyncTask.Status.PENDING == loginTask.getStatus())
        {
            loginTask.execute();
        }
        else if (AsyncTask.Status.RUNNING == loginTask.getStatus())
        {
            showToast("请稍后，正在请求...");
        }
        else if (AsyncTask.Status.FINISHED == loginTask.getStatus())
        {
            loginTask = new LoginTask();
            loginTask.execute();
        }
    }
    
    /**
     * 登录成功后重新打开所在页面，页面据已登录的账号显示所选的资金功能
     */
    private void reopenHost()
    {
        // The new intent targets the same activity class and copies the original extras, so
        // whatever the host was opened with is kept.
        Intent intent = new Intent(getActivity(), getActivity().getClass());
        intent.putExtras(getActivity().getIntent());
        startActivity(intent);
        // Finishing leaves the reopened instance in place of the current one.
        getActivity().finish();
    }
    
    /**
     * MT1003 登录，成功后记下交易账号和密码索引
     */
    private final class LoginTask extends AsyncTask<Object, Object, Object>
    {
        private String account;
        
        private String password;
        
        @Override
        protected final void onPreExecute()
        {
            super.onPreExecute();
            account = accountEdit.getText().toString().trim();
            // The password is trimmed, so leading or trailing spaces are not sent.
            password = passwordEdit.getText().toString().trim();
            if (!progressDialog.isShowing()) progressDialog.show();
        }
        
        @Override
        protected final Object doInBackground(Object... params)
        {
            Map<String, String> requestMap = new HashMap<String, String>();
            requestMap.put("TRADERID", account);
            requestMap.put("TRADEPWD", password);
            return new CommonAdapter().queryMt1003(requestMap);
        }
        
        @SuppressWarnings("unchecked")
        @Override
        protected final void onPostExecute(Object result)
        {
            Map<String, Object> resultMap = (Map)result;
            super.onPostExecute(resultMap);
            LogUtil.debug(LOG_TAG, String.valueOf(resultMap));
            if (progressDialog.isShowing()) progressDialog.dismiss();
            if (ViewFormatUtils.isSuccess(resultMap))
            {
                // MT1003 keeps DATAS as JSON text; other logins may already give a list.
                Object datas = resultMap.get("DATAS");
                // A List value is used as it is with an unchecked cast; any other value's text
                // form is parsed as a JSON list of string maps.
                List<Map<String, String>> rows = datas instanceof List ? (List<Map<String, String>>) datas
                        : JSON.parseObject(String.valueOf(datas), new TypeReference<List<Map<String, String>>>() {});
                // An empty or null row list still saves the account with an empty user map, e.g.
                // for a reply whose DATAS is "[]".
                Map<String, String> user = rows == null || rows.isEmpty() ? new HashMap<String, String>() : rows.get(0);
                // The trader id saved is the trimmed one the task sent, not the current field
                // text.
                AtyLogin.saveAccount(ATradeApp.tradeConfig.getCurrentPatternInfo(), account, user);
                showToast("登录成功");
                reopenHost();
            }
            else
            {
                // On failure the form keeps its input, and the progress dialog is already gone
                // before the handler runs.
                session.handle(null, context, resultMap, true);
            }
        }
    }
    
    @Override
    protected final void loadData()
    {
        
    }
}
