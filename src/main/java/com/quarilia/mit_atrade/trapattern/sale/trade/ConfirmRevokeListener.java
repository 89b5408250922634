/*
 * Handles the positive button of the revoke confirmation dialog. It swaps that dialog for the
 * fragment's loading dialog and, when the network is available, runs the fragment's RevokeTask to
 * start the batch revoke.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.AsyncTask;
import android.content.DialogInterface;

import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.xsjy.F142.R;

final class ConfirmRevokeListener implements DialogInterface.OnClickListener
{
    final SaleRevokeFragment fragment;

    ConfirmRevokeListener(SaleRevokeFragment saleRevokeFragment)
    {
        fragment = saleRevokeFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The loading dialog is shown before the network check; the offline path closes it again
        // and enables the revoke button.
        dialog.dismiss();
        fragment.loadingDialog.setMessageText("操作已经提交");
        fragment.loadingDialog.setDialogMessage("请稍候……");
        fragment.loadingDialog.show();

        if (ViewFormatUtils.isNetworkAvailable(fragment.context))
        {
            // An AsyncTask can run only once, so a pending task is started, and a running one is
            // left alone while this tap only logs.
            if (fragment.revokeTask.getStatus() == AsyncTask.Status.PENDING)
                fragment.revokeTask.execute();
            else if (fragment.revokeTask.getStatus() == AsyncTask.Status.RUNNING)
                LogUtil.error("SaleFragmentRevoke", "请稍后，正在请求...");
            else if (fragment.revokeTask.getStatus() == AsyncTask.Status.FINISHED)
            {
                // A finished task cannot be executed again, so a fresh inner RevokeTask replaces
                // it on the fragment before execution.
                fragment.revokeTask = fragment. new RevokeTask();
                fragment.revokeTask.execute();
            }
        }
        else
        {
            fragment.loadingDialog.dismiss();
            fragment.revokeButton.setEnabled(true);
            fragment.showToast(R.string.network_except);
        }
    }
}
