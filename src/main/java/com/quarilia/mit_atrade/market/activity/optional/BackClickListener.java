/*
 * Handles a click on the edit screen by first passing the owning activity to AtyEditOptional's
 * static saveOptional and then running that activity's normal back navigation.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    BackClickListener(AtyEditOptional activity) {
        this.owner = activity;
    }

    // Field --------------------------------------------------------------------------------------

    final AtyEditOptional owner;

    // Public -------------------------------------------------------------------------------------

    @Override
    public final void onClick(View v) {
        // The save must come before onBackPressed, which can finish the activity.
        AtyEditOptional.saveOptional(owner);
        owner.onBackPressed();
    }

}
