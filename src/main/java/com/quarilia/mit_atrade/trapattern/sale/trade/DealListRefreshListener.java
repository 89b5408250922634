/*
 * Turns pull-to-refresh gestures on TodayDealFragment's list into page loads, advancing its shared
 * pageIndex before each request.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

final class DealListRefreshListener implements com.quarilia.mit_atrade.third.pulltorefresh.PullRefreshView.OnRefreshListener {

    DealListRefreshListener(TodayDealFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        // Zeroing and then pre-incrementing means a refresh asks for page 1.
        fragment.pageIndex = 0;
        fragment.loadPage(++fragment.pageIndex);
    }

    @Override
    public final void onLoadMore() {
        fragment.loadPage(++fragment.pageIndex);
    }

    private final TodayDealFragment fragment;
}
