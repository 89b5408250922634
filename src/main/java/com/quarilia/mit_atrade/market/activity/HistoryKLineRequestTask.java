/*
 * Sends the first request for the current ware's K-line data over the activity's socket service,
 * using the current page in AtyTimesharingKLine.klinePage and never changing it. Period codes E, F
 * and G get a day K-line request after ATradeApp.dayKLines is emptied. Every other code gets a
 * minute history request. A RemoteException is printed and swallowed.
 */
package com.quarilia.mit_atrade.market.activity;

import android.os.RemoteException;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;

/**
	 * 请求历史K线数据
	 */
	final class HistoryKLineRequestTask implements Runnable {

		final AtyTimesharingKLine activity;

		HistoryKLineRequestTask(AtyTimesharingKLine activity) {
			this.activity = activity;
		}
		
		@Override
		public final void run() {
			try {
				if (activity.socketService != null) {
					// dayKLines is cleared only on this branch, before the send, so the reply
					// fills an empty list rather than adding to older rows.
					if("E".equals(ATradeApp.tradeConfig.getPeriodCode()) || "F".equals(ATradeApp.tradeConfig.getPeriodCode()) || "G".equals(ATradeApp.tradeConfig.getPeriodCode())){
						// 每次请求数据的时候清空list里面的数据
						ATradeApp.dayKLines.clear();
						
						// 发送当前品种数据请求
						activity.socketService.sendMessage("getKLinesDayDetailsDetails"
								+ ATradeApp.wareCodes.get(ATradeApp.tradeConfig.getCurrentWareId()) + ","
								+ ATradeApp.tradeConfig.getPeriodCode() + "," + AtyTimesharingKLine.klinePage);
					}else{
						// 发送当前品种历史数据请求
						activity.socketService
								.sendMessage("getHistoryKLinesMinuteDetailsDetails"
										+ ATradeApp.wareCodes.get(ATradeApp.tradeConfig.getCurrentWareId())
										+ "," + ATradeApp.tradeConfig.getPeriodCode() + ","
										+ AtyTimesharingKLine.klinePage);
					}
				} else {
					
					LogUtil.error(AtyTimesharingKLine.TAG,
							"iBackService is null .");
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
