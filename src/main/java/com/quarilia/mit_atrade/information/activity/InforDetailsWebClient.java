/*
 * Ties the details WebView's page lifecycle to the activity's progress bar: each page start shows
 * it through AtyInforDetails.showProgressBar, and each page finish hides it through
 * hideProgressBar.
 */
package com.quarilia.mit_atrade.information.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class InforDetailsWebClient extends WebViewClient {

    final AtyInforDetails activity;

    InforDetailsWebClient(AtyInforDetails activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        AtyInforDetails.hideProgressBar(activity);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        AtyInforDetails.showProgressBar(activity);
    }
}
