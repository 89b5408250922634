/*
 * Click handler for the first summary column. It flips the shared summary sort state and runs a
 * sort request keyed "HOLDLOSE" against the summary adapter.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.SortRequest;
import com.quarilia.mit_atrade.trapattern.common.sort.RequestTask;

final class HoldLoseClickListener implements View.OnClickListener {
    final PreOrdersFragment fragment;

    HoldLoseClickListener(PreOrdersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // 挂牌合约
        RequestTask.resetViews(fragment.summaryViews);
        SortRequest rtask = new SortRequest();
        if (fragment.holdSortState == 0) {
            fragment.holdSortState = 1;
        } else {
            fragment.holdSortState = 0;
        }
        // setupSortButton fills the new SortRequest with this column's icon, the toggled state,
        // and the summary progress bar and adapter before RequestTask executes it.
        fragment.tradeService.setupSortButton(rtask, fragment.wareIdHoldLoseIbtn, fragment.holdSortState, fragment.summaryProgressBar, "HOLDLOSE", fragment.summaryAdapter);
        new RequestTask().execute(rtask);
    }
}
