/*
 * Maps a tapped pending-order row to its ware in the host's ware spinner. The row's WAREID is
 * matched against every ware entry. On a match, the tapped row is highlighted, the host's buttons
 * are reset, and the spinner moves to that ware if it is not already selected.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import java.util.Map;

/**
 * 点击商品行的监听器 
 *
 */
final class WareItemClickListener implements OnItemClickListener{

    final SaleTradeFragment2 host;
    
    WareItemClickListener(SaleTradeFragment2 host) {
        this.host = host;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Map<String, String> map = null;
        // 判断是哪个视图的值
        if (host.listingViewShown) { // 当挂牌视图显示时
            // With the listing view shown, list position 1 is item 0, so one is subtracted.
            map = (Map<String, String>) host.pendingOrderAdapter
                    .getItem(position - 1);
        } else {
            map = (Map<String, String>) host.pendingOrderAdapter
                    .getItem(position);
        }

        // 根据挂牌ID找到商品列表中的下标
        int wareIdIndex = 0;
        // The loop does not stop at a match, so each ware with the same WAREID repeats these
        // steps. With no match, nothing is changed.
        for (int i = 0; i < host.wareAdapter.getCount(); i++) {
            Map<String, String> wareMap = (Map<String, String>) host.wareAdapter
                    .getItem(i);
            if (wareMap.get("WAREID").equals(map.get("WAREID"))) {
                wareIdIndex = i;
                // 设置选中行的背景色
                SaleTradeFragment2.switchSelectedBackground(host.selectedRowView, view);
                host.selectedRowView = view;
                // 重置按钮的状态
                host.resetButton();
                // 如果当前点击项与当前列表中选中项不同，则跳到指定位置
                if (host.wareSpinner.getSelectedItemPosition() != wareIdIndex) {
                    host.wareSpinner.setSelection(wareIdIndex, true);
                }
            }
        }
        
    }

}
