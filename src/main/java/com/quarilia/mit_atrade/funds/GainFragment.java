/*
 * Collects an amount and a funds password, checks them locally, and sends the request in an
 * AsyncTask. The task first fetches a token with queryMt1009, and only then posts the transfer
 * request built from the current account's bank and trader fields. The tokenMissing flag carries
 * the result of the first step from doInBackground to onPostExecute. There, success clears both
 * inputs and shows the server MSG or a default notice, and any other outcome goes to
 * session.handle.
 */
package com.quarilia.mit_atrade.funds;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.adapter.FundsAdapter;
import com.quarilia.mit_atrade.commons.base.activity.BaseFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog2;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 资金--出金：取得Token后提交转出申请（MTZJ9004，TRADETYPE为0）
 */
public class GainFragment extends BaseFragment implements View.OnClickListener
{
    private static final String LOG_TAG = LogUtil.simpleNameOf(GainFragment.class);
    
    private EditText changeMoneyEdit;
    
    private EditText passwordEdit;
    
    private Button submitButton;
    
    private LoadingDialog2 progressDialog;
    
    private PatternInfo account;
    
    private GainTask gainTask;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Bank account, bank id, trader id and trader number are read from this object when the
        // task runs, not from the form.
        account = ATradeApp.tradeConfig.getCurrentPatternInfo();
        gainTask = new GainTask();
        progressDialog = LoadingDialog2.createDialog(context);
        progressDialog.setCancelable(false);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.trade_funds_gain, container, false);
        changeMoneyEdit = (EditText)rootView.findViewById(R.id.trade_funds_gain_edit_changemoney);
        passwordEdit = (EditText)rootView.findViewById(R.id.trade_funds_gain_edit_pwd);
        submitButton = (Button)rootView.findViewById(R.id.trade_funds_gain_btn_submit);
        submitButton.setOnClickListener(this);
        return rootView;
    }
    
    @Override
    public void onClick(View v)
    {
        String num = changeMoneyEdit.getText().toString().trim();
        // The order matters: Double.valueOf runs only after NumberUtils.isNumeric has accepted the
        // text, and an amount of zero or below, e.g. "0", is rejected.
        if ("".equals(num) || !NumberUtils.isNumeric(num) || Double.valueOf(num) <= 0)
        {
            showToast("请输入正确金额");
            return;
        }
        // Decimal places are judged by NumberUtils.isValidTwoDecimals on the trimmed text, after
        // the value is known to be positive.
        if (!NumberUtils.isValidTwoDecimals(num))
        {
            showToast("资金格式不正确，最多有两位小数");
            return;
        }
        // Only blankness is checked; a password made only of spaces counts as empty because it is
        // trimmed.
        if ("".equals(passwordEdit.getText().toString().trim()))
        {
            showToast("请输入密码信息");
            return;
        }
        if (!ViewFormatUtils.isNetworkAvailable(context))
        {
            showToast(R.string.network_except);
            return;
        }
        // A finished task cannot be executed again, so it is swapped for a fresh GainTask.
        // Pressing while one runs only shows the wait message, so a second request is not started
        // by the same task.
        if (AsyncTask.Status.PENDING == gainTask.getStatus())
        {
            gainTask.execute();
        }
        else if (AsyncTask.Status.RUNNING == gainTask.getStatus())
        {
            showToast("请稍后，正在请求...");
        }
        else if (AsyncTask.Status.FINISHED == gainTask.getStatus())
        {
            gainTask = new GainTask();
            gainTask.execute();
        }
    }
    
    private final class GainTask extends AsyncTask<Object, Object, Object>
    {
        private String changeMoney;
        
        private String password;
        
        private boolean tokenMissing;
        
        @Override
        protected final void onPreExecute()
        {
            super.onPreExecute();
            // The values are re-read and trimmed on the UI thread, because doInBackground must not
            // touch the views.
            changeMoney = changeMoneyEdit.getText().toString().trim();
            password = passwordEdit.getText().toString().trim();
            if (!progressDialog.isShowing()) progressDialog.show();
        }
        
        @Override
        protected final Object doInBackground(Object... params)
        {
            // A new token is fetched for every submission and placed in the transfer request
            // below.
            Map<String, Object> tokenResult = new CommonAdapter().queryMt1009();
            // Without a token the transfer is not sent; the token reply goes to the error handler.
            if (!ViewFormatUtils.isSuccess(tokenResult) || !tokenResult.containsKey("TOKEN"))
            {
                // The flag lets onPostExecute tell this early return apart, since the token reply
                // may itself report success but still lack TOKEN.
                tokenMissing = true;
                return tokenResult;
            }
            Map<String, String> commData = new HashMap<String, String>();
            commData.put("CUSTBANKACCTNO", account.getCustBankAcctNo());
            commData.put("CUSTTRADEID", account.getTraderId());
            commData.put("BANKID", account.getBankId());
            commData.put("BUSINTYPE", "0");
            commData.put("MONEYSTY", "0");
            commData.put("MONEYTYPE", "0");
            commData.put("CHANGEMONEY", changeMoney);
            commData.put("MEMO", "出金");
            commData.put("TRADETYPE", "0");
            commData.put("SIGN", "0");
            commData.put("OS", "2");
            commData.put("TRADEDATE", "");
            commData.put("TRADETIME", "");
            commData.put("TRADERNO", account.getTraderNo());
            commData.put("TOKEN", tokenResult.get("TOKEN").toString());
            commData.put("CUSTMONEYPWD", password);
            return new FundsAdapter().queryTransferIn(commData);
        }
        
        @Override
        protected final void onPostExecute(Object result)
        {
            Map<String, Object> resultMap = (Map)result;
            super.onPostExecute(resultMap);
            LogUtil.debug(LOG_TAG, String.valueOf(resultMap));
            if (progressDialog.isShowing()) progressDialog.dismiss();
            if (!tokenMissing && ViewFormatUtils.isSuccess(resultMap))
            {
                // The inputs are cleared only on success, so a failed request leaves the amount
                // and password for another try.
                changeMoneyEdit.setText("");
                passwordEdit.setText("");
                // A server MSG is shown in place of the built-in confirmation text.
                if (resultMap.containsKey("MSG"))
                {
                    showConfirmDialog(context, resultMap.get("MSG").toString());
                }
                else
                {
                    showConfirmDialog(context, "资金申请已成功发出，等待审核");
                }
            }
            else
            {
                // A token failure also ends here, with the token reply rather than a transfer
                // reply.
                session.handle(null, context, resultMap, true);
            }
        }
    }
    
    @Override
    protected final void loadData()
    {
        
    }
}
