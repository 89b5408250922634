package com.quarilia.mit_atrade.market.activity.optional;

import android.content.DialogInterface;

/**
 * OK button of the notice listing the codes the server no longer quotes; only closes it.
 */
final class RemovedCodesDialogListener implements DialogInterface.OnClickListener {
    RemovedCodesDialogListener(AtyEditOptional activity) {
        this.owner = activity;
    }

    // Field --------------------------------------------------------------------------------------

    final AtyEditOptional owner;

    // Public -------------------------------------------------------------------------------------

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only the dialog is closed. The button index and the screen are not read.
        dialog.dismiss();
    }

}
