/*
 * Button handler for a dialog shown by AtyHome that closes the dialog and does nothing else.
 */
package com.quarilia.mit_atrade;

import android.content.DialogInterface;

final class DismissDialogListener implements android.content.DialogInterface.OnClickListener {
    final AtyHome home;

    DismissDialogListener(AtyHome atyhome) {
        home = atyhome;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
