/*
 * Covers the NFXG build's market jobs with its device qualifiers, starting from the quotation list
 * of its start page. QuotationScreens starts the app, reads the texts under a list, waits for a
 * push to change them and taps rows. The first two tests check that pushes move the list's prices
 * and that a tapped row opens its chart. The third test adds two wares from their charts and logs
 * in through the second tab, which opens the watch list on the next tap. It then reorders the list
 * by a long press and drag, and deletes a row.
 */
package com.quarilia.mit_atrade.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.JqUser;
import com.quarilia.mit_atrade.market.activity.AtyTimesharingKLine;
import com.quarilia.mit_atrade.market.activity.optional.AtyEditOptional;
import com.quarilia.mit_atrade.market.activity.optional.AtyOptional;
import com.quarilia.mit_atrade.market.activity.quotation.AtyQuotation;
import com.quarilia.mit_atrade.market.client.MarketClient;
import com.quarilia.mit_atrade.trapattern.stoplimit.trade.XGAtyFragmentTransaction;
import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInRun;

/** Market jobs of the NFXG build: M1 its start page, the quotation list of the sub-market (MT2001) moved by pushes; M4 the chart
 *  opened from it; M5-M7 the watch list made on the chart, shown and edited (MT2002). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc902-w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NfxgMarketJobsTest {

    /**
     * Gives each test its own host and server. run.host.current is what QuotationScreens reads.
     */
    @Rule
    public final StandInRun run = new StandInRun();

    @Test
    public void startPageListsTheSubMarketsWaresAndAPushMovesTheirPrices() throws Exception {
        QuotationScreens.startOnList(run.host, AtyQuotation.class);
        assertTrue(QuotationScreens.changes(run.host, R.id.pricelistview, 10000));
        // The pushed change is shown as a percentage with two places.
        assertTrue(QuotationScreens.texts(run.host, R.id.pricelistview).stream().anyMatch(t -> t.matches("-?\\d+\\.\\d{2}%")));
        run.host.screen();
    }

    @Test
    public void chartOpensFromTheListAndDrawsTheWaresTimeSharingLine() throws Exception {
        QuotationScreens.startOnList(run.host, AtyQuotation.class);
        // Two pushes have reached the list.
        assertTrue(QuotationScreens.changes(run.host, R.id.pricelistview, 10000));
        assertTrue(QuotationScreens.changes(run.host, R.id.pricelistview, 10000));
        // Row 0 is ware 1001, and its chart is titled "白银".
        QuotationScreens.tapRow(run.host, R.id.pricelistview, 0);
        assertTrue(run.host.runUntil(h -> h.current instanceof AtyTimesharingKLine, 5000));
        assertEquals("白银", ((TextView) run.host.current.findViewById(R.id.txtTitle)).getText().toString());
        // At least 40 time-sharing points must arrive for 1001 before the screenshot is taken.
        assertTrue(run.host.runUntil(h -> ATradeApp.timeSharingLists.containsKey("1001")
                && ATradeApp.timeSharingLists.get("1001").size() >= 40, 10000));
        run.host.screen();
    }

    @Test
    public void waresAddedOnTheChartMakeTheWatchListWhichTheEditorReordersAndDeletesFrom() throws Exception {
        // Reads the watch list stored for the NFXG pattern, to check the list left after the
        // delete.
        MarketClient watchList = new MarketClient(RuntimeEnvironment.getApplication(), PatternType.NFXG);
        QuotationScreens.startOnList(run.host, AtyQuotation.class);
        Activity quotation = run.host.current;
        // Adds rows 0 and 1, wares 1001 and 1002, going back to the quotation screen after each
        // one.
        for (int row = 0; row < 2; row++) {
            QuotationScreens.tapRow(run.host, R.id.pricelistview, row);
            assertTrue(run.host.runUntil(h -> h.current instanceof AtyTimesharingKLine, 5000));
            QuotationScreens.addWareAndGoBack(run.host);
            run.host.current = quotation;
        }
        // The second tab leads to the watch list in this build; it asks for the login first.
        JqUser.openTab(run.host, 1);
        JqUser.logIn(run.host);
        assertTrue(run.host.runUntil(h -> h.current instanceof XGAtyFragmentTransaction, 5000));
        // After the login lands on XGAtyFragmentTransaction, the same tab now opens the watch
        // list.
        JqUser.openTab(run.host, 1);
        assertTrue(run.host.runUntil(h -> h.current instanceof AtyOptional, 5000));
        assertTrue(run.host.runUntil(h -> QuotationScreens.shows(h, R.id.optional_pricelistview, "白银", "精铜"), 10000));
        // Only the two added wares are listed. "铝锭", shown on the start list, is absent.
        assertFalse(QuotationScreens.texts(run.host, R.id.optional_pricelistview).contains("铝锭"));
        assertTrue(QuotationScreens.changes(run.host, R.id.optional_pricelistview, 10000));
        run.host.screen();

        run.host.current.findViewById(R.id.ibtnEdit).performClick();
        assertTrue(run.host.runUntil(h -> h.current instanceof AtyEditOptional, 5000));
        ListView list = (ListView) run.host.current.findViewById(R.id.dslv);
        assertTrue(run.host.runUntil(h -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000));
        // The editor lists the later addition, 1002, first.
        assertEquals("1002", list.getAdapter().getItem(0).toString());
        // Holds the second row and drops it on the first, then deletes the row now second.
        assertTrue(run.host.runUntil(h -> list.getChildCount() == 2, 5000));
        // Presses row 1, then idles the main looper past the long-press timeout so the list starts
        // a drag. It then moves the press to row 0 and releases it there.
        touch(list, MotionEvent.ACTION_DOWN, list.getChildAt(1).getTop() + 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(list, MotionEvent.ACTION_MOVE, list.getChildAt(0).getTop() + 5);
        touch(list, MotionEvent.ACTION_UP, list.getChildAt(0).getTop() + 5);
        // The drag swapped the two, so 1001 now leads and 1002 is row 1.
        assertEquals("1001", list.getAdapter().getItem(0).toString());
        CheckBox copper = (CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.cbDSLV);
        copper.setPressed(true);
        copper.performClick();
        run.host.current.findViewById(R.id.btn_delete).performClick();
        // Deleting row 1 removes 1002, leaving "1001" as the only stored code.
        assertTrue(run.host.runUntil(h -> "1001".equals(watchList.getOptionalCodes()), 5000));
        assertEquals(1, list.getAdapter().getCount());
    }

    /**
     * Sends one touch event at x = 10 and the given y, using the same time for down and event
     * time, with no meta state.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }
}
