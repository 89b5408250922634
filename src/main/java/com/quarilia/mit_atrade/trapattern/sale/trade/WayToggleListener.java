/*
 * Keeps the fragment's isGuest flag and way label in step with the toggle. Checked means not a
 * guest and unchecked means guest; ZhaiPaiTask sends the flag as GUEST.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.widget.CompoundButton;

final class WayToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    WayToggleListener(ZhaiPaiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        if(flag)
        {
            fragment.wayText.setText("\u5B9E\u540D");// 实名
            fragment.isGuest = false;
        } else
        {
            fragment.wayText.setText("\u533F\u540D");// 匿名
            fragment.isGuest = true;
        }
    }

    private final ZhaiPaiFragment fragment;
}
