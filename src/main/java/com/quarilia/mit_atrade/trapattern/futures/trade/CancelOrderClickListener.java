/*
 * Handles a click by clearing the current order selection and flipping the sort direction. It
 * empties the adapter cache and selectedOrders, restores the cancel button's label and gray
 * background, cancels the task in sortTask, then prepares a fresh "YKBAIL" SortRequest through
 * TradeHelper.setupSortButton and runs it in a new RequestTask.
 */
package com.quarilia.mit_atrade.trapattern.futures.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.SortRequest;
import com.quarilia.mit_atrade.trapattern.common.sort.RequestTask;
import com.quarilia.mit_atrade.xsjy.F142.R;

/**
 * 清空已选委托并切换 YKBAIL 排序
 */
final class CancelOrderClickListener implements View.OnClickListener {
    final /* synthetic */ TradeActivity a;

    CancelOrderClickListener(TradeActivity tradeActivity) {
        this.a = tradeActivity;
    }

    @Override
    public final void onClick(View v) {
        this.a.adapter.clearCache();
        this.a.selectedOrders.clear();
        this.a.cancelOrderButton.setText("确认撤单");
        this.a.cancelOrderButton.setBackgroundResource(R.drawable.bg_btn_gray);
        RequestTask.cancelTask(this.a.sortTask);
        SortRequest requestTask = new SortRequest();
        // Any non-zero sortOrder becomes 0, and only 0 becomes 1.
        if (this.a.sortOrder == 0) {
            this.a.sortOrder = 1;
        } else {
            this.a.sortOrder = 0;
        }
        TradeHelper.setupSortButton(requestTask, this.a.sortButton, this.a.sortOrder, this.a.sortProgressBar, "YKBAIL", this.a.adapter);
        new RequestTask().execute(new SortRequest[]{requestTask});
    }
}
