/*
 * Runs NFXG trade and financial requests off the main thread and returns each reply to one
 * Handler. Public methods queue Runnables on a static pool shared by every instance. Most requests
 * go through QueryTask: it merges the account's TRADERID and TRADEPWD into the parameters, maps an
 * adapter code to the matching NfxgApi call through send, and posts the reply under a what code.
 * The depth query goes through MarketRequest instead. bindWare records the current ware and
 * queries its detail and depth; reset and resetAll clear that record.
 */
package com.quarilia.mit_atrade.trapattern.stoplimit.trade;

import android.os.Handler;
import android.os.Message;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.market.MarketRequest;
import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.nfxg.NfxgApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 农副交易服务：品种、下单、挂单总览以及理财申请、撤单和查询。
 *
 * Every request runs on the shared pool and reports back by sending one Message to the handler;
 * obj is the reply map, or null when the request threw. The what codes are those the callers
 * handle: 10001 ware list, 10002 ware detail, 10003 order result, 10004 order summary or apply
 * list, 10005 depth, 10006 apply result, 10007 today's applications, 10009 financial list,
 * 10011 revoke result.
 */
public final class RevokeService {

    private static final String TAG = LogUtil.simpleNameOf(RevokeService.class);

    /**
     * The pool is static, so every service shares these four threads.
     */
    public static ExecutorService executor = Executors.newFixedThreadPool(4);

    /**
     * Every task obtains its Message from this handler, so replies are delivered on the handler's
     * looper thread.
     */
    Handler handler;

    /**
     * 当前绑定的品种，refresh时查询其详细和深度行情
     */
    private String wareId;

    public RevokeService(Handler handler) {
        this.handler = handler;
    }

    /**
     * 销售五档的初始数据：销售5到销售1，价格和数量为"--"
     */
    public static ArrayList<Map<String, Object>> getSaleDepthData() {
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // Counts down, so row 0 is 销售5 and row 4 is 销售1.
        for (int i = 5; i > 0; i--) {
            HashMap<String, Object> row = new HashMap<String, Object>();
            row.put("NAME", "销售" + i);
            row.put("PRICE", "--");
            row.put("QTY", "--");
            list.add(row);
        }
        return list;
    }

    /**
     * 采购五档的初始数据：采购1到采购5，价格和数量为"--"
     */
    public static ArrayList<Map<String, Object>> getBuyDepthData() {
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // Counts up, so row 0 is 采购1 and row 4 is 采购5.
        for (int i = 1; i <= 5; i++) {
            HashMap<String, Object> row = new HashMap<String, Object>();
            row.put("NAME", "采购" + i);
            row.put("PRICE", "--");
            row.put("QTY", "--");
            list.add(row);
        }
        return list;
    }

    /**
     * 当前的农副交易帐号，其WareId为交易界面最后选中的品种
     */
    public final PatternInfo getCurrentPattern() {
        // Read on every call, so each task uses the account settings current at the moment it
        // runs.
        return ATradeApp.tradeConfig.getPatternInfo(PatternType.NFXG);
    }

    /**
     * 绑定品种并查询其详细（10002）和深度行情（10005）
     */
    public final void bindWare(String wareId) {
        // Recorded before queuing so reset can compare against it. The two queries run
        // independently on the pool, and their replies may arrive in either order.
        this.wareId = wareId;
        // The id is handed to each task, so a later reset or rebind does not change what these
        // queued queries ask for.
        executor.execute(new WareDetailTask(wareId));
        executor.execute(new DepthTask(wareId));
    }

    /**
     * 解除该品种的绑定
     */
    public final void reset(String wareId) {
        // A null argument always clears the binding. A different id leaves the current binding in
        // place.
        if (wareId == null || wareId.equals(this.wareId)) {
            this.wareId = null;
        }
    }

    /**
     * 解除所有品种的绑定
     */
    public final void resetAll() {
        this.wareId = null;
    }

    /**
     * 刷新品种列表（10001）和挂单总览（10004）
     */
    public final void refresh() {
        // Two independent tasks, so the 10001 and 10004 replies may reach the handler in either
        // order.
        executor.execute(new WareListTask());
        // Null params means only the account credentials are sent.
        executor.execute(new QueryTask(10004, "011013", null));
    }

    /**
     * 查询品种列表（10001）
     */
    public final void start() {
        // Queries only the ware list; unlike refresh, it does not query the order summary.
        executor.execute(new WareListTask());
    }

    /**
     * 查询可申请理财的商品（10004）
     */
    public final void queryApplyForList() {
        // Uses what 10004, the same code as the order summary queried by refresh, so both replies
        // reach the handler under one code.
        executor.execute(new QueryTask(10004, "011039", null));
    }

    /**
     * 提交理财申请（10006），参数为TOKEN、TRADERID、TRADEPWD、WAREID、NUM
     */
    public final void submitApplyFor(Map<String, String> params) {
        // TRADERID and TRADEPWD already present in params are kept; withAccount fills them in only
        // when they are absent.
        executor.execute(new QueryTask(10006, "011040", params));
    }

    /**
     * 查询当日已申请的理财（10007）
     */
    public final void queryTodayOrders() {
        executor.execute(new QueryTask(10007, "011041", null));
    }

    /**
     * 撤销选中的申请（10011），SERIALNO为逗号分隔的流水号
     */
    public final void revoke(Set<String> serials, String token) {
        // Joins the serials with commas in the set's iteration order, with no trailing comma. For
        // example, a set holding A and B gives "A,B", and an empty set gives an empty SERIALNO.
        StringBuilder serialNos = new StringBuilder();
        for (String serial : serials) {
            if (serialNos.length() > 0) {
                serialNos.append(",");
            }
            serialNos.append(serial);
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("TOKEN", token);
        params.put("SERIALNO", serialNos.toString());
        executor.execute(new QueryTask(10011, "011042", params));
    }

    /**
     * 分页查询理财记录（10009），每页20条
     */
    public final void queryFinancialList(int page) {
        Map<String, String> params = new HashMap<String, String>();
        // The page index is sent exactly as given, with no range check, and the page size is fixed
        // at 20.
        params.put("PAGEINDEX", String.valueOf(page));
        params.put("PAGESIZE", "20");
        executor.execute(new QueryTask(10009, "011029", params));
    }

    /**
     * Adds TRADERID and TRADEPWD of the NFXG account to params, which may be null.
     */
    private Map<String, String> withAccount(Map<String, String> params) {
        // Works on a copy, so the caller's map is never modified, and a null params yields only
        // the credentials.
        Map<String, String> map = new HashMap<String, String>();
        if (params != null) {
            map.putAll(params);
        }
        PatternInfo patternInfo = getCurrentPattern();
        // Credentials supplied by the caller take precedence over those of the current account.
        if (!map.containsKey("TRADERID")) {
            map.put("TRADERID", patternInfo.getTraderId());
        }
        if (!map.containsKey("TRADEPWD")) {
            map.put("TRADEPWD", patternInfo.getTradePassword());
        }
        return map;
    }

    /**
     * Calls the NfxgApi request of the given adapter code.
     */
    private static Map<String, Object> send(String code, Map<String, String> params) {
        // A new NfxgApi is made for each call. A code not listed here returns null, which reaches
        // the handler as a null obj, just as a failed request does.
        NfxgApi api = new NfxgApi();
        if ("011003".equals(code)) {
            return api.request011003(params);
        } else if ("011005".equals(code)) {
            return api.request011005(params);
        } else if ("011008".equals(code)) {
            return api.request011008(params);
        } else if ("011013".equals(code)) {
            return api.request011013(params);
        } else if ("011029".equals(code)) {
            return api.request011029(params);
        } else if ("011039".equals(code)) {
            return api.request011039(params);
        } else if ("011040".equals(code)) {
            return api.request011040(params);
        } else if ("011041".equals(code)) {
            return api.request011041(params);
        } else if ("011042".equals(code)) {
            return api.request011042(params);
        }
        return null;
    }

    /**
     * Sends one adapter code of NfxgApi and reports the reply under what.
     */
    private final class QueryTask implements Runnable {
        private int what;
        private String code;
        private Map<String, String> params;

        QueryTask(int what, String code, Map<String, String> params) {
            this.what = what;
            this.code = code;
            this.params = params;
        }

        @Override
        public final void run() {
            // Obtained before the request, so a message is sent even when send throws.
            Message msg = handler.obtainMessage(what);
            try {
                // On an exception obj stays null, so the handler sees the same null for an error
                // as for an unknown code.
                msg.obj = send(code, withAccount(params));
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.error(TAG, code + "请求发生异常" + e.getMessage());
            }
            // Sent in every case, so each run posts exactly one message.
            msg.sendToTarget();
        }
    }

    /**
     * 品种列表（10001）
     */
    private final class WareListTask implements Runnable {
        @Override
        public final void run() {
            // Runs the QueryTask inline on the same pool thread instead of queuing a second task.
            new QueryTask(10001, "011003", null).run();
        }
    }

    /**
     * 品种详细（10002）：涨跌停、最大可采购/销售量、单笔上限、最小变动价位和交易单位
     */
    private final class WareDetailTask implements Runnable {
        private String wareId;

        WareDetailTask(String wareId) {
            this.wareId = wareId;
        }

        @Override
        public final void run() {
            Map<String, String> params = new HashMap<String, String>();
            params.put("WAREID", wareId);
            // Runs inline like WareListTask, sending only WAREID plus the credentials that
            // withAccount adds.
            new QueryTask(10002, "011005", params).run();
        }
    }

    /**
     * 五档行情（10005）
     */
    private final class DepthTask implements Runnable {
        private String wareId;

        DepthTask(String wareId) {
            this.wareId = wareId;
        }

        @Override
        public final void run() {
            // Depth comes from MarketRequest rather than NfxgApi, and only WAREID is sent, without
            // account credentials.
            Message msg = handler.obtainMessage(10005);
            Map<String, String> params = new HashMap<String, String>();
            params.put("WAREID", wareId);
            try {
                msg.obj = new MarketRequest().queryMarketSnapshot(params);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.error(TAG, "获取品种五档行情发生异常" + e.getMessage());
            }
            // Sent even after an exception, with a null obj, so the handler always receives a
            // 10005 reply.
            msg.sendToTarget();
        }
    }

    /**
     * 下单（10003），参数为TOKEN、TRADERID、TRADEPWD、SUBNO、WAREID、NUM、BUYORSAL、PRICE
     */
    public final class RevokeTask implements Runnable {
        private Map<String, String> params;

        public RevokeTask(Map<String, String> params) {
            this.params = params;
        }

        @Override
        public final void run() {
            // Uses what 10003 with code 011008. The params pass through withAccount, so any
            // missing credentials are filled in before sending.
            new QueryTask(10003, "011008", params).run();
        }
    }
}
