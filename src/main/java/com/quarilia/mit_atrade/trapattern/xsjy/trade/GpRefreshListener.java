package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import com.quarilia.mit_atrade.third.pulltorefresh.PullRefreshView;

/**
 * Pull-to-refresh for the order chooser. Both actions increment page before loading, so the
 * first page requested after resetPage is the reset value plus one.
 */
final class GpRefreshListener implements PullRefreshView.OnRefreshListener {
    final AtyChooseXsjyGp owner;

    GpRefreshListener(AtyChooseXsjyGp owner) {
        this.owner = owner;
    }


    @Override
    public final void onRefresh() {
        owner.resetPage();
        owner.loadPage(++owner.page);
    }

    @Override
    public final void onLoadMore() {
        owner.loadPage(++owner.page);
    }
}
