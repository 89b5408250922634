/*
 * Checks how the funds detail fragment lays out one account reply, with no server involved.
 * showReply builds a bare activity, adds the fragment, then calls its load task's result callback
 * by reflection with a map the test builds. cell inflates one row of the resulting list and reads
 * a TextView from it. The first test checks the row count, the number formats and the profit and
 * loss colours. The second test checks that a success reply with an empty DATAS list leaves no
 * rows.
 */
package com.quarilia.mit_atrade.funds;

import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** How the funds detail screen turns the JQ account reply into its rows. */
@RunWith(RobolectricTestRunner.class)
public class FundsAmountTest {

    /** Shows the fragment and hands its load task the given reply, as the task does when it ends. */
    private static ListView showReply(Map<String, Object> reply) throws Exception {
        // Sets the pattern type to JQ and the pattern id to T001 before the fragment loads,
        // because row 0 of the list is expected to read back this id.
        ATradeApp.patternType = PatternType.JQ;
        ATradeApp.tradeConfig.getCurrentPatternInfo().setPatternId("T001");
        // A trade screen is opened by ATradeApp.startTradeActivity, which sets the idle timeout.
        ATradeApp.tradeConfig.setPageIndex(Integer.parseInt(RuntimeEnvironment.getApplication().getString(R.string.timeout)));
        // A bare FragmentActivity hosts the fragment, so no trade screen of the app takes part.
        // Committing and then executing pending transactions creates the fragment's view at once,
        // so its view and its load task can be read on the next lines.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
        FundsDetailFragment fragment = new FundsDetailFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        Object task = fragment.loadTask;
        // The callback is looked up by its erased Object parameter and opened with setAccessible.
        // It is then called directly with the test's map, so no background work and no server
        // reply are involved.
        Method onPostExecute = task.getClass().getDeclaredMethod("onPostExecute", Object.class);
        onPostExecute.setAccessible(true);
        onPostExecute.invoke(task, reply);
        return (ListView) fragment.getView().findViewById(R.id.jq_trade_funds_listview);
    }

    /**
     * Inflates a fresh row for the position, passing null so that no view is reused, and returns
     * that row's TextView with the given id.
     */
    private static TextView cell(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return (TextView) row.findViewById(id);
    }

    @Test
    public void jqAccountIsShownAsThirteenRowsWithSignedProfitAndLoss() throws Exception {
        // Twelve fields plus the pattern-id row make the 13 rows counted below. The fragment
        // places each field by its key, not by HashMap order: ZRSR lands on row 5, DHYK on row 10,
        // AKY on row 11 and ABLEOUTMONEY on row 12.
        Map<String, String> data = new HashMap<String, String>();
        data.put("FISTMONEY", "0.00");
        data.put("DAYINMONEY", "500.00");
        data.put("DAYOUTMONEY", "0.0");
        data.put("TRADECOMM", "12.5");
        data.put("ZRSR", "-12.50");
        data.put("LASTMONEY", "487.50");
        data.put("DBAIL", "0.00");
        data.put("KBAIL", "0.00");
        data.put("YKCOMM", "0.00");
        data.put("DHYK", "3.2");
        data.put("AKY", "0.00");
        data.put("ABLEOUTMONEY", "400");
        ArrayList<Map<String, String>> datas = new ArrayList<Map<String, String>>();
        datas.add(data);
        Map<String, Object> reply = new HashMap<String, Object>();
        reply.put("STATE", "0");
        reply.put("DATAS", datas);

        ListView list = showReply(reply);
        ListAdapter adapter = list.getAdapter();
        assertEquals(13, adapter.getCount());
        assertEquals("购销商", cell(list, 0, R.id.jq_trade_funds_item_name).getText().toString());
        assertEquals("T001", cell(list, 0, R.id.jq_trade_funds_item_value).getText().toString());
        // an exact "0.00" is shown as "0"; other amounts and AKY as sent
        assertEquals("0", cell(list, 1, R.id.jq_trade_funds_item_value).getText().toString());
        assertEquals("500.00", cell(list, 2, R.id.jq_trade_funds_item_value).getText().toString());
        assertEquals("0.0", cell(list, 3, R.id.jq_trade_funds_item_value).getText().toString());
        assertEquals("0.00", cell(list, 11, R.id.jq_trade_funds_item_value).getText().toString());
        assertEquals("400", cell(list, 12, R.id.jq_trade_funds_item_value).getText().toString());
        // transfer loss in green, order profit in red
        TextView transfer = cell(list, 5, R.id.jq_trade_funds_item_value);
        assertEquals("转让盈亏", cell(list, 5, R.id.jq_trade_funds_item_name).getText().toString());
        assertEquals("-12.50", transfer.getText().toString());
        assertEquals(list.getResources().getColor(R.color.green), transfer.getCurrentTextColor());
        TextView orderProfit = cell(list, 10, R.id.jq_trade_funds_item_value);
        assertEquals("订货盈亏", cell(list, 10, R.id.jq_trade_funds_item_name).getText().toString());
        assertEquals(list.getResources().getColor(R.color.red), orderProfit.getCurrentTextColor());
    }

    @Test
    public void successWithNoDataEmptiesTheList() throws Exception {
        // STATE "0" with an empty DATAS list yields no rows at all, not even the pattern-id row.
        Map<String, Object> reply = new HashMap<String, Object>();
        reply.put("STATE", "0");
        reply.put("DATAS", new ArrayList<Map<String, String>>());
        assertEquals(0, showReply(reply).getAdapter().getCount());
    }
}
