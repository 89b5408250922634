/*
 * Positive button of the revoke confirmation: it closes the dialog, shows the loading dialog and
 * submits all selected keys for cancellation. The revoke button stays disabled until
 * RevokeHandler's 10008 branch re-enables it.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.content.DialogInterface;

final class RevokeConfirmClickListener implements DialogInterface.OnClickListener {

    final RevokeOrderFragment owner;

    RevokeConfirmClickListener(RevokeOrderFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.loadingDialog.setTitleText("操作已经提交");
        owner.loadingDialog.setMessageText("请稍候……");
        owner.loadingDialog.show();
        owner.tradeService.cancelOrders(owner.selectedKeys);
    }
}
