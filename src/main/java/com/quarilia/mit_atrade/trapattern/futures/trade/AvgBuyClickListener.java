/*
 * Handles a tap on the buy average price column by sorting the fragment's summary list. It clears
 * the price views, flips the fragment's pageState, builds a BAVGPRICE request through TradeHelper
 * and runs it on a new RequestTask.
 */
package com.quarilia.mit_atrade.trapattern.futures.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.SortRequest;
import com.quarilia.mit_atrade.trapattern.common.sort.RequestTask;

/**
 * Sorts the summary list by BAVGPRICE (采购均价), flipping the shared pageState on every click.
 */
final class AvgBuyClickListener implements View.OnClickListener {
    final TradeFragment fragment;

    AvgBuyClickListener(TradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        RequestTask.resetViews(fragment.priceViews);

        SortRequest sortRequest = new SortRequest();
        // The flip comes before setup, so from the initial 0 the first tap sorts with direction 1.
        // AvgSellClickListener and BailClickListener flip the same field, so switching columns
        // continues from the last direction.
        fragment.pageState = fragment.pageState == 0 ? 1 : 0;
        TradeHelper.setupSortButton(sortRequest, fragment.buyAvgIcon, fragment.pageState, fragment.loadingBar,
                "BAVGPRICE", fragment.summaryAdapter);
        new RequestTask().execute(new SortRequest[]{sortRequest});
    }
}
