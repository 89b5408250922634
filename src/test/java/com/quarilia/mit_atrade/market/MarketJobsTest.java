/*
 * Drives the JQ market screens from login, against the server of the StandInRun rule. Most tests
 * open the quote board tab and wait until a price pushed into its list lies within 10% of a known
 * settle price. From there, one test checks the six board rows, one follows a row to the chart and
 * its time-sharing, day and 5-minute K-lines, and one toggles the chart's watch-list buttons.
 * Another adds two wares on the chart and checks that the watch-list tab shows exactly those
 * wares. shownRows reads the board rows, pushed checks a price against the band, popupView finds
 * the last popup, dayBars finds the day K-lines and chartScreen saves images.
 */
package com.quarilia.mit_atrade.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.market.activity.AtyTimesharingKLine;
import com.quarilia.mit_atrade.market.activity.optional.NewAtyOptionalss;
import com.quarilia.mit_atrade.market.client.MarketClient;
import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;
import com.quarilia.mit_atrade.trapattern.common.model.SerializableMap;
import com.quarilia.mit_atrade.JqUser;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInRun;

/** The market jobs that run from the app's start against the stand-in (M2 quote board, M4 chart, M5-M7 watch list). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarketJobsTest {

    /**
     * Gives each test its own host and server. run.host.current is the activity the helpers read.
     */
    @Rule
    public final StandInRun run = new StandInRun();

    /** The rows the board's list shows: ware id to {name, new price}. */
    private Map<String, String[]> shownRows() {
        // Reads whichever screen is current through list_view_market, so it serves both the board
        // and the watch list.
        ListView list = (ListView) run.host.current.findViewById(R.id.list_view_market);
        ListAdapter adapter = list.getAdapter();
        Map<String, String[]> rows = new HashMap<String, String[]>();
        // Inflates every row rather than reading the visible children, so rows scrolled out of
        // sight are counted too.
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
        // A missing ware, or a price cell that is not made only of digits, commas and dots, counts
        // as not yet pushed.
        if (!rows.containsKey(wareId) || !rows.get(wareId)[1].matches("[0-9,.]+")) {
            return false;
        }
        // Commas are removed before parsing. With settle 5820 the band is 5238.0 to 6402.0, so
        // "5,850.00" parses to 5850.0 and passes.
        double price = Double.parseDouble(rows.get(wareId)[1].replace(",", ""));
        return price >= settle * 0.9 && price <= settle * 1.1;
    }

    @Test
    public void watchListTabShowsTheWaresAddedOnTheChartWithPushedPrices() throws Exception {
        JqUser.loginToTrade(run.host);
        JqUser.openTab(run.host, 1);
        // Up to 20 seconds are allowed for the board to appear and for ware 1001 to show a price
        // inside the band.
        assertTrue(run.host.runUntil(h -> h.current instanceof AtyMarket && pushed(shownRows(), "1001", 5820), 20000));
        Activity board = run.host.current;
        ListView list = (ListView) board.findViewById(R.id.list_view_market);
        List<String> added = new ArrayList<String>();
        // Adds the first two board rows to the watch list, each through its own chart.
        for (int row = 0; row < 2; row++) {
            list.getAdapter().getView(row, null, list).findViewById(R.id.btn_price_trend).performClick();
            assertTrue(run.host.runUntil(h -> h.current instanceof AtyTimesharingKLine, 5000));
            added.add(QuotationScreens.addWareAndGoBack(run.host));
            // Points the host back at the board, so the next row and its button are read from the
            // board's list.
            run.host.current = board;
        }
        JqUser.openTab(run.host, 2);
        assertTrue(run.host.runUntil(h -> h.current instanceof NewAtyOptionalss && !shownRows().isEmpty(), 5000));
        // Waits for a push to change the watch list's texts, so the prices checked below come from
        // the stream.
        assertTrue(QuotationScreens.changes(run.host, R.id.list_view_market, 10000));
        Map<String, String[]> rows = shownRows();
        // The watch list holds exactly the wares added, with nothing more or fewer.
        assertEquals(new HashSet<String>(added), rows.keySet());
        for (String wareId : added) {
            assertTrue(rows.get(wareId)[1].matches("[0-9,.]+"));
        }
        run.host.screen();
    }

    @Test
    public void quoteBoardTabShowsTheTradableWaresWithPushedPrices() throws Exception {
        JqUser.loginToTrade(run.host);
        JqUser.openTab(run.host, 1);
        assertTrue(run.host.runUntil(h -> h.current instanceof AtyMarket, 5000));
        // The board is complete when it has six rows and ware 2001 is inside the band around
        // 356.80, which is 321.12 to 392.48.
        assertTrue(run.host.runUntil(h -> shownRows().size() == 6 && pushed(shownRows(), "2001", 356.80), 15000));
        assertEquals("普洱茶", shownRows().get("2001")[0]);
        run.host.screen();
    }

    @Test
    public void chartOfABoardWareDrawsTimeSharingAndKLines() throws Exception {
        JqUser.loginToTrade(run.host);
        JqUser.openTab(run.host, 1);
        assertTrue(run.host.runUntil(h -> h.current instanceof AtyMarket && pushed(shownRows(), "1001", 5820), 20000));
        ListView list = (ListView) run.host.current.findViewById(R.id.list_view_market);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_price_trend).performClick();
        assertTrue(run.host.runUntil(h -> h.current instanceof AtyTimesharingKLine, 5000));
        // Row 0 of the board is ware 1001, and its chart title reads "白银".
        assertEquals("白银", ((TextView) run.host.current.findViewById(R.id.txtTitle)).getText().toString());
        // The day opened 40 market minutes ago: the line has a point a minute, in the band around the settle.
        assertTrue(run.host.runUntil(h -> ATradeApp.timeSharingLists.containsKey("1001")
                && ATradeApp.timeSharingLists.get("1001").size() >= 40, 10000));
        List<SerializableMap> line = ATradeApp.timeSharingLists.get("1001");
        // The first time-sharing point is stamped 09:01:00, and the last price still lies in the
        // 10% band around 5820.
        assertEquals("09:01:00", line.get(0).getMap().get("HQTIME"));
        double last = Double.parseDouble(line.get(line.size() - 1).getMap().get("NEWPRICE"));
        assertTrue(last >= 5820 * 0.9 && last <= 5820 * 1.1);
        chartScreen("time-sharing");

        // Switching to day K-lines fills ATradeApp.dayKLines under a key that contains the ware
        // id.
        run.host.current.findViewById(R.id.rb_day_kline).performClick();
        assertTrue(run.host.runUntil(h -> !dayBars().isEmpty() && dayBars().size() >= 40, 10000));
        chartScreen("day-kline");

        // Tapping the minute K-line control opens a popup list of periods. Item 1 then fills
        // minuteKLines5.
        run.host.current.findViewById(R.id.minute_kline_layout).performClick();
        ListView periods = (ListView) popupView(R.id.minute_kline_list);
        periods.performItemClick(periods.getAdapter().getView(1, null, periods), 1, 1);
        // Forty market minutes make 40 / 5 = 8 bars of 5 minutes, hence the wait for at least 8.
        assertTrue(run.host.runUntil(h -> ATradeApp.minuteKLines5.containsKey("1001") && ATradeApp.minuteKLines5.get("1001").size() >= 8, 10000));
        chartScreen("5-minute-kline");
    }

    /** A view of the popup window shown last. */
    private static View popupView(int id) {
        // WindowManagerGlobal keeps every window root in its private mViews list. Walking that
        // list from the end finds the newest window first, so a popup wins over the activity
        // beneath it.
        List<View> roots = org.robolectric.util.ReflectionHelpers.getField(android.view.WindowManagerGlobal.getInstance(), "mViews");
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("no popup shows " + id);
    }

    @Test
    public void chartAddsAndRemovesItsWareOnTheWatchList() throws Exception {
        // Reads the watch list stored for the JQ pattern directly, so each button's effect is
        // checked without opening the watch-list screen.
        MarketClient watchList = new MarketClient(RuntimeEnvironment.getApplication(), PatternType.JQ);
        JqUser.loginToTrade(run.host);
        JqUser.openTab(run.host, 1);
        assertTrue(run.host.runUntil(h -> h.current instanceof AtyMarket && pushed(shownRows(), "1002", 68450), 20000));
        ListView list = (ListView) run.host.current.findViewById(R.id.list_view_market);
        // The ware id is read from the row itself, so the check does not depend on which ware
        // sorts first.
        View row = list.getAdapter().getView(0, null, list);
        String wareId = ((TextView) row.findViewById(R.id.tv_ware_id)).getText().toString();
        row.findViewById(R.id.btn_price_trend).performClick();
        assertTrue(run.host.runUntil(h -> h.current instanceof AtyTimesharingKLine, 5000));

        // Adding, removing and adding again must each update the stored list. After the last add,
        // only the remove button is visible.
        run.host.current.findViewById(R.id.addoption_txt).performClick();
        assertTrue(watchList.isOptional(wareId));
        run.host.current.findViewById(R.id.deloption_txt).performClick();
        assertTrue(!watchList.isOptional(wareId));
        run.host.current.findViewById(R.id.addoption_txt).performClick();
        assertEquals(View.VISIBLE, run.host.current.findViewById(R.id.deloption_txt).getVisibility());
        assertEquals(View.GONE, run.host.current.findViewById(R.id.addoption_txt).getVisibility());
    }

    /** The day K-lines the chart holds for 白银. */
    private static List<SerializableMap> dayBars() {
        // Matches a key that contains "1001" rather than looking up the key itself, since the key
        // holds more than the ware id.
        for (Map.Entry<String, List<SerializableMap>> e : ATradeApp.dayKLines.entrySet()) {
            if (e.getKey().contains("1001")) {
                return e.getValue();
            }
        }
        // An empty list, rather than null, lets the wait condition call size() before any bars
        // have arrived.
        return new ArrayList<SerializableMap>();
    }

    /** Saves the screen and, since the charts are SurfaceViews the window capture leaves blank, the chart itself. */
    private void chartScreen(String name) throws Exception {
        run.host.screen();
        View chart = run.host.current.findViewById(R.id.chart);
        // The chart must already be laid out, because Bitmap.createBitmap rejects a width or
        // height of zero.
        Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        // The directory target/screens must exist for the stream to open. The quality of 100 has
        // no effect on PNG, which is lossless.
        try (FileOutputStream out = new FileOutputStream("target/screens/AtyTimesharingKLine-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
