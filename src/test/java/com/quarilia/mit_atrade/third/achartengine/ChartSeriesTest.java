/*
 * Checks how MyGraphicalView turns row maps into chart series and renderer ranges. setChartData
 * takes k-line rows and a period code: "2" gives a KChart of open and close points, and "3" gives
 * a LineChart of CONTNUM volumes. Its count and boolean arguments pick which screenful the x axis
 * spans, as the asserted ranges show. setComparisonData takes minute rows, trading sessions and a
 * mode: "0" gives average and latest price series centred on the settlement price, and "1" gives a
 * volume series. Helper rows rise by one price unit per bar.
 */
package com.quarilia.mit_atrade.third.achartengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarilia.mit_atrade.third.achartengine.chart.KChart;
import com.quarilia.mit_atrade.third.achartengine.chart.LineChart;
import com.quarilia.mit_atrade.third.achartengine.model.DataSeries;
import com.quarilia.mit_atrade.third.achartengine.model.SeriesMapper;
import com.quarilia.mit_atrade.third.achartengine.renderer.ChartRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How the chart view turns k-line and time-share rows into series and axis ranges. */
@RunWith(RobolectricTestRunner.class)
public class ChartSeriesTest {

    private MyGraphicalView view;

    @Before
    public void setUp() {
        // A new view for each test, built with null attributes.
        view = new MyGraphicalView(RuntimeEnvironment.getApplication(), null);
    }

    @Test
    public void kLineRowsBecomeCandlesAndTheLastScreenfulIsShown() {
        // Three bars: opens 10, 11, 12 and closes 11, 12, 13.
        ArrayList<Map<String, String>> rows = kLines(3);
        view.setChartData(rows, "2", 60, true, 1);

        assertTrue(view.chart instanceof KChart);
        SeriesMapper openClose = view.chart.dataset.getSeriesAt(0);
        // Two points per bar, so 3 bars give 6 points.
        assertEquals(6, openClose.getItemCount());
        // Bar k sits at x = k + 1, open first, then close.
        assertEquals(1, (int) openClose.getX(0));
        assertEquals(10.0, openClose.getY(0), 0);
        assertEquals(11.0, openClose.getY(1), 0);
        // The last point is the close of the third bar: 11 + 2 = 13, at x 3.
        assertEquals(3, (int) openClose.getX(5));
        assertEquals(13.0, openClose.getY(5), 0);
        // Fewer bars than a screen: the axis spans one whole screen from the first bar.
        assertEquals(1, view.renderer.getXAxisMin(), 0);
        assertEquals(60, view.renderer.getXAxisMax(), 0);

        // With 120 bars and true, the axis shows the last 60, from 61 to 120.
        view.setChartData(kLines(120), "2", 60, true, 1);
        assertEquals(61, view.renderer.getXAxisMin(), 0);
        assertEquals(120, view.renderer.getXAxisMax(), 0);

        // With false, the axis shows the first screenful instead, from 1 to 60.
        view.setChartData(kLines(120), "2", 60, false, 1);
        assertEquals(1, view.renderer.getXAxisMin(), 0);
        assertEquals(60, view.renderer.getXAxisMax(), 0);
    }

    @Test
    public void volumePeriodChartsEachRowsContnumWithUnreadableAsZero() {
        ArrayList<Map<String, String>> rows = kLines(3);
        // "--" cannot be read as a number, so that bar's volume is charted as 0.
        rows.get(1).put("CONTNUM", "--");
        view.setChartData(rows, "3", 60, true, 1);

        assertTrue(view.chart instanceof LineChart);
        SeriesMapper volumes = view.chart.dataset.getSeriesAt(0);
        // One point per row from x 1, with CONTNUM values 100, 0 and 300.
        assertEquals(3, volumes.getItemCount());
        assertEquals(1, (int) volumes.getX(0));
        assertEquals(100.0, volumes.getY(0), 0);
        assertEquals(0.0, volumes.getY(1), 0);
        assertEquals(300.0, volumes.getY(2), 0);
    }

    @Test
    public void timeSharePriceRangeIsCentredOnTheSettlementPrice() {
        ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        rows.add(minute("99.50", "99.80", "10"));
        // Only this row carries HIGHPRICE and LOWPRICE.
        Map<String, String> last = minute("100.50", "100.20", "20");
        last.put("HIGHPRICE", "101.00");
        last.put("LOWPRICE", "98.00");
        rows.add(last);
        // Mode "0" gives the price chart.
        view.setComparisonData(rows, sessions(), "0");

        DataSeries dataset = view.chart.dataset;
        assertEquals(2, dataset.getSeriesCount());
        // Series 0 is the average price, series 1 the latest price, at x = row index.
        assertEquals(0, (int) dataset.getSeriesAt(0).getX(0));
        assertEquals(99.8, dataset.getSeriesAt(0).getY(0), 0);
        // The latest price of the second row, 100.50, is at x 1 of series 1.
        assertEquals(100.5, dataset.getSeriesAt(1).getY(1), 0);

        ChartRenderer renderer = view.renderer;
        // High 101 and low 98 around the settlement 100: the farther side (2) is mirrored.
        assertEquals(98.0, renderer.getYAxisMin(), 0);
        assertEquals(102.0, renderer.getYAxisMax(), 0);
        // Y labels are keyed by axis value and written with two decimals.
        assertEquals("102.00", renderer.getYTextLabels().get(102.0));
        assertEquals("100.00", renderer.getYTextLabels().get(100.0));
        // Sessions 09:00-11:30 and 13:30-15:00 are laid end to end in minutes.
        assertEquals(240, renderer.getXAxisMax(), 0);
        assertEquals("09:00", renderer.getXTextLabels().get(0.0));
        // 11:30 falls 150 minutes after 09:00, and the join of the two sessions shares one label
        // naming both times.
        assertEquals("11:30/13:30", renderer.getXTextLabels().get(150.0));
        // 150 + 90 minutes of the second session gives 240.
        assertEquals("15:00", renderer.getXTextLabels().get(240.0));
    }

    @Test
    public void timeShareVolumeTopIsEvenAndNeverZero() {
        ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        // Volumes of 3 and 7 in mode "1".
        rows.add(minute("100", "100", "3"));
        rows.add(minute("100", "100", "7"));
        view.setComparisonData(rows, sessions(), "1");

        assertEquals(1, view.chart.dataset.getSeriesCount());
        assertEquals(7.0, view.chart.dataset.getSeriesAt(0).getY(1), 0);
        assertEquals(0, view.renderer.getYAxisMin(), 0);
        // The largest volume, 7, gives an even top of 8 above a floor of 0.
        assertEquals(8, view.renderer.getYAxisMax(), 0);

        // With every volume 0, the top falls back to 1000 instead of 0.
        rows.get(0).put("NOWNUM", "0");
        rows.get(1).put("NOWNUM", "0");
        view.setComparisonData(rows, sessions(), "1");
        assertEquals(1000, view.renderer.getYAxisMax(), 0);
    }

    /**
     * Bar i has open 10+i, close 11+i, low 9+i, high 12+i and CONTNUM 100*(i+1).
     */
    private static ArrayList<Map<String, String>> kLines(int count) {
        ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (int i = 0; i < count; i++) {
            Map<String, String> row = new HashMap<String, String>();
            row.put("OPENPRICE", String.valueOf(10 + i));
            row.put("CLOSEPRICE", String.valueOf(11 + i));
            row.put("LOWPRICE", String.valueOf(9 + i));
            row.put("HIGHPRICE", String.valueOf(12 + i));
            row.put("CONTNUM", String.valueOf(100 * (i + 1)));
            rows.add(row);
        }
        return rows;
    }

    private static Map<String, String> minute(String newPrice, String avgPrice, String nowNum) {
        Map<String, String> row = new HashMap<String, String>();
        // Every minute row settles at 100.00, the centre of the price range.
        row.put("SETPRICE", "100.00");
        row.put("NEWPRICE", newPrice);
        row.put("AVGPRICE", avgPrice);
        row.put("NOWNUM", nowNum);
        return row;
    }

    /**
     * Two sessions, of 150 and 90 minutes.
     */
    private static ArrayList<Map<String, String>> sessions() {
        ArrayList<Map<String, String>> slots = new ArrayList<Map<String, String>>();
        String[][] times = { { "09:00", "11:30" }, { "13:30", "15:00" } };
        for (String[] time : times) {
            Map<String, String> slot = new HashMap<String, String>();
            slot.put("BEGINTIME", time[0]);
            slot.put("ENDTIME", time[1]);
            slots.add(slot);
        }
        return slots;
    }
}
