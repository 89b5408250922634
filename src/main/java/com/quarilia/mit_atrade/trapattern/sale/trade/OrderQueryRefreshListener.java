package com.quarilia.mit_atrade.trapattern.sale.trade;

import com.quarilia.mit_atrade.third.pulltorefresh.l;

/**
 * Pull-down restarts from page 1, and pull-up asks for the next page.
 */
final class OrderQueryRefreshListener implements l.e {
    final OrderQueryFragment outer;

    OrderQueryRefreshListener(OrderQueryFragment fragment) {
        outer = fragment;
    }

    @Override
    public final void a() {
    	// Reset before the increment so the request is for page 1.
    	outer.pageIndex = 0;
    	outer.loadPage(++outer.pageIndex);
    }

    @Override
    public final void b() {
    	outer.loadPage(++outer.pageIndex);
    }
}
