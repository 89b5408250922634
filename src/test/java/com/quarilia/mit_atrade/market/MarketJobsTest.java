package com.quarilia.mit_atrade.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.socket.service.BackGoService;
import com.quarilia.mit_atrade.market.activity.optional.NewAtyOptionalss;
import com.quarilia.mit_atrade.market.client.MarketClient;
import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;
import com.quarilia.mit_atrade.JqUser;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.AppHost;
import standin.TradingServer;

/** The market jobs that run from the app's start against the stand-in (M2 quote board, M4 chart, M5-M7 watch list). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarketJobsTest {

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
    /** Taps tab index of the bottom menu shown on the current screen. */
    private void openTab(int index) {
        List<View> labels = new ArrayList<View>();
        collect(host.current.getWindow().getDecorView(), labels);
        View tab = labels.get(index);
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
    }

    private static void collect(View view, List<View> labels) {
        if (view.getId() == R.id.bottom_menu_template_text_id) {
            labels.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), labels);
            }
        }
    }

    /** The rows the board's list shows: ware id to {name, new price}. */
    private Map<String, String[]> shownRows() {
        ListView list = (ListView) host.current.findViewById(R.id.list_view_market);
        ListAdapter adapter = list.getAdapter();
        Map<String, String[]> rows = new HashMap<String, String[]>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            rows.put(((TextView) row.findViewById(R.id.tv_ware_id)).getText().toString(), new String[] {
                    ((TextView) row.findViewById(R.id.tv_ware_name)).getText().toString(),
                    ((TextView) row.findViewById(R.id.tv_new_price)).getText().toString()});
        }
        return rows;
    }

    /** A pushed price lies within the stand-in's band of 10% around the previous settle. */
    private static boolean pushed(Map<String, String[]> rows, String wareId, double settle) {
        if (!rows.containsKey(wareId) || !rows.get(wareId)[1].matches("[0-9,.]+")) {
            return false;
        }
        double price = Double.parseDouble(rows.get(wareId)[1].replace(",", ""));
        return price >= settle * 0.9 && price <= settle * 1.1;
    }

    @Test
    public void watchListTabShowsTheSavedWaresWithPushedPrices() throws Exception {
        new MarketClient(RuntimeEnvironment.getApplication(), PatternType.JQ).saveOptionalCodes(new String[] {"1002", "1001"});
        JqUser.loginToTrade(host);
        openTab(2);
        assertTrue(host.runUntil(h -> h.current instanceof NewAtyOptionalss, 5000));
        assertTrue(host.runUntil(h -> pushed(shownRows(), "1001", 5820) && pushed(shownRows(), "1002", 68450), 15000));
        Map<String, String[]> rows = shownRows();
        assertEquals("白银", rows.get("1001")[0]);
        assertEquals("精铜", rows.get("1002")[0]);
    }

    @Test
    public void quoteBoardTabShowsTheTradableWaresWithPushedPrices() throws Exception {
        JqUser.loginToTrade(host);
        openTab(1);
        assertTrue(host.runUntil(h -> h.current instanceof AtyMarket, 5000));
        assertTrue(host.runUntil(h -> shownRows().size() == 6 && pushed(shownRows(), "2001", 356.80), 15000));
        assertEquals("普洱茶", shownRows().get("2001")[0]);
        host.screen();
    }
}
