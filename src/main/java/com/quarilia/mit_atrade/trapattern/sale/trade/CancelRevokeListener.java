/*
 * Handles the negative button of the revoke confirmation dialog: it re-enables the fragment's
 * revoke button, which the fragment's onClick disabled, and then closes the dialog.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.content.DialogInterface;

final class CancelRevokeListener implements DialogInterface.OnClickListener
{
    final SaleRevokeFragment fragment;

    CancelRevokeListener(SaleRevokeFragment saleRevokeFragment)
    {
        fragment = saleRevokeFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        fragment.revokeButton.setEnabled(true);
        dialog.dismiss();
    }
}
