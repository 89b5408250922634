/*
 * Checks PriceValidator's up and down price steps on a plain EditText against a ware map, and the
 * rows that DealDetailAdapter and OrderDetailAdapter build from maps. row() pairs its arguments
 * into a map, price() makes an EditText holding a given text, and text() reads a TextView from a
 * row that getView built with no parent. The steppers write the new price back into the EditText
 * and return a code, so each test asserts both the code and the text. All helpers share the one
 * activity created for each test object.
 */
package com.quarilia.mit_atrade.trapattern.jq;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.util.PriceValidator;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.trapattern.jq.adapter.DealDetailAdapter;
import com.quarilia.mit_atrade.trapattern.jq.adapter.OrderDetailAdapter;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The JQ order price steps (PriceValidator) and how the deal and order lists show a row. */
@RunWith(RobolectricTestRunner.class)
public class JqOrderRulesTest {

    /**
     * JUnit creates a new test object for each method, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Keys and values alternate; an odd count makes pairs[i + 1] throw.
     */
    private static Map<String, String> row(String... pairs) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private EditText price(String text) {
        EditText edit = new EditText(activity);
        edit.setText(text);
        return edit;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void priceStepsByMinPriceOnlyWithinLimitDownAndLimitUp() {
        Map<String, String> ware = row("MINPRICE", "0.05", "LIMITUP", "10.10", "LIMITDOWN", "9.90");
        EditText edit = price("10.00");
        // Stepping up writes 10.00 + 0.05 = 10.05 back into the EditText, and the call returns
        // 10000.
        assertEquals(10000, PriceValidator.validateSum(edit, ware, "MINPRICE"));
        assertEquals("10.05", edit.getText().toString());
        assertEquals(10000, PriceValidator.validateDifference(edit, ware, "MINPRICE"));
        // Stepping down from 10.05 gives 10, shown without trailing zeros. The next step down
        // gives 9.95.
        assertEquals("10", edit.getText().toString());
        assertEquals(10000, PriceValidator.validateDifference(edit, ware, "MINPRICE"));
        assertEquals("9.95", edit.getText().toString());

        // a step past a limit, or a price already outside them, is refused and the price kept
        EditText top = price("10.10");
        // 10.10 + 0.05 would pass LIMITUP 10.10, so the call returns 10002 and the text stays
        // 10.10. 9.90 stepping down is refused the same way, and 11, already above the limit, is
        // refused a step up.
        assertEquals(10002, PriceValidator.validateSum(top, ware, "MINPRICE"));
        assertEquals("10.10", top.getText().toString());
        EditText bottom = price("9.90");
        assertEquals(10002, PriceValidator.validateDifference(bottom, ware, "MINPRICE"));
        assertEquals("9.90", bottom.getText().toString());
        assertEquals(10002, PriceValidator.validateSum(price("11"), ware, "MINPRICE"));
    }

    @Test
    public void emptyOrZeroPriceIsNotStepped() {
        Map<String, String> ware = row("MINPRICE", "0.05", "LIMITUP", "10.10", "LIMITDOWN", "0");
        // A price that is only a space, or 0, returns 10001. The 0 is refused even though
        // LIMITDOWN 0 puts it inside the limits.
        assertEquals(10001, PriceValidator.validateSum(price(" "), ware, "MINPRICE"));
        assertEquals(10001, PriceValidator.validateDifference(price("0"), ware, "MINPRICE"));
    }

    @Test
    public void dealRowShowsDirectionWithOpenFlatAndAmountsTrimmed() {
        ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        // The first row fills every shown field. The other two carry only BUYORSAL and OPENFLAT,
        // to check the direction label alone.
        rows.add(row("CONTNO", "C1", "WAREID", "AG", "BUYORSAL", "B", "OPENFLAT", "A",
                "PRICE", "12.50", "NUM", "0", "COMMMONEY", "15000"));
        rows.add(row("BUYORSAL", "S", "OPENFLAT", "E"));
        rows.add(row("BUYORSAL", "S", "OPENFLAT", "B"));
        DealDetailAdapter<Map<String, String>> adapter = new DealDetailAdapter<Map<String, String>>(activity, rows);

        View first = adapter.getView(0, null, null);
        assertEquals("C1", text(first, R.id.tv_cont_no));
        assertEquals("AG", text(first, R.id.tv_ware_id));
        // The label joins side and OPENFLAT: B with A reads 采购订 in red, S with E reads 销售转今 in
        // green, and S with B reads 销售转.
        assertEquals("采购订", text(first, R.id.tv_buy_or_sal));
        assertEquals(ViewFormatUtils.COLOR_RED, ((TextView) first.findViewById(R.id.tv_buy_or_sal)).getCurrentTextColor());
        // 12.50 is shown as 12.5. 15000 becomes 1.50万, that is 15000 / 10000 with two decimals.
        assertEquals("12.5", text(first, R.id.tv_price));
        assertEquals("0", text(first, R.id.tv_num));
        assertEquals("1.50万", text(first, R.id.tv_comm_money));
        View second = adapter.getView(1, null, null);
        assertEquals("销售转今", text(second, R.id.tv_buy_or_sal));
        assertEquals(ViewFormatUtils.COLOR_GREEN, ((TextView) second.findViewById(R.id.tv_buy_or_sal)).getCurrentTextColor());
        assertEquals("销售转", text(adapter.getView(2, null, null), R.id.tv_buy_or_sal));
    }

    @Test
    public void orderRowColoursHoldLossBySign() {
        ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        // The sign of HOLDLOSS picks the colour: -3.20 is green, 0 is white and 8 is red. The
        // third row works even without BUYORSAL.
        rows.add(row("BUYORSAL", "S", "PRICE", "12.00", "BAILMONEY", "2500.5", "HOLDLOSS", "-3.20"));
        rows.add(row("BUYORSAL", "B", "HOLDLOSS", "0"));
        rows.add(row("HOLDLOSS", "8"));
        OrderDetailAdapter<Map<String, String>> adapter = new OrderDetailAdapter<Map<String, String>>(activity, rows);

        View loss = adapter.getView(0, null, null);
        assertEquals("销售", text(loss, R.id.tv_buy_or_sal));
        // 12.00 is trimmed to 12 and -3.20 to -3.2, while 2500.5 is kept as it is.
        assertEquals("12", text(loss, R.id.tv_price));
        assertEquals("2500.5", text(loss, R.id.tv_bail_money));
        assertEquals("-3.2", text(loss, R.id.tv_hold_loss));
        assertEquals(ViewFormatUtils.COLOR_GREEN, ((TextView) loss.findViewById(R.id.tv_hold_loss)).getCurrentTextColor());
        View even = adapter.getView(1, null, null);
        assertEquals("采购", text(even, R.id.tv_buy_or_sal));
        assertEquals(ViewFormatUtils.COLOR_WHITE, ((TextView) even.findViewById(R.id.tv_hold_loss)).getCurrentTextColor());
        assertEquals(ViewFormatUtils.COLOR_RED,
                ((TextView) adapter.getView(2, null, null).findViewById(R.id.tv_hold_loss)).getCurrentTextColor());
    }
}
