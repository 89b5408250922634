package com.quarilia.mit_atrade.trapattern.stoplimit.trade;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * 品种选择监听器：记录选中的品种并查询其持仓
 */
final class WareSelectedListener implements AdapterView.OnItemSelectedListener {

    final StopProfitLossFragment fragment;

    WareSelectedListener(StopProfitLossFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position indexes wareList directly, so the spinner must list wares in the same order as
        // wareList.
        Map<String, String> ware = fragment.wareList.get(position);
        fragment.wareId = ware.get("WAREID");
        // Shown as the goods in the confirm dialog, name followed by id like the order list.
        fragment.wareName = ware.get("WARENAME") + ware.get("WAREID");
        fragment.loadPositionDetail();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
