/*
 * Click handler for the floating profit-and-loss column of the detail list. It flips the detail
 * sort state and runs a sort request keyed "HOLDLOSS".
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.SortRequest;
import com.quarilia.mit_atrade.trapattern.common.sort.RequestTask;

final class BailMoneyLoseClickListener implements View.OnClickListener {
    final PreOrdersFragment fragment;

    BailMoneyLoseClickListener(PreOrdersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // 浮动盈亏
        RequestTask.resetViews(fragment.detailViews);
        SortRequest rtask = new SortRequest();
        // contPriceState is shared with ContPriceNumClickListener, so clicks on either column
        // continue one 0/1 toggle. Starting from 1 after onResume, the first click sends 0.
        if (fragment.contPriceState == 0) {
            fragment.contPriceState = 1;
        } else {
            fragment.contPriceState = 0;
        }
        fragment.tradeService.setupSortButton(rtask, fragment.bailMoneyLoseIbtn, fragment.contPriceState, fragment.detailProgressBar, "HOLDLOSS", fragment.detailAdapter);
        new RequestTask().execute(rtask);
    }
}
