/*
 * Runnable that asks XhfsApi.request1003 for the SALE account's funds, using the trader id and
 * trade password read from the SALE PatternInfo when it runs. It posts the reply map to the
 * owner's handler as message what 10001.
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
 * 查询资金
 */
final class QueryFundsTask implements Runnable {
    final SaleTradeHelper owner;

    QueryFundsTask(SaleTradeHelper r) {
        owner = r;
    }

    @Override
    public final void run() {
        // The message comes from the owner's handler, so sendToTarget delivers it on that
        // handler's thread.
        Message msg = owner.handler.obtainMessage();
        msg.what = 10001;
        Map<String, Object> result_map = new HashMap<String, Object>();
        XhfsApi api = new XhfsApi();
        Map<String, String> params = new HashMap<String, String>();
        PatternInfo tpo = ATradeApp.tradeConfig.getPatternInfo(PatternType.SALE);
        params.put("TRADERID", tpo.getTraderId());
        // Sends the trade password (the login's password index) under PWDINDEX.
        params.put("PWDINDEX", tpo.getTradePassword());
        // The message is sent even on failure: an exception keeps the initial empty map and a null
        // reply is swapped for a new one, so obj is never null.
        try {
            result_map = api.request1003(params);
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
