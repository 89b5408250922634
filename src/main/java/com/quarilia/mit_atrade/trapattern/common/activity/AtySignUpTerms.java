/*
 * Shows the account-opening terms page from the server in a WebView, with a back button that
 * finishes the screen. openPageData configures the WebView and then loads ATradeApp.serverAddress
 * plus agreementPath; a TermsWebViewClient is attached afterwards.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.xsjy.F142.R;

/**
 * 开户声明
 */
public class AtySignUpTerms extends AtyBase implements View.OnClickListener {
	
	// 返回按钮
	private ImageButton backButton;

	// TITLE标签
	private TextView titleView;

	// 开户同意声明
	private WebView webView;

	// 返回按钮
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.trade_ibtn_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Relative path appended to the global server address; it is the same page that AtyShowRiskTip
	 * loads.
	 */
	private String agreementPath = "/xieyi/Agreement_shouji.html";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xg_financial_apply_terms);
		backButton = (ImageButton) findViewById(R.id.trade_ibtn_back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.trade_tv_title);
		titleView.setText("申请书条款");
		webView = (WebView) findViewById(R.id.show_news_webView);
		openPageData(webView, ATradeApp.serverAddress + agreementPath);
		webView.setWebViewClient(new TermsWebViewClient(this));
		}
	
	/**
	 * Static, so it works only from its arguments, and the cache and database paths come from the
	 * WebView's own context. It enables JavaScript, DOM storage, database storage and the
	 * application cache, and uses default caching, single-column layout and no zoom.
	 */
	private static void openPageData(WebView wv, String url) {
		WebSettings ws = wv.getSettings();
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		ws.setJavaScriptEnabled(true);
		wv.requestFocus();
		ws.setSupportZoom(false);
		ws.setDefaultTextEncodingName("utf-8");
		ws.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置缓存模式
		ws.setDomStorageEnabled(true); // 开启 DOM storage API 功能
		ws.setDatabaseEnabled(true); // 开启 database storage API 功能
		String cacheDirPath = wv.getContext().getFilesDir().getAbsolutePath() + "android/com.quarilia";
		ws.setDatabasePath(cacheDirPath);
		ws.setAppCachePath(cacheDirPath); // 设置 Application Caches 缓存目录
		ws.setAppCacheEnabled(true); // 开启 Application Caches 功能
		wv.loadUrl(url);
	}
}
