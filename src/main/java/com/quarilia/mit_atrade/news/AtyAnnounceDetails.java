/*
 * Announcement detail screen that shows one announcement in a WebView. The announcement map
 * arrives in the launching intent under "newsDetailIntentBundle" as a SerializableMap. onResume
 * reads its "id" and loads the admin server's viewApp page for it. onCreate first configures the
 * WebView with JavaScript, DOM storage, database and app cache enabled, and installs a custom
 * WebViewClient.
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

/**
 * @ClassName: AtyAnnounceDetails
 * @Description: 公告详情页面
 */

public class AtyAnnounceDetails extends AtyBase implements View.OnClickListener {
    private TextView titleView;
    private ImageButton backButton;
    private Map<String, String> newsData;
    private WebView webView;
    private static final String logTag = LogUtil.simpleNameOf(AtyNewsDetails.class);
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.trade_ibtn_back:
                onBackPressed();
                break;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化页面
        setContentView(R.layout.activity_news_details);

        // 初始化顶部条
        setupStatusBar();
        this.titleView = (TextView) findViewById(R.id.trade_tv_title);
        this.titleView.setText("公告详情");
        this.backButton = (ImageButton) findViewById(R.id.trade_ibtn_back);
        this.backButton.setOnClickListener(this);

        // 初始化详情信息布局
        webView = (WebView) findViewById(R.id.webView);

        WebSettings webSettings = webView.getSettings();
        // A wide viewport lets the page's viewport meta tag set its width, and SINGLE_COLUMN asks
        // the WebView to fit content to the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Java script.
        webSettings.setJavaScriptEnabled(true);

        // Focus.
        webView.requestFocus();

        // Zoom.
        webSettings.setSupportZoom(false);
        // Pages that declare no charset are decoded as UTF-8.
        webSettings.setDefaultTextEncodingName("utf-8");
        // LOAD_DEFAULT uses cached content while it is valid and otherwise fetches from the
        // network.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);

        // Client.
        webView.setWebViewClient(new AnnounceDetailsWebViewClient(AtyAnnounceDetails.this));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 接收消息数据
        if (getIntent() != null && getIntent().getExtras() != null) {
            // The extra must be a SerializableMap; if extras exist but this key is missing, the
            // cast yields null and getMap throws.
            newsData = ((SerializableMap) getIntent().getExtras().get("newsDetailIntentBundle")).getMap();
            LogUtil.error(logTag, "----------" + ATradeApp.adminServerUrl + "/admin/controller/announcement/viewApp?id=" + newsData.get("id"));
            // Example: with id "15", the URL is adminServerUrl followed by
            // "/admin/controller/announcement/viewApp?id=15". Because this runs in onResume, the
            // page reloads each time the screen returns to the foreground.
            webView.loadUrl(ATradeApp.adminServerUrl + "/admin/controller/announcement/viewApp?id=" + newsData.get("id"));
        }
    }
}
