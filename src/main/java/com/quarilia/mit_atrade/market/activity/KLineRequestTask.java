/*
 * Runnable that sends the current subscription request for the time-sharing screen, built from
 * ATradeApp's trade config, its ware code map and the activity's socket service. It reads the
 * period index, period code and page when it runs, so callers must update those before starting
 * the thread. The request text is a command prefix followed by the ware code and, for K-lines, the
 * period code and page joined by commas.
 */
package com.quarilia.mit_atrade.market.activity;

import android.os.RemoteException;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;

/**
 * K线请求
 */
final class KLineRequestTask implements Runnable {
    /**
     * 句柄
     */
    final AtyTimesharingKLine activity;

    /**
     * 构造K线请求
     * @param activity 分时线Activity实例
     */
    KLineRequestTask(AtyTimesharingKLine activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Period index 0 asks for the time-sharing detail; any other value asks for K-line data,
        // and then only when the first page is shown.
        try {
            // With no bound service the task only logs; nothing is queued or retried.
            if (activity.socketService != null) {
                switch (ATradeApp.tradeConfig.getPeriodIndex()) {
                    case 0:
                        activity.socketService.send("getTimesDealsDetails" + ATradeApp.wareCodes.get(ATradeApp.tradeConfig.getCurrentWareId()));
                        break;
                    default:
                        if (AtyTimesharingKLine.klinePage == 1) {
                            LogUtil.error(AtyTimesharingKLine.TAG, "1872" + "请求订阅K线数据——品种：" + ATradeApp.wareCodes.get(ATradeApp.tradeConfig.getCurrentWareId()) + ",周期类型：" + ATradeApp.tradeConfig.getPeriodCode() + ",页码：" + AtyTimesharingKLine.klinePage);
                            // The shared dayKLines list is cleared on every first-page request,
                            // even when the send that follows throws.
                            ATradeApp.dayKLines.clear();
                            if ("E".equals(ATradeApp.tradeConfig.getPeriodCode()) || "F".equals(ATradeApp.tradeConfig.getPeriodCode()) || "G".equals(ATradeApp.tradeConfig.getPeriodCode())) {
                                // For example, period code E at page 1 gives
                                // getKLinesDayDetailsDetails, then the ware code, then ",E,1";
                                // codes other than E, F and G take the minute request with the
                                // same fields.
                                activity.socketService.send("getKLinesDayDetailsDetails" + ATradeApp.wareCodes.get(ATradeApp.tradeConfig.getCurrentWareId()) + "," + ATradeApp.tradeConfig.getPeriodCode() + "," + AtyTimesharingKLine.klinePage);
                            } else {
                                activity.socketService.send("getKLinesMinuteDetailsDetails" + ATradeApp.wareCodes.get(ATradeApp.tradeConfig.getCurrentWareId()) + "," + ATradeApp.tradeConfig.getPeriodCode() + "," + AtyTimesharingKLine.klinePage);
                            }
                        } else {
                            LogUtil.info(AtyTimesharingKLine.TAG, "k线不在第一页时，停止刷新=========>"+AtyTimesharingKLine.klinePage);
                        }
                        break;
                }
            } else {
                LogUtil.info(AtyTimesharingKLine.TAG, "1732"+"订阅服务没初始化==="+(activity.socketService));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
