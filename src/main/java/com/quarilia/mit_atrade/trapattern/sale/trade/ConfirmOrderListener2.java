/*
 * Handles the confirm button of the order dialog. It re-enables the listing button, closes the
 * dialog, sets the shared loading dialog's texts and shows it, then starts submitOrder.
 * OrderSubmitTask dismisses that loading dialog once it finishes.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog2;

final class ConfirmOrderListener2 implements DialogInterface.OnClickListener {
    final SaleGpTradeFragment fragment;

    ConfirmOrderListener2(SaleGpTradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // 恢复挂牌按钮可点击
        fragment.gpButton.setEnabled(true);
        dialog.dismiss();
        LoadingDialog2.setTitleText("操作已经提交");
        LoadingDialog2.setMessageText("请稍候……");
        // 显示等待框，进入下单流程
        fragment.loadingDialog.show();
        fragment.submitOrder();
    }
}
