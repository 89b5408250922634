/*
 * Switches the trade form between buying and selling when one of the two radio buttons becomes
 * checked: it sets the fragment's type, relabels and recolours the submit button, and wipes the
 * inputs.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.widget.CompoundButton;

import com.quarilia.mit_atrade.xsjy.F142.R;

final class BuySaleCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    BuySaleCheckedListener(ZhaiPaiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        // Only a button that becomes checked acts; the event for a button being unchecked is
        // ignored, so a switch between the two radios changes the form once.
        if(flag)
            switch(compoundbutton.getId())
            {
            default:
                break;

            case R.id.rbtn_buy: 
                fragment.type = 0;
                fragment.submitButton.setText("\u91C7\u8D2D\u6458\u724C");// 采购摘牌
                fragment.submitButton.setBackgroundResource(R.drawable.bg_btn_buy);
                fragment.clearInputs();
                break;

            case R.id.rbtn_sale: 
                fragment.type = 1;
                fragment.submitButton.setText("\u9500\u552E\u6458\u724C");// 销售摘牌
                fragment.submitButton.setBackgroundResource(R.drawable.bg_btn_sell);
                fragment.clearInputs();
                break;
            }
    }

    private final ZhaiPaiFragment fragment;
}
