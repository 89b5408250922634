/*
 * Handles a tap on the bail column by sorting the fragment's summary list. It clears the price
 * views, flips the fragment's pageState, builds a BAILMONEY request through TradeHelper and runs
 * it on a new RequestTask.
 */
package com.quarilia.mit_atrade.trapattern.futures.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.SortRequest;
import com.quarilia.mit_atrade.trapattern.common.sort.RequestTask;

/**
 * Sorts the summary list by BAILMONEY (保证金), flipping the shared pageState on every click.
 */
final class BailClickListener implements View.OnClickListener {
    final TradeFragment fragment;

    BailClickListener(TradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        RequestTask.resetViews(fragment.priceViews);

        SortRequest sortRequest = new SortRequest();
        // The flip comes before setup, so from 0 this tap sorts with direction 1. The buy and sell
        // average listeners flip the same field, so the direction carries over from their taps.
        fragment.pageState = fragment.pageState == 0 ? 1 : 0;
        TradeHelper.setupSortButton(sortRequest, fragment.bailLoseIcon, fragment.pageState, fragment.loadingBar,
                "BAILMONEY", fragment.summaryAdapter);
        new RequestTask().execute(new SortRequest[]{sortRequest});
    }
}
