/*
 * Sets the host's order direction from whichever combo button was checked, 1 for xg_combo_bt_my
 * and 2 for xg_combo_bt_do, then reloads the host's data.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.quarilia.mit_atrade.xsjy.F142.R;

/**
 * 点击选中复选框的监听器
 * 
 *
 */
final class XgComboCheckedListener implements OnCheckedChangeListener {

    final SaleTradeFragment2 host;

    XgComboCheckedListener(SaleTradeFragment2 host) {
        this.host = host;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking does nothing. Checking any other button leaves the direction unchanged but
        // still reloads.
        if (isChecked) {
            switch (buttonView.getId()) {
            case R.id.xg_combo_bt_my:
                host.orderDirection = 1;
                break;
            case R.id.xg_combo_bt_do:
                host.orderDirection = 2;
                break;
            default:
                break;
            }
            // 刷新
            host.loadData();
        }
    }

}
