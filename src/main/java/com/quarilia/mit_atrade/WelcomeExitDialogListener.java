/*
 * Dialog button handler that closes the dialog first and then finishes AtyWelcome, leaving the
 * welcome screen.
 */
package com.quarilia.mit_atrade;

import android.content.DialogInterface;

final class WelcomeExitDialogListener implements android.content.DialogInterface.OnClickListener
{
    final AtyWelcome welcome;

    WelcomeExitDialogListener(AtyWelcome atywelcome) {
        welcome = atywelcome;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        welcome.finish();
    }
}
