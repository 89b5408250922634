package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.xsjy.F142.R;

/**
 * Shows the loading dialog and starts the revoke task. The dialog is closed later by the task or
 * by SubscribeHandler, or at once when there is no network.
 */
final class RevokeConfirmListener implements
        android.content.DialogInterface.OnClickListener {
    final SaleSubscribeFragment fragment;

    RevokeConfirmListener(SaleSubscribeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.loadingDialog.setTitleText("操作已经提交");
        fragment.loadingDialog.setMessageText("请稍候……");
        // The loading dialog is shown before the network check and closed again when there is no
        // network.
        fragment.loadingDialog.show();
        if (ViewFormatUtils.isNetworkAvailable(fragment.context)) {
            // Each AsyncTask runs once. A finished task is replaced, and while one is running a
            // second confirm is only logged.
            if (fragment.revokeTask.getStatus() == AsyncTask.Status.PENDING) {
                fragment.revokeTask.execute();
            } else if (fragment.revokeTask.getStatus() == AsyncTask.Status.RUNNING) {
                LogUtil.error(SaleSubscribeFragment.TAG, "请稍后，正在请求...");
            } else if (fragment.revokeTask.getStatus() == AsyncTask.Status.FINISHED) {
                fragment.revokeTask = fragment.new RevokeOrderTask();
                fragment.revokeTask.execute();
            }
        } else {
            fragment.loadingDialog.dismiss();
            fragment.showToast(R.string.network_except);
        }
    }
}
