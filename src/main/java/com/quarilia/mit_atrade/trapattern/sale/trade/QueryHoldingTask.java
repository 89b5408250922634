/*
 * Runnable that SaleTradeHelper.queryHolding starts on the shared pool. It fetches the SALE
 * account's holdings through XhfsApi.request1009 with the current trader id and trade password,
 * then posts the reply map to the owner's handler as what 10002.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.Message;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.sale.XhfsApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取持仓列表
 */
final class QueryHoldingTask implements Runnable {
    final SaleTradeHelper owner;

    QueryHoldingTask(SaleTradeHelper r) {
        owner = r;
    }

    @Override
    public final void run() {
        Message msg = owner.handler.obtainMessage();
        msg.what = 10002;
        Map<String, Object> result_map = new HashMap<String, Object>();
        XhfsApi api = new XhfsApi();
        Map<String, String> params = new HashMap<String, String>();
        PatternInfo tpo = ATradeApp.tradeConfig.getPatternInfo(PatternType.SALE);
        params.put("TRADERID", tpo.getTraderId());
        params.put("TRADEPWD", tpo.getTradePassword());
        // An exception keeps the initial empty map and a null reply is replaced by an empty one,
        // so the handler always receives a non-null map.
        try {
            result_map = api.request1009(params);
            if (result_map == null) {
                result_map = new HashMap<String, Object>();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        msg.obj = result_map;
        msg.sendToTarget();
    }
}
