/*
 * Background job that runs queryMtjq1004 and posts the result to the TradeHelper's handler with
 * what 10001. Credentials come from ATradeApp.tradeConfig at run time, not from the helper's
 * account field.
 */
package com.quarilia.mit_atrade.trapattern.futures.trade;

import android.os.Message;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.trapattern.PatternConfig;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.jq.JqQueryAdapter;

import java.util.HashMap;
import java.util.Map;

final class WareListLoader implements Runnable {
    final /* synthetic */ TradeHelper a;

    WareListLoader(TradeHelper tradeHelper) {
        this.a = tradeHelper;
    }

    @Override
    public final void run() {
        Map result;
        Message obtainMessage = this.a.handler.obtainMessage();
        obtainMessage.what = 10001;
        Map hashMap = new HashMap();
        JqQueryAdapter jqQueryAdapter = new JqQueryAdapter();
        Map<String, String> hashMap2 = new HashMap<>();
        PatternInfo patternInfo = ATradeApp.tradeConfig.getPatternInfo(PatternConfig.PatternType.JQ);
        hashMap2.put("TRADERID", patternInfo.getTraderId());
        hashMap2.put("TRADEPWD", patternInfo.getTradePassword());
        try {
            result = jqQueryAdapter.queryMtjq1004(hashMap2);
        } catch (Exception e) {
            e.printStackTrace();
            result = hashMap;
        }
        // Both a thrown exception and a null return end up as an empty map, so the message obj is
        // never null.
        if (result == null) {
            result = new HashMap();
        }
        obtainMessage.obj = result;
        obtainMessage.sendToTarget();
    }
}
