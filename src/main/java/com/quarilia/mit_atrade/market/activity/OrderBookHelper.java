/*
 * Holds shared market-view settings (a row count, the list of period codes and a four-thread pool)
 * and builds empty order-book ladders. Each ladder is a new list of five maps with the keys NAME,
 * PRICE and QTY, and PRICE and QTY both start as the string "0". A helper instance keeps the
 * caller's Handler and creates its own MarketRequest.
 */
package com.quarilia.mit_atrade.market.activity;

import android.os.Handler;

import com.quarilia.mit_atrade.market.MarketRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class OrderBookHelper {
    public static int rowCount = 12;
    public static String[] periodCodes = { "EE", "E", "F", "H", "A", "B", "C", "D", "G" };
    /**
     * Static, so one pool of four threads is shared by every helper and every caller of the class.
     */
    public static ExecutorService threadPool = Executors.newFixedThreadPool(4);

    private MarketRequest marketData;
    private Handler handler;

    public OrderBookHelper(Handler handler) {
        this.handler = handler;
        this.marketData = new MarketRequest();
    }

    public static ArrayList<Map<String, Object>> buildSellLevels() {
        ArrayList<Map<String, Object>> items = new ArrayList<>();
        // Counting down puts level 5 at index 0 and level 1 at index 4.
        for (int i = 5; i > 0; i--) {
            Map<String, Object> row = new HashMap<>();
            row.put("NAME", "销售" + i);
            row.put("PRICE", "0");
            row.put("QTY", "0");
            items.add(row);
        }
        return items;
    }

    public static ArrayList<Map<String, Object>> buildBuyLevels() {
        ArrayList<Map<String, Object>> items = new ArrayList<>();
        // Counting up puts level 1 at index 0, the reverse of the sell ladder's order.
        for (int i = 1; i <= 5; i++) {
            Map<String, Object> row = new HashMap<>();
            row.put("NAME", "采购" + i);
            row.put("PRICE", "0");
            row.put("QTY", "0");
            items.add(row);
        }
        return items;
    }
}
