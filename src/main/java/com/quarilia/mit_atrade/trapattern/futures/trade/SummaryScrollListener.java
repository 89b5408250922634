/*
 * Records a list's scroll position into a TradeFragment.
 */
package com.quarilia.mit_atrade.trapattern.futures.trade;

import android.widget.AbsListView;

/**
 * 列表滚动监听，记录第一个可见项的位置
 */
final class SummaryScrollListener implements AbsListView.OnScrollListener {

    final TradeFragment owner;

    /**
     * Constructor.
     */
    SummaryScrollListener(TradeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScroll(final AbsListView arg0, final int firstVisibleItem, final int arg2, final int arg3) {
        // Every scroll callback overwrites pendingFlag with the first visible index, so it holds
        // the latest value, for example 3 when the fourth item is at the top.
        this.owner.pendingFlag = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(final AbsListView arg0, final int arg1) {

    }
}
