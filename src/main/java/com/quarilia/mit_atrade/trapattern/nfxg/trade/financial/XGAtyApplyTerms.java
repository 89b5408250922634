/*
 * Shows the application terms in a WebView. onCreate builds the page address from the server
 * address, the NFXG trader id, the WAREID in the intent's MAP extra and the intent's NUM extra. It
 * then configures the WebView and loads the address. The back button finishes the activity.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.trade.financial;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.trapattern.PatternConfig;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.common.model.SerializableMap;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.Map;

public class XGAtyApplyTerms extends AtyBase implements OnClickListener {

	private ImageButton backButton;
	private TextView titleView;
	private WebView webView;
	/**
	 * Default address, kept only when there is no intent.
	 */
	private String url = "http://www.tradesite.example";
	private Map<String, String> params;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.trade_ibtn_back:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

			setContentView(R.layout.xg_financial_apply_terms);
			backButton = (ImageButton) findViewById(R.id.trade_ibtn_back);
			backButton.setOnClickListener(this);
			titleView = (TextView) findViewById(R.id.trade_tv_title);
			titleView.setText("申请书条款");
			webView = (WebView) findViewById(R.id.show_news_webView);

			if (getIntent() != null) {
				SerializableMap serMap = (SerializableMap) getIntent()
						.getExtras().getSerializable("MAP");
				params = serMap.getMap();
				PatternInfo patternInfo = ATradeApp.tradeConfig
						.getPatternInfo(PatternConfig.PatternType.NFXG);
				// TRADERID, WAREID and NUM are passed to the adapter action as query parameters.
				url = ATradeApp.serverAddress
						+ "/MIS-Adapter/nfxgXyAdapter.action?TRADERID="
						+ patternInfo.getTraderId() + "&WAREID="
						+ params.get("WAREID") + "&NUM="
						+ getIntent().getExtras().getString("NUM");
			}

			WebSettings webSettings = webView.getSettings();
			webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
			webSettings.setJavaScriptEnabled(true);
			webView.requestFocus();// 触摸焦点起作用
			webSettings.setSupportZoom(false);
			webSettings.setDefaultTextEncodingName("utf-8");
			// LOAD_DEFAULT lets the WebView use cached content as the HTTP cache headers allow.
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			webSettings.setDomStorageEnabled(true);// DOM存储API可用
			webSettings.setDatabaseEnabled(true);// 数据库存储API可用
			// The same directory serves as both the database path and the app cache path.
			String dir = getFilesDir().getAbsolutePath()
					+ "android/com.quarilia";// 数据库缓存路径
			webSettings.setDatabasePath(dir);// 数据库路径
			webSettings.setAppCachePath(dir);// 设置应用缓存目录
			webSettings.setAppCacheEnabled(true);// 应用缓存API
			webView.loadUrl(url);
			// ApplyTermsWebViewClient receives this activity and handles the page's navigation
			// callbacks.
			webView.setWebViewClient(new ApplyTermsWebViewClient(this));
		}

}
