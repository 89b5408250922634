/*
 * Click handler for the short-position summary column. It flips the shared summary sort state and
 * runs a sort request keyed "SHOLDNUM".
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.SortRequest;
import com.quarilia.mit_atrade.trapattern.common.sort.RequestTask;

final class SHoldNumClickListener implements View.OnClickListener {
    final PreOrdersFragment fragment;

    SHoldNumClickListener(PreOrdersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // 空头持仓量/空头持仓均价
        RequestTask.resetViews(fragment.summaryViews);
        SortRequest rtask = new SortRequest();
        // Because holdSortState is shared across the summary columns, clicking another column
        // after this one continues the same alternation instead of starting from a fixed
        // direction.
        if (fragment.holdSortState == 0) {
            fragment.holdSortState = 1;
        } else {
            fragment.holdSortState = 0;
        }
        fragment.tradeService.setupSortButton(rtask, fragment.sHoldNumSalAvgPriceIbtn, fragment.holdSortState, fragment.summaryProgressBar, "SHOLDNUM", fragment.summaryAdapter);
        new RequestTask().execute(rtask);
    }
}
