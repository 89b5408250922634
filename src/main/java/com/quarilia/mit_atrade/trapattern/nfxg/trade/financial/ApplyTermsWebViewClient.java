/*
 * Shows a progress dialog titled 加载中 each time the terms page starts loading, and dismisses it
 * when loading finishes. The owning activity is the dialog's context, so this client is tied to
 * that one activity.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.trade.financial;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quarilia.mit_atrade.commons.util.ProgressDialogUtils;

/**
 * 申请书条款页面加载：加载中显示进度框，加载完成后关闭
 */
final class ApplyTermsWebViewClient extends WebViewClient {

    final XGAtyApplyTerms aty;

    ApplyTermsWebViewClient(XGAtyApplyTerms aty) {
        this.aty = aty;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        ProgressDialogUtils.dismissProgress();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        ProgressDialogUtils.showProgressWithStyle(aty, "加载中");
    }
}
