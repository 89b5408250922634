/*
 * Tests two parts of SaleTradeHelper. loadLocalData reads back PreOrderRecords written through
 * PreOrderDao and reports them to a handler. bindSortArrow sets up a SortRequest and its arrow and
 * progress views. PreOrderDao.getInstance returns a shared store, so the pre-order test clears it
 * both before and after.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.quarilia.mit_atrade.commons.base.adapter.BaseArrayAdapter;
import com.quarilia.mit_atrade.commons.util.PreOrderDao;
import com.quarilia.mit_atrade.trapattern.common.model.PreOrderRecord;
import com.quarilia.mit_atrade.trapattern.common.model.SortRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SALE trade screen's local pre-orders and its sortable lists. */
@RunWith(RobolectricTestRunner.class)
public class SaleOrderRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs SaleTradeHelper.loadLocalData for page 1 and returns the message the screen gets. */
    private Message loadPreOrders() throws InterruptedException {
        // The one-element array lets the anonymous handler hand the reply back. Message.obtain
        // copies it because the original is recycled after handleMessage.
        final Message[] reply = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = Message.obtain(msg);
            }
        };
        new SaleTradeHelper(handler).loadLocalData(app, 1);
        // Polls up to 200 times: each round sleeps 25 ms (about 5 s in all) and idles the main
        // looper, stopping once the handler has stored a reply. Returns null if none arrived.
        for (int i = 0; i < 200 && reply[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return reply[0];
    }

    private static List<String> addTimesAndStates(Message msg) {
        List<String> rows = new ArrayList<String>();
        // DATAS is expected to hold PreOrderRecord objects; each is reduced to "addTime:state" so
        // a list can be compared in one assertion.
        for (PreOrderRecord record : (List<PreOrderRecord>) ((Map<String, Object>) msg.obj).get("DATAS")) {
            rows.add(record.getAddTime() + ":" + record.getState());
        }
        return rows;
    }

    @Test
    public void preOrderListShowsSavedOrdersNewestFirstMarksSentAndDropsVoided() throws Exception {
        PreOrderDao dao = PreOrderDao.getInstance(app);
        dao.clearAll();
        // Saved as SaveOrderTask saves them: unsent ("0"), keyed by yyyyMMddHHmmss; a market
        // order's price is "0".
        PreOrderRecord buy = new PreOrderRecord(0, "2003", "大米", "0", "5", "1", "0", "20261214090000");
        // A price of "3.25" and quantity 2; the add times 09:00, 09:30 and 10:00 set the expected
        // order.
        PreOrderRecord sale = new PreOrderRecord(0, "2003", "大米", "3.25", "2", "2", "0", "20261214093000");
        PreOrderRecord later = new PreOrderRecord(0, "2001", "白银", "5.10", "1", "1", "0", "20261214100000");
        dao.insert(buy);
        dao.insert(sale);
        dao.insert(later);

        Message msg = loadPreOrders();
        assertEquals(10010, msg.what);
        assertEquals("0", ((Map<String, Object>) msg.obj).get("STATE"));
        // The expected order is by add time, newest first: 10:00, 09:30, 09:00, all still unsent.
        List<String> expected = new ArrayList<String>();
        expected.add("20261214100000:0");
        expected.add("20261214093000:0");
        expected.add("20261214090000:0");
        assertEquals(expected, addTimesAndStates(msg));

        // An accepted order is marked sent ("1", as case 10011 does); a voided one is deleted by
        // its add time (CancelOrderTask).
        sale.setState("1");
        dao.update(sale);
        dao.deleteByAddTime("20261214100000");
        expected.clear();
        expected.add("20261214093000:1");
        expected.add("20261214090000:0");
        // The 10:00 record is gone, and the 09:30 one now shows state 1 while keeping its place.
        assertEquals(expected, addTimesAndStates(loadPreOrders()));
        dao.clearAll();
    }

    @Test
    public void sortArrowFlagOneSortsAscendingAnyOtherDescending() {
        // getView returns null here; the test only needs the adapter as an object to compare with
        // task.callback.
        BaseArrayAdapter<Map<String, String>> adapter = new BaseArrayAdapter<Map<String, String>>(app,
                new ArrayList<Map<String, String>>()) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                return null;
            }
        };
        ImageButton arrow = new ImageButton(app);
        arrow.setVisibility(View.GONE);
        ProgressBar progress = new ProgressBar(app);
        progress.setVisibility(View.GONE);
        SortRequest task = new SortRequest();

        // Flag 1 sets id to TYPE_ALT, and the column key goes into url. Both the arrow and the
        // progress bar are switched from GONE to VISIBLE.
        SaleTradeHelper.bindSortArrow(task, arrow, 1, progress, "NEWPRICE", adapter);
        assertEquals(SortRequest.TYPE_ALT, task.id);
        assertEquals("NEWPRICE", task.url);
        assertEquals(adapter, task.callback);
        assertEquals(progress, task.progressBar);
        assertEquals(View.VISIBLE, arrow.getVisibility());
        assertEquals(View.VISIBLE, progress.getVisibility());

        // Flag 2, like any flag other than 1, gives TYPE_DEFAULT, and the new column key replaces
        // the old one.
        SaleTradeHelper.bindSortArrow(task, arrow, 2, progress, "BAILMONEY", adapter);
        assertEquals(SortRequest.TYPE_DEFAULT, task.id);
        assertEquals("BAILMONEY", task.url);
    }
}
