/*
 * Background task that queries the variety list for the JQ account, using its trader id and
 * password. It posts the reply map to the helper's handler as message 10001.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.os.Message;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.jq.JqQueryAdapter;

import java.util.HashMap;
import java.util.Map;

final class QueryVarietyListTask implements Runnable {
    final XsjyTradeHelper helper;

    QueryVarietyListTask(XsjyTradeHelper helper) {
        this.helper = helper;
    }

    public final void run() {
        Message message = helper.handler.obtainMessage();
        message.what = 10001;
        Map map = new HashMap();
        JqQueryAdapter jqQueryAdapter = new JqQueryAdapter();
        Map<String, String> params = new HashMap<String, String>();
        PatternInfo account_ = ATradeApp.tradeConfig.getPatternInfo(PatternType.JQ);
        params.put("TRADERID", account_.getTraderId());
        params.put("TRADEPWD", account_.getTradePassword());
        try {
            map = jqQueryAdapter.queryMtjq1004(params);
            // A null reply is replaced by an empty map, so the message object is set to a map even
            // when the adapter returns nothing.
            if (map == null) {
                map = new HashMap();
            }
            message.obj = map;
        } catch (Exception exception) {
            exception.printStackTrace();
            message.obj = map;
        }
        message.sendToTarget();
    }

}
