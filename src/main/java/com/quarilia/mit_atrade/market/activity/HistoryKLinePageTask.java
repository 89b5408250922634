/*
 * Requests the next page of minute K-line history for the current ware over the activity's socket
 * service. It raises the shared static page counter in AtyTimesharingKLine, looks up the current
 * ware's trade-day index and sends a request only while the page is at most that index plus 2. For
 * period codes E, F and G the increase is undone and nothing is sent. A RemoteException from the
 * send is printed and not rethrown.
 */
package com.quarilia.mit_atrade.market.activity;

import android.os.RemoteException;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;

final class HistoryKLinePageTask implements Runnable {

		final AtyTimesharingKLine activity;

		HistoryKLinePageTask(AtyTimesharingKLine activity) {
			this.activity = activity;
		}
		
		@Override
		public final void run() {
			try {
				// Without a service nothing changes. With one, the counter is raised before any
				// check, so a ware with no trade-day index entry leaves it raised and sends no
				// request.
				if (activity.socketService != null) {
					// 当前的页码自增1
					AtyTimesharingKLine.klinePage++;
					// 判断当前品种的页码有没有超出品种购销日
					if (ATradeApp.wareTradeDayIndexes
							.containsKey(ATradeApp.wareCodes.get(ATradeApp.tradeConfig.getCurrentWareId()))) {
						// The limit is the ware's stored index parsed as a float plus 2; a stored
						// "10" gives 12, so pages 11 and 12 are still requested and page 13 is
						// refused.
						float maxPager = Float.valueOf(ATradeApp.wareTradeDayIndexes
								.get(ATradeApp.wareCodes.get(ATradeApp.tradeConfig
										.getCurrentWareId()))) + 2;
						if (AtyTimesharingKLine.klinePage <= maxPager) {
							if ("E".equals(ATradeApp.tradeConfig.getPeriodCode())
									|| "F".equals(ATradeApp.tradeConfig.getPeriodCode())
									|| "G".equals(ATradeApp.tradeConfig
											.getPeriodCode())) {
								// Undoing the increase keeps the counter where it was, so these
								// periods never page forward here.
								AtyTimesharingKLine.klinePage--;
							} else {
								// 发送<分钟K线>历史数据请求
								activity.socketService
										.sendMessage("getHistoryKLinesMinuteDetailsDetails"
												+ ATradeApp.wareCodes.get(ATradeApp.tradeConfig
														.getCurrentWareId())
												+ ","
												+ ATradeApp.tradeConfig
														.getPeriodCode()
												+ ","
												+ AtyTimesharingKLine.klinePage);
							}
						} else {
							// A page past the limit is only logged; the counter keeps its raised
							// value.
							LogUtil.debug(AtyTimesharingKLine.TAG, "当前请求页码"
									+ AtyTimesharingKLine.klinePage
									+ "超出品种购销日索引"
									+ maxPager);
						}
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
