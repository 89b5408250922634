/*
 * Tests RevokeAdapter on its own, without a fragment: rows come from getView with a null parent,
 * and checkbox changes are reported through the Handler given to the constructor. The first test
 * reads what each row shows. The second records every message the adapter sends and expects one
 * per checkbox change, with a payload only for the open order.
 */
package com.quarilia.mit_atrade.trapattern.sale.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The SALE revoke list: what each order row shows and which rows a revoke may pick. */
@RunWith(RobolectricTestRunner.class)
public class RevokeSelectionTest {

    /**
     * Every order is ware 2003, dated 20261214, on side S. CONTNUM is left out when null, so the
     * adapter sees the key missing rather than empty.
     */
    private static Map<String, String> order(String serial, String status, String price, String num, String contNum) {
        Map<String, String> row = new HashMap<String, String>();
        row.put("SERIALNO", serial);
        row.put("WAREID", "2003");
        row.put("DATE", "20261214");
        row.put("BUYORSAL", "S");
        row.put("STATUS", status);
        row.put("PRICE", price);
        row.put("NUM", num);
        if (contNum != null) {
            row.put("CONTNUM", contNum);
        }
        return row;
    }

    @Test
    public void rowShowsMarketPriceAndTheUnfilledRemainder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Map<String, String>> orders = new ArrayList<Map<String, String>>();
        // S1 has price 0 and a filled amount of 3.5 out of 10. Its row is expected to show 市价
        // instead of a price, and 10 − 3.5 = 6.50 with two decimals as the unfilled remainder.
        orders.add(order("S1", "B", "0", "10", "3.5"));
        // S2 has no CONTNUM, so its NUM 4 is expected unchanged. Its price 3.255 is expected
        // rounded to two places, as 3.26.
        orders.add(order("S2", "A", "3.255", "4", null));
        RevokeAdapter<Map<String, String>> adapter =
                new RevokeAdapter<Map<String, String>>(activity, orders, new Handler(Looper.getMainLooper()));

        View market = adapter.getView(0, null, null);
        assertEquals("市价", ((TextView) market.findViewById(R.id.tv_trust_price)).getText().toString());
        assertEquals("6.50", ((TextView) market.findViewById(R.id.tv_trust_num)).getText().toString());
        assertEquals("部分成交", ((TextView) market.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("销售", ((TextView) market.findViewById(R.id.tv_buy_or_sal)).getText().toString());

        View limit = adapter.getView(1, null, null);
        assertEquals("3.26", ((TextView) limit.findViewById(R.id.tv_trust_price)).getText().toString());
        assertEquals("4", ((TextView) limit.findViewById(R.id.tv_trust_num)).getText().toString());
        assertEquals("未成交", ((TextView) limit.findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void checkingAnOpenOrderPicksItsSerialWareAndDateButFilledOrRevokedOnesPickNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Message> sent = new ArrayList<Message>();
        // Each message is copied with Message.obtain because the looper recycles the original
        // after handleMessage returns.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                sent.add(Message.obtain(msg));
            }
        };
        ArrayList<Map<String, String>> orders = new ArrayList<Map<String, String>>();
        orders.add(order("S1", "A", "3.25", "4", null));
        orders.add(order("S2", "C", "3.25", "4", "4"));
        orders.add(order("S3", "D", "3.25", "4", null));
        RevokeAdapter<Map<String, String>> adapter = new RevokeAdapter<Map<String, String>>(activity, orders, handler);

        // Ticks and then unticks the open order S1, then ticks the rows with status C and D: four
        // changes in all.
        CheckBox open = (CheckBox) adapter.getView(0, null, null).findViewById(R.id.cb_selected);
        open.setChecked(true);
        open.setChecked(false);
        ((CheckBox) adapter.getView(1, null, null).findViewById(R.id.cb_selected)).setChecked(true);
        ((CheckBox) adapter.getView(2, null, null).findViewById(R.id.cb_selected)).setChecked(true);
        // All four messages wait on the main looper; this idle delivers them in order.
        shadowOf(Looper.getMainLooper()).idle();

        // The tick is expected to send arg1 20002 and the untick 20003, each with
        // "serial,ware,date" as obj. The C and D rows send what 10007 with arg1 0 and no obj, so
        // nothing is picked.
        assertEquals(4, sent.size());
        assertEquals(10007, sent.get(0).what);
        assertEquals(20002, sent.get(0).arg1);
        assertEquals("S1,2003,20261214", sent.get(0).obj);
        assertEquals(20003, sent.get(1).arg1);
        assertEquals("S1,2003,20261214", sent.get(1).obj);
        for (Message filledOrRevoked : sent.subList(2, 4)) {
            assertEquals(10007, filledOrRevoked.what);
            assertEquals(0, filledOrRevoked.arg1);
            assertNull(filledOrRevoked.obj);
        }
    }
}
