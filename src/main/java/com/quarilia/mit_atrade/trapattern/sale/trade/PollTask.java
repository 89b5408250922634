package com.quarilia.mit_atrade.trapattern.sale.trade;

import java.util.TimerTask;

final class PollTask extends TimerTask {
	final OwnPositionFragment owner;

	PollTask(OwnPositionFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// Funds are loaded before the page request.
		owner.loadFunds();
		owner.resetPage();
		// The page is reset and then raised, so every tick asks for page 1 again.
		int pageNo = ++owner.pageIndex;
		owner.loadPage(pageNo);
	}
}
