/*
 * Pull-to-refresh listener tied to an AtyChooseSaleGp; both its refresh and load-more callbacks
 * are empty, so pulling or scrolling the list starts no request.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import com.quarilia.mit_atrade.third.pulltorefresh.PullRefreshView;

final class ChooseSaleGpRefreshListener implements PullRefreshView.OnRefreshListener {

    final AtyChooseSaleGp activity;

    ChooseSaleGpRefreshListener(AtyChooseSaleGp atyChooseSaleGp) {
        activity = atyChooseSaleGp;
    }

    @Override
    public final void onRefresh() {
    }

    @Override
    public final void onLoadMore() {
    }
}
