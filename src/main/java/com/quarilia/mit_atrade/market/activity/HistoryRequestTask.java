/*
 * Runnable that asks the background service for an earlier page of K-lines, reaching the activity
 * through the ChartScrollListener it was built with. The request name depends on the current
 * period code, and historyLoading is set once the send returns.
 */
package com.quarilia.mit_atrade.market.activity;

import android.os.RemoteException;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;

/**
 * 历史K线请求
 */
final class HistoryRequestTask implements Runnable {
    /**
     * 监听器
     */
    final ChartScrollListener listener;

    /**
     * 构造历史K线请求
     * @param listener 监听器
     */
    HistoryRequestTask(ChartScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        try {
            if (listener.activity.socketService != null) { // 更早的数据
                if ("E".equals(ATradeApp.tradeConfig.getPeriodCode()) || "F".equals(ATradeApp.tradeConfig.getPeriodCode()) || "G".equals(ATradeApp.tradeConfig.getPeriodCode())) {
                    // Period codes E, F and G use the day request, which adds the activity's
                    // lastCountDate as a fourth comma-separated field after the ware code, the
                    // period code and the page.
                    listener.activity.socketService.send("getKLinesDayDetailsDetails" + ATradeApp.wareCodes.get(ATradeApp.tradeConfig.getCurrentWareId()) + "," + ATradeApp.tradeConfig.getPeriodCode() + "," + AtyTimesharingKLine.klinePage + "," + listener.activity.lastCountDate);
                } else {
                    listener.activity.socketService.send("getHistoryKLinesMinuteDetailsDetails" + ATradeApp.wareCodes.get(ATradeApp.tradeConfig.getCurrentWareId()) + "," + ATradeApp.tradeConfig.getPeriodCode() + "," + AtyTimesharingKLine.klinePage);
                }
                // Reached only when send returns without a RemoteException, so a failed send
                // leaves historyLoading unchanged.
                listener.activity.historyLoading = true;
            } else {
                LogUtil.error(AtyTimesharingKLine.TAG, "iBackService is null .");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
