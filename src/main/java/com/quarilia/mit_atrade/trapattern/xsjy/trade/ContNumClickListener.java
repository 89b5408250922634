package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.SortRequest;
import com.quarilia.mit_atrade.trapattern.common.sort.RequestTask;

/**
 * Sorts the summary by CONTNUM; every summary sort shares contMode.
 */
final class ContNumClickListener implements View.OnClickListener {
    final XsjyDealFragment owner;

    ContNumClickListener(XsjyDealFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View v) {
        RequestTask.resetViews(owner.contViews);

        SortRequest request = new SortRequest();
        owner.contMode = owner.contMode == 0 ? 1 : 0;
        // The summary adapter is sorted, but the detail progress bar is the one passed in.
        owner.dealRequester.setupSortButton(request, owner.wareContNumImageButton, owner.contMode, owner.detailProgress,
                "CONTNUM", owner.summaryAdapter);
        new RequestTask().execute(request);
    }
}
