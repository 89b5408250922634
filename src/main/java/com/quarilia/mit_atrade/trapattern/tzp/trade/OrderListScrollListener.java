package com.quarilia.mit_atrade.trapattern.tzp.trade;

import android.widget.AbsListView;

/**
 * 委托/库存列表滚动监听，记录第一个可见行的位置
 */
final class OrderListScrollListener
    implements AbsListView.OnScrollListener
{
    final TradeOrderFragment fragment;

    OrderListScrollListener(TradeOrderFragment fragment)
    {
        this.fragment = fragment;
    }

    /**
     * pendingCount receives the index of the first visible row; 0 means the list's first row is
     * showing.
     */
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // The touch listener opens the order panel only while the list is at its top (0).
        this.fragment.pendingCount = firstVisibleItem;
    }

    /**
     * Left empty; only the position from onScroll is used.
     */
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState)
    {
    }
}
