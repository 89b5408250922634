/*
 * Handles a click by resetting the owner's selected row background and its sort arrow views, then
 * flipping pageMode between 0 and 1; any value other than 0 becomes 0.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.sort.RequestTask;

final class ToggleRecordClickListener implements View.OnClickListener {
	final SaleTradeFragment2 owner;

	ToggleRecordClickListener(SaleTradeFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		SaleTradeFragment2.resetItemBackground(owner.selectedRowView);
		RequestTask.resetViews(owner.arrowViews);
		new com.quarilia.mit_atrade.trapattern.common.model.SortRequest();
		if (owner.pageMode == 0)
			owner.pageMode = 1;
		else
			owner.pageMode = 0;
	}
}
