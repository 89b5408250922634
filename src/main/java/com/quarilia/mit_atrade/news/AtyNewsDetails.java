/*
 * Shows one news item in a WebView. onCreate sets up the title, the back button and the WebView
 * settings, and attaches NewsDetailsWebViewClient for progress and link handling. onResume reads
 * the item map that the list passed under "newsDetailIntentBundle" and loads the admin server's
 * view page for that item's id.
 */
package com.quarilia.mit_atrade.news;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.trapattern.common.model.SerializableMap;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.text.SimpleDateFormat;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class AtyNewsDetails extends AtyBase implements View.OnClickListener {
	/**
	 * Log tag, also used by NewsDetailsWebViewClient.
	 */
	static final String TAG = LogUtil.simpleNameOf(AtyNewsDetails.class);

	/**
	 * Item map taken from the intent; only its "id" entry is read.
	 */
	private Map<String, String> params;

	private TextView titleView;

	private ImageButton backButton;

	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

	private WebView webView;// 提供网页详情

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.trade_ibtn_back:
			this.onBackPressed();
			break;
		default:
			break;
		}
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_news_details);

		setupStatusBar();
		
		titleView = (TextView) this.findViewById(R.id.trade_tv_title);
		titleView.setText("资讯详情");

		backButton = (ImageButton) this.findViewById(R.id.trade_ibtn_back);
		backButton.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.webView);

		WebSettings settings = webView.getSettings();

		settings.setUseWideViewPort(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// JavaScript, DOM storage and the database are enabled for the loaded news page.
		settings.setJavaScriptEnabled(true);
		webView.requestFocus();
		settings.setSupportZoom(false);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setAppCacheEnabled(true);
		// The client shows the progress dialog when each page load starts and dismisses it when
		// the load finishes.
		webView.setWebViewClient(new NewsDetailsWebViewClient(this));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 获取传递过来的数据
		if (this.getIntent() != null && this.getIntent().getExtras() != null) {
			SerializableMap serializableMap = (SerializableMap) this
					.getIntent().getExtras().get("newsDetailIntentBundle");
			params = serializableMap.getMap();
			
			LogUtil.error(TAG, "----------" + ATradeApp.adminServerUrl
					+ "/admin/controller/news/viewApp?id=" + params.get("id"));
			// This runs on every resume, so returning to this screen reloads the page; with id 42
			// the path ends in "/admin/controller/news/viewApp?id=42".
			webView.loadUrl(ATradeApp.adminServerUrl
					+ "/admin/controller/news/viewApp?id=" + params.get("id"));
		}
	}

}
