/*
 * Handles a tap on the SAVGPRICE sort button of the deal fragment. It clears the sort views, flips
 * the fragment's shared contMode between 0 and 1, has the deal requester fill a SortRequest with
 * that mode, and runs the request on a new RequestTask.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.SortRequest;
import com.quarilia.mit_atrade.trapattern.common.sort.RequestTask;

/**
 * Sorts the summary by SAVGPRICE and flips the shared contMode, as the other summary sort buttons
 * do.
 */
final class SAvgPriceClickListener implements View.OnClickListener {
    final XsjyDealFragment owner;

    SAvgPriceClickListener(XsjyDealFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View v) {
        RequestTask.resetViews(owner.contViews);

        SortRequest request = new SortRequest();
        owner.contMode = owner.contMode == 0 ? 1 : 0;
        owner.dealRequester.setupSortButton(request, owner.sAvgPriceImageButton, owner.contMode, owner.detailProgress,
                "SAVGPRICE", owner.summaryAdapter);
        new RequestTask().execute(request);
    }
}
