/*
 * Handles a click by clearing sortStateTwo and sortStateFour, setting sortStateThree to 1 when it
 * was 0 or 2 and to 2 otherwise, then calling sortByCostPrice.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.view.View;

final class FirstSortClickListener implements View.OnClickListener {
	final OwnPositionFragment owner;

	FirstSortClickListener(OwnPositionFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.sortStateTwo = 0;
		owner.sortStateFour = 0;
		if (owner.sortStateThree == 0 || owner.sortStateThree == 2)
			owner.sortStateThree = 1;
		else
			owner.sortStateThree = 2;
		owner.sortByCostPrice();
	}
}
