/*
 * Toggle listener for XsyjAtyZhaipaiTrun. It copies the checked state into the owner's anonymous
 * flag and sets zhaipaiWayView to the caption that matches that state.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.widget.CompoundButton;

final class TrunAnonymousListener implements CompoundButton.OnCheckedChangeListener {
    final XsyjAtyZhaipaiTrun owner;

    TrunAnonymousListener(XsyjAtyZhaipaiTrun owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView,
                                       boolean isChecked) {
        if ( isChecked ) {
            owner.zhaipaiWayView.setText("实名");
            owner.anonymous = true;
        } else {
            owner.zhaipaiWayView.setText("匿名");
            owner.anonymous = false;
        }
    }
}
