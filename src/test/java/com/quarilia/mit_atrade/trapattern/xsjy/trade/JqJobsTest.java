/*
 * Runs the JQ trade jobs end to end under Robolectric. JqUser.loginToTrade brings the StandInRun
 * host to XsjyAtyFragmentTransaction, and page then picks a pager fragment by class: 0
 * ZhaipaiFragment, 1 GpTradeFragment, 2 RevokeOrderFragment, 3 PreOrdersFragment, 4
 * XsjyDealFragment. Some tests seed server records first through JqUser.listAtServer or
 * dealAtServer. Results are checked on the pages and again through direct jqAdapter.ylsoft queries
 * as trader 880001.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.JqUser;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInRun;

/** The JQ trade jobs (J1 delist, J2 list, J3 revoke, J4 held contracts, J5 deals), each from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JqJobsTest {

    /**
     * A new rule is built for each test method, and with it a new run.host.
     */
    @Rule
    public final StandInRun run = new StandInRun();

    /** Shows page of the trade screen and returns its fragment (pages reuse view ids). */
    private static <T extends Fragment> T page(XsjyAtyFragmentTransaction trade, int index, Class<T> type) {
        ((ViewPager) trade.findViewById(R.id.viewpager_trade_fragment)).setCurrentItem(index);
        // Matching is by class because pages share view ids; the first attached fragment of that
        // class is returned.
        for (Fragment fragment : trade.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
    @Test
    public void listingOpensAHoldingOrderThatTheRevokePageShows() throws Exception {
        XsjyAtyFragmentTransaction trade = JqUser.loginToTrade(run.host);
        GpTradeFragment gp = page(trade, 1, GpTradeFragment.class);
        View root = gp.getView();
        Spinner wares = (Spinner) root.findViewById(R.id.sp_choose_good);
        // Waits for all six wares and for the initially selected ware's detail, marked by LIMITUP,
        // before changing the selection.
        assertTrue(run.host.runUntil(h -> wares.getCount() == 6 && gp.selectedWare.containsKey("LIMITUP"), 10000));
        wares.setSelection(1);
        // Position 1 is ware 1002; its detail must arrive before the price is typed.
        assertTrue(run.host.runUntil(h -> "1002".equals(gp.selectedWare.get("WAREID")) && gp.selectedWare.containsKey("LIMITUP"), 10000));
        ((RadioButton) root.findViewById(R.id.trade_rbtn_make)).setChecked(true);
        // A second listing in the same visit: 挂牌 is enabled again once the first one's result is back.
        for (String price : new String[] {"68440", "68450"}) {
            // Checked on each pass, so the second listing fails here if the button did not come
            // back after the first.
            assertTrue(root.findViewById(R.id.btn_gp).isEnabled());
            ((EditText) root.findViewById(R.id.trade_edit_price_input)).setText(price);
            ((EditText) root.findViewById(R.id.et_gp_num)).setText("2");
            root.findViewById(R.id.btn_gp).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The first listing's result must come back before the loop continues.
            assertTrue(run.host.runUntil(h -> JqUser.dialogMessage().equals("下单成功！"), 10000));
            // The result dialog is closed before the next listing.
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }

        RevokeOrderFragment revoke = page(trade, 2, RevokeOrderFragment.class);
        // The two listings made above should appear as two rows.
        assertTrue(run.host.runUntil(h -> revoke.adapter.getCount() == 2, 10000));
        View row = revoke.adapter.getView(0, null, null);
        assertEquals("1002", ((TextView) row.findViewById(R.id.tv_ware_id)).getText().toString());
        assertEquals("采购订", ((TextView) row.findViewById(R.id.tv_buy_or_sal)).getText().toString());
        // Row 0 carries the second listing's price, 68450.
        assertEquals("68450", ((TextView) row.findViewById(R.id.tv_trust_price)).getText().toString());
    }

    @Test
    public void revokingTheCheckedOrderCancelsItAtTheServer() throws Exception {
        // The listing is created before login and its order number is kept to match the row.
        String orderNo = JqUser.listAtServer("880001", "123456", "B", "1001", "5800", "3");
        XsjyAtyFragmentTransaction trade = JqUser.loginToTrade(run.host);
        RevokeOrderFragment revoke = page(trade, 2, RevokeOrderFragment.class);
        assertTrue(run.host.runUntil(h -> revoke.adapter.getCount() == 1, 10000));
        ListView list = (ListView) revoke.listView.getRefreshableView();
        View row = revoke.adapter.getView(0, null, list);
        assertEquals(orderNo, ((TextView) row.findViewById(R.id.tv_order_no)).getText().toString());
        // Item position 1 is passed to select adapter row 0.
        list.performItemClick(row, 1, 0);
        Button button = (Button) revoke.getView().findViewById(R.id.jq_trade_btn_revoke);
        // The button's caption reports the number of checked orders, and it must reach 1 before
        // revoking.
        assertTrue(run.host.runUntil(h -> "已选择1条，确认撤单".contentEquals(button.getText()), 5000));
        button.performClick();
        assertEquals("确认撤销选中的委托单？", JqUser.dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(run.host.runUntil(h -> JqUser.dialogMessage().startsWith("撤单成功1笔"), 10000));
        // After the reported success, the page's list is empty.
        assertEquals(0, revoke.adapter.getCount());
        String open = JqUser.post("jqAdapter.ylsoft", "ADAPTER", "MTJQ1006", "TRADERID", "880001", "TRADEPWD", "123456",
                "PAGE", "1", "ROWS", "20");
        // The open-orders query no longer returns any ORDERNO.
        assertNull(JqUser.field(open, "ORDERNO"));
    }

    @Test
    public void delistingAnotherAccountsListingMakesADeal() throws Exception {
        // Listing as account 880002, so that 880001 can delist it.
        String orderNo = JqUser.listAtServer("880002", "654321", "S", "1002", "68460", "5");
        XsjyAtyFragmentTransaction trade = JqUser.loginToTrade(run.host);
        ZhaipaiFragment zhaipai = page(trade, 0, ZhaipaiFragment.class);
        View root = zhaipai.getView();
        Spinner wares = (Spinner) root.findViewById(R.id.sp_choose_good);
        assertTrue(run.host.runUntil(h -> wares.getCount() == 6, 10000));
        wares.setSelection(1);
        root.findViewById(R.id.btn_choose_gp).performClick();
        assertTrue(run.host.runUntil(h -> h.current instanceof AtyChooseXsjyGp, 5000));
        AtyChooseXsjyGp chooser = (AtyChooseXsjyGp) run.host.current;
        // The chooser receives the ware from spinner position 1.
        assertEquals("1002", chooser.getIntent().getStringExtra("ware_id"));
        assertTrue(run.host.runUntil(h -> chooser.dataList.size() == 1, 10000));
        assertEquals(orderNo, chooser.dataList.get(0).get("SERINO"));
        ListView list = (ListView) ((PullToRefreshListView) chooser.findViewById(R.id.pull_to_refresh_list)).getRefreshableView();
        // Picking the single listing closes the chooser.
        list.performItemClick(null, 1, 0);
        assertTrue(chooser.isFinishing());
        // Robolectric does not deliver an activity result by itself, so the chooser's result is
        // handed to the trade screen here, and current is pointed back at it.
        shadowOf(trade).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        run.host.current = trade;
        // The chosen listing's account is now shown on the delist page.
        assertEquals("880002", ((TextView) root.findViewById(R.id.tv_gp_order)).getText().toString());
        ((EditText) root.findViewById(R.id.et_zp_num)).setText("2");
        root.findViewById(R.id.btn_zhaipai).performClick();
        assertTrue(run.host.runUntil(h -> JqUser.dialogMessage().startsWith("摘牌成功，成交2"), 10000));
        String open = JqUser.post("jqAdapter.ylsoft", "ADAPTER", "MTJQ1528", "TRADERID", "880001", "TRADEPWD", "123456",
                "WAREID", "1002", "BS", "S", "PAGE", "1", "NUM", "20");
        // The server's record for 880001 on ware 1002 must show 2 units traded.
        assertEquals("2", JqUser.field(open, "CONNUM"));
    }

    @Test
    public void heldPageShowsTheContractADealOpenedAndListsItForTransfer() throws Exception {
        // The deal is made before login and returns its contract number.
        String contNo = JqUser.dealAtServer();
        XsjyAtyFragmentTransaction trade = JqUser.loginToTrade(run.host);
        View root = page(trade, 3, PreOrdersFragment.class).getView();
        assertTrue(run.host.runUntil(h -> JqUser.rows(root.findViewById(R.id.jq_trade_lview_pre_orders_detail)).getCount() == 1, 10000));
        View row = JqUser.rows(root.findViewById(R.id.jq_trade_lview_pre_orders_detail)).getView(0, null, null);
        assertEquals(contNo, JqUser.text(row, R.id.tv_cont_no));
        assertEquals("2001", JqUser.text(row, R.id.tv_ware_id));
        assertEquals("采购", JqUser.text(row, R.id.tv_buy_or_sal));
        assertEquals("356.80", JqUser.text(row, R.id.tv_price));
        assertEquals("4", JqUser.text(row, R.id.tv_num));
        // 285.44 is one fifth of 4 × 356.80 = 1427.20.
        assertEquals("285.44", JqUser.text(row, R.id.tv_bail_money));
        assertTrue(run.host.runUntil(h -> JqUser.rows(root.findViewById(R.id.jq_trade_lview_pre_orders_summary)).getCount() == 1, 10000));
        View held = JqUser.rows(root.findViewById(R.id.jq_trade_lview_pre_orders_summary)).getView(0, null, null);
        assertEquals("2001", JqUser.text(held, R.id.tv_ware_id));
        assertEquals("4", JqUser.text(held, R.id.tv_b_hold_num));
        // The summary's average drops the trailing zero, unlike the detail row's 356.80.
        assertEquals("356.8", JqUser.text(held, R.id.tv_b_avg_price));

        ListView list = (ListView) ((PullToRefreshListView) root.findViewById(R.id.jq_trade_lview_pre_orders_detail)).getRefreshableView();
        // Clicking the row opens a popup; its item at position 1 leads to the transfer screen
        // XsjyAtyGpTrun.
        list.performItemClick(row, 1, 0);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) popup.findViewById(R.id.lview_problem_list)).performItemClick(null, 1, 0);
        assertTrue(run.host.runUntil(h -> h.current instanceof XsjyAtyGpTrun, 5000));
        Activity transfer = run.host.current;
        assertEquals(contNo, ((TextView) transfer.findViewById(R.id.tv_order)).getText().toString());
        ((EditText) transfer.findViewById(R.id.trade_edit_price_input)).setText("356.80");
        ((EditText) transfer.findViewById(R.id.et_gp_num)).setText("3");
        transfer.findViewById(R.id.btn_gp).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(run.host.runUntil(h -> JqUser.dialogMessage().startsWith("挂牌成功"), 10000));
        String open = JqUser.post("jqAdapter.ylsoft", "ADAPTER", "MTJQ1006", "TRADERID", "880001", "TRADEPWD", "123456",
                "PAGE", "1", "ROWS", "20");
        // Listing 3 of the 4 held units: the open order must be an S order with OPENFLAT B and
        // CONTNUM 3.
        assertEquals("B", JqUser.field(open, "OPENFLAT"));
        assertEquals("S", JqUser.field(open, "BUYORSAL"));
        assertEquals("3", JqUser.field(open, "CONTNUM"));
    }

    @Test
    public void dealsPageShowsTheAccountsDeal() throws Exception {
        String contNo = JqUser.dealAtServer();
        XsjyAtyFragmentTransaction trade = JqUser.loginToTrade(run.host);
        XsjyDealFragment deals = page(trade, 4, XsjyDealFragment.class);
        // Detail and summary load separately, so each list is awaited on its own.
        assertTrue(run.host.runUntil(h -> deals.detailAdapter.getCount() == 1, 10000));
        Map<String, String> deal = deals.detailData.get(0);
        assertEquals(contNo, deal.get("CONTNO"));
        assertEquals("2001", deal.get("WAREID"));
        assertEquals("4", deal.get("NUM"));
        assertTrue(run.host.runUntil(h -> deals.summaryAdapter.getCount() == 1, 10000));
    }
}
