/*
 * Timer task that finds quotes that have gone quiet. Each run reads the per-code last-update times
 * from the activity's market model and, for every code last updated more than one second ago,
 * posts handler message 11002 carrying that code. The activity handles that message by resetting
 * that row. The read is made while holding the model's monitor, so it cannot overlap other code
 * that locks the same model; any exception is logged and ends the run.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.os.Message;

import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.map.MapUtils;

import java.util.Map;
import java.util.TimerTask;

final class PriceSyncTask extends TimerTask {
    PriceSyncTask(AtyOptionalBase activity) {
        this.owner = activity;
    }

    // Field --------------------------------------------------------------------------------------

    final AtyOptionalBase owner;

    // Public -------------------------------------------------------------------------------------

    @Override
    public final void run() {
        if (owner.marketModel != null) {
            // 同一时间点只有一个线程在运行
            synchronized (owner.marketModel) {
                try {
                    final Map<String, Long> updateTimeMap = owner.marketModel.getUpdateTimes();

                    if (!MapUtils.isEmpty(updateTimeMap)) {
                        for (final String newCode : updateTimeMap.keySet()) {
                            final Long updateTime = updateTimeMap.get(newCode);

                            // Example: last update at 10000 ms and now 11500 ms gives a gap of
                            // 1500, which is over 1000, so the code is sent; a gap of exactly 1000
                            // is not.
                            if (System.currentTimeMillis() - updateTime >  1000) {
                                // 没有数据更新
                                final Message msg = owner.handler.obtainMessage(11002);
                                msg.obj = newCode;
                                msg.sendToTarget();
                            }

                        }
                    }

                } catch (Exception e) {
                    LogUtil.error(owner.logTag2, "3、同步数据出现异常=========>");
                    e.printStackTrace();
                }
            }
        } else {
            // Runs before the first successful pull find no model, so they only log.
            LogUtil.info(owner.logTag2, "3、数据还没准备好=======>" + owner.marketModel);
        }
    }

}
