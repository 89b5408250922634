/*
 * Confirm dismisses the dialog first and then calls StopProfitLossFragment.startSubmit, so the
 * dialog is gone before the submission path begins on the fragment.
 */
package com.quarilia.mit_atrade.trapattern.stoplimit.trade;

import android.content.DialogInterface;

/**
 * 下单确认对话框"确定"按钮监听器：获取令牌后提交止盈止损单
 */
final class SubmitPositiveListener implements DialogInterface.OnClickListener {

    final StopProfitLossFragment fragment;

    SubmitPositiveListener(StopProfitLossFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        StopProfitLossFragment.startSubmit(fragment);
    }
}
