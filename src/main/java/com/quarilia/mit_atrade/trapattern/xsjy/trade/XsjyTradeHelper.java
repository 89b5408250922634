/*
 * Runs the JQ trade queries off the UI thread. Each public method wraps its arguments in a
 * Runnable and hands it to a shared four-thread pool. Each task posts its reply to the handler
 * given at construction, tagged with its own what code: 10001 for the variety list, 10002 for the
 * ware query, 10003 for an order and 10010 for a zhaipai submit. The caller's handler must
 * dispatch on these codes. Up to four tasks run at once, so replies arrive in the order they
 * finish, not the order they were requested.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.os.Handler;
import android.os.Message;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.jq.JqQueryAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class XsjyTradeHelper {
    //一个期格的摘牌交易辅助类 解耦
    public static ExecutorService executor = Executors.newFixedThreadPool(4);
    /**
     * Package-private so that QueryVarietyListTask, a separate class, can obtain messages from it.
     */
    Handler handler;
    /**
     * Read once at construction from tradeConfig; the query tasks instead read the JQ pattern info
     * again each time they run.
     */
    private PatternInfo account;

    public XsjyTradeHelper(Handler handler) {
        this.handler = handler;
        this.account = ATradeApp.tradeConfig.getPatternInfo(PatternType.JQ);
    }

    public final PatternInfo getAccount() {
        return account;
    }

    public final void queryWare(String wareId) {
        // The Future returned by submit is discarded; the task catches query exceptions itself and
        // still posts message 10002.
        executor.submit(new QueryWareListTask(wareId));
    }

    public final void submitZhaipai(Map<String, String> request) {
        executor.execute(new ZhaipaiSubmitTask(request));
    }

    public final void queryVarietyList() {
        executor.execute(new QueryVarietyListTask(this));
    }

    public final void placeOrder(Map<String, String> params) {
        executor.execute(new PlaceOrderTask(params));
    }

    // 异步查询品种
    private final class QueryWareListTask implements Runnable {
        // 品种id
        private String wareId;
        public QueryWareListTask(String wareId) {
            this.wareId = wareId;
        }
        public final void run() {
            Message msg = handler.obtainMessage();
            msg.what = 10002;
            Map<String, Object> map = new HashMap<String, Object>();
            JqQueryAdapter jqQueryAdapter = new JqQueryAdapter();
            Map<String, String> params = new HashMap<String, String>();
            PatternInfo patternInfo = ATradeApp.tradeConfig.getPatternInfo(PatternType.JQ);
            params.put("TRADERID", patternInfo.getTraderId());
            params.put("TRADEPWD", patternInfo.getTradePassword());
            params.put("WAREID", wareId);
            try {
                // A null reply becomes an empty map, and an exception leaves the initial empty
                // map, so msg.obj is a map on both paths.
                map = jqQueryAdapter.queryMtjq1005(params);
                if (map == null) {
                    map = new HashMap<String, Object>();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 把返回给前台
            msg.obj = map;
            msg.sendToTarget();
        }
    }

    private final class ZhaipaiSubmitTask implements Runnable {

        private Map<String, String> params;
        public ZhaipaiSubmitTask(Map<String, String> params) {
            this.params = params;
        }

        public final void run() {
            Message msg = handler.obtainMessage(10010);
            Map<String, Object> responseMap = new HashMap<String, Object>();
            JqQueryAdapter jqAdapter = new JqQueryAdapter();
            try {
                // A null reply is passed through as is, so the receiver must check msg.obj for
                // null; after an exception, the initial empty map is sent instead.
                responseMap = jqAdapter.queryMtjq1428(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 把返回给前台
            msg.obj = responseMap;
            msg.sendToTarget();
        }
    }

    private final class PlaceOrderTask implements Runnable {

        private Map<String, String> params;
        public PlaceOrderTask(Map<String, String> params) {
            this.params = params;
        }

        public final void run() {
            Message msg = handler.obtainMessage(10003);
            Map<String, Object> map = new HashMap<String, Object>();
            JqQueryAdapter qa = new JqQueryAdapter();
            try {
                // obj is set only when the call succeeds; if it throws, message 10003 is sent with
                // a null obj.
                msg.obj = qa.queryMtjq1001(params);

            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.error("XsjyTradeHelper", "下单发生异常" + e.getMessage());
            }
            msg.sendToTarget();
        }
    }
}
