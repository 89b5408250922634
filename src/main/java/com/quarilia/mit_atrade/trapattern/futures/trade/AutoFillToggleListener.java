/*
 * Keeps the owning trade fragment's auto-fill flag in step with a toggle: each check change stores
 * the new state and then asks the owner to refresh its price state.
 */
package com.quarilia.mit_atrade.trapattern.futures.trade;

import android.widget.CompoundButton;

/**
 * 自动填入价格开关切换监听器。
 */
final class AutoFillToggleListener implements CompoundButton.OnCheckedChangeListener {

    final TradeFragment owner;

    AutoFillToggleListener(TradeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.priceEnabled = isChecked;
        owner.updatePriceState();
    }
}
