/*
 * Checks how AtyEditOptional saves the order and deletions of the watch list, and how a
 * MarketClient built for a pattern type reads the saved codes back. Each test fills the list of a
 * freshly created editor through show and then calls saveOptional or drives the screen's own
 * controls. It then compares what a new MarketClient reports. The deletion case steps the main
 * looper in two stages because rows leave one step at a time. The last case reaches the private
 * LoadTask by reflection and hands it a quote reply directly.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quarilia.mit_atrade.commons.util.PrefUtil;
import com.quarilia.mit_atrade.market.client.MarketClient;
import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The watch-list edit: what AtyEditOptional saves and what MarketClient reads back. */
@RunWith(RobolectricTestRunner.class)
public class WatchListEditTest {

    /**
     * A new screen for each test, only created and never started or resumed.
     */
    private AtyEditOptional editor;

    @Before
    public void setUp() {
        editor = Robolectric.buildActivity(AtyEditOptional.class).create().get();
    }

    @Test
    public void editedOrderIsSavedForItsPatternAndReadBack() {
        // The saved string follows the adapter's order rather than numeric order, so 1003 comes
        // first.
        show("1003", "1001", "1002");
        // The list is saved under the JQ pattern only, so a TZP client reads null for the same
        // screen.
        AtyEditOptional.saveOptional(editor);

        // Each MarketClient reads the stored codes for the pattern type it is given.
        MarketClient jq = new MarketClient(editor, PatternType.JQ);
        assertEquals("1003,1001,1002", jq.getOptionalCodes());
        assertTrue(jq.isOptional("1001"));
        assertFalse(jq.isOptional("2001"));
        assertNull(new MarketClient(editor, PatternType.TZP).getOptionalCodes());
    }

    @Test
    public void checkedWaresAreDeletedAndSavedOnceTheBatchEnds() {
        show("1003", "1001", "1002");
        AtyEditOptional.saveOptional(editor);
        // Two of the three rows are checked, so once the batch ends only 1003 should remain.
        editor.selectedCodes.add("1001");
        editor.selectedCodes.add("1002");

        editor.deleteButton.performClick();
        // idle runs only what is due now, so the first removal step runs and the next one waits.
        shadowOf(Looper.getMainLooper()).idle();
        // One row goes per step; nothing is saved while checked rows remain.
        assertEquals(2, editor.adapter.getCount());
        assertEquals("1003,1001,1002", new MarketClient(editor, PatternType.JQ).getOptionalCodes());

        // Advancing 200 ms lets the remaining step run. With no checked rows left the list is
        // saved, which leaves "1003".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, editor.adapter.getCount());
        assertEquals("1003", new MarketClient(editor, PatternType.JQ).getOptionalCodes());
    }

    @Test
    public void removingTheLastWareClearsTheWatchListAndItsDefaults() {
        // A one-ware list with both defaults set for it, so removing its only row must clear the
        // list and both preferences.
        show("1001");
        AtyEditOptional.saveOptional(editor);
        PrefUtil.putString(editor, "jqDefaultStartPage", "1");
        PrefUtil.putString(editor, "defaultOrderKinds", "1001");

        editor.listView.removeItem(0);

        assertNull(new MarketClient(editor, PatternType.JQ).getOptionalCodes());
        assertFalse(PrefUtil.contains(editor, "jqDefaultStartPage"));
        assertFalse(PrefUtil.contains(editor, "defaultOrderKinds"));
    }

    @Test
    public void waresTheServerNoLongerQuotesLeaveTheSavedList() throws Exception {
        // Three codes are saved, but the reply below quotes only 1001 and 1003, so 1002 must leave
        // the saved list.
        new MarketClient(editor, PatternType.JQ).saveOptionalIds("1001,1002,1003");
        Map<String, Object> reply = new HashMap<String, Object>();
        reply.put("STATE", "0");
        ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        rows.add(quote("1001", "白银"));
        rows.add(quote("1003", "铝锭"));
        reply.put("DATAS", rows);

        // The screen's load task, handed the quote server's reply as its background step returns it.
        Class<?> taskClass = Class.forName(AtyEditOptional.class.getName() + "$LoadTask");
        // LoadTask is an inner class, so its constructor takes the enclosing AtyEditOptional.
        Constructor<?> constructor = taskClass.getDeclaredConstructor(AtyEditOptional.class);
        constructor.setAccessible(true);
        // The method is looked up by an Object parameter, the erased form of its signature.
        Method onPostExecute = taskClass.getDeclaredMethod("onPostExecute", Object.class);
        onPostExecute.setAccessible(true);
        onPostExecute.invoke(constructor.newInstance(editor), reply);

        assertEquals("1001,1003", new MarketClient(editor, PatternType.JQ).getOptionalCodes());
        assertEquals(2, editor.listView.getAdapter().getCount());
        // The second row is 1003, in the saved order, and the item's toString gives the code.
        assertEquals("1003", editor.listView.getAdapter().getItem(1).toString());
    }

    /** Puts the codes on the edit list in the given order, as the load task does. */
    private void show(String... codes) {
        List<AtyEditOptional.ListItem> items = new ArrayList<AtyEditOptional.ListItem>();
        for (String code : codes) {
            // ListItem is an inner class, so each item needs the editor as its outer instance.
            AtyEditOptional.ListItem item = editor.new ListItem();
            // The saved strings are made of the albums values, as the expected "1003,1001,1002"
            // shows, while code holds a name-like text.
            item.code = "名称" + code;
            item.albums = code;
            items.add(item);
        }
        // Setting both the field and the list view's adapter keeps the screen and the test on the
        // same rows.
        editor.adapter = editor.new ItemAdapter(items);
        editor.listView.setAdapter(editor.adapter);
    }

    /**
     * A minimal quote row: the ware id and name plus the two prices.
     */
    private static Map<String, String> quote(String wareId, String name) {
        Map<String, String> row = new HashMap<String, String>();
        row.put("WAREID", wareId);
        row.put("WARENAME", name);
        row.put("NEWPRICE", "100");
        row.put("SETPRICE", "100");
        return row;
    }
}
