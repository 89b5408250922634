/*
 * Builds a CondListAdapter over three condition orders that differ only in side and STATE, renders
 * each one into a ListView parent, and checks the texts shown. It then clicks the operate button
 * of a row view reused for another position. What the adapter sends to a main-looper handler is
 * captured in a list, so the test can check which row the click refers to.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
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

/** What a condition-order row shows and what its button hands on. */
@RunWith(RobolectricTestRunner.class)
public class CondListRulesTest {

    @Test
    public void conditionOrderRowShowsItsFieldsAndActsByState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Message> sent = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied because the Looper recycles the original once
                // handleMessage returns, which would clear its fields.
                sent.add(Message.obtain(msg));
            }
        };
        ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        // STATE N shows 未触发 with a 撤销 button; Y shows 已成交 and C shows 已撤销, both with 查看.
        rows.add(order("B", "N"));
        rows.add(order("S", "Y"));
        rows.add(order("S", "C"));
        CondListAdapter adapter = new CondListAdapter(activity, rows, handler);
        ListView parent = new ListView(activity);

        View pending = adapter.getView(0, null, parent);
        assertEquals("采购", text(pending, R.id.xg_cond_lv_item_buyorsal));
        // WARENAME and WAREID are joined with no separator: 白糖 + SR01.
        assertEquals("白糖SR01", text(pending, R.id.xg_cond_lv_item_warename));
        assertEquals("最新价>=12", text(pending, R.id.xg_cond_lv_item_condition));
        assertEquals("3", text(pending, R.id.xg_cond_lv_item_num));
        assertEquals("12.5", text(pending, R.id.xg_cond_lv_item_price));
        assertEquals("未触发", text(pending, R.id.xg_cond_lv_item_state));
        assertEquals("撤销", text(pending, R.id.xg_cond_lv_item_operate));

        View dealt = adapter.getView(1, null, parent);
        assertEquals("销售", text(dealt, R.id.xg_cond_lv_item_buyorsal));
        assertEquals("已成交", text(dealt, R.id.xg_cond_lv_item_state));
        assertEquals("查看", text(dealt, R.id.xg_cond_lv_item_operate));
        View cancelled = adapter.getView(2, null, parent);
        assertEquals("已撤销", text(cancelled, R.id.xg_cond_lv_item_state));
        assertEquals("查看", text(cancelled, R.id.xg_cond_lv_item_operate));

        // A recycled row's button acts on the row now bound to it.
        View recycled = adapter.getView(2, pending, parent);
        // The view first bound to row 0 is passed back as convertView for row 2. Its button must
        // now act on row 2, not on row 0.
        recycled.findViewById(R.id.xg_cond_lv_item_operate).performClick();
        // Running the main looper delivers the posted message, so sent holds it before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent.size());
        assertEquals(0, sent.get(0).what);
        // The message has what 0, and its obj is the same map instance as row 2 in the list, not
        // an equal copy.
        assertSame(rows.get(2), sent.get(0).obj);
    }

    /**
     * Every field except side and state is fixed, so the rows differ only in those two.
     */
    private static Map<String, String> order(String side, String state) {
        Map<String, String> row = new HashMap<String, String>();
        row.put("BUYORSAL", side);
        row.put("WARENAME", "白糖");
        row.put("WAREID", "SR01");
        row.put("CONDITION", "最新价>=12");
        row.put("NUM", "3");
        row.put("PRICE", "12.5");
        row.put("STATE", state);
        return row;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
