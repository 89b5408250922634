/*
 * Pull-to-refresh callbacks for the detail list. Each either requests one more page and marks the
 * fragment as loading, or posts message 20001 so the handler ends the refresh.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

final class PreOrdersRefreshListener implements com.quarilia.mit_atrade.third.pulltorefresh.PullRefreshView.OnRefreshListener {
    final PreOrdersFragment fragment;

    PreOrdersRefreshListener(PreOrdersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        // Pull-down works only beyond page 3: with currentPage 6 it asks for page 3 and leaves
        // currentPage at 5.
        if (!fragment.loading && fragment.currentPage > 3) {
            fragment.loadDirection = -1;
            fragment.loading = true;
            // TODO 二次加载
            fragment.tradeService.loadHistoryPage(fragment.currentPage - 3);
            fragment.currentPage--;
        } else {
            // TODO 全数据已经加载过了
            fragment.handler.obtainMessage(20001).sendToTarget();
        }
    }

    @Override
    public final void onLoadMore() {
        // Load-more asks for the next page while below maxPage: with currentPage 2 of 5 it
        // requests page 3.
        if (!fragment.loading && fragment.currentPage < fragment.maxPage) {
            fragment.loadDirection = 1;
            fragment.loading = true;
            fragment.tradeService.loadHistoryPage(++fragment.currentPage);
        } else {
            // TODO 全数据已经加载过了
            fragment.handler.obtainMessage(20001).sendToTarget();
        }
    }
}
