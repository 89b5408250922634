/*
 * Runnable that TabSelectListener starts after a tab change to request data for the newly selected
 * period through the activity's socket service. It reads the period index and code that the
 * listener has just stored, so the listener must set them before starting the thread. Index 0
 * requests time-sharing detail; other indexes request K-lines, and only when the page is 1.
 */
package com.quarilia.mit_atrade.market.activity;

import android.os.RemoteException;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;

/**
 * 切换选项卡请求
 */
final class TabSwitchRequestTask implements Runnable {
    /**
     * 选项卡监听器
     */
    final TabSelectListener tabListener;

    /**
     * 构造切换选项卡请求
     * @param tabListener 选项卡监听器
     */
    TabSwitchRequestTask(TabSelectListener tabListener) {
        this.tabListener = tabListener;
    }

    @Override
    public final void run() {
        try {
            if (tabListener.activity.socketService != null) {
                switch (ATradeApp.tradeConfig.getPeriodIndex()) {
                    case 0:
                        tabListener.activity.socketService.send("getTimesDealsDetails" + ATradeApp.wareCodes.get(ATradeApp.tradeConfig.getCurrentWareId()));
                        break;
                    default:
                        // klinePage is a static field shared by all these tasks; any page other
                        // than 1 turns the request into a log line.
                        if (AtyTimesharingKLine.klinePage == 1) {
                            LogUtil.error(AtyTimesharingKLine.TAG, "1425" + "请求订阅K线数据——品种：" + ATradeApp.wareCodes.get(ATradeApp.tradeConfig.getCurrentWareId()) + ",周期类型：" + ATradeApp.tradeConfig.getPeriodCode() + ",页码：" + AtyTimesharingKLine.klinePage);
                            // Emptied even when the listener kept the list because the period code
                            // had not changed.
                            ATradeApp.dayKLines.clear();
                            // E, F or G select the day request and all other codes the minute one.
                            // Both end with the ware code, period code and page; for example, page
                            // 1 with code F ends in ",F,1".
                            if ("E".equals(ATradeApp.tradeConfig.getPeriodCode()) || "F".equals(ATradeApp.tradeConfig.getPeriodCode()) || "G".equals(ATradeApp.tradeConfig.getPeriodCode())) {
                                tabListener.activity.socketService.send("getKLinesDayDetailsDetails" + ATradeApp.wareCodes.get(ATradeApp.tradeConfig.getCurrentWareId()) + "," + ATradeApp.tradeConfig.getPeriodCode() + "," + AtyTimesharingKLine.klinePage);
                            } else {
                                tabListener.activity.socketService.send("getKLinesMinuteDetailsDetails" + ATradeApp.wareCodes.get(ATradeApp.tradeConfig.getCurrentWareId()) + "," + ATradeApp.tradeConfig.getPeriodCode() + "," + AtyTimesharingKLine.klinePage);
                            }
                        } else {
                            LogUtil.info(AtyTimesharingKLine.TAG, "k线不在第一页时，停止刷新=========>"+AtyTimesharingKLine.klinePage);
                        }
                        break;
                }
            } else {
                LogUtil.error(AtyTimesharingKLine.TAG, "iBackService is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
