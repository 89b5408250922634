/*
 * Sorts the holdings list by WAREREMAIN in a background RequestTask. A click removes the row
 * highlight, clears all quick-sort arrows and toggles this column's own direction. It then hands
 * handForNumImgBtn, the loading bar and otherOrdersAdapter to the SortRequest.
 */
package com.quarilia.mit_atrade.trapattern.tzp.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.SortRequest;
import com.quarilia.mit_atrade.trapattern.common.sort.RequestTask;

/**
 * 持有/可卖 表头点击：按持有量排序采购销售列表，每次点击切换方向
 */
final class HandForNumClickListener
    implements View.OnClickListener
{
    final TradeOrderFragment fragment;
    /**
     * 0 unsorted, 1 ascending arrow, 2 descending arrow.
     */
    private int sortState;

    HandForNumClickListener(TradeOrderFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        TradeOrderFragment.clearRowHighlight(this.fragment.selectedRow);
        // Only the arrow of the column sorted last stays visible.
        RequestTask.resetViews(this.fragment.quickButtons);
        // Example: ascending (1), then a cost-price sort, then this header again gives 2, because
        // each listener keeps its own state.
        this.sortState = this.sortState == 1 ? 2 : 1;
        SortRequest task = new SortRequest();
        TzpTradeHelper.bindSortButton(task, this.fragment.handForNumImgBtn, this.sortState,
                this.fragment.loadingBar, "WAREREMAIN", this.fragment.otherOrdersAdapter);
        new RequestTask().execute(new SortRequest[] { task });
    }
}
