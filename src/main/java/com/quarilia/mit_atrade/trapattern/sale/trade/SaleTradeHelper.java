/*
 * Runs SALE-pattern trading requests off the UI thread and reports each outcome through a single
 * Handler supplied at construction. Public methods, or code in this package, wrap a request in a
 * Runnable and hand it to a static pool of four threads shared by every instance. Each Runnable
 * builds a parameter map, usually the trader id and trade password, and calls XhfsApi,
 * MarketRequest or the local PreOrderDao. It then posts the result as a Message whose what code
 * names the request, so the Handler dispatches on what. Static helpers also build five-row
 * order-book placeholders and configure sort-arrow requests.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.adapter.BaseArrayAdapter;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.PreOrderDao;
import com.quarilia.mit_atrade.market.MarketRequest;
import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.common.model.SortRequest;
import com.quarilia.mit_atrade.trapattern.sale.XhfsApi;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 销售交易辅助类
 */
public final class SaleTradeHelper {
    /**
     * 线程池
     */
    public static ExecutorService executor = Executors.newFixedThreadPool(4);
    /**
     * 异步任务回调
     */
    Handler handler;
    /**
     * 交易帐号
     */
    private PatternInfo tradeAccount;

    /**
     * 构造函数
     */
    public SaleTradeHelper(Handler handler) {
        // Snapshot of the SALE account. PollTask, QueryOrdersPageTask, RevokeOrdersRunnable and
        // RevokeSubscribeRequest use this copy, while QueryWareTask and QueryWareDetailTask
        // re-read the SALE PatternInfo each time they run.
        this.tradeAccount = ATradeApp.tradeConfig.getPatternInfo(PatternType.SALE);
        // Must be non-null: every task calls obtainMessage on it from a pool thread.
        this.handler = handler;
    }

    /**
     * 下载证券信息
     */
    private final class QueryWareTask implements Runnable {

        private String wareId;

        public QueryWareTask(String wareId) {
            this.wareId = wareId;
        }

        @Override
        public final void run() {
            // Reply to request1010 arrives as what 10003; an exception leaves the initial empty
            // map and a null reply is replaced by one, so obj is never null.
            Message msg = handler.obtainMessage();
            msg.what = 10003;
            Map<String, Object> result_map = new HashMap<String, Object>();
            XhfsApi api = new XhfsApi();
            Map<String, String> params = new HashMap<String, String>();
            PatternInfo tpo = ATradeApp.tradeConfig.getPatternInfo(PatternType.SALE);
            params.put("TRADERID", tpo.getTraderId());
            params.put("TRADEPWD", tpo.getTradePassword());
            params.put("WAREID", wareId);
            try {
                result_map = api.request1010(params);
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

    /**
     * 下载证券信息
     *
     * @param wareId
     */
    public final void queryWare(String wareId) {
        // submit wraps the task in a Future that is discarded here, so any throwable escaping run
        // is held in that Future instead of reaching the thread's uncaught-exception handler.
        executor.submit(new QueryWareTask(wareId));
    }

    /**
     * 下载证券信息
     */
    private final class QueryWareDetailTask implements Runnable {

        private String wareId;

        public QueryWareDetailTask(String wareId) {
            this.wareId = wareId;
        }

        @Override
        public final void run() {
            // Sent as what 10010, the same code ZhaiPaiRunnable and LoadLocalDataTask use, so
            // the handler cannot tell these replies apart by what alone.
            Message msg = handler.obtainMessage();
            msg.what = 10010;
            Map<String, Object> result_map = new HashMap<String, Object>();
            XhfsApi api = new XhfsApi();
            Map<String, String> params = new HashMap<String, String>();
            PatternInfo tpo = ATradeApp.tradeConfig.getPatternInfo(PatternType.SALE);
            params.put("TRADERID", tpo.getTraderId());
            // This request sends the trade password under PWDINDEX, not TRADEPWD as QueryWareTask
            // does.
            params.put("PWDINDEX", tpo.getTradePassword());
            params.put("WAREID", wareId);
            try {
                // request1005 replies are normalised like QueryWareTask's: failure or null yields
                // an empty map.
                result_map = api.request1005(params);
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

    /**
     * 查询证券信息
     *
     * @param wareId
     */
    public final void queryWareDetail(String wareId) {
        // Also uses submit, so the same Future behaviour applies as in queryWare.
        executor.submit(new QueryWareDetailTask(wareId));
    }

    /**
     * 下单
     */
    private final class SubmitOrderTask implements Runnable {

        /**
         * The caller's map is stored by reference and read later on a pool thread, so changing it
         * after scheduling can change what is sent.
         */
        private Map<String, String> params;

        public SubmitOrderTask(Map<String, String> params) {
            this.params = params;
        }

        @Override
        public final void run() {
            Message msg = handler.obtainMessage();
            msg.what = 10011;
            XhfsApi api = new XhfsApi();
            try {
                // If requestByPrice throws, obj stays null and the 10011 message is still sent, so
                // the receiver must accept a null obj.
                msg.obj = api.requestByPrice(params);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.error("SaleTradeHelper", "下单发生异常" + e.getMessage());
            }
            msg.sendToTarget();
        }
    }

    /**
     * 下单
     */
    final class NewOrderTask implements Runnable {

        private Map<String, String> params;

        public NewOrderTask(Map<String, String> params) {
            this.params = params;
        }

        @Override
        public final void run() {
            Message msg = handler.obtainMessage();
            // NewOrderTask reports request1001 as what 10013; as with SubmitOrderTask, obj is null
            // when the call throws.
            msg.what = 10013;
            XhfsApi api = new XhfsApi();
            try {
                msg.obj = api.request1001(params);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.error("SaleTradeHelper", "下单发生异常" + e.getMessage());
            }
            msg.sendToTarget();
        }
    }

    /**
     * 按价格下单
     *
     * @param params
     */
    public final void placeOrder(Map<String, String> params) {
        // Only SubmitOrderTask is scheduled here; SaleTradeFragment runs NewOrderTask on the
        // executor itself.
        executor.execute(new SubmitOrderTask(params));
    }

    /**
     * 查询交易信息
     */
    final class ZhaiPaiRunnable implements Runnable {

        private Map<String, String> params;

        public ZhaiPaiRunnable(Map<String, String> params) {
            this.params = params;
        }

        @Override
        public final void run() {
            // obtainMessage(10010) sets what directly. The initial empty map survives only an
            // exception; a null from request1021 is passed on as null, with no empty-map
            // substitute.
            Message msg = handler.obtainMessage(10010);
            Map<String, Object> result_map = new HashMap<String, Object>();
            XhfsApi api = new XhfsApi();
            try {
                result_map = api.request1021(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            msg.obj = result_map;
            msg.sendToTarget();
        }
    }

    /**
     * 获取五档行情
     */
    private final class QueryFiveLevelTask implements Runnable {

        private String wareId;

        public QueryFiveLevelTask(String wareId) {
            this.wareId = wareId;
        }

        @Override
        public final void run() {
            Message msg = handler.obtainMessage();
            msg.what = 10005;
            // The five-level snapshot comes from MarketRequest with only WAREID and no account
            // credentials. It is posted as what 10005, with obj null if the call throws.
            MarketRequest request = new MarketRequest();
            Map<String, String> params = new HashMap<String, String>();
            params.put("WAREID", wareId);
            try {
                msg.obj = request.queryMarketSnapshot(params);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.error("SaleTradeHelper", "获取品种五档行情发生异常" + e.getMessage());
            }
            msg.sendToTarget();
        }
    }

    /**
     * 获取五档行情
     *
     * @param wareId
     */
    public final void queryFiveLevel(String wareId) {
        executor.execute(new QueryFiveLevelTask(wareId));
    }

    /**
     * 获取持仓列表
     */
    final class PollTask implements Runnable {

        private int pageIndex;

        public PollTask(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        @Override
        public final void run() {
            XhfsApi api = new XhfsApi();
            // Posted as what 10009, the code RevokeSubscribeRequest also uses.
            Message msg = handler.obtainMessage(10009);
            Map<String, String> params = new HashMap<String, String>();
            params.put("TRADERID", tradeAccount.getTraderId());
            params.put("TRADEPWD", tradeAccount.getTradePassword());
            // Page size is Integer.MAX_VALUE, unlike the 20 sent by QueryOrdersPageTask.
            params.put("PAGESIZE", "2147483647");
            params.put("PAGEINDEX", "" + pageIndex);
            try {
                msg.obj = api.request1013(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            msg.sendToTarget();
        }
    }

    /**
     * 获取持仓列表
     */
    public final void queryHolding() {
        // Runs QueryHoldingTask with what 10002, not PollTask.
        executor.execute(new QueryHoldingTask(this));
    }

    /**
     * 本地数据化查询
     */
    private final class LoadLocalDataTask implements Runnable {

        private int pageIndex;
        private Context context;

        public LoadLocalDataTask(Context context, int pageIndex) {
            this.context = context;
            this.pageIndex = pageIndex;
        }

        @Override
        public final void run() {
            XhfsApi api = new XhfsApi();
            // Local rows are posted under what 10010, shared with ZhaiPaiRunnable and
            // QueryWareDetailTask.
            Message msg = handler.obtainMessage(10010);
            Map<String, Object> result_map = new HashMap<String, Object>();
            try {
                // The page comes from the local PreOrderDao, not the server. The rows go under the
                // same DATAS key that server replies use, with STATE "0". If queryPage throws, obj
                // is left null.
                result_map.put("DATAS", PreOrderDao.getInstance(context).queryPage(pageIndex));
                result_map.put("STATE", "0");
                msg.obj = result_map;
            } catch (Exception e) {
                e.printStackTrace();
            }
            msg.sendToTarget();
        }
    }

    /**
     * 从本地数据库分页查询订单
     *
     * @param pageIndex
     */
    public final void loadLocalData(Context context, int pageIndex) {
        // The Context is kept by the task and used on a pool thread to open the DAO.
        executor.submit(new LoadLocalDataTask(context, pageIndex));
    }

    /**
     * 查询委托订单
     */
    private final class QueryOrdersPageTask implements Runnable {

        private int pageIndex;

        public QueryOrdersPageTask(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        @Override
        public final void run() {
            XhfsApi api = new XhfsApi();
            Message msg = handler.obtainMessage();
            // Posted as what 10006, asking for 20 rows of the given page; an exception keeps the
            // initial empty map.
            msg.what = 10006;
            Map<String, Object> result_map = new HashMap<String, Object>();
            Map<String, String> params = new HashMap<String, String>();
            params.put("TRADERID", tradeAccount.getTraderId());
            params.put("TRADEPWD", tradeAccount.getTradePassword());
            params.put("PAGESIZE", "20");
            params.put("PAGEINDEX", "" + pageIndex);
            try {
                result_map = api.request1016(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            msg.obj = result_map;
            msg.sendToTarget();
        }
    }

    /**
     * 查询委托订单
     *
     * @param pageIndex
     */
    public final void queryOrderPage(int pageIndex) {
        executor.execute(new QueryOrdersPageTask(pageIndex));
    }

    /**
     * 批量查询订单
     */
    final class RevokeOrdersRunnable implements Runnable {

        private String token;
        private Set<String> orderKeys;

        public RevokeOrdersRunnable(String token, Set<String> orderKeys) {
            this.token = token;
            this.orderKeys = orderKeys;
        }

        @Override
        public final void run() {
            // The reply to request1008 is posted as what 10008.
            Message msg = handler.obtainMessage(10008);
            Map<String, Object> result_map = new HashMap<String, Object>();
            XhfsApi api = new XhfsApi();
            Map<String, String> params = new HashMap<String, String>();
            params.put("TOKEN", token);
            params.put("TRADERID", tradeAccount.getTraderId());
            params.put("TRADEPWD", tradeAccount.getTradePassword());
            StringBuilder wareIds = new StringBuilder("");
            StringBuilder orderPmts = new StringBuilder("");
            StringBuilder orderNos = new StringBuilder("");
            // With an empty key set no request is made and no message is sent, so the handler
            // hears nothing for 10008.
            if (orderKeys.size() > 0) {
                for (String key : orderKeys) {
                    // Each key must hold at least three comma-separated parts; part 0 goes to
                    // ORDERNO, part 1 to WAREID and part 2 to ORDERDATE. For example, keys
                    // "P1,W1,D1" and "P2,W2,D2" give WAREID "W1,W2", ORDERNO "P1,P2" and ORDERDATE
                    // "D1,D2", in the set's iteration order.
                    String[] tmps = key.split(",");
                    wareIds.append(tmps[1] + ",");
                    orderPmts.append(tmps[0] + ",");
                    orderNos.append(tmps[2] + ",");
                }
                String wares = wareIds.toString();
                String pmts = orderPmts.toString();
                String nos = orderNos.toString();
                // Each builder ends with a comma, and substring drops that last character; the set
                // is non-empty here, so the length is at least 1.
                params.put("WAREID", wares.substring(0, wares.length() - 1));
                params.put("ORDERNO", pmts.substring(0, pmts.length() - 1));
                params.put("ORDERDATE", nos.substring(0, nos.length() - 1));
                try {
                    result_map = api.request1008(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                msg.obj = result_map;
                msg.sendToTarget();
            }
        }
    }

    /**
     * 查询成交
     */
    final class RevokeSubscribeRequest implements Runnable {

        private String token;
        private Map<String, String> params;

        public RevokeSubscribeRequest(String token, Map<String, String> params) {
            this.token = token;
            this.params = params;
        }

        @Override
        public final void run() {
            // Uses what 10009, also used by PollTask.
            Message msg = handler.obtainMessage(10009);
            Map<String, Object> result_map = new HashMap<String, Object>();
            XhfsApi api = new XhfsApi();
            // Only WAREID, ORDERNO and ORDERDATE are copied from the caller's map; other entries
            // are ignored and a missing key is sent as null.
            Map<String, String> search = new HashMap<String, String>();
            search.put("TOKEN", token);
            search.put("TRADERID", tradeAccount.getTraderId());
            search.put("TRADEPWD", tradeAccount.getTradePassword());
            search.put("WAREID", params.get("WAREID"));
            search.put("ORDERNO", params.get("ORDERNO"));
            search.put("ORDERDATE", params.get("ORDERDATE"));
            try {
                result_map = api.request1002(search);
            } catch (Exception e) {
                e.printStackTrace();
            }
            msg.obj = result_map;
            msg.sendToTarget();
        }
    }

    /**
     * Five buy rows, named with the suffixes 1 to 5 in ascending order, each with PRICE and QTY
     * "0".
     */
    public static ArrayList<Map<String, Object>> buyPlaceholders() {
        ArrayList<Map<String, Object>> lst_ask = new ArrayList<Map<String, Object>>();
        for (int i = 1; i <= 5; i++) {
            Map<String, Object> xj_buy_qu = new HashMap<String, Object>();
            xj_buy_qu.put("NAME", "采购" + i);
            xj_buy_qu.put("PRICE", "0");
            xj_buy_qu.put("QTY", "0");
            lst_ask.add(xj_buy_qu);
        }
        return lst_ask;
    }

    public static ArrayList<Map<String, Object>> sellPlaceholders() {
        ArrayList<Map<String, Object>> lst_bid = new ArrayList<Map<String, Object>>();
        // Sell rows are built in descending order, so the list starts with row 5 and ends with row
        // 1.
        for (int i = 5; i > 0; i--) {
            Map<String, Object> xj_sell_qu = new HashMap<String, Object>();
            xj_sell_qu.put("NAME", "销售" + i);
            xj_sell_qu.put("PRICE", "0");
            xj_sell_qu.put("QTY", "0");
            lst_bid.add(xj_sell_qu);
        }
        return lst_bid;
    }

    /**
     * 设置排序箭头并初始化请求任务
     */
    public static void bindSortArrow(SortRequest task, ImageButton btn, int flag, ProgressBar mProgressBar, String url, BaseArrayAdapter<Map<String, String>> adapter) {
        // flag 1 selects the up arrow and TYPE_ALT; any other value, including 0 or negative,
        // selects the down arrow and TYPE_DEFAULT.
        if (flag == 1) {
            btn.setImageResource(R.drawable.ic_arrow_up);
            task.id = SortRequest.TYPE_ALT;
        } else {
            btn.setImageResource(R.drawable.ic_arrow_down);
            task.id = SortRequest.TYPE_DEFAULT;
        }
        btn.setVisibility(View.VISIBLE);
        //显示进度条
        mProgressBar.setVisibility(View.VISIBLE);
        // Only configures the task; nothing is started here, though the progress bar is already
        // shown and handed to the task.
        task.url = url;
        task.callback = adapter;
        task.progressBar = mProgressBar;
    }

    /**
     * 返回交易账户
     *
     * @return
     */
    public final PatternInfo getTradeAccount() {
        // Returns the snapshot taken in the constructor, not a fresh read of the SALE PatternInfo.
        return tradeAccount;
    }

}
