/*
 * WebView client for AtyMall that intercepts every link: newtab: links open outside the web view,
 * tel: links go to the system, and other addresses are loaded in the same web view.
 */
package com.quarilia.mit_atrade;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class MallWebViewClient extends WebViewClient
{
    final AtyMall mall;

    MallWebViewClient(AtyMall atymall)
    {
        super();
        mall = atymall;
    }

    @Override
    public final void onPageFinished(WebView webview, String s)
    {
        super.onPageFinished(webview, s);
    }

    @Override
    public final void onPageStarted(WebView webview, String s, Bitmap bitmap)
    {
        super.onPageStarted(webview, s, bitmap);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String s)
    {
        // Each intercepted address is logged at error level under the AtyMall tag.
        Log.e("AtyMall","---" + s);
        if(s.startsWith("newtab:"))
        {
            // open the address after the "newtab:" prefix outside the web view
            String s1 = s.substring(7, s.length());
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // A null component leaves the choice of app to the system's intent resolution.
            intent.setComponent(null);
            intent.setData(Uri.parse(s1));
            mall.startActivity(intent);
        } else
        if(s.startsWith("tel:"))
        {
            Intent intent1 = new Intent("android.intent.action.VIEW", Uri.parse(s));
            mall.startActivity(intent1);
        } else
        {
            webview.loadUrl(s);
        }
        // Returning true means the web view never loads the address by itself; only the explicit
        // loadUrl call above does.
        return true;
    }
}
