/*
 * Hides the soft keyboard when the view this listener is set on is clicked, asking the input
 * method service, reached through the trade fragment's activity, to close the keyboard for that
 * view's window.
 */
package com.quarilia.mit_atrade.trapattern.tzp.trade;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 点击其它区域隐藏键盘
 */
final class RootViewClickListener
    implements View.OnClickListener
{
    final TradeOrderFragment fragment;

    RootViewClickListener(TradeOrderFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        InputMethodManager imm = (InputMethodManager) this.fragment.getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
