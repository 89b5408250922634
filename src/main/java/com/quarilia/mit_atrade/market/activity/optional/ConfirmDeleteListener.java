/*
 * Dialog button handler for the delete confirmation: it closes the dialog, runs saveOptional on
 * the edit activity, opens AtyOptional with a false flag, and finishes the edit activity.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.content.DialogInterface;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    ConfirmDeleteListener(AtyEditOptional activity) {
        this.owner = activity;
    }

    // Field --------------------------------------------------------------------------------------

    final AtyEditOptional owner;

    // Public -------------------------------------------------------------------------------------

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dismissing first keeps the dialog from outliving the window of the activity finished
        // below.
        dialog.dismiss();
        AtyEditOptional.saveOptional(owner);
        owner.openActivity(AtyOptional.class, false);
        owner.finish();
    }

}
