/*
 * Dialog button handler that only dismisses the dialog and leaves the owning activity as it is, so
 * the user stays on the current screen.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    DismissDialogListener(AtyOptionalBase activity) {
        this.owner = activity;
    }

    // Field --------------------------------------------------------------------------------------

    final AtyOptionalBase owner;

    // Public -------------------------------------------------------------------------------------

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
