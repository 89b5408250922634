/*
 * End-to-end tests that first seed orders and contracts through JqUser.post calls, then start the
 * app, log in and walk the futures screens to check what their lists and dialogs show. Seeding
 * comes before the app starts, so each list already has those rows on its first load. Each screen
 * check is wrapped in run.host.runUntil with a predicate and a limit, and the test asserts the
 * result instead of reading the screen once. query() reuses the 我的 activity for three menu rows,
 * and holdContract() gives the second test a contract that its transfer dialog can act on.
 */
package com.quarilia.mit_atrade.trapattern.futures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quarilia.mit_atrade.AtyHome;
import com.quarilia.mit_atrade.JqUser;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.AtyFragmentTransactionMore;
import com.quarilia.mit_atrade.trapattern.futures.trade.AtyFragmentTransaction;
import com.quarilia.mit_atrade.trapattern.futures.trade.FuturesQueryFragment;
import com.quarilia.mit_atrade.trapattern.futures.trade.PreOrdersFragment;
import com.quarilia.mit_atrade.trapattern.futures.trade.TradeFragment;
import com.quarilia.mit_atrade.trapattern.xsjy.XsjyAtyMine;
import com.quarilia.mit_atrade.xsjy.F142.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInRun;

/** The futures screens' jobs J10 (legacy buy/sell, reserved transfer) and J11 (revoke, agent and transfer queries), from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FuturesJobsTest {

    /**
     * JUnit builds a new test object for each test method, so every test gets its own StandInRun
     * and host.
     */
    @Rule
    public final StandInRun run = new StandInRun();

    /** Opens a 我的 menu row and waits for its query list to hold rows; returns the list. */
    private ListView query(Activity mine, int item, int rows) throws Exception {
        // Clicking the row opens AtyFragmentTransactionMore. The wait compares that screen's title
        // with the row's tag, so a screen still showing an earlier query's title does not count as
        // the new one.
        mine.findViewById(item).performClick();
        assertTrue(run.host.runUntil(h -> h.current instanceof AtyFragmentTransactionMore
                && ((TextView) h.current.findViewById(R.id.trade_more_tv_title)).getText().toString()
                        .equals(mine.findViewById(item).getTag()), 5000));
        // The list belongs to the FuturesQueryFragment of the activity now in front, which is
        // looked up through JqUser.fragment.
        ListView list = (ListView) JqUser.fragment(run.host.current, FuturesQueryFragment.class).getView()
                .findViewById(R.id.jq_trade_lv_query);
        // The row count must match exactly; if the list holds more or fewer rows when the wait
        // ends, the assertion fails.
        assertTrue(run.host.runUntil(h -> list.getAdapter().getCount() == rows, 10000));
        return list;
    }

    @Test
    public void mineQueriesShowTheCancelledListingAllListingsAndTheTransfer() throws Exception {
        // 880001 lists ware 1001 with side B, price 5800 and quantity 3. The returned order number
        // is later expected as the only row of the revoke query, with these same values.
        String cancelled = JqUser.listAtServer("880001", "123456", "B", "1001", "5800", "3");
        // MTJQ1003 is posted with that order number, and the revoke query below is then expected
        // to show it.
        JqUser.post("jqAdapter.ylsoft", "ADAPTER", "MTJQ1003", "TRADERID", "880001", "TRADEPWD", "123456",
                "WAREID", "1001", "ORDERNO", cancelled);
        // 880002 lists 4 of ware 2001 with side S at 356.80, and 880001 answers it through
        // MTJQ1428 with a token from MT1009. This gives 880001 the contract that MTJQ1010 returns
        // next.
        String sold = JqUser.listAtServer("880002", "654321", "S", "2001", "356.80", "4");
        String token = JqUser.field(JqUser.post("commonAdapter.action", "ADAPTER", "MT1009"), "TOKEN");
        JqUser.post("jqAdapter.ylsoft", "ADAPTER", "MTJQ1428", "TOKEN", token, "TRADERID", "880001", "TRADEPWD", "123456",
                "BSFLAG", "B", "WAREID", "2001", "WARENUM", "4", "KDTYPE", "A", "OPPONENTORDER", sold);
        String contNo = JqUser.field(JqUser.post("jqAdapter.ylsoft", "ADAPTER", "MTJQ1010", "TRADERID", "880001",
                "TRADEPWD", "123456", "PAGE", "1", "ROWS", "20"), "CONTNO");
        // MTJQ1002 offers 3 of the held contract with side S at 360.00, and MTJQ1006 then returns
        // that open order's number as transfer.
        JqUser.post("jqAdapter.ylsoft", "ADAPTER", "MTJQ1002", "TRADERID", "880001", "TRADEPWD", "123456",
                "WAREID", "2001", "CONTNO", contNo, "CONTDATE", "", "PRICE", "360.00", "NUM", "3", "BUYORSAL", "S");
        String transfer = JqUser.field(JqUser.post("jqAdapter.ylsoft", "ADAPTER", "MTJQ1006", "TRADERID", "880001",
                "TRADEPWD", "123456", "PAGE", "1", "ROWS", "20"), "ORDERNO");
        // A token is fetched again for the second MTJQ1428 instead of reusing the first one.
        // 880002 answers the transfer for 3, and the CONTNO of the reply is the flat number that
        // the transfer query shows.
        token = JqUser.field(JqUser.post("commonAdapter.action", "ADAPTER", "MT1009"), "TOKEN");
        String flatNo = JqUser.field(JqUser.post("jqAdapter.ylsoft", "ADAPTER", "MTJQ1428", "TOKEN", token, "TRADERID", "880002",
                "TRADEPWD", "654321", "BSFLAG", "B", "WAREID", "2001", "WARENUM", "3", "KDTYPE", "A",
                "OPPONENTORDER", transfer), "CONTNO");
        assertNotNull(flatNo);

        // The app is started only after all seeding is done, so the three queries load the
        // finished data.
        AtyHome home = JqUser.startToHome(run.host);
        JqUser.loginToTrade(run.host, home);
        home.findViewById(R.id.imv_personal_center).performClick();
        assertTrue(run.host.runUntil(h -> h.current instanceof XsjyAtyMine, 5000));
        Activity mine = run.host.current;

        // getView(0, null, null) builds the row without a parent, which is enough to read its text
        // views.
        View row = query(mine, R.id.sd_menu_item_revoke_query, 1).getAdapter().getView(0, null, null);
        assertEquals(cancelled, JqUser.text(row, R.id.trade_query_revoke_orderno_tv));
        assertEquals("1001", JqUser.text(row, R.id.trade_query_revoke_wareid_tv));
        assertEquals("采购订", JqUser.text(row, R.id.trade_query_revoke_buyorsal_tv));
        assertEquals("5800", JqUser.text(row, R.id.trade_query_revoke_trustprice_tv));
        assertEquals("3", JqUser.text(row, R.id.trade_query_revoke_trustnum_tv));

        // 880001 has two agent rows: row 0 is the transfer order in state 完全成交, and row 1 carries
        // the state 已撤单.
        ListView agent = query(mine, R.id.sd_menu_item_agent_query, 2);
        row = agent.getAdapter().getView(0, null, null);
        assertEquals(transfer, JqUser.text(row, R.id.trade_query_agent_orderno_tv));
        assertEquals("销售转", JqUser.text(row, R.id.trade_query_agent_buyorsal_tv));
        assertEquals("完全成交", JqUser.text(row, R.id.trade_query_agent_state_tv));
        assertEquals("已撤单", JqUser.text(agent.getAdapter().getView(1, null, null), R.id.trade_query_agent_state_tv));

        row = query(mine, R.id.sd_menu_item_transfer_query, 1).getAdapter().getView(0, null, null);
        assertEquals(flatNo, JqUser.text(row, R.id.trade_query_transfer_flatno_tv));
        assertEquals("采购订->销售转", JqUser.text(row, R.id.trade_query_transfer_flagbs_tv));
        // Prices are shown with trailing zeros dropped, so 356.80 reads 356.8 and 360.00 reads
        // 360. The flat result is (360 - 356.8) × 3 = 9.6.
        assertEquals("356.8", JqUser.text(row, R.id.trade_query_transfer_bprice_tv));
        assertEquals("360", JqUser.text(row, R.id.trade_query_transfer_sprice_tv));
        assertEquals("3", JqUser.text(row, R.id.trade_query_transfer_flatnum_tv));
        assertEquals("9.6", JqUser.text(row, R.id.trade_query_transfer_flatlose_tv));
    }

    /** 880002 lists 2001 for sale and 880001 takes 3 of it at the stand-in: 880001 holds a contract. */
    private static String holdContract() throws Exception {
        String sold = JqUser.listAtServer("880002", "654321", "S", "2001", "356.80", "4");
        String token = JqUser.field(JqUser.post("commonAdapter.action", "ADAPTER", "MT1009"), "TOKEN");
        // Returns the CONTNO of the MTJQ1428 reply; the test asserts it is not null before using
        // it.
        return JqUser.field(JqUser.post("jqAdapter.ylsoft", "ADAPTER", "MTJQ1428", "TOKEN", token, "TRADERID", "880001",
                "TRADEPWD", "123456", "BSFLAG", "B", "WAREID", "2001", "WARENUM", "3", "KDTYPE", "A",
                "OPPONENTORDER", sold), "CONTNO");
    }

    @Test
    public void legacyTradeScreenPlacesAnOrderAndListsTheHeldContractForTransfer() throws Exception {
        String contNo = holdContract();
        assertNotNull(contNo);
        // loginToTrade with only the host returns the trade activity, and the legacy
        // AtyFragmentTransaction is started from it with an explicit intent.
        Activity trade = JqUser.loginToTrade(run.host);
        trade.startActivity(new Intent(trade, AtyFragmentTransaction.class));
        assertTrue(run.host.runUntil(h -> h.current instanceof AtyFragmentTransaction, 5000));
        AtyFragmentTransaction legacy = (AtyFragmentTransaction) run.host.current;
        TradeFragment buy = JqUser.fragment(legacy, TradeFragment.class);
        View root = buy.getView();
        Spinner wares = (Spinner) root.findViewById(R.id.trade_sp_ware_list);
        TextView limitUp = (TextView) root.findViewById(R.id.trade_tv_price_limit_up);
        // The wait needs six wares in the spinner and a limit-up text matching "涨停: " followed by
        // digits. This ensures a ware is loaded before the price and quantity are typed.
        assertTrue(run.host.runUntil(h -> wares.getCount() == 6 && limitUp.getText().toString().matches("涨停: [0-9.]+"), 10000));
        ((EditText) root.findViewById(R.id.trade_edit_price_input)).setText("5810");
        ((EditText) root.findViewById(R.id.trade_edit_num_input)).setText("2");
        root.findViewById(R.id.trade_btn_order).performClick();
        // The order button opens a confirm dialog. Pressing its positive button sends the order,
        // and the next wait watches the latest dialog message until it starts with 挂牌成功.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(run.host.runUntil(h -> JqUser.dialogMessage().startsWith("挂牌成功"), 10000));
        // The order is read back through MTJQ1006: ware 1001, side B, OPENFLAT A, and the typed
        // 5810 returned as 5810.00.
        String open = JqUser.post("jqAdapter.ylsoft", "ADAPTER", "MTJQ1006", "TRADERID", "880001", "TRADEPWD", "123456",
                "PAGE", "1", "ROWS", "20");
        assertEquals("1001", JqUser.field(open, "WAREID"));
        assertEquals("B", JqUser.field(open, "BUYORSAL"));
        assertEquals("A", JqUser.field(open, "OPENFLAT"));
        assertEquals("5810.00", JqUser.field(open, "TRUSTPRICE"));
        ListView summary = (ListView) root.findViewById(R.id.jq_trade_lv_order_summary);
        // The contract from holdContract is the single summary row: ware 2001, 3 held, average
        // 356.8.
        assertTrue(run.host.runUntil(h -> summary.getAdapter().getCount() == 1, 10000));
        View held = summary.getAdapter().getView(0, null, summary);
        assertEquals("2001", JqUser.text(held, R.id.tv_ware_id));
        assertEquals("3", JqUser.text(held, R.id.tv_b_hold_num));
        assertEquals("356.8", JqUser.text(held, R.id.tv_buy_avg_price));
        // The price type starts as 限价. One click switches it to 市价 and disables the price input.
        ToggleButton priceType = (ToggleButton) root.findViewById(R.id.trade_wfi_img_switch_price_type);
        assertEquals("限价", priceType.getText().toString());
        priceType.performClick();
        assertEquals("市价", priceType.getText().toString());
        assertFalse(root.findViewById(R.id.trade_edit_price_input).isEnabled());
        // A touch down at y 300 followed by a move to y 250 (a 50-pixel drag upward) over the
        // summary list is expected to hide the order panel.
        long t = SystemClock.uptimeMillis();
        summary.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        summary.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 250, 0));
        assertTrue(run.host.runUntil(h -> root.findViewById(R.id.jq_trade_main_order_panel).getVisibility() == View.GONE, 5000));

        ((ViewPager) legacy.findViewById(R.id.market_fragment_viewpager)).setCurrentItem(3);
        View pre = JqUser.fragment(legacy, PreOrdersFragment.class).getView();
        // The contracts sit in the ListView inside the PullToRefreshListView, and their rows are
        // read through JqUser.rows.
        ListView contracts = (ListView) ((PullToRefreshListView) pre.findViewById(R.id.jq_trade_lview_pre_orders_detail)).getRefreshableView();
        assertTrue(run.host.runUntil(h -> JqUser.rows(contracts).getCount() == 1, 10000));
        View row = JqUser.rows(contracts).getView(0, null, contracts);
        assertEquals(contNo, JqUser.text(row, R.id.tv_cont_no));
        assertEquals("采购", JqUser.text(row, R.id.tv_buy_or_sal));
        // Clicking the contract row opens the transfer dialog; its type 销售转 is checked before a
        // price and quantity are entered.
        contracts.performItemClick(row, 1, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("销售转", ((TextView) dialog.findViewById(R.id.txtType)).getText().toString());
        ((EditText) dialog.findViewById(R.id.edtOwnPri)).setText("360.00");
        ((EditText) dialog.findViewById(R.id.edtOwnNum)).setText("2");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(run.host.runUntil(h -> JqUser.dialogMessage().startsWith("挂牌成功"), 10000));
        // The read-back shows the transfer: ware 2001, side S, OPENFLAT B, and the 2 typed in the
        // dialog.
        open = JqUser.post("jqAdapter.ylsoft", "ADAPTER", "MTJQ1006", "TRADERID", "880001", "TRADEPWD", "123456",
                "PAGE", "1", "ROWS", "20");
        assertEquals("2001", JqUser.field(open, "WAREID"));
        assertEquals("S", JqUser.field(open, "BUYORSAL"));
        assertEquals("B", JqUser.field(open, "OPENFLAT"));
        assertEquals("2", JqUser.field(open, "TRUSTNUM"));
    }
}
