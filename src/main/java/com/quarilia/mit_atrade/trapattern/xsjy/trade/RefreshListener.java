package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import com.quarilia.mit_atrade.third.pulltorefresh.PullRefreshView;

/**
 * 成交明细列表上拉、下拉翻页
 */
final class RefreshListener implements PullRefreshView.OnRefreshListener {
    final XsjyDealFragment fragment;

    RefreshListener(XsjyDealFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        // Pull-down pages backward: the list holds up to three pages, so the page before them is
        // three below the last one asked for.
        if (!fragment.loading && fragment.pageIndex > 3) {
            fragment.page = 0;
            // While loading stays true, both pull handlers skip the request and send 20001
            // instead.
            fragment.loading = true;
            // With pageIndex 5, page 2 is requested and pageIndex then becomes 4.
            fragment.dealRequester.loadDealPage(fragment.pageIndex - 3);
            fragment.pageIndex--;
        } else {
            //通知数据全部下载完毕
            fragment.handler.obtainMessage(20001).sendToTarget();
        }
    }

    @Override
    public final void onLoadMore() {
        // Pull-up asks for the next page while pages remain.
        if (!fragment.loading && fragment.pageIndex < fragment.totalPages) {
            fragment.page = 1;
            fragment.loading = true;
            // Pre-increment: with pageIndex 4 and totalPages 6, page 5 is requested and pageIndex
            // becomes 5.
            fragment.dealRequester.loadDealPage(++fragment.pageIndex);
        } else {
            //通知数据全部下载完毕
            fragment.handler.obtainMessage(20001).sendToTarget();
        }
    }
}
