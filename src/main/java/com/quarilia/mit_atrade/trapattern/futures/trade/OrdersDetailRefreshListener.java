package com.quarilia.mit_atrade.trapattern.futures.trade;

/**
 * Pages the detail list: a pull down loads the page before the window, a pull up the next page.
 */
final class OrdersDetailRefreshListener implements com.quarilia.mit_atrade.third.pulltorefresh.PullRefreshView.OnRefreshListener
{
  final PreOrdersFragment fragment;

  OrdersDetailRefreshListener(PreOrdersFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onRefresh()
  {
    // The list holds about three pages, so the page before the window is pageIndex - 3.
    if (!fragment.loading && fragment.pageIndex > 3)
    {
      fragment.pageDirection = -1;
      fragment.loading = true;
      fragment.preOrderLoader.loadHistoryPage(fragment.pageIndex - 3);
      // Example: with pageIndex 5, page 2 is requested and pageIndex becomes 4, so the window
      // moves back one page.
      fragment.pageIndex--;
    }
    else
    {
      // 20001 ends the pull without loading while a load runs or the window is already at the
      // start.
      fragment.messageHandler.obtainMessage(20001).sendToTarget();
    }
  }

  @Override
  public final void onLoadMore()
  {
    if (!fragment.loading && fragment.pageIndex < fragment.pageCount)
    {
      fragment.pageDirection = 1;
      fragment.loading = true;
      // Pre-increment: with pageIndex 3 of 7, page 4 is requested and stored as the new index.
      fragment.preOrderLoader.loadHistoryPage(++fragment.pageIndex);
    }
    else
    {
      fragment.messageHandler.obtainMessage(20001).sendToTarget();
    }
  }
}
