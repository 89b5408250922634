/*
 * Sorts the detail list by the COMMMONEY field when this column header is tapped, and flips the
 * sort direction on each tap.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.SortRequest;
import com.quarilia.mit_atrade.trapattern.common.sort.RequestTask;

final class CommMoneyClickListener implements View.OnClickListener {
    final XsjyDealFragment owner;

    CommMoneyClickListener(XsjyDealFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Only the two detail arrow buttons in priceViews are reset, so the summary arrows keep
        // their state.
        RequestTask.resetViews(owner.priceViews);

        SortRequest request = new SortRequest();
        // numMode is shared with PriceNumClickListener, so a tap here also flips the direction the
        // price column uses next. 0 becomes 1 and any other value becomes 0.
        owner.numMode = owner.numMode == 0 ? 1 : 0;
        owner.dealRequester.setupSortButton(request, owner.commMoneyImageButton, owner.numMode, owner.detailProgress,
                "COMMMONEY", owner.detailAdapter);
        new RequestTask().execute(request);
    }
}
