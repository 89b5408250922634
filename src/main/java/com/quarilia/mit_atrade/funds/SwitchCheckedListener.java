/*
 * Copies the yzs radio button's checked state into PayFragment.cashChecked. PaymentTask reads that
 * flag to choose pay mode 0.
 */
package com.quarilia.mit_atrade.funds;

import android.widget.CompoundButton;

final class SwitchCheckedListener implements
	android.widget.CompoundButton.OnCheckedChangeListener {

    final PayFragment owner;
    
    SwitchCheckedListener(PayFragment payFragment) {
	this.owner = payFragment;
    }
    
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	if(isChecked) {
	    owner.cashChecked = true;
	}
	else { 
	    owner.cashChecked = false;
	}
    }
}
