/*
 * Loads the next page of the financial record list when the user pulls up, by raising the
 * fragment's page counter and querying that page. A pull-down does nothing.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.trade.financial;

import com.quarilia.mit_atrade.third.pulltorefresh.PullRefreshView;

/**
 * 理财查询列表的上拉监听器：上拉加载下一页
 */
final class FinancialQueryRefreshListener implements PullRefreshView.OnRefreshListener {

    final FinancialQueryFragment fragment;

    FinancialQueryRefreshListener(FinancialQueryFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 下拉：列表只允许上拉（PULL_FROM_END），不会调用到这里
     */
    @Override
    public final void onRefresh() {
    }

    /**
     * 上拉：查询下一页，结果由FinancialQueryHandler以消息10009处理
     */
    @Override
    public final void onLoadMore() {
        fragment.pageNo++;
        fragment.tradeApi.queryFinancialList(fragment.pageNo);
        // Ends the refresh animation at once; the page itself arrives later as a handler message.
        fragment.listView.onRefreshComplete();
    }
}
