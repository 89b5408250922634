/*
 * Closes the popup window it was built with when its view is clicked; a null or already hidden
 * window is left alone.
 */
package com.quarilia.mit_atrade.market;

import android.view.View;
import android.widget.PopupWindow;

final class PopupDismissListener implements View.OnClickListener {

    final AtyMarket market;
    final PopupWindow window;

    PopupDismissListener(AtyMarket market, PopupWindow window) {
        this.market = market;
        this.window = window;
    }

    @Override
    public final void onClick(View v) {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }
}
