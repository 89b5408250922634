/*
 * Dialog button handler for the update prompt: it dismisses the dialog, passes the DOWNURL value
 * from the update-check reply to a new ExitHelper's download, and then finishes the owning
 * activity.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.commons.util.ExitHelper;

import java.util.Map;

final class DownloadUpdateListener implements DialogInterface.OnClickListener {
    DownloadUpdateListener(AtyOptionalBase owner, Map urlParams) {
        this.owner = owner;
        this.urlParams = urlParams;
    }

    // Field --------------------------------------------------------------------------------------

    final AtyOptionalBase owner;

    /**
     * Update-check reply map; it needs a non-null DOWNURL entry, because toString is called on
     * that value.
     */
    final Map urlParams;

    // Public -------------------------------------------------------------------------------------

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        final ExitHelper exitHelper = new ExitHelper(owner);
        exitHelper.download(urlParams.get("DOWNURL").toString());
        owner.finish();
    }

}
