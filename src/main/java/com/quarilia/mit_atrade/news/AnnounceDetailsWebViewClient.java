/*
 * Shows a progress dialog while the announcement detail WebView loads a page and dismisses it when
 * the page finishes. Links prefixed with "newtab:" go to another app through an ACTION_VIEW
 * intent, and all other links load in the same WebView.
 */
package com.quarilia.mit_atrade.news;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quarilia.mit_atrade.commons.util.ProgressDialogUtils;

final class AnnounceDetailsWebViewClient extends WebViewClient {

    final AtyAnnounceDetails activity;

    AnnounceDetailsWebViewClient(final AtyAnnounceDetails parent) {
        this.activity = parent;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        ProgressDialogUtils.dismissProgress();
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        ProgressDialogUtils.showProgress(activity);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // 如果链接在新的应用中打开
        System.out.println(url);
        // The seven-character "newtab:" prefix is stripped, and the rest is parsed as the intent's
        // URI.
        if (url.startsWith("newtab:")) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url.substring("newtab:".length())));
            activity.startActivity(i);
            return true;
        }

        view.loadUrl(url);

        // Returning true after loadUrl means the WebView does not also load the URL itself.
        return true;

    }

}
