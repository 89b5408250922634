/*
 * Re-enables orderBtn, which stays disabled while the confirmation dialog is open, and then
 * dismisses the dialog without starting any order task.
 */
package com.quarilia.mit_atrade.trapattern.tzp.trade;

import android.content.DialogInterface;

/**
 * 取消下单：只恢复下单按钮并关闭对话框
 */
final class CancelOrderListener
    implements DialogInterface.OnClickListener
{
    final TradeOrderFragment fragment;

    CancelOrderListener(TradeOrderFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        this.fragment.orderBtn.setEnabled(true);
        dialog.dismiss();
    }
}
