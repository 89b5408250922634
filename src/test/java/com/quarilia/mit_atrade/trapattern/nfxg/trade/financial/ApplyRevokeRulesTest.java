/*
 * Drives TodayApplyRevokeFragment through one full cycle on a Robolectric activity. A list reply
 * sent through handler6 fills applyItems. The adapter's rows are then built and their checkboxes
 * toggled, and a success reply to the revoke leaves only the unticked rows. Messages go onto the
 * main looper and run only when the test idles it, so every send is followed by an idle before any
 * assertion.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.trade.financial;

import org.robolectric.RuntimeEnvironment;
import com.quarilia.mit_atrade.ATradeApp;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Today's subscriptions: the rows shown, the ticked serials and what a revoke leaves behind. */
@RunWith(RobolectricTestRunner.class)
public class ApplyRevokeRulesTest {

    @Test
    public void tickedRecordsAreCountedAndOnlyTheyAreRevoked() {
        // A trade screen is opened by ATradeApp.startTradeActivity, which sets the idle timeout.
        ATradeApp.tradeConfig.setPageIndex(Integer.parseInt(RuntimeEnvironment.getApplication().getString(R.string.timeout)));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Reports Wi-Fi with null network info, so the fragment sees the device as offline when it
        // attaches.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        TodayApplyRevokeFragment fragment = new TodayApplyRevokeFragment();
        // The fragment is added by tag with no container. commit alone is deferred, so
        // executePendingTransactions runs the attach now and handler6, applyListView and adapter
        // exist before the first message.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "apply").commit();
        activity.getSupportFragmentManager().executePendingTransactions();

        // Mirrors a server list reply: STATE "0" and a DATAS list holding three records, serials
        // A1 to A3.
        ArrayList<Map<String, String>> datas = new ArrayList<Map<String, String>>();
        datas.add(record("A1", "3.5"));
        datas.add(record("A2", "4"));
        datas.add(record("A3", "5"));
        Map<String, Object> reply = new HashMap<String, Object>();
        reply.put("STATE", "0");
        reply.put("DATAS", datas);
        // sendToTarget only queues message 10007; the idle on the next line delivers it.
        fragment.handler6.obtainMessage(10007, reply).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, fragment.applyItems.size());

        ListView parent = fragment.applyListView;
        View first = fragment.adapter.getView(0, null, parent);
        assertEquals("A1", ((TextView) first.findViewById(R.id.tv_serial_no)).getText().toString());
        // The stored rate "3.5" is expected on screen with a percent sign appended.
        assertEquals("3.5%", ((TextView) first.findViewById(R.id.tv_money_rate)).getText().toString());

        // Every tick uses a freshly built row, so the count on the button has to come from
        // selection state kept in the fragment, not in the row view: 2 after A1 and A3, then 1
        // once A3 is unticked.
        tick(fragment.adapter.getView(0, null, parent), true);
        tick(fragment.adapter.getView(2, null, parent), true);
        assertEquals("已选择2条，确认撤单", fragment.revokeButton.getText().toString());
        tick(fragment.adapter.getView(2, null, parent), false);
        assertEquals("已选择1条，确认撤单", fragment.revokeButton.getText().toString());

        Map<String, Object> revoked = new HashMap<String, Object>();
        revoked.put("STATE", "0");
        // Message 10011 carries only STATE "0". The only ticked record, A1, is then expected to be
        // gone, A2 and A3 keep their order, the selection is emptied and the button loses its
        // count.
        fragment.handler6.obtainMessage(10011, revoked).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, fragment.applyItems.size());
        assertEquals("A2", fragment.applyItems.get(0).get("SERIALNO"));
        assertEquals("A3", fragment.applyItems.get(1).get("SERIALNO"));
        assertEquals(0, fragment.selectedSerials.size());
        assertEquals("确认撤单", fragment.revokeButton.getText().toString());
    }

    /**
     * Idles the main looper after the change so anything the checkbox listener posted there runs
     * before the next assertion.
     */
    private static void tick(View row, boolean checked) {
        ((CheckBox) row.findViewById(R.id.cb_selected)).setChecked(checked);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only the serial and the rate vary; every record has ware W1 and quantity 10.
     */
    private static Map<String, String> record(String serialNo, String rate) {
        Map<String, String> record = new HashMap<String, String>();
        record.put("SERIALNO", serialNo);
        record.put("WAREID", "W1");
        record.put("NUM", "10");
        record.put("MONEYRATE", rate);
        return record;
    }
}
