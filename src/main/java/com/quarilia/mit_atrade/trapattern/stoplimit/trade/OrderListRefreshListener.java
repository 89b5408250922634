/*
 * Reloads the stop order list through the fragment's loadOrderList each time the list is pulled
 * down.
 */
package com.quarilia.mit_atrade.trapattern.stoplimit.trade;

import android.widget.ListView;

import com.quarilia.mit_atrade.third.pulltorefresh.PullRefreshView;

/**
 * 止盈止损单列表的下拉监听器：重新查询列表，查询结束时收起刷新头
 */
final class OrderListRefreshListener implements PullRefreshView.OnRefreshListener<ListView> {

    final StopProfitLossFragment fragment;

    OrderListRefreshListener(StopProfitLossFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        fragment.loadOrderList();
    }
}
