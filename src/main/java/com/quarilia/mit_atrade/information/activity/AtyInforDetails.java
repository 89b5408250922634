/*
 * Shows one news article in a WebView, using the article id passed as the "ID" intent extra.
 * initData finds the views, configures the WebView, sets InforDetailsWebClient as its client and
 * loads the article URL built from the id. The static helpers showProgressBar and hideProgressBar
 * toggle the progress bar of a given instance. The back button destroys the WebView and then
 * finishes the activity.
 */
package com.quarilia.mit_atrade.information.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.quarilia.mit_atrade.AtyBaseMenu;
import com.quarilia.mit_atrade.xsjy.F142.R;

/**
 * 资讯详情
 * 
 */
@SuppressLint("NewApi")
public class AtyInforDetails extends AtyBaseMenu {

	/**
	 * Package-visible so that the static helpers can reach it; it stays null until initData runs.
	 */
	ProgressBar progressBar;
	private ImageView backButton;
	private WebView webView;
	
	/** 新闻ID */
	private String infoId;
	
	/** {@inheritDoc} */
	@Override
	public final int getLayoutId() {
		return R.layout.infor_details;
	}

	/** {@inheritDoc} */
	@Override
	protected final void initViews() {
	}

	/** {@inheritDoc} */
	@Override
	protected final void initData() {
		// The views are looked up here rather than in initViews, which is empty, so every field
		// and the click listener are ready only after initData.
		backButton = (ImageView) this.findViewById(R.id.infor_detail_img_back);
		progressBar = (ProgressBar) this.findViewById(R.id.infor_detail_progressbar);
		webView = (WebView) this.findViewById(R.id.infor_detail_webView);
		backButton.setOnClickListener(clickListener);

		// Null when the intent has no "ID" extra.
		infoId = this.getIntent().getStringExtra("ID");
		WebSettings webSettings = webView.getSettings();

		// 设置WebView属性，能够执行Javascript脚本
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// JavaScript and DOM/database storage are turned on so that article pages that use scripts
		// and web storage can render.
		webSettings.setJavaScriptEnabled(true);
		//设置是否可以进行拖动缩放
		webSettings.setSupportZoom(false);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webView.setWebViewClient(new InforDetailsWebClient(this));
		// The id is URI-encoded, so characters such as spaces or & in it cannot break the query
		// string.
		webView.loadUrl("http://info.example:81/app/CSP-Adapter/article_view?id=" + Uri.encode(infoId));
	}
	
	/** 返回监听 **/
	View.OnClickListener clickListener = new BackClickListener(this);

	/** 返回监听类 */
	private class BackClickListener implements View.OnClickListener {

		private Activity context;
		
		/**
		 * Keeps the activity so that onClick can finish it.
		 */
		BackClickListener(Activity context) {
			this.context = context;
		}
		
		@Override
		public void onClick(View v) {
			// Only the back image is handled; a click from any other view id does nothing.
			switch (v.getId()) {
			case R.id.infor_detail_img_back:
				// The WebView is destroyed before finish() so its page stops loading once the
				// screen closes.
				if (webView != null) {
					webView.destroy();
				}
				this.context.finish();
				break;
			}
		}
	}

	/** 网页开始加载时显示进度条 */
	static void showProgressBar(AtyInforDetails aty) {
		// Takes the activity as a parameter so code outside the instance can toggle the bar; it
		// needs initData to have run first.
		aty.progressBar.setVisibility(View.VISIBLE);
	}

	/** 网页加载完成后隐藏进度条 */
	static void hideProgressBar(AtyInforDetails aty) {
		aty.progressBar.setVisibility(View.GONE);
	}

	@Override
	protected final void refreshData() {

	}

	@Override
	public final int getSelectedIndex() {
		// Returns the same index, 2, as AtyInformation.
		return 2;
	}

}
