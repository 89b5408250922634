/*
 * Timer task that scans the shared static quotationList for markets whose last update time is more
 * than 1000 ms old. For each such key it posts message 11002 to the activity handler, and the
 * quotation screen then removes that market from the list. The scan holds the list's monitor, so
 * it cannot interleave with other code synchronizing on the same object.
 */
package com.quarilia.mit_atrade.market.activity.quotation;

import android.os.Message;

import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.map.MapUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;

/**检查量合约是否过时
 * @ClassName: StaleQuoteCheckTask 
 * @Description: 对存在的行情的最新更新时间和当前系统时间进行比较，相差超过1S则发送同步失败消息
 */
final class StaleQuoteCheckTask extends TimerTask {

	final AtyQuotationBase activity;

	StaleQuoteCheckTask(AtyQuotationBase activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (AtyQuotationBase.quotationList != null) {
			synchronized (AtyQuotationBase.quotationList) {
				try {
					Map<String , Long> updateTimes = AtyQuotationBase.quotationList.getUpdateTimes();
					if (!MapUtils.isEmpty(updateTimes)) {
						Set<String> keySet = updateTimes.keySet();
						Iterator<String> it = keySet.iterator();
						while (it.hasNext()) {
							String key = it.next();
							Long value = updateTimes.get(key);
							// Example: a market updated at t=5000 and checked at t=6200 gives 1200
							// > 1000, so its key is posted; checked at t=5800 it is not. The same
							// key is posted again on each run until its time is refreshed or it is
							// removed.
							if ((System.currentTimeMillis() - value) > 1000L) {
								Message message = this.activity.handler.obtainMessage(11002);
								message.obj = key;
								message.sendToTarget();
							}
						}
					}
				} catch (Exception e) {
					LogUtil.error(AtyQuotationBase.TAG, "3、同步数据出现异常=========>");
					e.printStackTrace();
				}
			}
		} else {
			LogUtil.info(AtyQuotationBase.TAG, "3、数据还没准备好=======>" + AtyQuotationBase.quotationList);
		}
	}
}
