/*
 * Hides the soft keyboard when the container is tapped. It uses the tapped view's window token,
 * and flag 0 asks for no special hide behaviour.
 */
package com.quarilia.mit_atrade.trapattern.futures.trade;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 点击空白处隐藏软键盘
 */
final class ContainerClickListener implements View.OnClickListener {
    final TradeFragment fragment;

    ContainerClickListener(TradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        ((InputMethodManager) fragment.context.getSystemService("input_method"))
                .hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
