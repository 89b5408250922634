/*
 * Drives the SALE build through its trade, account and query screens in Robolectric, one test per
 * job, each from the app's start under the StandInRun rule. Each test either acts through the UI
 * and then reads the outcome back from the server with JqUser.post, or seeds the server with
 * direct posts first and then checks what the screens list. SaleUser and JqUser reach the screens,
 * pages and list rows. Every wait goes through run.host.runUntil with a limit in milliseconds and
 * is asserted true, so a timeout fails the test. offline and online must be used as a pair around
 * a tap, the second getting back the NetworkInfo the first returned.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quarilia.mit_atrade.JqUser;
import com.quarilia.mit_atrade.market.AtyMarket;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.AtyFragmentTransactionMore;
import com.quarilia.mit_atrade.trapattern.sale.AtyMine;
import com.quarilia.mit_atrade.trapattern.sale.SaleUser;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInRun;

/** The SALE jobs S1-S15, each from the app's start (SALE build, start page AtyMarket) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc903-w360dp-h640dp-xhdpi")
public class SaleJobsTest {

    /**
     * Supplies run.host, the handle each test uses to launch screens, wait on conditions and read
     * the current activity.
     */
    @Rule
    public final StandInRun run = new StandInRun();

    /**
     * ShadowAlertDialog tracks only the latest dialog, so this confirms whichever dialog opened
     * last; call it right after the tap that opened the confirm, before anything else shows a
     * dialog.
     */
    private static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Takes the device off the network as the screen of context sees it; returns the Wi-Fi it had. */
    private static NetworkInfo offline(Context context) {
        // The screen's own Context is used so the ConnectivityManager patched is the one the app's
        // check reads.
        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = network.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Clearing the Wi-Fi entry in the shadow is what makes the app see no network; the old
        // entry is returned so online can put the same object back.
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        return wifi;
    }

    /**
     * Puts back the Wi-Fi entry that offline saved; a null wifi here would leave the device
     * offline for the rest of the test.
     */
    private static void online(Context context, NetworkInfo wifi) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
    }

    /** S3 list goods for sale (anonymous, as the toggle reads), then S4 revoke that listing. */
    @Test
    public void saleListingShowsOnTheRevokePageAndRevokingItCancelsItAtTheServer() throws Exception {
        // Logs in and returns the trade screen; its pages are then found by index, 1 being the
        // listing page used here.
        SaleAtyFragmentTransaction trade = SaleUser.loginToTrade(run.host);
        SaleGpTradeFragment gp = SaleUser.page(trade, 1, SaleGpTradeFragment.class);
        View root = gp.getView();
        Spinner wares = (Spinner) root.findViewById(R.id.sp_choose_good);
        // The six wares must arrive from the server before a selection, or position 3 would not
        // exist yet.
        assertTrue(run.host.runUntil(h -> wares.getCount() == 6, 10000));
        wares.setSelection(3);
        // Position 3 must resolve to ware 2001 and its detail must carry LIMITUP before the price
        // is typed, so the order is checked against a fully loaded ware.
        assertTrue(run.host.runUntil(h -> "2001".equals(gp.currentGood.get("WAREID")) && gp.currentGood.containsKey("LIMITUP"), 10000));
        ((RadioButton) root.findViewById(R.id.rbtn_sale)).setChecked(true);
        ((EditText) root.findViewById(R.id.trade_edit_price_input)).setText("357.00");
        ((EditText) root.findViewById(R.id.et_gp_num)).setText("10");
        // The toggle is read, not set, so the listing goes out with whatever the default state is.
        assertEquals("匿名", ((ToggleButton) root.findViewById(R.id.tgbtn_anonymous)).getText().toString());
        // Places the order; ok then confirms the dialog the tap opens, and only after that does
        // the success dialog appear.
        root.findViewById(R.id.btn_gp).performClick();
        ok();
        assertTrue(run.host.runUntil(h -> SaleUser.dialogShown("下单成功！"), 10000));
        // A second account, 880002, queries the sale listings of ware 2001 at the server; a GUEST
        // value of 1 is what shows the anonymous toggle reached the server.
        assertEquals("1", JqUser.field(JqUser.post("xhfsAdapter.ylsoft", "ADAPTER", "MTXHFS1022", "TRADERID", "880002",
                "TRADEPWD", "654321", "WAREID", "2001", "BSFLAG", "S", "KIND", "A"), "GUEST"));

        // Page 2 of the trade screen is the revoke page; its adapter must hold exactly the one
        // listing just made.
        SaleRevokeFragment revoke = SaleUser.page(trade, 2, SaleRevokeFragment.class);
        assertTrue(run.host.runUntil(h -> revoke.adapter.getCount() == 1, 10000));
        // getRefreshableView unwraps the pull-to-refresh wrapper to the ListView that takes item
        // clicks.
        ListView list = (ListView) revoke.listView.getRefreshableView();
        // The row is built straight from the adapter, with the list as parent, to read its ware id
        // without scrolling the list.
        View row = revoke.adapter.getView(0, null, list);
        assertEquals("2001", ((TextView) row.findViewById(R.id.tv_ware_id)).getText().toString());
        // Position 1, not 0: the refreshable list counts a header view first, so the first listing
        // sits at position 1.
        list.performItemClick(row, 1, 0);
        Button button = (Button) revoke.getView().findViewById(R.id.tzp_trade_btn_revoke);
        // The button's label changes to count the selected rows, which proves the click selected
        // one.
        assertTrue(run.host.runUntil(h -> "已选择1条，确认撤单".contentEquals(button.getText()), 5000));
        // With no network nothing is sent: the waiting dialog closes and the button works again.
        NetworkInfo wifi = offline(revoke.context);
        button.performClick();
        ok();
        // With nothing sent, the button must become enabled again and the waiting dialog must be
        // closed, rather than both staying stuck.
        assertTrue(run.host.runUntil(h -> button.isEnabled(), 5000));
        assertFalse(revoke.loadingDialog.isShowing());
        // Restores Wi-Fi, then the same tap must now open the real confirm dialog whose message is
        // asserted.
        online(revoke.context, wifi);
        button.performClick();
        assertEquals("确认撤销选中的委托单？", JqUser.dialogMessage());
        ok();
        assertTrue(run.host.runUntil(h -> SaleUser.dialogShown("撤单成功"), 10000));
        assertTrue(run.host.runUntil(h -> revoke.adapter.getCount() == 0, 5000));
        // Reads account 880001's revoked listings at the server: status D and ware 2001 show the
        // cancel arrived.
        String revoked = JqUser.post("xhfsAdapter.ylsoft", "ADAPTER", "MTXHFS1015", "TRADERID", "880001", "TRADEPWD", "123456");
        assertEquals("D", JqUser.field(revoked, "STATUS"));
        assertEquals("2001", JqUser.field(revoked, "WAREID"));
    }

    /** S2 delist another account's sale listing, then S6 today's deals and S5 the goods held show the deal. */
    @Test
    public void delistingAnotherAccountsListingMakesADealThatTheDealAndPositionPagesShow() throws Exception {
        // Seeds a sale listing by 880002 before the login: ware 1001, price 5830, 20 units, so the
        // buy side has one listing to pick.
        SaleUser.listAtServer("880002", "654321", "S", "1001", "5830", "20");
        SaleAtyFragmentTransaction trade = SaleUser.loginToTrade(run.host);
        // Page 0 of the trade screen is the delisting page.
        ZhaiPaiFragment zhaipai = SaleUser.page(trade, 0, ZhaiPaiFragment.class);
        View root = zhaipai.getView();
        Spinner wares = (Spinner) root.findViewById(R.id.sp_choose_good);
        assertTrue(run.host.runUntil(h -> wares.getCount() == 6, 10000));
        ((RadioButton) root.findViewById(R.id.rbtn_buy)).setChecked(true);
        // With the buy side checked, this button opens the chooser screen that lists the other
        // side's listings.
        root.findViewById(R.id.btn_choose_gp).performClick();
        assertTrue(run.host.runUntil(h -> h.current instanceof AtyChooseSaleGp, 5000));
        AtyChooseSaleGp chooser = (AtyChooseSaleGp) run.host.current;
        ListView listings = (ListView) ((PullToRefreshListView) chooser.findViewById(R.id.pull_to_refresh_list)).getRefreshableView();
        assertTrue(run.host.runUntil(h -> JqUser.rows(listings).getCount() == 1, 10000));
        // The seeded price 5830 is shown with two decimals, 5830.00.
        assertEquals("5830.00", SaleUser.text(listings, 0, R.id.tv_price));
        // Picking the row makes the chooser set its result and finish at once, which the next line
        // checks.
        listings.performItemClick(null, 1, 0);
        assertTrue(chooser.isFinishing());
        // The chooser's result is handed to the trade screen by hand through receiveResult, then
        // run.host.current is set back to the trade screen so later waits look at it.
        shadowOf(trade).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        run.host.current = trade;
        // The seller's name of the picked listing fills the order field, showing the result was
        // applied.
        assertEquals("李四", ((TextView) root.findViewById(R.id.tv_gp_order)).getText().toString());
        ((EditText) root.findViewById(R.id.et_zp_num)).setText("5");
        // Takes 5 of the 20 listed; the success message carries that count.
        root.findViewById(R.id.btn_zhaipai).performClick();
        assertTrue(run.host.runUntil(h -> SaleUser.dialogShown("摘牌成功，成交5*"), 10000));

        // Page 4 lists today's deals; the one deal must be for ware 1001.
        TodayDealFragment deals = SaleUser.page(trade, 4, TodayDealFragment.class);
        ListView dealList = (ListView) ((PullToRefreshListView)
                deals.getView().findViewById(R.id.tzp_subscribe_listview)).getRefreshableView();
        assertTrue(run.host.runUntil(h -> JqUser.rows(dealList).getCount() == 1, 10000));
        assertEquals("1001", SaleUser.text(dealList, 0, R.id.tv_ware_id));

        // Page 3 lists goods held; two rows, of which row 1 is the 1001 just bought and row 0
        // another holding the server already reports.
        OwnPositionFragment own = SaleUser.page(trade, 3, OwnPositionFragment.class);
        ListView ownList = (ListView) ((PullToRefreshListView)
                own.getView().findViewById(R.id.tzp_store_listview)).getRefreshableView();
        assertTrue(run.host.runUntil(h -> JqUser.rows(ownList).getCount() == 2, 10000));
        assertEquals("1001", SaleUser.text(ownList, 1, R.id.txtCode));
        // Holding 5 equals the 5 taken from the listing.
        assertEquals("5", SaleUser.text(ownList, 1, R.id.txtQuotient));
        // JqUser.under checks that each value column stands under the header label given, here
        // quantity and profit columns.
        assertTrue(JqUser.under(run.host, own.getView(), R.id.txtQuotient, "持有/可卖"));
        assertTrue(JqUser.under(run.host, own.getView(), R.id.txtMarketValue, "盈亏/市值"));
        // OwnPositionFragment fills tzp_store_tv_moneyremain with HOLDLOSS: its label says so.
        View holdLoss = own.getView().findViewById(R.id.tzp_store_tv_moneyremain);
        // The label is taken as the sibling right before the value in its parent; if the value
        // were the first child, getChildAt(-1) would give null and the test would throw.
        ViewGroup line = (ViewGroup) holdLoss.getParent();
        assertEquals("浮动盈亏", ((TextView) line.getChildAt(line.indexOfChild(holdLoss) - 1)).getText().toString());
    }

    /** M2 after the login the quote board, the start page, lists the wares the trade page received (MTXHFS1009). */
    @Test
    public void quoteBoardListsTheTradePagesWaresAfterTheLogin() throws Exception {
        // The trade page is opened first so that it receives the ware list before the quote board
        // is checked.
        SaleAtyFragmentTransaction trade = SaleUser.loginToTrade(run.host);
        Spinner wares = (Spinner) SaleUser.page(trade, 0, ZhaiPaiFragment.class).getView().findViewById(R.id.sp_choose_good);
        assertTrue(run.host.runUntil(h -> wares.getCount() == 6, 10000));
        // Tab 0 of the bottom bar is the start page, AtyMarket.
        SaleUser.tap(run.host, 0);
        assertTrue(run.host.runUntil(h -> h.current instanceof AtyMarket, 5000));
        ListView board = (ListView) run.host.current.findViewById(R.id.list_view_market);
        // The board must show the same six wares; row order is not checked, hence containsAll over
        // the names read row by row.
        assertTrue(run.host.runUntil(h -> JqUser.rows(board).getCount() == 6, 10000));
        List<String> names = new ArrayList<String>();
        for (int row = 0; row < 6; row++) {
            names.add(SaleUser.text(board, row, R.id.tv_ware_name));
        }
        assertTrue(names.containsAll(Arrays.asList("白银", "精铜", "普洱茶")));
    }

    /**
     * Unwraps the PullToRefreshListView with that id to its inner ListView; the cast throws if the
     * id names some other view type.
     */
    private static ListView list(Fragment fragment, int id) {
        return (ListView) ((PullToRefreshListView) fragment.getView().findViewById(id)).getRefreshableView();
    }

    /** S1 the account home with its eye toggle, then S15 the funds statement. */
    @Test
    public void accountHomeShowsTheSaleFundsAndTheStatementListsThem() throws Exception {
        // Logs in and returns the account home screen.
        AtyMine mine = SaleUser.loginToMine(run.host);
        TextView balance = (TextView) mine.findViewById(R.id.tv_account_blance);
        // The balance arrives from the server after the screen shows, so it is waited on before
        // reading the available balance.
        assertTrue(run.host.runUntil(h -> "500000.00".contentEquals(balance.getText()), 10000));
        assertEquals("500000.00", ((TextView) mine.findViewById(R.id.tv_available_blance)).getText().toString());
        // The eye toggle masks the balance in place of the number.
        mine.findViewById(R.id.iv_eye_status).performClick();
        assertEquals("* * * *", balance.getText().toString());

        // Opens an item of the account screen's more menu and returns the fragment it shows.
        FundsDetailFragment funds = SaleUser.more(run.host, mine, R.id.sd_menu_item_sale_funds_detail_query, FundsDetailFragment.class);
        ListView list = (ListView) funds.getView().findViewById(R.id.jq_trade_funds_listview);
        // The statement lists eleven name and value rows; the ones checked are the account number
        // and the opening funds.
        assertTrue(run.host.runUntil(h -> JqUser.rows(list).getCount() == 11, 10000));
        assertEquals("平台用户编号", SaleUser.text(list, 0, R.id.tv_name));
        assertEquals("880001", SaleUser.text(list, 0, R.id.tv_value));
        assertEquals("期初资金", SaleUser.text(list, 1, R.id.tv_name));
        // The statement formats with a thousands separator, 500,000.00, unlike the home screen's
        // 500000.00.
        assertEquals("500,000.00", SaleUser.text(list, 1, R.id.tv_value));
    }

    /** S7 subscribe to a fixed-price issue; S10 it shows as passed and S9 as a delivery match. */
    @Test
    public void subscribingToAnIssueShowsInThePassedAndDeliveryQueries() throws Exception {
        AtyMine mine = SaleUser.loginToMine(run.host);
        SaleTradeFragment subscribe = SaleUser.more(run.host, mine, R.id.sd_menu_item_sale_ware_subscribe, SaleTradeFragment.class);
        View root = subscribe.getView();
        // maxNum turning 100 is the sign the issue's detail has loaded, and the ware shown must
        // then be 3001.
        assertTrue(run.host.runUntil(h -> "100".equals(subscribe.maxNum), 10000));
        assertEquals("3001", ((TextView) root.findViewById(R.id.tv_ware_id)).getText().toString());
        ((EditText) root.findViewById(R.id.trade_edit_num_input)).setText("10");
        // Subscribes to 10 units; ok confirms the dialog the tap opens.
        root.findViewById(R.id.trade_btn_order).performClick();
        ok();
        assertTrue(run.host.runUntil(h -> SaleUser.dialogShown("团购成功！"), 10000));
        // After the subscription the remaining quantity is reloaded: 100 minus 10 gives 90.
        assertTrue(run.host.runUntil(h -> "90".equals(subscribe.maxNum), 10000));

        // The passed query must list the one subscription to 3001.
        PassedQueryFragment passed = SaleUser.more(run.host, mine, R.id.sd_menu_item_sale_passed_query, PassedQueryFragment.class);
        ListView passedList = list(passed, R.id.tzp_subscribe_listview);
        assertTrue(run.host.runUntil(h -> JqUser.rows(passedList).getCount() == 1, 10000));
        assertEquals("3001", SaleUser.text(passedList, 0, R.id.tv_ware_id));

        // The delivery query must list the same subscription by its issue name.
        SaleDistributionFragment delivery = SaleUser.more(run.host, mine, R.id.sd_menu_item_sale_distribution, SaleDistributionFragment.class);
        ListView deliveryList = list(delivery, R.id.tzp_subscribe_listview);
        assertTrue(run.host.runUntil(h -> JqUser.rows(deliveryList).getCount() == 1, 10000));
        assertEquals("春茶团购", SaleUser.text(deliveryList, 0, R.id.tv_ware_name));
    }

    /** S8 the subscription query and the cancel of a subscription (double tap). */
    @Test
    public void cancellingASubscriptionRemovesItAndRefundsTheMoney() throws Exception {
        // Each direct order needs a fresh token from MT1009, taken from that reply's TOKEN field.
        String token = JqUser.field(JqUser.post("commonAdapter.action", "ADAPTER", "MT1009"), "TOKEN");
        // Places a subscription at the server before the login: ware 3002, 20 at 50.00; STATE 0 is
        // success.
        assertEquals("0", JqUser.field(JqUser.post("xhfsAdapter.ylsoft", "ADAPTER", "MTXHFS1001", "TOKEN", token,
                "TRADERID", "880001", "TRADEPWD", "123456", "WAREID", "3002", "PRICE", "50.00", "NUM", "20", "BUYORSAL", "B"), "STATE"));
        AtyMine mine = SaleUser.loginToMine(run.host);
        SaleSubscribeFragment query = SaleUser.more(run.host, mine, R.id.sd_menu_item_sale_subscribe_query, SaleSubscribeFragment.class);
        ListView list = list(query, R.id.tzp_subscribe_listview);
        assertTrue(run.host.runUntil(h -> JqUser.rows(list).getCount() == 1, 10000));
        assertEquals("新米认购", SaleUser.text(list, 0, R.id.tv_ware_name));
        // Cut before the taps so the cancel attempt meets no network.
        NetworkInfo wifi = offline(query.context);
        // Two item clicks on the same row are the double tap that asks to cancel; ok confirms the
        // dialog.
        list.performItemClick(null, 1, 0);
        list.performItemClick(null, 1, 0);
        ok();
        // Offline, the app shows a network-error toast and must close its loading dialog.
        assertTrue(run.host.runUntil(h -> JqUser.toast("网络异常") != null, 5000));
        assertFalse(query.loadingDialog.isShowing());
        online(query.context, wifi);
        list.performItemClick(null, 1, 0);
        list.performItemClick(null, 1, 0);
        // Back online, the same double tap must open the cancel confirm with this message.
        assertEquals("撤销本次团购？", JqUser.dialogMessage());
        ok();
        assertTrue(run.host.runUntil(h -> SaleUser.dialogShown("撤单成功"), 10000));
        assertTrue(run.host.runUntil(h -> JqUser.rows(list).getCount() == 0, 5000));
        // MONEYREMAIN equals the opening 500000.00 seen in S1, so nothing stays held for the
        // cancelled 20 at 50.00.
        String funds = JqUser.post("xhfsAdapter.ylsoft", "ADAPTER", "MTXHFS1017", "TRADERID", "880001", "TRADEPWD", "123456");
        assertEquals("500000.00", JqUser.field(funds, "MONEYREMAIN"));
    }

    /** S11 save a limit pre-order (local SQLite) and void it; save a market pre-order and submit it (1007). */
    @Test
    public void preOrdersAreSavedVoidedAndSubmitted() throws Exception {
        // Seeds a listing of 5 of ware 2001 at 356.90 by 880002, which the market pre-order later
        // fills.
        SaleUser.listAtServer("880002", "654321", "S", "2001", "356.90", "5");
        AtyMine mine = SaleUser.loginToMine(run.host);
        SaleTradeFragment2 pre = SaleUser.more(run.host, mine, R.id.sd_menu_item_sale_pre_order_query, SaleTradeFragment2.class);
        View root = pre.getView();
        Spinner wares = (Spinner) root.findViewById(R.id.trade_sp_ware_list);
        // The spinner must hold the six wares before position 3 is chosen; position 3 must then
        // resolve to 2001 with its LIMITUP loaded.
        assertTrue(run.host.runUntil(h -> wares.getCount() == 6, 10000));
        wares.setSelection(3);
        assertTrue(run.host.runUntil(h -> pre.currentWare != null && "2001".equals(pre.currentWare.get("WAREID"))
                && pre.currentWare.containsKey("LIMITUP"), 10000));
        ListView list = (ListView) root.findViewById(R.id.sale_trade_lv_pre_order_list);
        // Two rounds share the steps: round 0 saves a limit pre-order at 357.00 and voids it,
        // round 1 switches to market price, saves and submits.
        for (int round = 0; round < 2; round++) {
            if (round == 0) {
                ((EditText) root.findViewById(R.id.trade_edit_price_input)).setText("357.00");
            } else {
                // The switch's work is posted to the main looper, so idleFor runs it for a second
                // of clock before limitPriceMode is checked.
                root.findViewById(R.id.trade_wfi_img_switch_price_type).performClick();
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
                assertTrue(run.host.runUntil(h -> !pre.limitPriceMode, 5000));
            }
            ((EditText) root.findViewById(R.id.trade_edit_num_input)).setText("2");
            root.findViewById(R.id.trade_btn_order).performClick();
            ok();
            // The pre-order is saved locally; the list holds one row in both rounds because round
            // 0's row was voided before round 1 saves.
            assertTrue(run.host.runUntil(h -> ShadowToast.showedToast("保存成功！")
                    && list.getAdapter().getCount() == 1, 10000));
            View row = list.getAdapter().getView(0, null, list);
            if (round == 0) {
                // The row's tv_market_val view is the void control; voiding empties the list
                // again.
                row.findViewById(R.id.tv_market_val).performClick();
                assertTrue(run.host.runUntil(h -> ShadowToast.showedToast("作废成功！")
                        && list.getAdapter().getCount() == 0, 10000));
            } else {
                // The row's tv_b_s_float view submits the saved pre-order; ok confirms, and the
                // order success dialog follows.
                row.findViewById(R.id.tv_b_s_float).performClick();
                ok();
                assertTrue(run.host.runUntil(h -> SaleUser.dialogShown("下单成功！"), 10000));
            }
        }
        // The deal is a buy of 2 of 2001 at 356.90, the seeded listing's price, though round 1
        // typed no price.
        String deals = JqUser.post("xhfsAdapter.ylsoft", "ADAPTER", "MTXHFS1012", "TRADERID", "880001", "TRADEPWD", "123456");
        assertEquals("2001", JqUser.field(deals, "WAREID"));
        assertEquals("B", JqUser.field(deals, "BUYORSAL"));
        assertEquals("356.90", JqUser.field(deals, "PRICE"));
        assertEquals("2", JqUser.field(deals, "NUM"));
    }

    /** S12 order query, S13 revoked-order query and (through the 更多 sliding menu) S14 historic deals. */
    @Test
    public void orderRevokedAndDealQueriesShowTheAccountsListings() throws Exception {
        // Seeds two sale listings by 880001 of ware 2001: 5 at 357.00, then 3 at 358.00.
        SaleUser.listAtServer("880001", "123456", "S", "2001", "357.00", "5");
        SaleUser.listAtServer("880001", "123456", "S", "2001", "358.00", "3");
        String open = JqUser.post("xhfsAdapter.ylsoft", "ADAPTER", "MTXHFS1016", "TRADERID", "880001", "TRADEPWD", "123456");
        // The SERIALNO taken here is the one revoked below; the revoked query later shows price
        // 358, so this is the 358.00 listing.
        String second = JqUser.field(open, "SERIALNO");
        String date = JqUser.field(open, "DATE");
        String token = JqUser.field(JqUser.post("commonAdapter.action", "ADAPTER", "MT1009"), "TOKEN");
        // Revokes that listing at the server with its serial and date; STATE 0 is success.
        assertEquals("0", JqUser.field(JqUser.post("xhfsAdapter.ylsoft", "ADAPTER", "MTXHFS1008", "TOKEN", token, "TRADERID", "880001",
                "TRADEPWD", "123456", "WAREID", "2001", "ORDERNO", second, "ORDERDATE", date), "STATE"));
        token = JqUser.field(JqUser.post("commonAdapter.action", "ADAPTER", "MT1009"), "TOKEN");
        // 880002 takes 2 of the listing one serial earlier, the 357.00 one, which relies on the
        // two listings having consecutive serial numbers; a fresh token is fetched first since
        // each order takes one.
        assertEquals("0", JqUser.field(JqUser.post("xhfsAdapter.ylsoft", "ADAPTER", "MTXHFS1021", "TOKEN", token, "TRADERID", "880002",
                "TRADEPWD", "654321", "WAREID", "2001", "ORDERNO", String.valueOf(Long.parseLong(second) - 1), "FDATE", date,
                "NUM", "2", "FIRMID", "880001", "GUEST", "0"), "STATE"));
        AtyMine mine = SaleUser.loginToMine(run.host);

        OrderQueryFragment orders = SaleUser.more(run.host, mine, R.id.sd_menu_item_sale_order_query, OrderQueryFragment.class);
        ListView orderList = list(orders, R.id.tzp_subscribe_listview);
        // The order query lists both: row 0 revoked, row 1 partly filled, 2 of 5.
        assertTrue(run.host.runUntil(h -> JqUser.rows(orderList).getCount() == 2, 10000));
        assertEquals("已撤单", SaleUser.text(orderList, 0, R.id.tv_status));
        assertEquals("部分成交", SaleUser.text(orderList, 1, R.id.tv_status));

        SaleRevokeQueryFragment revoked = SaleUser.more(run.host, mine, R.id.sd_menu_item_sale_revoke_query, SaleRevokeQueryFragment.class);
        ListView revokedList = list(revoked, R.id.tzp_subscribe_listview);
        assertTrue(run.host.runUntil(h -> JqUser.rows(revokedList).getCount() == 1, 10000));
        // The revoked query shows the price as 358, without decimals.
        assertEquals("358", SaleUser.text(revokedList, 0, R.id.tv_price));

        // The revoked query is on a more screen, whose own more button opens the same menu.
        AtyFragmentTransactionMore screen = (AtyFragmentTransactionMore) run.host.current;
        screen.findViewById(R.id.trade_more_ibtn_more).performClick();
        screen.findViewById(R.id.sd_menu_item_sale_his_deal).performClick();
        // The historic deals open in a new more screen, so the wait needs a screen other than the
        // one tapped.
        assertTrue(run.host.runUntil(h -> h.current != screen && h.current instanceof AtyFragmentTransactionMore, 5000));
        // The fragment is read from the more screen's container by id.
        HisDealQueryFragment his = (HisDealQueryFragment) ((AtyFragmentTransactionMore) run.host.current)
                .getSupportFragmentManager().findFragmentById(R.id.trade_more_fragment_container);
        ListView hisList = list(his, R.id.tzp_subscribe_listview);
        // The one historic deal is 880002's taking of 2 from the 357.00 listing, ware 2001.
        assertTrue(run.host.runUntil(h -> JqUser.rows(hisList).getCount() == 1, 10000));
        assertEquals("2001", SaleUser.text(hisList, 0, R.id.tv_ware_id));
    }
}
