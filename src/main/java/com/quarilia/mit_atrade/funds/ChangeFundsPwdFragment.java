/*
 * Shows a form for changing the funds password and sends the change to the server in the
 * background. SubmitClickListener validates the inputs, and submitPwdChange then starts a
 * PwdChangeTask, creating a fresh task whenever the last one has finished. The task shows a
 * non-cancelable loading dialog before it runs and builds a request from the current account and
 * the entered passwords. Back on the main thread it dismisses the dialog, then either clears the
 * form or hands the failed response to the session.
 */
package com.quarilia.mit_atrade.funds;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.FundsAdapter;
import com.quarilia.mit_atrade.commons.base.activity.BaseFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.json.JsonUtils;
import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog2;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 资金--资金密码修改
 */
public class ChangeFundsPwdFragment extends BaseFragment
{
    private static final String LOG_TAG = LogUtil.simpleNameOf(ChangeFundsPwdFragment.class);
    
    Context context;
    
    EditText newPwdInput, currentPwdInput, repeatPwdInput;
    
    /**
     * Single-use task instance: an AsyncTask may be executed only once, so submitPwdChange
     * replaces it after it has finished.
     */
    PwdChangeTask submitTask;
    
    private LoadingDialog2 progressDialog;
    
    private Button submitButton;
    
    /**
     * Account read once in onCreate. It supplies the trader and bank fields of the request, and
     * clearPartial is called on it after a successful change.
     */
    private PatternInfo account;
    
    /**
     * Created with the fragment, before any view exists; onCreateView attaches it to the submit
     * button.
     */
    View.OnClickListener submitClickListener = new SubmitClickListener(this);
    
    // Starts the password change request, or reports that one is still running
    static void submitPwdChange(ChangeFundsPwdFragment fragment)
    {
        if (ViewFormatUtils.isNetworkAvailable(fragment.context))
        {
            // A task that has never run is started directly. While a request is in flight, another
            // tap only shows a wait toast. A finished task cannot be re-executed, so the FINISHED
            // branch creates a new one.
            if (AsyncTask.Status.PENDING == fragment.submitTask.getStatus())
            {
                fragment.submitTask.execute();
            }
            else if (AsyncTask.Status.RUNNING == fragment.submitTask.getStatus())
            {
                fragment.showToast("请稍后，正在请求...");
            }
            else if (AsyncTask.Status.FINISHED == fragment.submitTask.getStatus())
            {
                fragment.submitTask = fragment.new PwdChangeTask();
                fragment.submitTask.execute();
            }
        }
        else
        {
            fragment.showToast(R.string.network_except);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = getActivity();
        submitTask = new PwdChangeTask();
        account = ATradeApp.tradeConfig.getCurrentPatternInfo();
        progressDialog = LoadingDialog2.createDialog(context);
        progressDialog.setTitleText("操作已经提交");
        // setMessageText is called on the class, not on this dialog instance.
        LoadingDialog2.setMessageText("请稍候……");
        // Non-cancelable, so the user cannot close it while the request runs; only onPostExecute
        // dismisses it.
        progressDialog.setCancelable(false);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.trade_funds_change_pwd, container, false);
        
        currentPwdInput = (EditText)rootView.findViewById(R.id.trade_funds_change_pwd_edit_current);
        newPwdInput = (EditText)rootView.findViewById(R.id.trade_funds_change_pwd_edit_new);
        repeatPwdInput = (EditText)rootView.findViewById(R.id.trade_funds_change_pwd_edit_repeat);
        submitButton = (Button)rootView.findViewById(R.id.trade_funds_change_pwd_btn_submit);
        submitButton.setOnClickListener(submitClickListener);
        
        return rootView;
    }
    
    private final class PwdChangeTask extends AsyncTask
    {
        
        @Override
        protected final Object doInBackground(Object[] params)
        {
            // The repeated password is not sent; it is only compared in SubmitClickListener. The
            // EditText values are read when the task runs, not when the button was tapped.
            Map<String, String> requestMap = new HashMap<String, String>();
            requestMap.put("CUSTTRADEID", account.getTraderId());
            requestMap.put("CUSTMONEYPWD", currentPwdInput.getText().toString());
            requestMap.put("NCUSTMONEYPWD", newPwdInput.getText().toString());
            requestMap.put("TRADERNO", account.getTraderNo());
            requestMap.put("BANKID", account.getBankId());
            
            return new FundsAdapter().queryFundHistory(requestMap);
        }
        
        @Override
        protected final void onPostExecute(Object result)
        {
            Map<String, Object> resultMap = (Map)result;
            super.onPostExecute(resultMap);
            LogUtil.debug(LOG_TAG, JsonUtils.formatJson(resultMap.toString(), "  "));
            // Dismissed before the branch, so the dialog closes on both success and failure.
            if (progressDialog.isShowing()) progressDialog.dismiss();
            if (ViewFormatUtils.isSuccess(resultMap))
            {
                // getErrorMessage receives the response and the success text, and its return value
                // is what the toast shows.
                showToast(getErrorMessage(resultMap, "修改资金密码成功"));
                
                // On success all three inputs are emptied, so the entered passwords do not remain
                // on screen.
                account.clearPartial();
                currentPwdInput.setText("");
                newPwdInput.setText("");
                repeatPwdInput.setText("");
            }
            else
            {
                // Any unsuccessful response goes to the shared session handler, together with this
                // fragment's context.
                session.handle(null, context, resultMap, true);
            }
        }
        
        @Override
        protected final void onPreExecute()
        {
            super.onPreExecute();
            // Runs on the main thread before doInBackground. The isShowing guard avoids showing
            // the dialog a second time.
            if (!progressDialog.isShowing()) progressDialog.show();
        }
    }
    
    /**
     * Empty: this screen loads nothing up front, and its only server call goes through the submit
     * task.
     */
    @Override
    protected final void loadData()
    {
        
    }
}
