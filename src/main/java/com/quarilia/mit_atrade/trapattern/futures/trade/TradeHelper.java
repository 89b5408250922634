/*
 * Runs the trade screen's network queries off the calling thread and reports results through a
 * Handler. Each load or cancel method wraps its arguments in a Runnable and queues it on the
 * static executor. The task builds a parameter map, calls one JqQueryAdapter or MarketRequest
 * query, and sends the result as Message.obj, with a fixed what code, to the handler given to the
 * constructor. Calls return at once, and because up to four tasks run together, results can arrive
 * in any order.
 */
package com.quarilia.mit_atrade.trapattern.futures.trade;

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
import com.quarilia.mit_atrade.trapattern.jq.JqQueryAdapter;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TradeHelper {
    /**
     * Static, so every TradeHelper instance shares these four threads; any further tasks wait in
     * the pool's unbounded queue.
     */
    public static ExecutorService executor = Executors.newFixedThreadPool(4);
    /**
     * Read once in the constructor and used for credentials by FundsTask, PositionsTask and most
     * inner tasks. ProductDetailTask and WareListLoader instead read tradeConfig again when they
     * run.
     */
    PatternInfo account;
    /**
     * Receives every result message; its looper decides which thread handles them.
     */
    Handler handler;

    /**
     * Cancels all orders in set with one queryMtjq1003 call and posts the result with what 10008.
     */
    private final class CancelOrdersTask implements Runnable {
        private Set<String> set;

        public CancelOrdersTask(Set<String> set) {
            this.set = set;
        }

        @Override
        public final void run() {
            Message obtainMessage = TradeHelper.this.handler.obtainMessage(10008);
            Map hashMap = new HashMap();
            JqQueryAdapter jqQueryAdapter = new JqQueryAdapter();
            Map hashMap2 = new HashMap();
            hashMap2.put("TRADERID", TradeHelper.this.account.getTraderId());
            hashMap2.put("TRADEPWD", TradeHelper.this.account.getTradePassword());
            StringBuilder stringBuilder = new StringBuilder("");
            StringBuilder stringBuilder2 = new StringBuilder("");
            // With an empty set no query runs and no message is sent at all.
            if (this.set.size() > 0) {
                // 每项为 "委托号,品种代码"
                for (String str : this.set) {
                    String[] split = str.split(",");
                    stringBuilder.append(split[1] + ",");
                    stringBuilder2.append(split[0] + ",");
                }
                String stringBuilder3 = stringBuilder.toString();
                String stringBuilder4 = stringBuilder2.toString();
                // Removes the trailing comma; the set is non-empty here, so each string has at
                // least one character.
                hashMap2.put("WAREID", stringBuilder3.substring(0, stringBuilder3.length() - 1));
                hashMap2.put("ORDERNO", stringBuilder4.substring(0, stringBuilder4.length() - 1));
                Map queryMtjq1003;
                try {
                    queryMtjq1003 = jqQueryAdapter.queryMtjq1003(hashMap2);
                } catch (Exception e) {
                    e.printStackTrace();
                    queryMtjq1003 = hashMap;
                }
                obtainMessage.obj = queryMtjq1003;
                obtainMessage.sendToTarget();
            }
        }
    }

    /**
     * Requests the given page with ROWS 20 through queryMtjq1009 and posts what 10009.
     */
    private final class DealPageTask implements Runnable {
        private int page;

        public DealPageTask(int i) {
            this.page = i;
        }

        @Override
        public final void run() {
            JqQueryAdapter jqQueryAdapter = new JqQueryAdapter();
            Message obtainMessage = TradeHelper.this.handler.obtainMessage(10009);
            Map hashMap = new HashMap();
            Map hashMap2 = new HashMap();
            hashMap2.put("TRADERID", TradeHelper.this.account.getTraderId());
            hashMap2.put("TRADEPWD", TradeHelper.this.account.getTradePassword());
            hashMap2.put("ROWS", "20");
            hashMap2.put("PAGE", "" + this.page);
            try {
                obtainMessage.obj = jqQueryAdapter.queryMtjq1009(hashMap2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            obtainMessage.sendToTarget();
        }
    }

    /**
     * Same request shape as DealPageTask, but it calls queryMtjq1010 and posts what 10010; on
     * failure obj is also null.
     */
    private final class HistoryPageTask implements Runnable {
        private int page;

        public HistoryPageTask(int i) {
            this.page = i;
        }

        @Override
        public final void run() {
            JqQueryAdapter jqQueryAdapter = new JqQueryAdapter();
            Message obtainMessage = TradeHelper.this.handler.obtainMessage(10010);
            Map hashMap = new HashMap();
            Map hashMap2 = new HashMap();
            hashMap2.put("TRADERID", TradeHelper.this.account.getTraderId());
            hashMap2.put("TRADEPWD", TradeHelper.this.account.getTradePassword());
            hashMap2.put("ROWS", "20");
            hashMap2.put("PAGE", "" + this.page);
            try {
                obtainMessage.obj = jqQueryAdapter.queryMtjq1010(hashMap2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            obtainMessage.sendToTarget();
        }
    }

    /**
     * Requests the given page with ROWS 20 through queryMtjq1006 and posts what 10006.
     * RefreshListener.onLoadMore advances it one page at a time.
     */
    private final class OrderPageTask implements Runnable {
        private int page;

        public OrderPageTask(int i) {
            this.page = i;
        }

        @Override
        public final void run() {
            JqQueryAdapter jqQueryAdapter = new JqQueryAdapter();
            Message obtainMessage = TradeHelper.this.handler.obtainMessage();
            obtainMessage.what = 10006;
            Map<String, Object> hashMap = new HashMap<>();
            Map hashMap3 = new HashMap();
            hashMap3.put("TRADERID", TradeHelper.this.account.getTraderId());
            hashMap3.put("TRADEPWD", TradeHelper.this.account.getTradePassword());
            hashMap3.put("ROWS", "20");
            hashMap3.put("PAGE", "" + this.page);
            try {
                hashMap = jqQueryAdapter.queryMtjq1006(hashMap3);
            } catch (Exception e) {
                e.printStackTrace();
            }
            obtainMessage.obj = hashMap;
            obtainMessage.sendToTarget();
        }
    }

    /**
     * Passes the caller's params map unchanged to queryMtjq1001 and adds no credentials itself. It
     * posts what 10003; on failure the error is logged and obj stays null.
     */
    final class SendOrderTask implements Runnable {
        private Map<String, String> params;

        public SendOrderTask(Map<String, String> params) {
            this.params = params;
        }

        @Override
        public final void run() {
            Message obtainMessage = TradeHelper.this.handler.obtainMessage(10003);
            Map hashMap = new HashMap();
            JqQueryAdapter jqQueryAdapter = new JqQueryAdapter();
            try {
                obtainMessage.obj = jqQueryAdapter.queryMtjq1001(this.params);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.error("TradeHelper", "下单发生异常" + e.getMessage());
            }
            obtainMessage.sendToTarget();
        }
    }

    /**
     * Queries one WAREID through queryMtjq1005 and posts what 10002. Credentials come from
     * tradeConfig at run time, not from account.
     */
    private final class ProductDetailTask implements Runnable {
        private String wareid;

        public ProductDetailTask(String str) {
            this.wareid = str;
        }

        @Override
        public final void run() {
            Map result;
            Message obtainMessage = TradeHelper.this.handler.obtainMessage();
            obtainMessage.what = 10002;
            Map hashMap = new HashMap();
            JqQueryAdapter jqQueryAdapter = new JqQueryAdapter();
            Map<String, String> hashMap2 = new HashMap<>();
            PatternInfo patternInfo = ATradeApp.tradeConfig.getPatternInfo(PatternConfig.PatternType.JQ);
            hashMap2.put("TRADERID", patternInfo.getTraderId());
            hashMap2.put("TRADEPWD", patternInfo.getTradePassword());
            hashMap2.put("WAREID", this.wareid);
            try {
                result = jqQueryAdapter.queryMtjq1005(hashMap2);
            } catch (Exception e) {
                e.printStackTrace();
                result = hashMap;
            }
            // This covers a null return as well as the exception path, so obj is never null.
            if (result == null) {
                result = new HashMap();
            }
            obtainMessage.obj = result;
            obtainMessage.sendToTarget();
        }
    }

    /**
     * Fetches a market snapshot for one WAREID through MarketRequest, with no trading credentials,
     * and posts what 10005. On failure it logs the error and obj stays null.
     */
    private final class QuoteDepthTask implements Runnable {
        private String wareid;

        public QuoteDepthTask(String str) {
            this.wareid = str;
        }

        @Override
        public final void run() {
            Message obtainMessage = TradeHelper.this.handler.obtainMessage();
            obtainMessage.what = 10005;
            Map hashMap = new HashMap();
            MarketRequest marketRequest = new MarketRequest();
            Map<String, String> hashMap2 = new HashMap<>();
            hashMap2.put("WAREID", this.wareid);
            try {
                obtainMessage.obj = marketRequest.queryMarketSnapshot(hashMap2);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.error("TradeHelper", "获取品种五档行情发生异常" + e.getMessage());
            }
            obtainMessage.sendToTarget();
        }
    }

    /**
     * The task keeps a reference to the caller's set and reads it later on a worker thread.
     * Changes made to the set before the task runs change what is cancelled.
     */
    public final void cancelOrders(Set<String> set) {
        executor.execute(new CancelOrdersTask(set));
    }

    public final void loadDealPage(int i) {
        executor.execute(new DealPageTask(i));
    }

    public TradeHelper(Handler handler) {
        this.handler = handler;
        this.account = ATradeApp.tradeConfig.getPatternInfo(PatternConfig.PatternType.JQ);
    }

    public final void loadFunds() {
        executor.execute(new FundsTask(this));
    }

    /**
     * Returns a new list of five rows, 采购1 to 采购5 in ascending order, each with PRICE and QTY set
     * to the string "0".
     */
    public static ArrayList<Map<String, Object>> purchaseRows() {
        ArrayList<Map<String, Object>> arrayList = new ArrayList();
        for (int i = 1; i <= 5; i++) {
            Map hashMap = new HashMap();
            hashMap.put("NAME", "采购" + i);
            hashMap.put("PRICE", "0");
            hashMap.put("QTY", "0");
            arrayList.add(hashMap);
        }
        return arrayList;
    }

    /**
     * Like purchaseRows but counting down, so the rows run from 销售5 to 销售1.
     */
    public static ArrayList<Map<String, Object>> sellRows() {
        ArrayList<Map<String, Object>> arrayList = new ArrayList();
        for (int i = 5; i > 0; i--) {
            Map hashMap = new HashMap();
            hashMap.put("NAME", "销售" + i);
            hashMap.put("PRICE", "0");
            hashMap.put("QTY", "0");
            arrayList.add(hashMap);
        }
        return arrayList;
    }

    public final void loadHistoryPage(int i) {
        executor.execute(new HistoryPageTask(i));
    }

    public final void loadPositions() {
        executor.execute(new PositionsTask(this));
    }

    public final void loadOrderPage(int i) {
        executor.execute(new OrderPageTask(i));
    }

    /**
     * Uses submit, not execute, and drops the returned Future. Anything thrown out of run is
     * therefore held in that Future and never reaches the worker thread.
     */
    public final void loadProductDetail(String str) {
        executor.submit(new ProductDetailTask(str));
    }

    public final void loadQuoteDepth(String str) {
        executor.execute(new QuoteDepthTask(str));
    }

    public final PatternInfo getAccount() {
        return this.account;
    }

    /**
     * For i equal to 1 it shows the up arrow and sets TYPE_ALT; any other value shows the down
     * arrow and sets TYPE_DEFAULT. It makes both the button and progressBar visible (0 is
     * View.VISIBLE), then stores str, the adapter and the progress bar in the request before the
     * caller runs it.
     */
    public static void setupSortButton(SortRequest requestTask, ImageButton imageButton, int i, ProgressBar progressBar, String str, BaseArrayAdapter<Map<String, String>> baseArrayAdapter) {
        if (i == 1) {
            imageButton.setImageResource(R.drawable.ic_arrow_up);
            requestTask.id = SortRequest.TYPE_ALT;
        } else {
            imageButton.setImageResource(R.drawable.ic_arrow_down);
            requestTask.id = SortRequest.TYPE_DEFAULT;
        }
        imageButton.setVisibility(0);
        progressBar.setVisibility(0);
        requestTask.url = str;
        requestTask.callback = baseArrayAdapter;
        requestTask.progressBar = progressBar;
    }
}
