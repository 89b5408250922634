/*
 * Checks the local sorting that quotation and watch-list rows go through. The first case sorts a
 * FuturesMarketList on the NEWPRICE column, finds that column through PriceListView.FIELDS, and
 * checks that ids, names and entities all follow the new order. It then applies a push wrapped in
 * a SerializableMap and checks that the push lands by ware id in the sorted list. The second case
 * checks that SortUtils.sortByPriceThenWareId orders rows with equal prices by ware id.
 */
package com.quarilia.mit_atrade.market.activity.quotation;

import static org.junit.Assert.assertEquals;

import com.quarilia.mit_atrade.commons.util.sort.SortUtils;
import com.quarilia.mit_atrade.commons.widget.priceListview.PriceListView;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.EntyMarket;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.list.FuturesMarketList;
import com.quarilia.mit_atrade.trapattern.common.model.SerializableMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local sorting the quotation and watch-list screens apply to their rows. */
@RunWith(RobolectricTestRunner.class)
public class QuotationSortTest {

    @Test
    public void sortingReindexesRowsSoAPushUpdatesItsOwnWare() {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        rows.add(row("1001", "白银", "5826"));
        rows.add(row("1002", "精铜", "68520"));
        rows.add(row("1003", "铝锭", "19215"));
        FuturesMarketList list = new FuturesMarketList(rows);

        // The column index comes from FIELDS, so the case follows the view's own column order.
        int priceColumn = Arrays.asList(PriceListView.FIELDS).indexOf("NEWPRICE");
        // false sorts descending: 68520, 19215, 5826 gives 1002, 1003, 1001.
        List<EntyMarket> sorted = list.sortMarkets(priceColumn, false);
        assertEquals(Arrays.asList("1002", "1003", "1001"), list.getWareIds());
        assertEquals(Arrays.asList("精铜", "铝锭", "白银"), list.getWareNames());
        assertEquals("1002", sorted.get(0).getWareId());

        // true sorts ascending and reverses that order: 5826, 19215, 68520 gives 1001, 1003, 1002.
        list.sortMarkets(priceColumn, true);
        assertEquals(Arrays.asList("1001", "1003", "1002"), list.getWareIds());

        // A push for 1003 lands on 1003's row in its sorted place and keeps its name.
        Map<String, String> push = row("1003", null, "19300");
        SerializableMap packet = new SerializableMap();
        packet.setMap(push);
        list.updateMarkets(Collections.singletonList(packet));
        assertEquals("1003", list.getMarkets().get(1).getWareId());
        assertEquals("19300", list.getMarkets().get(1).getData().get("NEWPRICE"));
        assertEquals("铝锭", list.getMarkets().get(1).getData().get("WARENAME"));
        // The two neighbouring rows keep their prices, so the push changed only 1003.
        assertEquals("5826", list.getMarkets().get(0).getData().get("NEWPRICE"));
        assertEquals("68520", list.getMarkets().get(2).getData().get("NEWPRICE"));
    }

    @Test
    public void watchListDepthRowsComeInWareIdOrder() {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        // All three prices are equal, so the order comes from the ware id alone.
        rows.add(depth("2002", "12.56"));
        rows.add(depth("1001", "12.56"));
        rows.add(depth("2001", "12.56"));
        SortUtils.sortByPriceThenWareId(rows);
        assertEquals("1001", rows.get(0).get("WAREID"));
        assertEquals("2001", rows.get(1).get("WAREID"));
        assertEquals("2002", rows.get(2).get("WAREID"));
    }

    /**
     * A null name leaves WARENAME out entirely, in the way a push packet lacks it.
     */
    private static Map<String, String> row(String wareId, String name, String newPrice) {
        Map<String, String> row = new HashMap<String, String>();
        row.put("WAREID", wareId);
        if (name != null) {
            row.put("WARENAME", name);
        }
        row.put("NEWPRICE", newPrice);
        row.put("SETPRICE", "100");
        return row;
    }

    private static Map<String, String> depth(String wareId, String price) {
        Map<String, String> row = new HashMap<String, String>();
        row.put("WAREID", wareId);
        row.put("PRICE", price);
        return row;
    }
}
