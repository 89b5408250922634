/*
 * Pull-to-refresh listener whose load-more action fetches the next order page.
 */
package com.quarilia.mit_atrade.trapattern.futures.trade;

import com.quarilia.mit_atrade.third.pulltorefresh.PullRefreshView;

final class RefreshListener implements PullRefreshView.OnRefreshListener {
    final /* synthetic */ TradeActivity a;

    RefreshListener(TradeActivity tradeActivity) {
        this.a = tradeActivity;
    }

    @Override
    public final void onRefresh() {
    }

    @Override
    public final void onLoadMore() {
        // Sets linkman to 1. While currentPage is below totalPages it advances the page and loads
        // it; otherwise it posts 20001. For example, on page 3 of 3 nothing is loaded.
        this.a.linkman = 1;
        if (this.a.currentPage < this.a.totalPages) {
            this.a.currentPage++;
            this.a.tradeHelper.loadOrderPage(this.a.currentPage);
            return;
        }
        this.a.handler.obtainMessage(20001).sendToTarget();
    }
}
