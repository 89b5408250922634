/*
 * Pins the numeric helpers by example: exact decimal arithmetic, 万/亿 amount formatting with "--"
 * placeholders, half-up price scaling, lenient parsing, k-line period membership and a moving
 * average that warms up. Runs as plain JUnit without the Robolectric runner.
 */
package com.quarilia.mit_atrade.commons.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quarilia.mit_atrade.commons.util.average.MovingAverages;
import com.quarilia.mit_atrade.commons.util.date.DateUtils;
import com.quarilia.mit_atrade.commons.util.number.DecimalMath;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.trapattern.common.model.SerializableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The number, amount and k-line rules that prices, orders and charts rest on. */
public class NumberRulesTest {

    @Test
    public void decimalMathKeepsOrderAmountsExact() {
        // Compared with delta 0, so 0.1 + 0.2 must be exactly 0.3, which plain double addition
        // does not give.
        assertEquals(0.3, DecimalMath.add2(0.1, 0.2), 0);
        assertEquals(0.7, DecimalMath.subtract2(1.0, 0.3), 0);
        assertEquals(3.3, DecimalMath.multiply2(1.1, 3), 0);
        // Division stops at ten decimal places, so 1/3 gives 0.3333333333.
        assertEquals(0.3333333333, DecimalMath.divide2(1, 3), 0);
    }

    @Test
    public void amountsAreShownInWanAndYi() {
        // 15000 / 10^4 = 1.5, shown as 1.50万; 123456789 / 10^8 = 1.23456789, shown with two
        // decimals as 1.23亿.
        assertEquals("1.50万", NumberUtils.formatAmountTrimmed("15000"));
        assertEquals("1.23亿", NumberUtils.formatAmountTrimmed("123456789"));
        assertEquals("-12.5", NumberUtils.formatAmountTrimmed("-12.50"));
        assertEquals("--", NumberUtils.formatWithPlaceholder("0", 1));
        assertEquals("--", NumberUtils.formatScaled("--", 1));
    }

    @Test
    public void pricesAreRoundedHalfUpToTheirScale() {
        // The text 1.255 rounds half up to 1.26; trailing zeros drop, so 3.00 gives 3, and null
        // gives 0.
        assertEquals("1.26", NumberUtils.formatDecimalScale("1.255", 2));
        assertEquals("3", NumberUtils.formatDecimalScale("3.00", 2));
        assertEquals("0", NumberUtils.formatDecimalScale(null, 2));
        assertEquals("1.23", NumberUtils.formatFourDecimals("1.2300", 1));
        assertEquals("--", NumberUtils.formatTwoDecimals("0.001", 1));
    }

    @Test
    public void inputsParseLeniently() {
        // parseInteger truncates 3.9 to 3 and turns text that is not a number into 0.
        assertEquals(Integer.valueOf(3), NumberUtils.parseInteger("3.9"));
        assertEquals(Integer.valueOf(0), NumberUtils.parseInteger("abc"));
        assertEquals(0.0, NumberUtils.parseDoubleOrZero("--"), 0);
        // pageCount rounds up at 20 rows a page: 41 rows give 3 pages, 40 give 2.
        assertEquals(3, NumberUtils.pageCount(41));
        assertEquals(2, NumberUtils.pageCount(40));
    }

    @Test
    public void ticksFallInTheirKLinePeriod() {
        // Ticks one minute or fifteen minutes after the start fall in periods "1" and "15". A
        // two-minute gap misses "1", and a one-minute gap misses "2".
        assertTrue(DateUtils.isWithinPeriod("201801011200", "201801011201", "1"));
        assertFalse(DateUtils.isWithinPeriod("201801011200", "201801011202", "1"));
        assertTrue(DateUtils.isWithinPeriod("201801011200", "201801011215", "15"));
        assertFalse(DateUtils.isWithinPeriod("201801011200", "201801011201", "2"));
        assertFalse(DateUtils.isWithinPeriod("bad", "201801011201", "1"));
    }

    @Test
    public void movingAverageWarmsUpThenSlides() {
        List<SerializableMap> rows = new ArrayList<SerializableMap>();
        for (int close = 1; close <= 6; close++) {
            Map<String, String> row = new HashMap<String, String>();
            row.put("CLOSEPRICE", String.valueOf(close));
            SerializableMap map = new SerializableMap();
            map.setMap(row);
            rows.add(map);
        }
        // Until five closes exist, the average covers the rows so far, so row 2 is (1+2+3)/3 = 2.
        // After that it slides over the last five: row 5 is (2+3+4+5+6)/5 = 4, printed to four
        // decimals.
        List<SerializableMap> out = MovingAverages.computeMovingAverage(rows, 5);
        assertEquals("1.0000", out.get(0).getMap().get("AVG5"));
        assertEquals("2.0000", out.get(2).getMap().get("AVG5"));
        assertEquals("3.0000", out.get(4).getMap().get("AVG5"));
        assertEquals("4.0000", out.get(5).getMap().get("AVG5"));
    }
}
