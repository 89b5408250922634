/*
 * Shows the delivery agreement page from the server and, on confirm, verifies it for the current
 * account before entering trading. onCreate loads the page and creates the first AgreementTask. OK
 * checks the network and runs the task, whose background call sends the trader id and password
 * through NfxgApi. A successful result starts the trade activity and any other result goes to
 * session.handle. Back and cancel clear the pattern's login info and return to the pattern
 * activity.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.nfxg.NfxgApi;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 显示协议
 */
public class AtyShowJiaoShouTip extends AtyBase implements View.OnClickListener{

	private Button okButton;
	private Button cancelButton;
	private WebView webView;
	private PatternInfo tradeAccount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_risk_note);
		agreementTask = new AgreementTask();
		// Captured once here, so the task sends this account's credentials even if the current
		// pattern changes later.
		tradeAccount = ATradeApp.tradeConfig.getCurrentPatternInfo();
		webView = (WebView) findViewById(R.id.custom_view);
		okButton = (Button) findViewById(R.id.btn_ok);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		webView.requestFocus();
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
		webView.loadUrl(ATradeApp.serverAddress + "/xieyi/Agreement_jiaoshou.html");
		webView.setHorizontalScrollBarEnabled(false); // 去掉水平滚动条
		webView.setVerticalScrollBarEnabled(false); // 去掉垂直滚动条
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Cancel also comes through here, so both paths discard the stored login info before
		// leaving.
		ATradeApp.tradeConfig.getPatternInfo(ATradeApp.patternType).clearAll();
		ATradeApp.startPatternActivity(AtyShowJiaoShouTip.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 取消
			case R.id.btn_cancel:
				onBackPressed();
				break;
			// 继续登录
			case R.id.btn_ok:
				if (!ViewFormatUtils.isNetworkAvailable(this)) {
					ToastUtil.showToast(AtyShowJiaoShouTip.this, R.string.network_except);
					return;
				}

				// 验证协议授权
				if (agreementTask.getStatus() == AsyncTask.Status.PENDING) {
					agreementTask.execute();
				}
				else if (agreementTask.getStatus() == AsyncTask.Status.RUNNING) {
					ToastUtil.showToast(AtyShowJiaoShouTip.this, "请稍后，正在请求...");
				}
				else if (agreementTask.getStatus() == AsyncTask.Status.FINISHED) {
					agreementTask = new AgreementTask();
					agreementTask.execute();
				}
				break;
		}
	}

	private AgreementTask agreementTask;

	// 交收电子协议验证任务
	private final class AgreementTask extends AsyncTask<Void, Integer, Map<String, String>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}


		@Override
		protected void onPostExecute(Map<String, String> result) {
			super.onPostExecute(result);
			if (ViewFormatUtils.isSuccess(result)) {
				ATradeApp.startTradeActivity(AtyShowJiaoShouTip.this);
			}
			else {
				// Results that fail isSuccess are passed on as a raw Map.
				session.handle(null, AtyShowJiaoShouTip.this, (Map) result, true);
			}
		}

		@Override
		protected Map<String, String> doInBackground(Void... params) {
			// Runs off the main thread; the keys TRADERID and TRADEPWD carry the captured
			// account's credentials.
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("TRADERID", tradeAccount.getTraderId());
			paramsMap.put("TRADEPWD", tradeAccount.getTradePassword());
			NfxgApi api = new NfxgApi();
			return api.verifyDeliveryAgreement(paramsMap);
		}
	}
}
