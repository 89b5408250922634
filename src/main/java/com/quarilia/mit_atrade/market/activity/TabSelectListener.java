/*
 * Reacts to a sliding-tab selection by showing the progress bar and storing the tab's period code
 * and index in the trade config. It then resets scroll and K-line state and starts a
 * TabSwitchRequestTask thread that sends the new request.
 */
package com.quarilia.mit_atrade.market.activity;

import android.view.View;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.widget.WidgetSlidingTab;

/**
 * 选项卡监听器
 */
final class TabSelectListener implements WidgetSlidingTab.SlidingTabListener {
    /**
     * 句柄
     */
    final AtyTimesharingKLine activity;

    /**
     * 构造选项卡监听器
     * @param activity 分时线Activity实例
     */
    TabSelectListener(AtyTimesharingKLine activity) {
        this.activity = activity;
    }

    @Override
    public final void onTabSelected(int index) {
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.timeLineLayout.setVisibility(View.GONE);
        // index must lie within OrderBookHelper.periodCodes. The K-line list is cleared here only
        // when no code is set yet or the code changes.
        if (ATradeApp.tradeConfig.getPeriodCode() == null || !OrderBookHelper.periodCodes[index].equals(ATradeApp.tradeConfig.getPeriodCode())) { // 切换周期时，先清空相关数据
            ATradeApp.dayKLines.clear();
            ATradeApp.tradeConfig.setPeriodCode(OrderBookHelper.periodCodes[index]);
        } else {
            ATradeApp.tradeConfig.setPeriodCode(OrderBookHelper.periodCodes[index]);
        }
        LogUtil.error(AtyTimesharingKLine.TAG, OrderBookHelper.periodCodes[index] + "切换当前分时K线选项卡至：" + ATradeApp.tradeConfig.getPeriodCode());

        activity.scrollOffset = 0;
        // Set before the thread starts, because TabSwitchRequestTask chooses its request from this
        // index.
        ATradeApp.tradeConfig.setPeriodIndex(index);
        activity.resetKLineState();
        new Thread(new TabSwitchRequestTask(TabSelectListener.this)).start();
    }
}
