package com.quarilia.mit_atrade.trapattern.sale.trade;

import com.quarilia.mit_atrade.third.pulltorefresh.PullRefreshView;

/**
 * Pull-down restarts at page 1; pull-up asks for the following page.
 */
final class HisDealRefreshListener implements PullRefreshView.OnRefreshListener
{
    final SaleRevokeQueryFragment fragment;

    HisDealRefreshListener(SaleRevokeQueryFragment revokeQueryFragment)
    {
        fragment = revokeQueryFragment;
    }

    @Override
    public final void onRefresh()
    {
        // 为方便管理，index从1开始，
        // 初始化 page = 0,在pageIndex++加1操作之后，page在1上。
        // 初始化与重置，都成1。
        fragment.pageIndex = 0;
        fragment.loadPage(++fragment.pageIndex);
    }

    @Override
    public final void onLoadMore()
    {
        // If the task is still running this request is dropped and pageIndex is restored.
        fragment.loadPage(++fragment.pageIndex);
    }
}
