/*
 * Drives paging of the revoke list. A pull-down resets pageIndex and asks the presenter for page
 * 1, and a pull-up advances pageIndex and asks for the next page.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import com.quarilia.mit_atrade.third.pulltorefresh.PullRefreshView;

final class RevokeRefreshListener implements PullRefreshView.OnRefreshListener
{
    final SaleRevokeFragment fragment;

    RevokeRefreshListener(SaleRevokeFragment saleRevokeFragment)
    {
        fragment = saleRevokeFragment;
    }

    @Override
    public final void onRefresh()
    {
        fragment.pageIndex = 0;
        fragment.presenter.queryOrderPage(++fragment.pageIndex);
    }

    @Override
    public final void onLoadMore()
    {
        fragment.presenter.queryOrderPage(++fragment.pageIndex);
    }
}
