/*
 * Runs the TZP trade build end to end under Robolectric. Each test starts the app from AtyWelcome
 * through the StandInRun host, logs in as trader 880001 and reaches the TZP trade screen. The
 * helpers are used in a chain: loginToTrade returns the trade activity, page finds an order
 * fragment by its "type" argument, chooseWare selects a ware and waits for its details, order
 * fills the inputs and accepts the confirm dialog, more opens sliding-menu pages, and listed waits
 * for a row count. Some tests first place orders through postOrder as a second client, so the
 * pages load those records on their first query.
 */
package com.quarilia.mit_atrade.trapattern.tzp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quarilia.mit_atrade.AtyWelcome;
import com.quarilia.mit_atrade.JqUser;
import com.quarilia.mit_atrade.commons.util.PrefUtil;
import com.quarilia.mit_atrade.market.activity.quotation.TZPActiyQuotation;
import com.quarilia.mit_atrade.trapattern.AtyFragmentTransactionMore;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyShowRiskTip;
import com.quarilia.mit_atrade.funds.FundsDetailFragment;
import com.quarilia.mit_atrade.trapattern.tzp.trade.SubscribeFragment;
import com.quarilia.mit_atrade.trapattern.tzp.trade.TradeOrderFragment;
import com.quarilia.mit_atrade.trapattern.tzp.trade.TradePanel;
import com.quarilia.mit_atrade.trapattern.tzp.trade.TzpDistributionFragment;
import com.quarilia.mit_atrade.trapattern.tzp.trade.TzpHisDealFragment;
import com.quarilia.mit_atrade.trapattern.tzp.trade.TzpHisOrderFragment;
import com.quarilia.mit_atrade.trapattern.tzp.trade.TzpPassedQueryFragment;
import com.quarilia.mit_atrade.trapattern.tzp.trade.TzpAtyFragmentTransaction;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInRun;

/** The TZP jobs T1-T3 (and J6's TZP funds page), each from the TZP build's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc901-w360dp-h640dp-xhdpi")
public class TzpJobsTest {

    /**
     * JUnit builds a new test instance, and so a new rule, for each test method; run.host is where
     * every helper reads the current activity and where it waits through runUntil.
     */
    @Rule
    public final StandInRun run = new StandInRun();

    /** Start page, the 交易 tab, the login as 880001 and the risk note: the TZP trade screen. */
    private TzpAtyFragmentTransaction loginToTrade() throws Exception {
        // Written before launch so the flag is already stored when AtyWelcome starts.
        PrefUtil.putBoolean(RuntimeEnvironment.getApplication(), "FIRSTAGREEFLAG", true);
        run.host.launch(AtyWelcome.class);
        // The wait for the quotation screen gets the longest timeout, 30 seconds, because it
        // covers the whole startup.
        assertTrue(run.host.runUntil(h -> h.current instanceof TZPActiyQuotation, 30000));
        // Tab index 2 is the trade tab; without a session it leads to AtyLogin.
        JqUser.openTab(run.host, 2);
        assertTrue(run.host.runUntil(h -> h.current instanceof AtyLogin, 5000));
        Button code = (Button) run.host.current.findViewById(R.id.login_btn_check_code);
        // The check-code button's text is later copied into the code input, so the test first
        // waits until that text is exactly four digits, for example "4821".
        assertTrue(run.host.runUntil(h -> code.getText().toString().matches("\\d{4}"), 10000));
        ((EditText) run.host.current.findViewById(R.id.login_edit_account)).setText("880001");
        ((EditText) run.host.current.findViewById(R.id.login_edit_password)).setText("123456");
        ((EditText) run.host.current.findViewById(R.id.login_edit_check_code)).setText(code.getText());
        ((CheckBox) run.host.current.findViewById(R.id.login_cb_agreement)).setChecked(true);
        // The risk-tip screen only appears after the login reply comes back, which is why that
        // wait gets 15 seconds.
        run.host.current.findViewById(R.id.login_btn_submit).performClick();
        assertTrue(run.host.runUntil(h -> h.current instanceof AtyShowRiskTip, 15000));
        // Accepting the risk note is the step that opens the TZP trade screen.
        run.host.current.findViewById(R.id.btn_ok).performClick();
        assertTrue(run.host.runUntil(h -> h.current instanceof TzpAtyFragmentTransaction, 5000));
        return (TzpAtyFragmentTransaction) run.host.current;
    }

    /** Shows order page index (0 团购, 1 采购, 2 销售) of the trade screen and returns it. */
    private static TradeOrderFragment page(TzpAtyFragmentTransaction trade, int index) {
        ((ViewPager) trade.findViewById(R.id.market_fragment_viewpager)).setCurrentItem(index);
        // Changing the pager item does not return a fragment. The search instead matches the
        // "type" argument against index, so the result does not depend on the order in which
        // fragments were attached.
        for (Fragment fragment : trade.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TradeOrderFragment && fragment.getArguments().getInt("type") == index) {
                return (TradeOrderFragment) fragment;
            }
        }
        // Reached when no attached TradeOrderFragment carries that type; the test then fails and
        // the message names the index.
        throw new AssertionError("no page " + index);
    }

    /** Picks ware id on the page and waits until its detail is loaded. */
    private void chooseWare(TradeOrderFragment page, String wareId) throws Exception {
        // Spinner items are Maps keyed by "WAREID". The list fills asynchronously, so the loop
        // waits for a non-empty spinner first.
        Spinner wares = (Spinner) page.getView().findViewById(R.id.trade_sp_ware_list);
        assertTrue(run.host.runUntil(h -> wares.getCount() > 0, 10000));
        // The loop does not stop at a match, so if two positions share the id, the later one is
        // selected. If no position matches, the selection stays as it was and the wait below times
        // out.
        for (int i = 0; i < wares.getCount(); i++) {
            if (wareId.equals(((Map<?, ?>) wares.getItemAtPosition(i)).get("WAREID"))) {
                wares.setSelection(i);
            }
        }
        // The limit-up text is only filled once the chosen ware's detail reply has been applied.
        TextView limitUp = (TextView) page.getView().findViewById(R.id.trade_tv_price_limit_up);
        // The page's ware is the one whose details came back last, which may be an earlier choice's.
        assertTrue(run.host.runUntil(h -> {
            // currentWare is read reflectively. The wait passes only when three things agree: the
            // spinner selection, the fragment's own ware, and the limit-up text shaped like "涨停:
            // 12.5".
            Map<?, ?> shown = ReflectionHelpers.getField(page, "currentWare");
            return wareId.equals(((Map<?, ?>) wares.getSelectedItem()).get("WAREID")) && shown != null
                    && wareId.equals(shown.get("WAREID")) && limitUp.getText().toString().matches("涨停: [0-9.]+");
        }, 10000));
    }

    /** Enters price (null: as shown) and quantity, taps the order button and confirms; returns the toast that starts with reply. */
    private String order(TradeOrderFragment page, String price, String num, String reply) throws Exception {
        // A null price leaves whatever the page already shows. This is how a fixed group-buy price
        // is kept.
        View root = page.getView();
        if (price != null) {
            ((EditText) root.findViewById(R.id.trade_edit_price_input)).setText(price);
        }
        ((EditText) root.findViewById(R.id.trade_edit_num_input)).setText(num);
        // Clearing recorded toasts makes the fallback below see only toasts raised by this order.
        ShadowToast.reset();
        root.findViewById(R.id.trade_btn_order).performClick();
        // If a validation toast fires instead of the confirm dialog, the title differs or no
        // dialog exists, and the test stops here.
        assertEquals("下单信息确认", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Earlier tests' screens may still toast their own calls, so the order's reply is looked for among all toasts.
        run.host.runUntil(h -> JqUser.toast(reply) != null, 10000);
        return JqUser.toast(reply) != null ? JqUser.toast(reply) : ShadowToast.getTextOfLatestToast();
    }

    /** Opens item id of the trade screen's sliding menu; returns the page it shows. */
    private <T extends Fragment> T more(TzpAtyFragmentTransaction trade, int id, Class<T> type) throws Exception {
        // After an earlier call, current is still the previous AtyFragmentTransactionMore.
        // Resetting it to trade makes the wait below, and the fragment search, apply to the newly
        // opened screen.
        run.host.current = trade;
        trade.findViewById(id).performClick();
        assertTrue(run.host.runUntil(h -> h.current instanceof AtyFragmentTransactionMore, 5000));
        for (Fragment fragment : ((FragmentActivity) run.host.current).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The rows the page's list shows, once there are count of them. */
    private ListAdapter listed(Fragment page, int listId, int count) throws Exception {
        // The adapter is taken once and polled; the count must equal count exactly, so extra rows
        // also fail the wait.
        ListAdapter adapter = JqUser.rows(page.getView().findViewById(listId));
        assertTrue(run.host.runUntil(h -> adapter.getCount() == count, 10000));
        return adapter;
    }

    /** A call to the stand-in as the same trader on another client: MT1009 then code; returns the reply. */
    private static String postOrder(String code, String... fields) throws Exception {
        // Each call first fetches a fresh TOKEN with MT1009. The token is then passed along with
        // the fixed trader credentials.
        String token = JqUser.field(JqUser.post("commonAdapter.action", "ADAPTER", "MT1009"), "TOKEN");
        // The first 8 slots hold the fixed key/value pairs and the caller's pairs follow. For
        // example, postOrder("MTTZP1001", "WAREID", "2001") sends ADAPTER, MTTZP1001, TOKEN, the
        // token, TRADERID, 880001, TRADEPWD, 123456, WAREID, 2001.
        String[] all = new String[fields.length + 8];
        System.arraycopy(new String[] {"ADAPTER", code, "TOKEN", token, "TRADERID", "880001", "TRADEPWD", "123456"}, 0, all, 0, 8);
        System.arraycopy(fields, 0, all, 8, fields.length);
        return JqUser.post("tzpAdapter.action", all);
    }

    @Test
    public void groupBuySubscribesAtTheFixedPrice() throws Exception {
        // Page 0 is group buy; ware 2001's price is fixed at 350, so the order passes a null
        // price.
        TzpAtyFragmentTransaction trade = loginToTrade();
        TradeOrderFragment apply = page(trade, 0);
        chooseWare(apply, "2001");
        View root = apply.getView();
        assertEquals("350", ((EditText) root.findViewById(R.id.trade_edit_price_input)).getText().toString());
        String toast = order(apply, null, "20", "申购成功");
        assertTrue(toast, toast.startsWith("申购成功，委托号"));
        ListAdapter orders = JqUser.rows(root.findViewById(R.id.tzp_trade_lv_order_list));
        // Exactly one row is expected: the subscription just made, showing the same ware, price
        // and quantity.
        assertTrue(run.host.runUntil(h -> orders.getCount() == 1, 5000));
        View row = orders.getView(0, null, null);
        assertEquals("2001", JqUser.text(row, R.id.tv_ware_id));
        assertEquals("350", JqUser.text(row, R.id.tv_price));
        assertEquals("20", JqUser.text(row, R.id.tv_num));
    }

    @Test
    public void buyFillsAtTheCurrentPriceAndTheSellPageSellsFromTheStore() throws Exception {
        // Buys 3 of ware 1001 on page 1. The reply must end in "已成交", meaning it filled at once.
        TzpAtyFragmentTransaction trade = loginToTrade();
        TradeOrderFragment buy = page(trade, 1);
        chooseWare(buy, "1001");
        String toast = order(buy, "6402", "3", "采购委托");
        assertTrue(toast, toast.startsWith("采购委托成功，委托号") && toast.endsWith("已成交"));

        TradeOrderFragment sell = page(trade, 2);
        chooseWare(sell, "1001");
        TextView max = (TextView) sell.getView().findViewById(R.id.trade_tv_max_num);
        // The sell page's maximum must reflect the 3 units just bought.
        assertTrue(run.host.runUntil(h -> max.getText().toString().equals("可销售数量：3"), 10000));
        toast = order(sell, "5238", "1", "销售委托");
        assertTrue(toast, toast.startsWith("销售委托成功，委托号") && toast.endsWith("已成交"));
        ListAdapter held = JqUser.rows(sell.getView().findViewById(R.id.tzp_trade_lv_order_list));
        // After selling 1 of the 3, the held list's row must show 2 remaining.
        assertTrue(run.host.runUntil(h -> held.getCount() == 1 && "2".equals(JqUser.text(held.getView(0, null, null), R.id.tv_ware_remain)), 10000));
        assertEquals("1001", JqUser.text(held.getView(0, null, null), R.id.tv_wrae_id));
        // JqUser.under is given the header caption expected for each checked column of the held
        // list.
        assertTrue(JqUser.under(run.host, sell.getView(), R.id.tv_ware_remain, "持有/可卖"));
        assertTrue(JqUser.under(run.host, sell.getView(), R.id.tv_b_s_float, "盈亏/市值"));
        // A direct store query as the same trader. Ware 1001's row must carry 2 in both listed
        // quantity fields, matching 3 bought minus 1 sold.
        String store = JqUser.post("tzpAdapter.action", "ADAPTER", "MTTZP1013", "TRADERID", "880001", "TRADEPWD", "123456");
        assertTrue(store, store.contains("[\"1001\",\"白银\",\"2\",\"2\""));
    }

    @Test
    public void subscriptionQueryListsTheAccountsSubscription() throws Exception {
        // The subscription is made before login, so the query page finds it on its first load.
        String reply = postOrder("MTTZP1001", "WAREID", "2001", "PRICE", "350.00", "NUM", "30", "BUYORSAL", "B");
        assertTrue(reply, reply.contains("申购成功"));
        TzpAtyFragmentTransaction trade = loginToTrade();
        SubscribeFragment subscribe = more(trade, R.id.sd_menu_item_tzp_subscribe_query, SubscribeFragment.class);
        View row = listed(subscribe, R.id.tzp_subscribe_listview, 1).getView(0, null, null);
        assertEquals("2001", JqUser.text(row, R.id.tv_ware_id));
        assertEquals("普洱茶", JqUser.text(row, R.id.tv_ware_name));
        assertEquals("30", JqUser.text(row, R.id.tv_num));
        // The amount is 30 × 350 = 10500, shown in units of 万 as 1.05万.
        assertEquals("1.05万", JqUser.text(row, R.id.tv_bail_money));
    }

    @Test
    public void storeLotAndHistoryQueriesAndTheFundsPageShowWhatTheAccountDid() throws Exception {
        // Seeds a 40-unit subscription of 2001 at 350 and a filled 3-unit purchase of 1001 before
        // logging in.
        assertTrue(postOrder("MTTZP1001", "WAREID", "2001", "PRICE", "350.00", "NUM", "40", "BUYORSAL", "B").contains("申购成功"));
        assertTrue(postOrder("MTTZP1007", "WAREID", "1001", "PRICE", "0", "NUM", "3", "BUYORSAL", "B").contains("已成交"));
        TzpAtyFragmentTransaction trade = loginToTrade();

        TradePanel store = more(trade, R.id.sd_menu_item_tzp_store_query, TradePanel.class);
        View held = listed(store, R.id.tzp_store_listview, 1).getView(0, null, null);
        assertEquals("1001", JqUser.text(held, R.id.txtCode));
        assertEquals("3", JqUser.text(held, R.id.txtQuotient));
        assertTrue(JqUser.under(run.host, store.getView(), R.id.txtQuotient, "持有/可卖"));
        assertTrue(JqUser.under(run.host, store.getView(), R.id.txtMarketValue, "盈亏/市值"));
        TextView frozenFree = (TextView) store.getView().findViewById(R.id.tzp_store_tv_enablemoney);
        // The available funds text must be a number from 400000.00 to 499999.99, with exactly two
        // decimals.
        assertTrue(run.host.runUntil(h -> frozenFree.getText().toString().matches("4[0-9]{5}\\.[0-9]{2}"), 10000));

        View lots = listed(more(trade, R.id.sd_menu_item_tzp_distribution, TzpDistributionFragment.class),
                R.id.tzp_subscribe_listview, 1).getView(0, null, null);
        // The single lot row starts at match number 10000001.
        assertEquals("10000001", JqUser.text(lots, R.id.tv_match_no));
        View won = listed(more(trade, R.id.sd_menu_item_tzp_passed_query, TzpPassedQueryFragment.class),
                R.id.tzp_subscribe_listview, 1).getView(0, null, null);
        assertEquals("2001", JqUser.text(won, R.id.tv_ware_id));
        // Two of the four match numbers end in a winning tail: 2 lots of 10; the adapter shows NUM in tv_price.
        assertEquals("20", JqUser.text(won, R.id.tv_price));
        View deal = listed(more(trade, R.id.sd_menu_item_tzp_his_deal, TzpHisDealFragment.class),
                R.id.tzp_subscribe_listview, 1).getView(0, null, null);
        assertEquals("1001", JqUser.text(deal, R.id.txtCode));
        // Two rows are expected, one for each order seeded before login.
        listed(more(trade, R.id.sd_menu_item_tzp_his_order, TzpHisOrderFragment.class), R.id.tzp_subscribe_listview, 2);

        FundsDetailFragment funds = more(trade, R.id.sd_menu_item_funds_detail_query, FundsDetailFragment.class);
        ListView items = (ListView) funds.getView().findViewById(R.id.jq_trade_funds_listview);
        // The funds page fills its list asynchronously; 10 items are expected once the adapter
        // exists.
        assertTrue(run.host.runUntil(h -> items.getAdapter() != null && items.getAdapter().getCount() == 10, 10000));
        assertEquals("冻结资金", ((FundsDetailFragment.FundsItem) items.getAdapter().getItem(4)).label);
        // The frozen amount is the 40-unit subscription at 350: 40 × 350 = 14000.00.
        assertEquals("14000.00", ((FundsDetailFragment.FundsItem) items.getAdapter().getItem(4)).value);
    }
}
