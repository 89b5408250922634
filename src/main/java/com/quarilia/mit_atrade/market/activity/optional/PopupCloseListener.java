/*
 * Each instance is bound to one popup at construction, and a click dismisses only that window.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Closes the ware details popup when its confirm image is tapped.
 */
final class PopupCloseListener implements View.OnClickListener {
    PopupCloseListener(NewAtyOptionalss activity, PopupWindow window) {
        this.owner = activity;
        this.window = window;
    }

    // Field --------------------------------------------------------------------------------------

    final NewAtyOptionalss owner;

    final PopupWindow window;

    // Public -------------------------------------------------------------------------------------

    @Override
    public final void onClick(View v) {
        // The null and isShowing checks make a second tap, after the window has closed, do
        // nothing.
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

}
