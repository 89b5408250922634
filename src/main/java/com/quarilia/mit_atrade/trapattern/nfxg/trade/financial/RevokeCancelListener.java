package com.quarilia.mit_atrade.trapattern.nfxg.trade.financial;

import android.content.DialogInterface;

/**
 * 撤单确认对话框"取消"按钮监听器
 */
final class RevokeCancelListener implements DialogInterface.OnClickListener {

    final TodayApplyRevokeFragment owner;

    RevokeCancelListener(TodayApplyRevokeFragment owner) {
        // The owner's revokeButton must exist before this dialog shows, because onClick enables it
        // directly.
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The revoke button was disabled before the dialog opened; cancelling makes it usable
        // again and keeps the ticked rows.
        owner.revokeButton.setEnabled(true);
        dialog.dismiss();
    }
}
