/*
 * Switches the fragment between buy and sell when one of the two direction radio buttons becomes
 * checked. It sets direction to 0 for buy or 1 for sell, relabels and recolours the listing
 * button, and clears price and quantity. Both buttons share this one listener instance.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.widget.CompoundButton;

import com.quarilia.mit_atrade.xsjy.F142.R;

final class DirectionCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SaleGpTradeFragment fragment;

    DirectionCheckListener(SaleGpTradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Unchecking the other radio button also calls this listener, so only the call for the
            // newly checked button acts; otherwise each switch would run twice.
            switch (buttonView.getId()) {
                case R.id.rbtn_buy:
                    fragment.direction = 0;
                    fragment.gpButton.setText("采购挂牌");
                    fragment.gpButton.setBackgroundResource(R.drawable.bg_btn_buy);
                    // 买卖方向改变后，清空输入框
                    fragment.clearInputs();
                    break;
                case R.id.rbtn_sale:
                    fragment.direction = 1;
                    fragment.gpButton.setText("销售挂牌");
                    fragment.gpButton.setBackgroundResource(R.drawable.bg_btn_sell);
                    fragment.clearInputs();
                    break;
            }
        }
    }
}
