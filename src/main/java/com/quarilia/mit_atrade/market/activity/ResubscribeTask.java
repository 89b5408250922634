/*
 * Runnable started by BackServiceConnection after each service connection to send the current
 * subscription again. Period index 0 asks for time-sharing detail. Any other index asks for
 * K-lines, but only while the first page is shown, so a chart scrolled back to older pages gets no
 * refresh. Values are read from ATradeApp's trade config when the thread runs, after
 * resetKLineState has already been called.
 */
package com.quarilia.mit_atrade.market.activity;

import android.os.RemoteException;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;

/**
 * 重新订阅内容
 */
final class ResubscribeTask implements Runnable {
    /**
     * 后台服务连接
     */
    final BackServiceConnection connection;

    /**
     * 构造重新订阅内容
     * @param connection 后台服务连接实例
     */
    ResubscribeTask(BackServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    public final void run() {
        try {
            // onServiceDisconnected can clear the service again before this thread runs; in that
            // case only a log line is written.
            if (connection.activity.socketService != null) {
                switch (ATradeApp.tradeConfig.getPeriodIndex()) {
                    case 0: // 分时图
                        connection.activity.socketService.send("getTimesDealsDetails" + ATradeApp.wareCodes.get(ATradeApp.tradeConfig.getCurrentWareId()));
                        break;
                    default: // K线图
                        if (AtyTimesharingKLine.klinePage == 1) {
                            LogUtil.error(AtyTimesharingKLine.TAG, "534" + "请求订阅K线数据——品种：" + ATradeApp.wareCodes.get(ATradeApp.tradeConfig.getCurrentWareId()) + ",周期类型：" + ATradeApp.tradeConfig.getPeriodCode() + ",页码：" + AtyTimesharingKLine.klinePage);
                            // Cleared before the request, so the list stays empty if send throws.
                            ATradeApp.dayKLines.clear();
                            // Codes E, F and G pick the day request and all other codes the minute
                            // request, each with the ware code, period code and page joined by
                            // commas.
                            if ("E".equals(ATradeApp.tradeConfig.getPeriodCode()) || "F".equals(ATradeApp.tradeConfig.getPeriodCode()) || "G".equals(ATradeApp.tradeConfig.getPeriodCode())) {
                                connection.activity.socketService.send("getKLinesDayDetailsDetails" + ATradeApp.wareCodes.get(ATradeApp.tradeConfig.getCurrentWareId()) + "," + ATradeApp.tradeConfig.getPeriodCode() + "," + AtyTimesharingKLine.klinePage);
                            } else {
                                connection.activity.socketService.send("getKLinesMinuteDetailsDetails" + ATradeApp.wareCodes.get(ATradeApp.tradeConfig.getCurrentWareId()) + "," + ATradeApp.tradeConfig.getPeriodCode() + "," + AtyTimesharingKLine.klinePage);
                            }
                        } else {
                            LogUtil.info(AtyTimesharingKLine.TAG, "k线不在第一页时，停止刷新=========>"+AtyTimesharingKLine.klinePage);
                        }
                        break;
                }
            } else {
                LogUtil.info(AtyTimesharingKLine.TAG, "iBackService is null .");
            }
        } catch (RemoteException e) {
            LogUtil.info(AtyTimesharingKLine.TAG, "2、行情订阅品种异常========>");
            e.printStackTrace();
        }
    }
}
