/*
 * Shows the mobile risk agreement page and sends the user on from there. Intent extras read in
 * onResume supply the remember flag, the account and the protocol flag. OK records the choice
 * under the account, then opens the delivery agreement when the protocol flag is "N" and trading
 * otherwise. Back and cancel clear the login info and return to the pattern activity.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.util.PrefUtil;
import com.quarilia.mit_atrade.xsjy.F142.R;

/**
 * 显示协议
 */
public class AtyShowRiskTip extends AtyBase implements View.OnClickListener {

	private Button					okButton;

	private Button					cancelButton;

	private WebView				webView;

	private boolean				rememberChoice;

	private String					account;

	private String					protocolFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_risk_note);
		webView = (WebView) findViewById(R.id.custom_view);
		okButton = (Button) findViewById(R.id.btn_ok);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		webView.requestFocus();
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
		webView.loadUrl(ATradeApp.serverAddress + "/xieyi/Agreement_shouji.html");
		webView.setHorizontalScrollBarEnabled(false); // 去掉水平滚动条
		webView.setVerticalScrollBarEnabled(false); // 去掉垂直滚动条
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without extras the fields keep their defaults: false, null and null.
		if (getIntent() != null && getIntent().getExtras() != null) {
			// The key is spelled "isRemeber", and the sender must use exactly this spelling.
			rememberChoice = getIntent().getExtras().getBoolean("isRemeber");
			account = getIntent().getExtras().getString("account");
			protocolFlag = getIntent().getExtras().getString("CSETPROTOCOL");
		}
	}

	@Override
	public void onBackPressed() {
		ATradeApp.tradeConfig.getPatternInfo(ATradeApp.patternType).clearAll();
		// When the choice is remembered, leaving without accepting sets the account's first-risk
		// flag to false.
		if (rememberChoice) {
			PrefUtil.putBoolean(this, account
			          + "FIRSTRISKFLAG", false);
		}
		ATradeApp.startPatternActivity(AtyShowRiskTip.this);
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
				PrefUtil.putString(this, account, "true");
				PrefUtil.putBoolean(this, account
				                       + "FIRSTRISKFLAG", rememberChoice);
				// A null flag fails this check and goes to trading; only the "N" path finishes
				// this screen itself.
				if ("N".equals(protocolFlag)) {
					Intent i = new Intent();
					i.setClass(this, AtyShowJiaoShouTip.class);
					this.startActivity(i);
					this.finish();
				}
				else {
					ATradeApp.startTradeActivity(AtyShowRiskTip.this);
				}
				break;
		}
	}
}
