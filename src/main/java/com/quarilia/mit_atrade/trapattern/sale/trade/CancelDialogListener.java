/*
 * Closes the order confirmation dialog without submitting. It first turns the host's order button
 * back on so another submission can be made.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.content.DialogInterface;

/**
 * 下单确认对话框监听器 
 *
 */
final class CancelDialogListener implements android.content.DialogInterface.OnClickListener {
    
    final SaleTradeFragment2 host;
    
    CancelDialogListener(SaleTradeFragment2 host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 允许再次点击下单提交按钮
         host.orderBtn.setEnabled( true );
         // 关闭对话框
         dialog.dismiss();
    }

}
