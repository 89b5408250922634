/*
 * Sorts the summary list by the SCONTNUM field when this column header is tapped, and flips the
 * sort direction on each tap.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.SortRequest;
import com.quarilia.mit_atrade.trapattern.common.sort.RequestTask;

final class SContNumClickListener implements View.OnClickListener {
    final XsjyDealFragment owner;

    SContNumClickListener(XsjyDealFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View v) {
        // All five summary arrow buttons are reset first, and then only this column's button is
        // passed on below.
        RequestTask.resetViews(owner.contViews);

        SortRequest request = new SortRequest();
        // contMode is shared by the five summary sort listeners, so taps on different columns
        // alternate the direction. 0 becomes 1 and any other value becomes 0.
        owner.contMode = owner.contMode == 0 ? 1 : 0;
        owner.dealRequester.setupSortButton(request, owner.sContNumImageButton, owner.contMode, owner.detailProgress,
                "SCONTNUM", owner.summaryAdapter);
        new RequestTask().execute(request);
    }
}
