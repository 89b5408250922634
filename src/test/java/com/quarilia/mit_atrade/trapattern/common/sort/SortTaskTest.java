/*
 * Builds small in-memory adapters of string maps, runs RequestTask's sort on them directly, and
 * reads one column back to check the resulting order. rows() turns each argument into one map row,
 * sort() wraps the adapter in a SortRequest and hands it to doInBackground, and column() reads one
 * key from every row in adapter order. Each assertion therefore sees the adapter as the sort left
 * it. The last test calls onPostExecute on its own to check how a finished request treats its
 * progress bar.
 */
package com.quarilia.mit_atrade.trapattern.common.sort;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.quarilia.mit_atrade.commons.base.adapter.BaseArrayAdapter;
import com.quarilia.mit_atrade.trapattern.common.model.SortRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The column sort the trade lists (holdings, orders, deals) run when a header is tapped. */
@RunWith(RobolectricTestRunner.class)
public class SortTaskTest {

    /**
     * Each argument is a comma-separated list of alternating keys and values, so
     * "ID,a,BBAILMONEY,100" becomes {ID=a, BBAILMONEY=100}. An odd number of fields makes fields[i
     * + 1] throw ArrayIndexOutOfBoundsException.
     */
    private static BaseArrayAdapter<Map<String, String>> rows(String... keyValuePairs) {
        ArrayList<Map<String, String>> items = new ArrayList<Map<String, String>>();
        for (String pairs : keyValuePairs) {
            Map<String, String> row = new HashMap<String, String>();
            String[] fields = pairs.split(",");
            for (int i = 0; i < fields.length; i += 2) {
                row.put(fields[i], fields[i + 1]);
            }
            items.add(row);
        }
        // getView returns null because these tests only read rows through getCount and getItem and
        // never render one.
        return new BaseArrayAdapter<Map<String, String>>(RuntimeEnvironment.getApplication(), items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return null;
            }
        };
    }

    private static List<String> column(BaseArrayAdapter<Map<String, String>> adapter, String key) {
        List<String> values = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            values.add(adapter.getItem(i).get(key));
        }
        return values;
    }

    /**
     * doInBackground is called on the test thread rather than through execute, so no executor or
     * looper has to run before the adapter is read.
     */
    private static void sort(int id, String url, BaseArrayAdapter<Map<String, String>> adapter) {
        new RequestTask().doInBackground(new SortRequest[] {new SortRequest(id, url, adapter)});
    }

    @Test
    public void defaultSortsLargestFirstAndAltSmallestFirst() {
        BaseArrayAdapter<Map<String, String>> adapter =
                rows("NEWPRICE,3", "NEWPRICE,10", "NEWPRICE,1.5", "NEWPRICE,7", "NEWPRICE,--");
        sort(SortRequest.TYPE_DEFAULT, "NEWPRICE", adapter);
        // Values compare as numbers, not as text: 10 comes before 7, although the string "7" sorts
        // after "10". The non-numeric "--" goes last in the default order and first in TYPE_ALT.
        assertEquals(Arrays.asList("10", "7", "3", "1.5", "--"), column(adapter, "NEWPRICE"));

        sort(SortRequest.TYPE_ALT, "NEWPRICE", adapter);
        assertEquals(Arrays.asList("--", "1.5", "3", "7", "10"), column(adapter, "NEWPRICE"));
    }

    @Test
    public void bailMoneySortsOnBuyPlusSellBailAndBailMoney2OnItsOwnField() {
        // 100+50=150, 20+200=220, 120+0=120: by the sum, not by either side alone.
        BaseArrayAdapter<Map<String, String>> adapter = rows("ID,a,BBAILMONEY,100,SBAILMONEY,50",
                "ID,b,BBAILMONEY,20,SBAILMONEY,200", "ID,c,BBAILMONEY,120,SBAILMONEY,0");
        sort(SortRequest.TYPE_DEFAULT, "BAILMONEY", adapter);
        // The order follows the sums in descending order: b, then a, then c.
        assertEquals(Arrays.asList("b", "a", "c"), column(adapter, "ID"));

        adapter = rows("ID,a,BAILMONEY,5", "ID,b,BAILMONEY,9", "ID,c,BAILMONEY,1");
        // BAILMONEY2 sorts on each row's own BAILMONEY field, and TYPE_ALT makes it ascending: c
        // (1), a (5), b (9).
        sort(SortRequest.TYPE_ALT, "BAILMONEY2", adapter);
        assertEquals(Arrays.asList("c", "a", "b"), column(adapter, "ID"));
    }

    @Test
    public void finishedSortHidesItsProgressBarAndToleratesNone() {
        BaseArrayAdapter<Map<String, String>> adapter = rows("NEWPRICE,1");
        SortRequest request = new SortRequest(SortRequest.TYPE_DEFAULT, "NEWPRICE", adapter);
        request.progressBar = new ProgressBar(RuntimeEnvironment.getApplication());
        // The request is passed as the task's result, the same object it would get after
        // doInBackground; finishing sets the bar to GONE.
        new RequestTask().onPostExecute(request);
        assertEquals(View.GONE, request.progressBar.getVisibility());

        request.progressBar = null;
        // With no progress bar the call must return without throwing, and that is the whole check.
        new RequestTask().onPostExecute(request);
    }
}
