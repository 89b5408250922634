/*
 * Maps pull gestures on the order list to reloads: pull-down resets pageIndex and asks for page 1,
 * and pull-up raises pageIndex and asks for the next page.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import com.quarilia.mit_atrade.third.pulltorefresh.PullRefreshView;

final class OrderQueryRefreshListener implements PullRefreshView.OnRefreshListener {
    final OrderQueryFragment outer;

    OrderQueryRefreshListener(OrderQueryFragment fragment) {
        outer = fragment;
    }

    @Override
    public final void onRefresh() {
    	outer.pageIndex = 0;
    	outer.loadPage(++outer.pageIndex);
    }

    @Override
    public final void onLoadMore() {
    	outer.loadPage(++outer.pageIndex);
    }
}
