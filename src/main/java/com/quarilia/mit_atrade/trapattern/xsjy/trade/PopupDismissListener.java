/*
 * Click listener that dismisses the popup it was built with; ListItemClickListener attaches it to
 * the popup's list container.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.view.View;
import android.widget.PopupWindow;

final class PopupDismissListener implements View.OnClickListener {
    final PreOrdersFragment fragment;
    final PopupWindow popupWindow;

    PopupDismissListener(PreOrdersFragment fragment, PopupWindow popupWindow) {
        this.fragment = fragment;
        this.popupWindow = popupWindow;
    }

    @Override
    public final void onClick(View v) {
        popupWindow.dismiss();
    }
}
