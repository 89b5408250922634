/*
 * Sets the order's HIDE flag and its label from the switch state: checked gives "0" with 实名, and
 * unchecked gives "1" with 匿名. ConfirmOrderClickListener later sends hideFlag.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.widget.CompoundButton;

final class HideSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final XsjyAtyGpTrun owner;

    HideSwitchListener(XsjyAtyGpTrun trun) {
        owner = trun;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            owner.hideFlag = "0";
            owner.zhaipaiWayText.setText("实名");
        } else {
            owner.hideFlag = "1";
            owner.zhaipaiWayText.setText("匿名");
        }
    }
}
