/*
 * Handles news detail pages the same way the announcement client does. A progress dialog is shown
 * when a page starts and dismissed when it finishes. "newtab:" links go to an external app with
 * the prefix removed, while other links load in place.
 */
package com.quarilia.mit_atrade.news;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ProgressDialogUtils;

final class NewsDetailsWebViewClient extends WebViewClient {

    final AtyNewsDetails activity;
    
    NewsDetailsWebViewClient(final AtyNewsDetails parent) {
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
        LogUtil.error(AtyNewsDetails.TAG, "------------onPageStarted IS CALLED .");
        // The dialog shown here is closed again by onPageFinished.
        ProgressDialogUtils.showProgress(activity);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // 如果链接在新的应用中打开
        System.out.println(url);
        if (url.startsWith("newtab:")) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url.substring("newtab:".length())));
            activity.startActivity(i);

            return true;
        }

        // Every other URL is loaded in this WebView, and returning true stops the WebView from
        // loading it a second time.
        view.loadUrl(url);

        return true;

    }

}
