/*
 * Shows the mall web page. It reuses the news details layout, sets the title, wires the back
 * button, and loads the url extra from the launching Intent into a WebView.
 */
package com.quarilia.mit_atrade;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.xsjy.F142.R;

/**
 * 商城页面：按 Intent 的 url 打开商城网页
 */
public class AtyMall extends AtyBase {
    private TextView titleView;
    private ImageButton backButton;
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news_details);

        setupStatusBar();
        this.titleView = (TextView) findViewById(R.id.trade_tv_title);
        this.titleView.setText("商城");
        this.backButton = (ImageButton) findViewById(R.id.trade_ibtn_back);
        this.backButton.setOnClickListener(new MallBackClickListener(this));

        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are turned on for the loaded pages; utf-8 is used when a page
        // declares no encoding.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);
        // 链接由 MallWebViewClient 分流：newtab: 与 tel: 交给系统，其余在本页打开
        webView.setWebViewClient(new MallWebViewClient(this));
        // The page address comes only from the launching Intent's extra of that name.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
