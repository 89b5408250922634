/*
 * Click handler that onCreateView sets on the trade screen's root view, so tapping outside an
 * input hides the soft keyboard. It asks the InputMethodManager to hide input for the tapped
 * view's window, with no flags.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardListener2 implements View.OnClickListener {
    final SaleTradeFragment fragment;

    HideKeyboardListener2(SaleTradeFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public final void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) fragment.getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
