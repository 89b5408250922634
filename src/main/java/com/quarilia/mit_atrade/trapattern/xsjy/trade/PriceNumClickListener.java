/*
 * Sorts the detail list by the NUM field when the price/amount header is tapped, and flips the
 * sort direction on each tap.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.SortRequest;
import com.quarilia.mit_atrade.trapattern.common.sort.RequestTask;

final class PriceNumClickListener implements View.OnClickListener {
    final XsjyDealFragment owner;

    PriceNumClickListener(XsjyDealFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Only the two detail arrow buttons are reset, so the summary arrows stay as they are.
        RequestTask.resetViews(owner.priceViews);

        SortRequest request = new SortRequest();
        // numMode is shared with CommMoneyClickListener. 0 becomes 1 and any other value becomes
        // 0.
        owner.numMode = owner.numMode == 0 ? 1 : 0;
        owner.dealRequester.setupSortButton(request, owner.priceNumImageButton, owner.numMode, owner.detailProgress,
                "NUM", owner.detailAdapter);
        new RequestTask().execute(request);
    }
}
