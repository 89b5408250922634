/*
 * Confirming re-enables the order button, closes the dialog and shows the fragment's shared
 * progress dialog with a submitted, please-wait text. Only then does it start the order task
 * through TradeOrderFragment.startOrderTask, so the wait box is already showing while the task
 * runs.
 */
package com.quarilia.mit_atrade.trapattern.tzp.trade;

import android.content.DialogInterface;

/**
 * 确认下单：显示等待框，获取令牌后提交委托
 */
final class ConfirmOrderListener
    implements DialogInterface.OnClickListener
{
    final TradeOrderFragment fragment;

    ConfirmOrderListener(TradeOrderFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The order button was disabled before the dialog was shown.
        this.fragment.orderBtn.setEnabled(true);
        dialog.dismiss();
        this.fragment.progressDialog.setDialogTitle("操作已经提交");
        this.fragment.progressDialog.setDialogMessage("请稍候……");
        this.fragment.progressDialog.show();
        TradeOrderFragment.startOrderTask(this.fragment);
    }
}
