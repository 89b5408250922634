/*
 * Drives the NFXG build through its trade screen in Robolectric: orders on the purchase and sale
 * pages, stop-profit and stop-loss, financing, record queries, condition orders, combos, password
 * change and logout. loginToTrade reaches the trade screen from the welcome screen; page and menu
 * then find the fragment under test, and order fills and confirms an order page. nfxg and
 * buyAtServer post straight to the server as 880001, to seed holdings before the login or to check
 * state after a UI action. row and rows read lists through any HeaderViewListAdapter wrapper, so
 * header views are neither counted nor returned.
 */
package com.quarilia.mit_atrade.trapattern.stoplimit.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.Spinner;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.quarilia.mit_atrade.AtyWelcome;
import com.quarilia.mit_atrade.JqUser;
import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.util.PrefUtil;
import com.quarilia.mit_atrade.market.activity.quotation.AtyQuotation;
import com.quarilia.mit_atrade.third.pulltorefresh.PullRefreshView;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.AtyFragmentTransactionMore;
import com.quarilia.mit_atrade.trapattern.PatternConfig;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;
import com.quarilia.mit_atrade.trapattern.nfxg.trade.financial.FinancialServicesFragment;
import com.quarilia.mit_atrade.trapattern.nfxg.trade.financial.XGAtyApplyTerms;
import com.quarilia.mit_atrade.xsjy.F142.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInRun;

/** The NFXG (农副) jobs from the app's start in the NFXG build, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc902-w360dp-h640dp-xhdpi")
public class NfxgJobsTest {

    /**
     * Supplies run.host, through which each test launches, waits and reads the current activity.
     */
    @Rule
    public final StandInRun run = new StandInRun();

    /** Start page, the trade tab, log in as 880001 and accept the risk note: the trade screen. */
    private XGAtyFragmentTransaction loginToTrade() throws Exception {
        // The agreement flag is stored before launch so the run starts as one that had already
        // agreed.
        PrefUtil.putBoolean(RuntimeEnvironment.getApplication(), "FIRSTAGREEFLAG", true);
        run.host.launch(AtyWelcome.class);
        // Up to 30 seconds are allowed for the welcome screen to hand over to the quote screen.
        assertTrue(run.host.runUntil(h -> h.current instanceof AtyQuotation, 30000));
        ViewGroup tabs = (ViewGroup) run.host.current.findViewById(R.id.bottom_menu_button_group_id);
        // Child 2 of the bottom bar is the trade tab; tapping it while logged out leads to the
        // login that JqUser.logIn fills.
        tabs.getChildAt(2).performClick();
        JqUser.logIn(run.host);
        assertTrue(run.host.runUntil(h -> h.current instanceof XGAtyFragmentTransaction, 5000));
        return (XGAtyFragmentTransaction) run.host.current;
    }

    /** The order page of the trade screen: 0 purchase, 1 sale. */
    private static TradeOrderFragment page(XGAtyFragmentTransaction trade, int type) {
        ((ViewPager) trade.findViewById(R.id.market_fragment_viewpager)).setCurrentItem(type);
        // Setting the pager item lets it create the page; the fragment is then matched by its
        // tradeType rather than by its place in the fragment list.
        for (Fragment fragment : trade.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TradeOrderFragment && ((TradeOrderFragment) fragment).tradeType == type) {
                return (TradeOrderFragment) fragment;
            }
        }
        // Fails the test when no order page of that type exists.
        throw new AssertionError("no order page " + type);
    }

    /** Picks the ware on an order page, fills price (null: market) and quantity and confirms the order. */
    private void order(TradeOrderFragment page, String wareId, String price, String num) throws Exception {
        View root = page.getView();
        Spinner wares = (Spinner) root.findViewById(R.id.trade_sp_ware_list);
        // The six wares must have arrived before the list is searched.
        assertTrue(run.host.runUntil(h -> wares.getCount() == 6, 10000));
        // Spinner items are maps; each one whose WAREID matches is selected, so with duplicates
        // the last one wins.
        for (int i = 0; i < wares.getCount(); i++) {
            if (wareId.equals(((java.util.Map<?, ?>) wares.getItemAtPosition(i)).get("WAREID"))) {
                wares.setSelection(i);
            }
        }
        // The page's selectedWare is set asynchronously, so the wait ensures the order is built on
        // the chosen ware.
        assertTrue(run.host.runUntil(h -> page.selectedWare != null && wareId.equals(page.selectedWare.get("WAREID")), 10000));
        // A null price chooses market price; otherwise the limit price radio is tapped and its
        // input must be enabled.
        if (price == null) {
            root.findViewById(R.id.xg_rbtn_market_price).performClick();
        } else {
            // A tap on the 限价 already checked keeps the limit price.
            root.findViewById(R.id.xg_rbtn_limit_price).performClick();
            assertTrue(root.findViewById(R.id.trade_edit_price_input).isEnabled());
            ((EditText) root.findViewById(R.id.trade_edit_price_input)).setText(price);
        }
        ((EditText) root.findViewById(R.id.trade_edit_num_input)).setText(num);
        // Places the order and confirms the dialog the tap opens.
        root.findViewById(R.id.trade_btn_order).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Builds the key and value pairs for the NFXG adapter: six fixed entries for the code and
     * 880001's login, then fields copied in after them; nfxg("011013") posts six entries, with one
     * TOKEN pair it posts eight.
     */
    private static String nfxg(String code, String... fields) throws Exception {
        String[] all = new String[fields.length + 6];
        all[0] = "ADAPTER";
        all[1] = code;
        all[2] = "TRADERID";
        all[3] = "880001";
        all[4] = "TRADEPWD";
        all[5] = "123456";
        System.arraycopy(fields, 0, all, 6, fields.length);
        return JqUser.post("nfxgAdapter.ylsoft", all);
    }

    /** N1: a limit purchase the price reaches fills; a market sale sells part of it; the summary shows the rest. */
    @Test
    public void buyingAndSellingMoveTheGoodsHeld() throws Exception {
        // Buys 3 of 1001 with a limit of 6000, which the test's own docs say the price reaches, so
        // the order fills.
        XGAtyFragmentTransaction trade = loginToTrade();
        TradeOrderFragment buy = page(trade, 0);
        order(buy, "1001", "6000", "3");
        assertTrue(run.host.runUntil(h -> JqUser.dialogMessage().startsWith("委托成功，已成交"), 10000));
        assertTrue(run.host.runUntil(h -> buy.summaryAdapter.getCount() == 1, 10000));
        View row = buy.summaryAdapter.getView(0, null, buy.summaryList);
        // The summary row's quantity text begins with the 3 bought.
        assertTrue(((TextView) row.findViewById(R.id.tv_num)).getText().toString().startsWith("3"));

        TradeOrderFragment sell = page(trade, 1);
        // Sells 1 of 1001 at market on the sale page.
        order(sell, "1001", null, "1");
        assertTrue(run.host.runUntil(h -> JqUser.dialogMessage().startsWith("委托成功，已成交"), 10000));
        // The server's goods query reports 2 held: 3 bought less 1 sold.
        assertEquals("2", JqUser.field(nfxg("011013"), "GOODSNUM"));
    }

    /** Buys goods at the market at the stand-in, as 880001 would on another device. */
    private static void buyAtServer(String wareId, String num) throws Exception {
        // Each order takes a fresh token, fetched from MT1009.
        String token = JqUser.field(JqUser.post("commonAdapter.action", "ADAPTER", "MT1009"), "TOKEN");
        // A buy with PRICE 0 at the server, as 880001 posting for itself.
        String reply = nfxg("011008", "TOKEN", token, "WAREID", wareId, "NUM", num, "BUYORSAL", "B", "PRICE", "0");
        // The whole reply is the assertion's message, so a failing STATE shows what the server
        // answered.
        assertEquals(reply, "0", JqUser.field(reply, "STATE"));
    }

    /** Opens an item of the trade screen's sliding menu: the more screen with its fragment. */
    private <T extends Fragment> T menu(XGAtyFragmentTransaction trade, int item, Class<T> type) throws Exception {
        // The activity before the tap is kept so the wait can tell the new more screen from the
        // one already shown.
        android.app.Activity before = run.host.current;
        trade.findViewById(R.id.more_ibt).performClick();
        trade.findViewById(item).performClick();
        assertTrue(run.host.runUntil(h -> h.current != before && h.current instanceof AtyFragmentTransactionMore, 5000));
        AtyFragmentTransactionMore more = (AtyFragmentTransactionMore) run.host.current;
        // Fragments are added after the screen shows, so the list is awaited before taking its
        // first entry; type.cast throws if that entry is of another class.
        assertTrue(run.host.runUntil(h -> !more.getSupportFragmentManager().getFragments().isEmpty(), 5000));
        return type.cast(more.getSupportFragmentManager().getFragments().get(0));
    }

    /**
     * Unwraps a HeaderViewListAdapter so index 0 is the first data row, not a header.
     */
    private static View row(ListView list, int index) {
        android.widget.ListAdapter adapter = list.getAdapter();
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter.getView(index, null, list);
    }

    /**
     * Counts data rows only; a list with no adapter yet counts 0, so polling can start before data
     * arrives.
     */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** N2: a stop-profit/stop-loss order on held goods is listed, then cancelled; both show the server's message. */
    @Test
    public void stopProfitLossIsSetAndCancelled() throws Exception {
        // Buys 3 at the server before the login, so the page opens with those 3 held.
        buyAtServer("1001", "3");
        XGAtyFragmentTransaction trade = loginToTrade();
        StopProfitLossFragment zszy = menu(trade, R.id.sd_menu_item_xg_zyzs, StopProfitLossFragment.class);
        // The page must show ware 1001 with 3 held before its inputs are filled.
        assertTrue(run.host.runUntil(h -> zszy.holdQuantity == 3 && "1001".equals(zszy.wareId), 10000));
        // The ware spinner's selection loads the position a second time, which clears the inputs.
        assertTrue(run.host.runUntil(h -> ((AsyncTask<?, ?, ?>) ReflectionHelpers.getField(zszy, "positionDetailTask"))
                .getStatus() == AsyncTask.Status.FINISHED, 10000));
        // Stop loss 5300 below and stop profit 6300 above, on 2 of the 3 held.
        zszy.stopLossEdit.setText("5300");
        zszy.stopProfitEdit.setText("6300");
        zszy.numEdit.setText("2");
        zszy.getView().findViewById(R.id.xg_zszy_btn_submit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reply message must end in an order number of digits.
        assertTrue(run.host.runUntil(h -> JqUser.dialogMessage().matches("止盈止损单已提交，单号\\d+"), 10000));
        // The list must show the one order, untriggered.
        ListView list = (ListView) ((PullToRefreshListView) zszy.getView().findViewById(R.id.xg_zszy_listview)).getRefreshableView();
        assertTrue(run.host.runUntil(h -> rows(list) == 1, 10000));
        View row = row(list, 0);
        assertEquals("未触发", ((TextView) row.findViewById(R.id.xg_zszy_lv_item_state)).getText().toString());
        // The row's operate control asks to cancel; the confirm's message is awaited before it is
        // accepted.
        row.findViewById(R.id.xg_zszy_lv_item_operate).performClick();
        assertTrue(run.host.runUntil(h -> JqUser.dialogMessage().equals("确定撤销此条止盈止损单？"), 5000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(run.host.runUntil(h -> JqUser.dialogMessage().equals("撤单成功"), 10000));
        // The server's record of the order has STATE C after the cancel.
        assertTrue(nfxg("011020").contains("\"STATE\":\"C\""));
        // The row is built again from the adapter, since the old row view does not update when the
        // list reloads.
        assertTrue(run.host.runUntil(h -> "已撤销".contentEquals(((TextView) row(list, 0).findViewById(R.id.xg_zszy_lv_item_state)).getText()), 5000));
    }

    /** N3: apply for financing on held goods (terms page, apply), see it in the query, revoke today's. */
    @Test
    public void financingIsAppliedForQueriedAndRevoked() throws Exception {
        // 21 held covers the one-unit applications made at the end of the test.
        buyAtServer("1001", "21");
        XGAtyFragmentTransaction trade = loginToTrade();
        FinancialServicesFragment services = menu(trade, R.id.layout_nfxg_financial_services, FinancialServicesFragment.class);
        ListView goods = (ListView) services.getView().findViewById(R.id.xg_trade_lv_order_summary);
        assertTrue(run.host.runUntil(h -> rows(goods) == 1, 10000));
        row(goods, 0).findViewById(R.id.tv_apply_for).performClick();
        // The wait needs the latest dialog to hold the quantity field, so it is the apply dialog
        // and not an earlier one.
        assertTrue(run.host.runUntil(h -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edit_input_number) != null, 5000));
        android.app.AlertDialog apply = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) apply.findViewById(R.id.edit_input_number)).setText("2");
        // The terms link opens XGAtyApplyTerms, whose WebView is given a URL.
        apply.findViewById(R.id.tv_apply_for_term).performClick();
        assertTrue(run.host.runUntil(h -> h.current instanceof XGAtyApplyTerms, 5000));
        String url = shadowOf((android.webkit.WebView) run.host.current.findViewById(R.id.show_news_webView)).getLastLoadedUrl();
        // The test reads the terms itself from the last URL the WebView loaded; they must name the
        // ware and the quantity 2 typed in the dialog.
        String terms = new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8");
        assertTrue(terms, terms.contains("白银（1001），数量 2"));
        // Back finishes the terms screen while the apply dialog is still open for agreeing.
        run.host.current.findViewById(R.id.trade_ibtn_back).performClick();
        assertTrue(run.host.current.isFinishing());
        ((CheckBox) apply.findViewById(R.id.trade_cb_agree)).setChecked(true);
        // Applies with agreement checked; the reply message begins with the submitted text.
        apply.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(run.host.runUntil(h -> JqUser.dialogMessage().startsWith("申请已提交"), 10000));

        // The query tab swaps the fragment's content, so its list is awaited before it is read.
        services.getView().findViewById(R.id.xg_trade_financial_query).performClick();
        assertTrue(run.host.runUntil(h -> services.getView().findViewById(R.id.xg_financial_query_list) != null, 5000));
        ListView query = (ListView) ((PullToRefreshListView) services.getView().findViewById(R.id.xg_financial_query_list)).getRefreshableView();
        assertTrue(run.host.runUntil(h -> rows(query) == 1, 10000));
        // The one application waits for review.
        assertEquals("待审核", ((TextView) row(query, 0).findViewById(R.id.tv_state)).getText().toString());

        services.getView().findViewById(R.id.xg_trade_today_apply_for).performClick();
        assertTrue(run.host.runUntil(h -> services.getView().findViewById(R.id.xg_trade_today_financial_apply_for) != null, 5000));
        ListView today = (ListView) services.getView().findViewById(R.id.xg_trade_today_financial_apply_for);
        assertTrue(run.host.runUntil(h -> rows(today) == 1, 10000));
        ((CheckBox) row(today, 0).findViewById(R.id.cb_selected)).setChecked(true);
        Button revoke = (Button) services.getView().findViewById(R.id.xg_trade_btn_revoke);
        assertTrue(run.host.runUntil(h -> "已选择1条，确认撤单".contentEquals(revoke.getText()), 5000));
        revoke.performClick();
        assertEquals("确认撤销选中的委托单？", JqUser.dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reply counts one revoked; the list is then empty at once.
        assertTrue(run.host.runUntil(h -> JqUser.dialogMessage().startsWith("撤单成功1笔"), 10000));
        assertEquals(0, rows(today));
        // The server's today query has no SERIALNO, so no application is left today.
        assertEquals(null, JqUser.field(nfxg("011029"), "SERIALNO"));

        // 21 applications make two pages of the query: a pull from the list's end appends the second.
        for (int i = 0; i < 21; i++) {
            // A fresh token for each of the 21 applications.
            String token = JqUser.field(JqUser.post("commonAdapter.action", "ADAPTER", "MT1009"), "TOKEN");
            nfxg("011040", "TOKEN", token, "WAREID", "1001", "NUM", "1");
        }
        services.getView().findViewById(R.id.xg_trade_financial_query).performClick();
        assertTrue(run.host.runUntil(h -> services.getView().findViewById(R.id.xg_financial_query_list) != null, 5000));
        PullToRefreshListView pages = (PullToRefreshListView) services.getView().findViewById(R.id.xg_financial_query_list);
        ListView paged = (ListView) pages.getRefreshableView();
        // The first page holds 20 rows.
        assertTrue(run.host.runUntil(h -> rows(paged) == 20, 10000));
        ((PullRefreshView.OnRefreshListener) ReflectionHelpers.getField(pages, "refreshListener")).onLoadMore();
        assertTrue(run.host.runUntil(h -> rows(paged) == 21, 10000));
    }

    /** The rows of a record page of the sliding menu, once loaded. */
    private ListView records(XGAtyFragmentTransaction trade, int item, int count) throws Exception {
        // Opens a record page from the menu and waits for the expected number of data rows.
        TradeRecordFragment page = menu(trade, item, TradeRecordFragment.class);
        ListView list = (ListView) page.getView().findViewById(R.id.xg_trade_lv_record);
        assertTrue(run.host.runUntil(h -> rows(list) == count, 10000));
        return list;
    }

    /** N4: today's and historic entrusts and deals show a filled and a waiting order. */
    @Test
    public void entrustsAndDealsShowTheOrders() throws Exception {
        // One market buy of 3 of 1001 that fills, and a buy of 1 of 1002 at 61610 that waits.
        buyAtServer("1001", "3");
        String token = JqUser.field(JqUser.post("commonAdapter.action", "ADAPTER", "MT1009"), "TOKEN");
        nfxg("011008", "TOKEN", token, "WAREID", "1002", "NUM", "1", "BUYORSAL", "B", "PRICE", "61610");
        XGAtyFragmentTransaction trade = loginToTrade();
        // Today's entrusts list the waiting order at row 0 and the filled one at row 1.
        ListView today = records(trade, R.id.layout_today_entrust, 2);
        assertEquals("未成交", JqUser.text(row(today, 0), R.id.tv_c_status));
        assertEquals("完全成交", JqUser.text(row(today, 1), R.id.tv_c_status));
        ListView history = records(trade, R.id.layout_history_entrust, 2);
        assertEquals("未成交", JqUser.text(row(history, 0), R.id.tv_c_status));
        ListView deals = records(trade, R.id.layout_today_deal, 1);
        // Only the filled order makes a deal, so both deal pages hold one row whose quantity
        // begins with 3.
        assertTrue(JqUser.text(row(deals, 0), R.id.tv_cont_num).startsWith("3"));
        ListView historicDeals = records(trade, R.id.layout_history_deal, 1);
        assertTrue(JqUser.text(row(historicDeals, 0), R.id.tv_cont_num).startsWith("3"));
    }

    /** N4: a waiting condition order is revoked; a combo on offer is taken and shows under my combos. */
    @Test
    public void conditionOrderIsRevokedAndComboTaken() throws Exception {
        XGAtyFragmentTransaction trade = loginToTrade();
        // The two condition orders come from the server; the test creates none.
        ConditionOrderFragment conditions = menu(trade, R.id.sd_menu_item_xg_condition, ConditionOrderFragment.class);
        ListView list = (ListView) conditions.getView().findViewById(R.id.xg_trade_lv_record);
        assertTrue(run.host.runUntil(h -> rows(list) == 2, 10000));
        View row = row(list, 0);
        assertEquals("未触发", JqUser.text(row, R.id.xg_cond_lv_item_state));
        // Row 0 is untriggered, with a trigger of the current price at or under 5300.
        assertEquals("现价<=5300", JqUser.text(row, R.id.xg_cond_lv_item_condition));
        row.findViewById(R.id.xg_cond_lv_item_operate).performClick();
        assertTrue(run.host.runUntil(h -> JqUser.dialogMessage().equals("确定撤销此条条件单？"), 5000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(run.host.runUntil(h -> JqUser.dialogMessage().equals("撤单成功"), 10000));
        // After the cancel the list reloads and row 0 must read as cancelled.
        assertTrue(run.host.runUntil(h -> "已撤销".equals(JqUser.text(row(list, 0), R.id.xg_cond_lv_item_state)), 10000));

        ComboFragment combos = menu(trade, R.id.sd_menu_item_xg_combo, ComboFragment.class);
        ListView offers = (ListView) combos.getView().findViewById(R.id.xg_trade_lv_combo);
        // The combo page lists two offers at first.
        assertTrue(run.host.runUntil(h -> rows(offers) == 2, 10000));
        // Takes offer 0; the confirm and the reply both name the combo.
        row(offers, 0).findViewById(R.id.xg_combo_do_btn_submit).performClick();
        assertTrue(run.host.runUntil(h -> JqUser.dialogMessage().equals("确定办理套餐月度优惠套餐？"), 5000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(run.host.runUntil(h -> JqUser.dialogMessage().equals("套餐月度优惠套餐办理成功"), 10000));
        // The same list then shows one row, the combo just taken.
        assertTrue(run.host.runUntil(h -> rows(offers) == 1
                && "月度优惠套餐".equals(JqUser.text(row(offers, 0), R.id.xg_combo_my_tv_taocanname)), 10000));
    }

    /** C3: the trading password is changed from the sliding menu; the app asks to log in again. */
    @Test
    public void passwordChangeAsksForANewLogin() throws Exception {
        // Changes the password from 123456 to 246810.
        XGAtyFragmentTransaction trade = loginToTrade();
        com.quarilia.mit_atrade.funds.ChangePwdFragment change = menu(trade, R.id.sd_menu_item_change_pwd,
                com.quarilia.mit_atrade.funds.ChangePwdFragment.class);
        View root = change.getView();
        ((EditText) root.findViewById(R.id.trade_funds_change_pwd_edit_current)).setText("123456");
        ((EditText) root.findViewById(R.id.trade_funds_change_pwd_edit_new)).setText("246810");
        ((EditText) root.findViewById(R.id.trade_funds_change_pwd_edit_repeat)).setText("246810");
        root.findViewById(R.id.trade_funds_change_pwd_btn_submit).performClick();
        // On success the app opens the login screen and toasts that a new login is needed.
        assertTrue(run.host.runUntil(h -> h.current instanceof AtyLogin, 10000));
        assertEquals("修改密码成功,请重新登录", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The server accepts a login with the new password: STATE 0.
        assertTrue(JqUser.post("nfxgAdapter.ylsoft", "ADAPTER", "011003", "TRADERID", "880001", "TRADEPWD", "246810")
                .contains("\"STATE\":\"0\""));
    }

    /** C3: logging out from the sliding menu ends the session and opens the login screen. */
    @Test
    public void logoutOpensTheLoginScreen() throws Exception {
        XGAtyFragmentTransaction trade = loginToTrade();
        // The value the config holds as the trade password for NFXG, read before the logout.
        String pwdIndex = ATradeApp.tradeConfig.getPatternInfo(PatternConfig.PatternType.NFXG).getTradePassword();
        trade.findViewById(R.id.more_ibt).performClick();
        trade.findViewById(R.id.sd_menu_item_logout).performClick();
        // The logout confirm is a popup window, found through the application's shadow, not an
        // alert dialog.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.logout_bt_sure).performClick();
        assertTrue(run.host.runUntil(h -> h.current instanceof AtyLogin, 10000));
        // After logout a login posted with that stored value is refused with a wrong account or
        // password message.
        assertTrue(JqUser.post("nfxgAdapter.ylsoft", "ADAPTER", "011003", "TRADERID", "880001", "TRADEPWD", pwdIndex)
                .contains("交易账号或密码错误"));
    }
}
