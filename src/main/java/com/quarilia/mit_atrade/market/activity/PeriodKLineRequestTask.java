/*
 * Sends one live-data subscription message over the bound socket service, with the command chosen
 * by the current period index. Index 0 subscribes to time-sharing deal details. Any other index
 * subscribes to day-type or minute K-lines, and only while the chart is on page 1. The task
 * returns nothing, and a RemoteException is only printed.
 */
package com.quarilia.mit_atrade.market.activity;

import android.os.RemoteException;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;

/*
 * k线图任务刷新
 */
 final  class PeriodKLineRequestTask implements Runnable {

		final AtyTimesharingKLine klineActivity;
		
		PeriodKLineRequestTask(AtyTimesharingKLine klineActivity){
			this.klineActivity = klineActivity;
		}
		@Override
		public final void run() {
			try {
				// The service is null until bound, and then the task only logs.
				if (klineActivity.socketService != null) {
					LogUtil.error(AtyTimesharingKLine.TAG, ".........." + ATradeApp.tradeConfig.getPeriodIndex());
					// 处理K线刷新类型
					switch (ATradeApp.tradeConfig.getPeriodIndex()) {
					// Period index 0 is the time-sharing view; it subscribes to deal details with
					// just the ware code and no period or page.
					case 0:
						// 发送当前<分时数据>即时数据订阅请求
						klineActivity.socketService
								.sendMessage("getTimesDealsDetails"
										+ ATradeApp.wareCodes.get(ATradeApp.tradeConfig.getCurrentWareId()));
						break;
					// Every non-zero period index is treated as a K-line chart.
					default:
						// K线数据刷新
						if (AtyTimesharingKLine.klinePage == 1) {
							// On any page other than 1, nothing is sent and the stored K-lines are
							// kept; only a log line is written.
							LogUtil.error(
									AtyTimesharingKLine.TAG,
									"1425请求订阅K线数据——品种："
											+ ATradeApp.wareCodes.get(ATradeApp.tradeConfig.getCurrentWareId())
											+ "," + "周期类型："
											+ ATradeApp.tradeConfig.getPeriodCode() + ","
											+ "页码：" + AtyTimesharingKLine.klinePage);
							// 因为K线有多种类型，在每次刷新的时候先清空原有的数据
							ATradeApp.dayKLines.clear();
							// Periods E, F and G use the day-details command, and every other code
							// uses the minute command. Both append the ware code, period code and
							// page, for example ",1" on page 1. The ware code comes from
							// wareCodes, looked up by the current ware id.
							if("E".equals(ATradeApp.tradeConfig.getPeriodCode()) || "F".equals(ATradeApp.tradeConfig.getPeriodCode()) || "G".equals(ATradeApp.tradeConfig.getPeriodCode())){
								// 发送当前<E、F、G周期K线>即时数据订阅请求
								klineActivity.socketService
									.sendMessage("getKLinesDayDetailsDetails"
										+ ATradeApp.wareCodes.get(ATradeApp.tradeConfig.getCurrentWareId())
										+ "," + ATradeApp.tradeConfig.getPeriodCode()
										+ "," + AtyTimesharingKLine.klinePage);
							}else{
								// 发送当前<分钟K线>即时数据订阅请求
								klineActivity.socketService
									.sendMessage("getKLinesMinuteDetailsDetails"
										+ ATradeApp.wareCodes.get(ATradeApp.tradeConfig.getCurrentWareId())
										+ "," + ATradeApp.tradeConfig.getPeriodCode()
										+ "," + AtyTimesharingKLine.klinePage);
							}
						} else {
							LogUtil.info(AtyTimesharingKLine.TAG,
									"k线不在第一页时，停止刷新=========>"
											+ AtyTimesharingKLine.klinePage);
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
