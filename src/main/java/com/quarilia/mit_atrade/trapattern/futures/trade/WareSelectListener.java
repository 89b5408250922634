/*
 * Links the summary list to the ware spinner. A tapped row's WAREID is searched for in the spinner
 * adapter. On a match, the row is highlighted, the owner syncs its selection and the spinner moves
 * to that position.
 */
package com.quarilia.mit_atrade.trapattern.futures.trade;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * 仓单列表点击监听器：高亮被点击行，并使下拉框选中同一仓单。
 */
final class WareSelectListener implements AdapterView.OnItemClickListener {

    final TradeFragment owner;

    WareSelectListener(TradeFragment owner) {
        this.owner = owner;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Map<String, String> clicked = (Map<String, String>) owner.summaryAdapter.getItem(position);
        // 1. 遍历下拉仓单集合
        for (int i = 0; i < owner.wareAdapter.getCount(); i++) {
            Map<String, String> spinnerItem = (Map<String, String>) owner.wareAdapter.getItem(i);
            // 2. 查找选中仓单对应下拉位置
            if (spinnerItem.get("WAREID").equals(clicked.get("WAREID"))) {
                TradeFragment.switchHighlight(owner.highlightedView, view);// 3. 切换行高亮
                owner.highlightedView = view;// 4. 记录当前行
                owner.syncWareSelection();
                // setSelection runs only when the position differs, so tapping the ware that is
                // already selected does not select it again.
                if (owner.wareSpinner.getSelectedItemPosition() != i) { // 5. 触发下拉切换
                    owner.wareSpinner.setSelection(i, true);
                }
            }
        }
    }
}
