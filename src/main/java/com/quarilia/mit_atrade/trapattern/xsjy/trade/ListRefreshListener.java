/*
 * Handles pull-up on the revoke list: while pages remain it loads the next one, otherwise it sends
 * message 20001 so RevokeHandler ends the refresh.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

/**
 * 列表上拉、下滑刷新数据
 *
 */
final class ListRefreshListener implements com.quarilia.mit_atrade.third.pulltorefresh.PullRefreshView.OnRefreshListener {

    final RevokeOrderFragment fragment;

    ListRefreshListener(RevokeOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
    }

    @Override
    public final void onLoadMore() {
        fragment.pageNum = 1;
        if (fragment.pageIndex < fragment.totalPages) {
            // The index rises before the request, so pageIndex 2 of 5 asks for page 3;
            // RevokeHandler rolls it back if that page arrives empty.
            fragment.tradeService.loadOrderPage(++fragment.pageIndex);
        } else {
            //通知数据全部下载完毕
            fragment.handler.obtainMessage(20001).sendToTarget();
        }
    }
}
