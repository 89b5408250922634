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
		OwnPositionFragment.access$1400(owner);
		// The page index is raised before the load, so the first run asks for one page past the
		// current value. The index is never reset here, so it keeps growing on every tick.
		int pageNo = ++owner.pageIndex;
		owner.loadPage(pageNo);
	}
}
