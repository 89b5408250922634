/*
 * Shows a "加载中" progress dialog through ProgressDialogUtils when the terms page starts loading,
 * and closes it when the page finishes loading.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quarilia.mit_atrade.commons.util.ProgressDialogUtils;

/**
 * H5 开户协议
 */
final class TermsWebViewClient extends WebViewClient {

	final AtySignUpTerms aty;
	TermsWebViewClient(AtySignUpTerms aty){
		this.aty = aty;
	};
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		ProgressDialogUtils.dismissProgress();
	};

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// The stored activity is the context used for the progress dialog. The dialog is dismissed
		// again in onPageFinished.
		ProgressDialogUtils.showProgressWithStyle(aty, "加载中");
	}
}
