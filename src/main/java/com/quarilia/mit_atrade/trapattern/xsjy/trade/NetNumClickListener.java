/*
 * Toggles the position-lots sort of a PreOrdersFragment: each click resets the summary sort icons,
 * flips holdSortState between 0 and 1, has the trade service set up a "NETNUM" sort request and
 * runs it on a new RequestTask.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.SortRequest;
import com.quarilia.mit_atrade.trapattern.common.sort.RequestTask;

/**
 * 持仓手数排序按钮点击监听
 */
final class NetNumClickListener implements View.OnClickListener {

    final PreOrdersFragment owner;

    NetNumClickListener(PreOrdersFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {

        RequestTask.resetViews(owner.summaryViews);

        SortRequest sortRequest = new SortRequest();

        // Any state other than 0 becomes 0, so starting from 0 the first click sorts with state 1.
        if (owner.holdSortState == 0) {
            owner.holdSortState = 1;
        } else {
            owner.holdSortState = 0;
        }

        // 持仓手数排序
        owner.tradeService.setupSortButton(sortRequest, owner.buySalNetNumIbtn, owner.holdSortState, owner.summaryProgressBar, "NETNUM", owner.summaryAdapter);
        // 发送请求
        new RequestTask().execute(new SortRequest[]{sortRequest});
    }
}
