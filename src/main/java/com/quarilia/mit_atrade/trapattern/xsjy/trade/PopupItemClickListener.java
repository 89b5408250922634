/*
 * Handles a choice in the row popup: it closes the popup, then opens one of two transfer screens
 * with the selected row.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import java.io.Serializable;
import java.util.Map;

final class PopupItemClickListener implements AdapterView.OnItemClickListener {
    final PreOrdersFragment fragment;
    final PopupWindow popupWindow;
    final Map rowData;

    PopupItemClickListener(PreOrdersFragment fragment, PopupWindow popupWindow, Map rowData) {
        this.fragment = fragment;
        this.popupWindow = popupWindow;
        this.rowData = rowData;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissing first means the popup closes even for positions other than 0 and 1, which
        // start nothing.
        popupWindow.dismiss();
        Intent intent = new Intent();
        if (position == 0)// 摘牌转让
        {
            intent.setClass(fragment.getActivity(), XsyjAtyZhaipaiTrun.class);
            // The row map travels as the "map" extra; the cast to Serializable throws if the map's
            // class is not serializable.
            intent.putExtra("map", (Serializable) rowData);
            fragment.startActivity(intent);
        } else if (1 == position) {// 挂牌转让
            intent.setClass(fragment.getActivity(), XsjyAtyGpTrun.class);
            intent.putExtra("map", (Serializable) rowData);
            fragment.startActivity(intent);
        }
    }
}
