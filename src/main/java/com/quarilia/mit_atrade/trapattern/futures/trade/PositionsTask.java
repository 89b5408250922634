/*
 * Background job queued by TradeHelper.loadPositions. It runs queryMtjq1014 with the account's
 * TRADERID and TRADEPWD, then posts the result to the helper's handler as a message with what
 * 10011.
 */
package com.quarilia.mit_atrade.trapattern.futures.trade;

import android.os.Message;

import com.quarilia.mit_atrade.trapattern.jq.JqQueryAdapter;

import java.util.HashMap;
import java.util.Map;

final class PositionsTask implements Runnable {
    final /* synthetic */ TradeHelper a;

    PositionsTask(TradeHelper tradeHelper) {
        this.a = tradeHelper;
    }

    @Override
    public final void run() {
        JqQueryAdapter jqQueryAdapter = new JqQueryAdapter();
        Message obtainMessage = this.a.handler.obtainMessage();
        obtainMessage.what = 10011;
        Map<String, Object> hashMap = new HashMap<>();
        Map<String, String> hashMap2 = new HashMap<>();
        hashMap2.put("TRADERID", this.a.account.getTraderId());
        hashMap2.put("TRADEPWD", this.a.account.getTradePassword());
        // On any exception the message is still sent, carrying the empty map created above rather
        // than null.
        try {
            hashMap = jqQueryAdapter.queryMtjq1014(hashMap2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        obtainMessage.obj = hashMap;
        obtainMessage.sendToTarget();
    }
}
