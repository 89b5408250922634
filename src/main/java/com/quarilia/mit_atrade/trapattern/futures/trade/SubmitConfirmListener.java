/*
 * Confirm handler that closes the dialog, shows the loading dialog and passes the activity's
 * selectedOrders set to TradeHelper.cancelOrders, which queues the cancellation on the shared
 * executor.
 */
package com.quarilia.mit_atrade.trapattern.futures.trade;

import android.content.DialogInterface;

final class SubmitConfirmListener implements DialogInterface.OnClickListener {
    final /* synthetic */ TradeActivity a;

    SubmitConfirmListener(TradeActivity tradeActivity) {
        this.a = tradeActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.a.loadingDialog.setTitleText("操作已经提交");
        this.a.loadingDialog.setMessageText("请稍候……");
        this.a.loadingDialog.show();
        this.a.tradeHelper.cancelOrders(this.a.selectedOrders);
    }
}
