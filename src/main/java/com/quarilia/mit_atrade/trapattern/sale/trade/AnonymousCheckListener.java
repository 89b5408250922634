/*
 * Keeps the fragment's anonymity flag in step with the toggle. Checked sets guestFlag "0" and
 * shows real-name; unchecked sets "1" and shows anonymous. OrderSubmitTask later sends guestFlag
 * as GUEST.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.widget.CompoundButton;

final class AnonymousCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SaleGpTradeFragment fragment;

    AnonymousCheckListener(SaleGpTradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            fragment.guestFlag = "0"; // 实名
            fragment.anonymityText.setText("实名");
        } else {
            fragment.guestFlag = "1";
            fragment.anonymityText.setText("匿名");
        }
    }
}
