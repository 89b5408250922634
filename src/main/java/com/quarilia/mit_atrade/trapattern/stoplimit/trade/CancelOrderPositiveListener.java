/*
 * Closes the cancel-order confirmation, then passes the fragment to its static startCancel, which
 * runs the cancellation of the current stop order.
 */
package com.quarilia.mit_atrade.trapattern.stoplimit.trade;

import android.content.DialogInterface;

/**
 * 撤单确认对话框"确定"按钮监听器：获取令牌后撤销当前止盈止损单
 */
final class CancelOrderPositiveListener implements DialogInterface.OnClickListener {

    final StopProfitLossFragment fragment;

    CancelOrderPositiveListener(StopProfitLossFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        StopProfitLossFragment.startCancel(fragment);
    }
}
