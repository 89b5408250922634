/*
 * On confirmation, re-enables the host's order button and closes the dialog. It then shows the
 * host's progress dialog with a submitted title and a wait message, and calls startSaveTask.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.content.DialogInterface;

/**
 * 确认下单对话框的监听器 
 *
 */
final class ConfirmDialogListener implements android.content.DialogInterface.OnClickListener {
    
    final SaleTradeFragment2 host;
    
    ConfirmDialogListener(SaleTradeFragment2 host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 允许再次点击下单提交按钮
        host.orderBtn.setEnabled( true );
        // 关闭对话框
        dialog.dismiss();
        // 显示弹出框，标题和内容
        host.progressDialog.setTitleText("操作已经提交");
        host.progressDialog.setMessageText("请稍候……");
        // The progress dialog is shown before startSaveTask is called, so it is visible from the
        // moment the save begins.
        host.progressDialog.show();
        // 数据提交
        host.startSaveTask();
    }

}
