/*
 * Positive button of the order dialog. It closes the dialog, shows the loading dialog with a
 * submitted message and starts the order task.
 */
package com.quarilia.mit_atrade.trapattern.futures.trade;

import android.content.DialogInterface;

/**
 * 下单确认：关闭对话框，显示等待框并执行下单任务
 */
final class ConfirmListener implements DialogInterface.OnClickListener {
    final TradeFragment fragment;

    ConfirmListener(TradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.loadingDialog.setTitleText("操作已经提交");
        fragment.loadingDialog.setMessageText("请稍候……");
        // TokenTask dismisses the loading dialog when the token reply arrives.
        fragment.loadingDialog.show();
        // The static helper receives the fragment. The order button is enabled again right after
        // the task starts, without waiting for the order reply.
        TradeFragment.executeOrderTask(fragment);
        fragment.orderBtn.setEnabled(true);
    }
}
