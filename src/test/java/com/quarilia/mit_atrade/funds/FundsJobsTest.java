package com.quarilia.mit_atrade.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quarilia.mit_atrade.AtyHome;
import com.quarilia.mit_atrade.commons.socket.service.BackGoService;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.AtyFragmentTransactionMore;
import com.quarilia.mit_atrade.trapattern.xsjy.XsjyAtyMine;
import com.quarilia.mit_atrade.trapattern.xsjy.trade.PreOrdersFragment;
import com.quarilia.mit_atrade.trapattern.xsjy.trade.XsjyAtyFragmentTransaction;
import com.quarilia.mit_atrade.trapattern.xsjy.trade.XsjyAtyGpTrun;
import com.quarilia.mit_atrade.JqUser;
import com.quarilia.mit_atrade.xsjy.F142.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.AppHost;
import standin.TradingServer;

/** The JQ account jobs J4 (held contracts) and J6 (account funds), each from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FundsJobsTest {

    private TradingServer server;
    private AppHost host;

    @Before
    public void startServer() throws Exception {
        server = new TradingServer();
        server.start();
        host = new AppHost(BackGoService.class);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }
    private static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The list's own adapter, without the pull-to-refresh header. */
    private static ListAdapter rows(View root, int id) {
        ListView list = (ListView) ((PullToRefreshListView) root.findViewById(id)).i();
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static FundsDetailFragment.FundsItem item(ListView list, int position) {
        return (FundsDetailFragment.FundsItem) list.getAdapter().getItem(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
    /** Lists at the stand-in with a fresh TOKEN (MT1009, MTJQ1001); returns the ORDERNO. */
    @Test
    public void heldPageShowsTheContractADealOpenedAndListsItForTransfer() throws Exception {
        String orderNo = JqUser.listAtServer("880002", "654321", "S", "2001", "356.80", "4");
        String token = JqUser.field(JqUser.post("commonAdapter.action", "ADAPTER", "MT1009"), "TOKEN");
        String contNo = JqUser.field(JqUser.post("jqAdapter.ylsoft", "ADAPTER", "MTJQ1428", "TOKEN", token, "TRADERID", "880001",
                "TRADEPWD", "123456", "BSFLAG", "B", "WAREID", "2001", "WARENUM", "4", "KDTYPE", "A",
                "OPPONENTORDER", orderNo), "CONTNO");
        assertNotNull(contNo);
        XsjyAtyFragmentTransaction trade = JqUser.loginToTrade(host);
        ((ViewPager) trade.findViewById(R.id.viewpager_trade_fragment)).setCurrentItem(3);
        View root = fragment(trade, PreOrdersFragment.class).getView();
        assertTrue(host.runUntil(h -> rows(root, R.id.jq_trade_lview_pre_orders_detail).getCount() == 1, 10000));
        View row = rows(root, R.id.jq_trade_lview_pre_orders_detail).getView(0, null, null);
        assertEquals(contNo, text(row, R.id.tv_cont_no));
        assertEquals("2001", text(row, R.id.tv_ware_id));
        assertEquals("采购", text(row, R.id.tv_buy_or_sal));
        assertEquals("356.80", text(row, R.id.tv_price));
        assertEquals("4", text(row, R.id.tv_num));
        assertEquals("285.44", text(row, R.id.tv_bail_money));
        assertTrue(host.runUntil(h -> rows(root, R.id.jq_trade_lview_pre_orders_summary).getCount() == 1, 10000));
        View held = rows(root, R.id.jq_trade_lview_pre_orders_summary).getView(0, null, null);
        assertEquals("2001", text(held, R.id.tv_ware_id));
        assertEquals("4", text(held, R.id.tv_b_hold_num));
        assertEquals("356.8", text(held, R.id.tv_b_avg_price));

        ListView list = (ListView) ((PullToRefreshListView) root.findViewById(R.id.jq_trade_lview_pre_orders_detail)).i();
        list.performItemClick(row, 1, 0);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) popup.findViewById(R.id.lview_problem_list)).performItemClick(null, 1, 0);
        assertTrue(host.runUntil(h -> h.current instanceof XsjyAtyGpTrun, 5000));
        Activity transfer = host.current;
        assertEquals(contNo, ((TextView) transfer.findViewById(R.id.tv_order)).getText().toString());
        ((EditText) transfer.findViewById(R.id.trade_edit_price_input)).setText("356.80");
        ((EditText) transfer.findViewById(R.id.et_gp_num)).setText("3");
        transfer.findViewById(R.id.btn_gp).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.runUntil(h -> JqUser.dialogMessage().startsWith("挂牌成功"), 10000));
        String open = JqUser.post("jqAdapter.ylsoft", "ADAPTER", "MTJQ1006", "TRADERID", "880001", "TRADEPWD", "123456",
                "PAGE", "1", "ROWS", "20");
        assertEquals("B", JqUser.field(open, "OPENFLAT"));
        assertEquals("S", JqUser.field(open, "BUYORSAL"));
        assertEquals("3", JqUser.field(open, "CONTNUM"));
    }

    @Test
    public void minePageShowsFundsLessWhatAnOpenListingHoldsBack() throws Exception {
        JqUser.listAtServer("880001", "123456", "B", "1001", "5800", "3");
        AtyHome home = JqUser.startToHome(host);
        JqUser.loginToTrade(host, home);
        home.findViewById(R.id.imv_personal_center).performClick();
        assertTrue(host.runUntil(h -> h.current instanceof XsjyAtyMine, 5000));
        Activity mine = host.current;
        assertTrue(host.runUntil(h -> "496502.60".equals(((TextView) mine.findViewById(R.id.tv_available_blance)).getText().toString()), 10000));
        assertEquals("496502.60", ((TextView) mine.findViewById(R.id.tv_can_out_blance)).getText().toString());
        mine.findViewById(R.id.sd_menu_item_funds_detail_query).performClick();
        assertTrue(host.runUntil(h -> h.current instanceof AtyFragmentTransactionMore, 5000));
        View root = fragment(host.current, FundsDetailFragment.class).getView();
        ListView list = (ListView) root.findViewById(R.id.jq_trade_funds_listview);
        assertTrue(host.runUntil(h -> list.getAdapter().getCount() == 13, 10000));
        assertEquals("3480.00", item(list, 8).value);
        assertEquals("17.40", item(list, 9).value);
        assertEquals("496502.60", item(list, 11).value);
    }
}
