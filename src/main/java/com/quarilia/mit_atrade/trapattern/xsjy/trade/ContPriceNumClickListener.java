/*
 * Click handler for the order price and quantity column of the detail list. It flips the detail
 * sort state and runs a sort request keyed "NUM".
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.SortRequest;
import com.quarilia.mit_atrade.trapattern.common.sort.RequestTask;

final class ContPriceNumClickListener implements View.OnClickListener {
    final PreOrdersFragment fragment;

    ContPriceNumClickListener(PreOrdersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // 挂单委托/挂单委托量
        RequestTask.resetViews(fragment.detailViews);
        SortRequest rtask = new SortRequest();
        if (fragment.contPriceState == 0) {
            fragment.contPriceState = 1;
        } else {
            fragment.contPriceState = 0;
        }
        // The whole detail icon group goes to RequestTask.resetViews first. setupSortButton then
        // receives the request, this column's icon, the new state, and the detail progress bar and
        // adapter, and the request is executed.
        fragment.tradeService.setupSortButton(rtask, fragment.contPriceNumIbtn, fragment.contPriceState, fragment.detailProgressBar, "NUM", fragment.detailAdapter);
        new RequestTask().execute(rtask);
    }
}
