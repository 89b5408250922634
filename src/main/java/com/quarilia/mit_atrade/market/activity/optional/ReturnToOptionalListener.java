/*
 * Dialog button handler that leaves the edit screen without calling saveOptional: it dismisses the
 * dialog, opens AtyOptional with a false flag, and finishes the edit activity, unlike
 * ConfirmDeleteListener, which saves first.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.content.DialogInterface;

final class ReturnToOptionalListener implements DialogInterface.OnClickListener {
    ReturnToOptionalListener(AtyEditOptional activity) {
        this.owner = activity;
    }

    // Field --------------------------------------------------------------------------------------

    final AtyEditOptional owner;

    // Public -------------------------------------------------------------------------------------

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.openActivity(AtyOptional.class, false);
        owner.finish();
    }

}
