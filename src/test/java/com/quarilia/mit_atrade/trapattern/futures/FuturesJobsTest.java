package com.quarilia.mit_atrade.trapattern.futures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quarilia.mit_atrade.AtyHome;
import com.quarilia.mit_atrade.JqUser;
import com.quarilia.mit_atrade.commons.socket.service.BackGoService;
import com.quarilia.mit_atrade.trapattern.AtyFragmentTransactionMore;
import com.quarilia.mit_atrade.trapattern.futures.trade.FuturesQueryFragment;
import com.quarilia.mit_atrade.trapattern.xsjy.XsjyAtyMine;
import com.quarilia.mit_atrade.xsjy.F142.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.AppHost;
import standin.TradingServer;

/** The futures screens' jobs J10 (legacy buy/sell, reserved transfer) and J11 (revoke, agent and transfer queries), from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FuturesJobsTest {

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

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens a 我的 menu row and waits for its query list to hold rows; returns the list. */
    private ListView query(Activity mine, int item, int rows) throws Exception {
        mine.findViewById(item).performClick();
        assertTrue(host.runUntil(h -> h.current instanceof AtyFragmentTransactionMore
                && ((TextView) h.current.findViewById(R.id.trade_more_tv_title)).getText().toString()
                        .equals(mine.findViewById(item).getTag()), 5000));
        ListView list = (ListView) fragment(host.current, FuturesQueryFragment.class).getView()
                .findViewById(R.id.jq_trade_lv_query);
        assertTrue(host.runUntil(h -> list.getAdapter().getCount() == rows, 10000));
        host.screen();
        return list;
    }

    @Test
    public void mineQueriesShowTheCancelledListingAllListingsAndTheTransfer() throws Exception {
        String cancelled = JqUser.listAtServer("880001", "123456", "B", "1001", "5800", "3");
        JqUser.post("jqAdapter.ylsoft", "ADAPTER", "MTJQ1003", "TRADERID", "880001", "TRADEPWD", "123456",
                "WAREID", "1001", "ORDERNO", cancelled);
        String sold = JqUser.listAtServer("880002", "654321", "S", "2001", "356.80", "4");
        String token = JqUser.field(JqUser.post("commonAdapter.action", "ADAPTER", "MT1009"), "TOKEN");
        JqUser.post("jqAdapter.ylsoft", "ADAPTER", "MTJQ1428", "TOKEN", token, "TRADERID", "880001", "TRADEPWD", "123456",
                "BSFLAG", "B", "WAREID", "2001", "WARENUM", "4", "KDTYPE", "A", "OPPONENTORDER", sold);
        String contNo = JqUser.field(JqUser.post("jqAdapter.ylsoft", "ADAPTER", "MTJQ1010", "TRADERID", "880001",
                "TRADEPWD", "123456", "PAGE", "1", "ROWS", "20"), "CONTNO");
        JqUser.post("jqAdapter.ylsoft", "ADAPTER", "MTJQ1002", "TRADERID", "880001", "TRADEPWD", "123456",
                "WAREID", "2001", "CONTNO", contNo, "CONTDATE", "", "PRICE", "360.00", "NUM", "3", "BUYORSAL", "S");
        String transfer = JqUser.field(JqUser.post("jqAdapter.ylsoft", "ADAPTER", "MTJQ1006", "TRADERID", "880001",
                "TRADEPWD", "123456", "PAGE", "1", "ROWS", "20"), "ORDERNO");
        token = JqUser.field(JqUser.post("commonAdapter.action", "ADAPTER", "MT1009"), "TOKEN");
        String flatNo = JqUser.field(JqUser.post("jqAdapter.ylsoft", "ADAPTER", "MTJQ1428", "TOKEN", token, "TRADERID", "880002",
                "TRADEPWD", "654321", "BSFLAG", "B", "WAREID", "2001", "WARENUM", "3", "KDTYPE", "A",
                "OPPONENTORDER", transfer), "CONTNO");
        assertNotNull(flatNo);

        AtyHome home = JqUser.startToHome(host);
        JqUser.loginToTrade(host, home);
        home.findViewById(R.id.imv_personal_center).performClick();
        assertTrue(host.runUntil(h -> h.current instanceof XsjyAtyMine, 5000));
        Activity mine = host.current;

        View row = query(mine, R.id.sd_menu_item_revoke_query, 1).getAdapter().getView(0, null, null);
        assertEquals(cancelled, text(row, R.id.trade_query_revoke_orderno_tv));
        assertEquals("1001", text(row, R.id.trade_query_revoke_wareid_tv));
        assertEquals("采购订", text(row, R.id.trade_query_revoke_buyorsal_tv));
        assertEquals("5800", text(row, R.id.trade_query_revoke_trustprice_tv));
        assertEquals("3", text(row, R.id.trade_query_revoke_trustnum_tv));

        ListView agent = query(mine, R.id.sd_menu_item_agent_query, 2);
        row = agent.getAdapter().getView(0, null, null);
        assertEquals(transfer, text(row, R.id.trade_query_agent_orderno_tv));
        assertEquals("销售转", text(row, R.id.trade_query_agent_buyorsal_tv));
        assertEquals("完全成交", text(row, R.id.trade_query_agent_state_tv));
        assertEquals("已撤单", text(agent.getAdapter().getView(1, null, null), R.id.trade_query_agent_state_tv));

        row = query(mine, R.id.sd_menu_item_transfer_query, 1).getAdapter().getView(0, null, null);
        assertEquals(flatNo, text(row, R.id.trade_query_transfer_flatno_tv));
        assertEquals("采购订->销售转", text(row, R.id.trade_query_transfer_flagbs_tv));
        assertEquals("356.8", text(row, R.id.trade_query_transfer_bprice_tv));
        assertEquals("360", text(row, R.id.trade_query_transfer_sprice_tv));
        assertEquals("3", text(row, R.id.trade_query_transfer_flatnum_tv));
        assertEquals("9.6", text(row, R.id.trade_query_transfer_flatlose_tv));
    }
}
