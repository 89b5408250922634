/*
 * Each click resets the host's selected-row background and its arrow icons, then toggles pageMode.
 * A value of 0 becomes 1, and 1 or any other value becomes 0.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.view.View;
import android.view.View.OnClickListener;

import com.quarilia.mit_atrade.trapattern.common.model.SortRequest;
import com.quarilia.mit_atrade.trapattern.common.sort.RequestTask;

/**
 * 页面模式切换监听器
 * 
 *
 */
final class SwitchToggleListener implements OnClickListener {

    final SaleTradeFragment2 host;

    SwitchToggleListener(SaleTradeFragment2 host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // 重置选中行的背景
        SaleTradeFragment2.resetItemBackground(host.selectedRowView);
        // 重置箭头图标
        RequestTask.resetViews(host.arrowViews);

        new SortRequest();

        // 在两种页面模式之间切换
        if (host.pageMode == 0) {
            host.pageMode = 1;
        } else {
            host.pageMode = 0;
        }
    }

}
