/*
 * Hides the soft keyboard whenever a view this listener is attached to is clicked, using the
 * clicked view's window token and no flags.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;

/**
 * 点击其它区域隐藏键盘的监听器 
 *
 */
final class HideKeyboardListener implements OnClickListener {
    
    final SaleTradeFragment2 host;
    
    HideKeyboardListener(SaleTradeFragment2 host) {
        this.host = host;
    }

    /**
     * 隐藏输入法
     * 
     * @param v 被点击的view
     */
    @Override
    public void onClick(View v) {
        // The host fragment must be attached, because the input method service is fetched through
        // getActivity().
        InputMethodManager imm = (InputMethodManager) host.getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

}
