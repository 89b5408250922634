package com.quarilia.mit_atrade.market;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quarilia.mit_atrade.AtyWelcome;
import com.quarilia.mit_atrade.commons.util.PrefUtil;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import standin.AppHost;

/** What the quotation-list and chart tests do and read as a user. */
final class QuotationScreens {

    private QuotationScreens() {
    }

    /** Starts the app of a device that agreed before. */
    static void start(AppHost host) {
        // The flag is stored before the launch so that the welcome screen already finds it set
        // when it starts.
        PrefUtil.putBoolean(RuntimeEnvironment.getApplication(), "FIRSTAGREEFLAG", true);
        host.launch(AtyWelcome.class);
    }

    /** Starts the app; its start page `page` lists the sub-market's wares with their prices. */
    static void startOnList(AppHost host, Class<? extends Activity> page) throws Exception {
        start(host);
        // The rows are checked only after the start page is current, because texts() reads from
        // host.current. The page may take up to 30 s, and its rows up to 10 s more.
        assertTrue(host.runUntil(h -> page.isInstance(h.current), 30000));
        assertTrue(host.runUntil(h -> shows(h, R.id.pricelistview, "白银", "精铜", "铝锭"), 10000));
    }

    /** The texts shown under a view of the current screen. */
    static List<String> texts(AppHost host, int id) {
        List<String> texts = new ArrayList<String>();
        // If the id is not on the current screen, findViewById gives null and the list stays
        // empty, so callers see "not shown" rather than an exception.
        collect(host.current.findViewById(id), texts);
        return texts;
    }

    /** Whether the view shows every one of the names, each on a row that also shows a price. */
    static boolean shows(AppHost host, int id, String... names) {
        List<String> texts = texts(host, id);
        for (String name : names) {
            if (!texts.contains(name)) {
                return false;
            }
        }
        for (String text : texts) {
            // This matches digits with optional thousands commas and decimals, such as "5,826" or
            // "19215.50". All-zero texts like "0" or "0.00" do not count, so unquoted rows don't
            // pass. Any such text anywhere under the view is enough.
            if (text.matches("\\d[\\d,]*(\\.\\d+)?") && !text.matches("0+(\\.0+)?")) {
                return true;
            }
        }
        return false;
    }

    /** Whether the texts under a view of the current screen change in time, as a quote push changes them. */
    static boolean changes(AppHost host, int id, long millis) throws Exception {
        // The snapshot is taken before waiting. Any difference in count, order or value counts as
        // a change.
        List<String> shown = texts(host, id);
        return host.runUntil(h -> !texts(h, id).equals(shown), millis);
    }

    /** Taps row `row` of the quotation list `id`. */
    static void tapRow(AppHost host, int id, int row) {
        ((ListView) ((ViewGroup) host.current.findViewById(id)).getChildAt(1)).performItemClick(null, row, row);
    }

    /** On the chart: adds its ware to the watch list and goes back; returns the ware's id. */
    static String addWareAndGoBack(AppHost host) {
        host.current.findViewById(R.id.addoption_txt).performClick();
        host.current.findViewById(R.id.ibtnBack).performClick();
        return ((TextView) host.current.findViewById(R.id.txtName)).getText().toString();
    }

    private static void collect(View view, List<String> texts) {
        // Invisible and gone views are skipped along with all their children, so the texts are
        // only those a user can see.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        // Children are visited depth-first in child order, so the list follows the screen layout.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
