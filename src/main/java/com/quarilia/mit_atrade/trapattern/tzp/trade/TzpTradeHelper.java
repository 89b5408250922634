/*
 * Runs TZP trading requests on a shared pool of four threads and reports results to the Handler
 * given at construction. Most tasks build a request map with TRADERID and TRADEPWD, then call
 * TzpApi or MarketRequest. Each then posts a Message whose what code tells the handler which
 * request answered and whose obj holds the reply. Some tasks use the account cached when the
 * helper was built, while others look it up again in the trade config on every run. Static helpers
 * prepare sort buttons and five-row placeholder lists.
 */
package com.quarilia.mit_atrade.trapattern.tzp.trade;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.adapter.BaseArrayAdapter;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.market.MarketRequest;
import com.quarilia.mit_atrade.trapattern.PatternConfig;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.common.model.SortRequest;
import com.quarilia.mit_atrade.trapattern.tzp.TzpApi;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TzpTradeHelper
{
    /**
     * Account captured once in the constructor. Tasks that read this field keep using that account
     * even if the trade config changes later, unlike the tasks that look the account up at run
     * time.
     */
    PatternInfo patternInfo;
    /**
     * Receives every result message; its owner tells the replies apart by the what code.
     */
    Handler handler;
    /**
     * Static, so all helper instances share these four threads. Extra tasks wait in the pool's
     * queue and start in submission order as threads free up.
     */
    public static ExecutorService executor = Executors.newFixedThreadPool(4);

    public TzpTradeHelper(Handler handler)
    {
        this.handler = handler;
        this.patternInfo = ATradeApp.tradeConfig.getPatternInfo(PatternConfig.PatternType.TZP);
    }

    /**
     * Prepares a SortRequest and its button but does not run the request. State 1 shows the up
     * arrow with SortRequest.TYPE_ALT. Any other state, including the 0 and 2 values the toggle
     * listeners set, shows the down arrow with TYPE_DEFAULT.
     */
    public static void bindSortButton(SortRequest task, ImageButton button, int sortState, ProgressBar progressBar, String url, BaseArrayAdapter<Map<String, String>> callback)
    {
        if (sortState == 1)
        {
            button.setImageResource(R.drawable.ic_arrow_up);
            task.id = SortRequest.TYPE_ALT;
        }
        else
        {
            button.setImageResource(R.drawable.ic_arrow_down);
            task.id = SortRequest.TYPE_DEFAULT;
        }
        // 0 is View.VISIBLE, so the button and the progress bar become visible; the bar is also
        // stored on the request below.
        button.setVisibility(0);
        progressBar.setVisibility(0);
        task.url = url;
        task.callback = callback;
        task.progressBar = progressBar;
    }

    /**
     * Returns five placeholder rows with PRICE and QTY set to "0", named with the buy label and
     * the indexes 1 to 5 in ascending order. The loop adds rows for i = 1 to 5 and returns when i
     * reaches 6.
     */
    public static ArrayList<Map<String, Object>> buildBuyTemplate()
    {
        ArrayList list = new ArrayList();
        for (int i = 1; ; i++)
        {
            if (i > 5)
                return list;
            HashMap row = new HashMap();
            row.put("NAME", "采购" + i);
            row.put("PRICE", "0");
            row.put("QTY", "0");
            list.add(row);
        }
    }

    /**
     * Mirror of buildBuyTemplate with the sell label and indexes counting down. It adds rows for i
     * = 5, 4, 3, 2, 1 and returns once i reaches 0, so the first row is numbered 5.
     */
    public static ArrayList<Map<String, Object>> buildSellTemplate()
    {
        ArrayList list = new ArrayList();
        for (int i = 5; ; i--)
        {
            if (i <= 0)
                return list;
            HashMap row = new HashMap();
            row.put("NAME", "销售" + i);
            row.put("PRICE", "0");
            row.put("QTY", "0");
            list.add(row);
        }
    }

    public final PatternInfo getTradeAccount()
    {
        return this.patternInfo;
    }

    /**
     * Queues a LoadPageTask. The page number goes to the server as the PAGE string, with 20 rows
     * per page; for example, page 2 is sent as PAGE "2" with ROWS "20".
     */
    public final void loadPage(int page)
    {
        executor.execute(new LoadPageTask(page));
    }

    public final void queryFiveLevel(String wareId)
    {
        executor.execute(new QueryFiveLevelTask(wareId));
    }

    /**
     * Uses submit rather than execute, so an exception escaping the task is held in the discarded
     * Future instead of reaching the worker thread's uncaught handler. queryWare below behaves the
     * same way.
     */
    public final void queryWareInfo(String wareId)
    {
        executor.submit(new QueryWareInfoTask(wareId));
    }

    public final void queryWare(String wareId)
    {
        executor.submit(new QueryWareTask(wareId));
    }

    /**
     * The task reads the cached patternInfo, so holdings here and funds below both use the account
     * from construction time.
     */
    public final void queryHoldings()
    {
        executor.execute(new QueryHoldingsTask(this));
    }

    public final void queryFunds()
    {
        executor.execute(new QueryFundsTask(this));
    }

    private final class LoadPageTask
        implements Runnable
    {
        private int page;

        public LoadPageTask(int page)
        {
            this.page = page;
        }

        @Override
        public final void run()
        {
            TzpApi api = new TzpApi();
            // obtainMessage(10012) leaves obj null, so a thrown call still reaches the handler, as
            // a message with a null obj.
            Message message = TzpTradeHelper.this.handler.obtainMessage(10012);
            new HashMap<>();
            Map<String, String> params = new HashMap<>();
            params.put("TRADERID", TzpTradeHelper.this.patternInfo.getTraderId());
            params.put("TRADEPWD", TzpTradeHelper.this.patternInfo.getTradePassword());
            params.put("ROWS", "20");
            params.put("PAGE", "" + this.page);
            try
            {
                message.obj = api.queryHistoryPage(params);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            message.sendToTarget();
        }
    }

    /**
     * Cancels a batch of orders in one call and posts the reply under what 10008.
     */
    final class CancelOrdersTask
        implements Runnable
    {
        private Set<String> orderKeys;

        public CancelOrdersTask(Set<String> orderKeys)
        {
            this.orderKeys = orderKeys;
        }

        @Override
        public final void run()
        {
            Message message = TzpTradeHelper.this.handler.obtainMessage(10008);
            HashMap emptyResult = new HashMap();
            TzpApi api = new TzpApi();
            Map<String, String> params = new HashMap<>();
            params.put("TRADERID", TzpTradeHelper.this.patternInfo.getTraderId());
            params.put("TRADEPWD", TzpTradeHelper.this.patternInfo.getTradePassword());
            StringBuilder wareIds = new StringBuilder("");
            StringBuilder orderNos = new StringBuilder("");
            StringBuilder orderDates = new StringBuilder("");
            // An empty key set sends no request and no message, so the handler gets no reply for
            // it.
            if (this.orderKeys.size() > 0)
            {
                // Each key has the form "orderNo,wareId,orderDate"
                for (String key : this.orderKeys)
                {
                    // Every key needs at least three comma-separated parts. A shorter key throws
                    // here, outside the try, and no message is sent.
                    String[] parts = key.split(",");
                    wareIds.append(parts[1] + ",");
                    orderNos.append(parts[0] + ",");
                    orderDates.append(parts[2] + ",");
                }
                // The three lists are built in one pass over the set, so position n in each list
                // belongs to the same key. Example: keys 7,W1,d1 and 8,W2,d2, iterated in that
                // order, give ORDERNO 7,8, WAREID W1,W2 and ORDERDATE d1,d2 once the trailing
                // comma is cut.
                String wareIdList = wareIds.toString();
                String orderNoList = orderNos.toString();
                String orderDateList = orderDates.toString();
                params.put("WAREID", wareIdList.substring(0, wareIdList.length() - 1));
                params.put("ORDERNO", orderNoList.substring(0, orderNoList.length() - 1));
                params.put("ORDERDATE", orderDateList.substring(0, orderDateList.length() - 1));
                Map result;
                try
                {
                    result = api.cancelOrders(params);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // A failed cancel posts an empty map rather than null.
                    result = emptyResult;
                }
                message.obj = result;
                message.sendToTarget();
            }
        }
    }

    /**
     * Places an order with caller-built params, sent unchanged with no credentials added here, and
     * posts the reply under what 10011. On an exception obj stays null and the error is logged.
     */
    final class ApplyOrderTask
        implements Runnable
    {
        private Map<String, String> params;

        public ApplyOrderTask(Map<String, String> params)
        {
            this.params = params;
        }

        @Override
        public final void run()
        {
            Message message = TzpTradeHelper.this.handler.obtainMessage(10011);
            new HashMap<>();
            TzpApi api = new TzpApi();
            try
            {
                message.obj = api.placeOrder(this.params);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                LogUtil.error("TzpTradeHelper", "下单发生异常" + e.getMessage());
            }
            message.sendToTarget();
        }
    }

    final class BuySaleOrderTask
        implements Runnable
    {
        private Map<String, String> params;

        public BuySaleOrderTask(Map<String, String> params)
        {
            this.params = params;
        }

        @Override
        public final void run()
        {
            Message message = TzpTradeHelper.this.handler.obtainMessage(10013);
            new HashMap<>();
            TzpApi api = new TzpApi();
            try
            {
                // Same contract as ApplyOrderTask, reported under what 10013.
                message.obj = api.submitOrder(this.params);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                LogUtil.error("TzpTradeHelper", "下单发生异常" + e.getMessage());
            }
            message.sendToTarget();
        }
    }

    /**
     * Reads the five-level quote for one ware through MarketRequest, sending only WAREID and no
     * account credentials, and posts it under what 10005. obj stays null on failure.
     */
    private final class QueryFiveLevelTask
        implements Runnable
    {
        private String wareId;

        public QueryFiveLevelTask(String wareId)
        {
            this.wareId = wareId;
        }

        @Override
        public final void run()
        {
            Message message = TzpTradeHelper.this.handler.obtainMessage();
            message.what = 10005;
            new HashMap<>();
            MarketRequest marketRequest = new MarketRequest();
            Map<String, String> params = new HashMap<>();
            params.put("WAREID", this.wareId);
            try
            {
                message.obj = marketRequest.queryFiveLevelQuote(params);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                LogUtil.error("TzpTradeHelper", "获取品种五档行情发生异常" + e.getMessage());
            }
            message.sendToTarget();
        }
    }

    /**
     * Looks up ware info under what 10003, re-reading the TZP account from the trade config on
     * each run. Null replies and exceptions both yield an empty map.
     */
    private final class QueryWareInfoTask
        implements Runnable
    {
        private String wareId;

        public QueryWareInfoTask(String wareId)
        {
            this.wareId = wareId;
        }

        @Override
        public final void run()
        {
            Message message = TzpTradeHelper.this.handler.obtainMessage();
            message.what = 10003;
            Map result = new HashMap();
            TzpApi api = new TzpApi();
            Map<String, String> params = new HashMap<>();
            PatternInfo account = ATradeApp.tradeConfig.getPatternInfo(PatternConfig.PatternType.TZP);
            params.put("TRADERID", account.getTraderId());
            params.put("TRADEPWD", account.getTradePassword());
            params.put("WAREID", this.wareId);
            try
            {
                result = api.queryWareInfo(params);
                if (result == null)
                    result = new HashMap();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            message.obj = result;
            message.sendToTarget();
        }
    }

    /**
     * Queries account information with the cached credentials under what 10006. A thrown call
     * posts the empty map, while a null reply is posted as null.
     */
    final class QueryAccountInfoTask
        implements Runnable
    {
        public QueryAccountInfoTask()
        {
        }

        @Override
        public final void run()
        {
            TzpApi api = new TzpApi();
            Message message = TzpTradeHelper.this.handler.obtainMessage();
            message.what = 10006;
            Map<String, Object> result = new HashMap<>();
            Map<String, String> params = new HashMap<>();
            params.put("TRADERID", TzpTradeHelper.this.patternInfo.getTraderId());
            params.put("TRADEPWD", TzpTradeHelper.this.patternInfo.getTradePassword());
            try
            {
                result = api.queryAccount(params);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            message.obj = result;
            message.sendToTarget();
        }
    }

    /**
     * Same pattern as QueryWareInfoTask, but calls queryWare and posts under what 10010, with an
     * empty map for null replies and exceptions.
     */
    private final class QueryWareTask
        implements Runnable
    {
        private String wareId;

        public QueryWareTask(String wareId)
        {
            this.wareId = wareId;
        }

        @Override
        public final void run()
        {
            Message message = TzpTradeHelper.this.handler.obtainMessage();
            message.what = 10010;
            Map result = new HashMap();
            TzpApi api = new TzpApi();
            Map<String, String> params = new HashMap<>();
            PatternInfo account = ATradeApp.tradeConfig.getPatternInfo(PatternConfig.PatternType.TZP);
            params.put("TRADERID", account.getTraderId());
            params.put("TRADEPWD", account.getTradePassword());
            params.put("WAREID", this.wareId);
            try
            {
                result = api.queryWare(params);
                if (result == null)
                    result = new HashMap();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            message.obj = result;
            message.sendToTarget();
        }
    }
}
