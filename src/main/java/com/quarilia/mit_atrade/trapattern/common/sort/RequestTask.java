/*
 * Sorts the rows of a list adapter in place on a background thread, then refreshes the adapter and
 * hides an optional progress bar on the UI thread. doInBackground reads only the first
 * SortRequest. Its id picks the order: descending for TYPE_DEFAULT and ascending for any other id.
 * Its url picks the key: the sum of BBAILMONEY and SBAILMONEY, the BAILMONEY column, or the column
 * named by url itself. The same request, holding the now reordered adapter, is handed to
 * onPostExecute. cancelTask and resetViews are static helpers that callers use around a run.
 */
package com.quarilia.mit_atrade.trapattern.common.sort;

import android.os.AsyncTask;
import android.view.View;

import com.quarilia.mit_atrade.commons.base.adapter.BaseArrayAdapter;
import com.quarilia.mit_atrade.commons.util.number.DecimalMath;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.trapattern.common.model.SortRequest;

import java.util.Map;

/**
 * 基于ListView的AsyncTask
 */
public final class RequestTask extends AsyncTask<SortRequest, Integer, SortRequest> {
    /**
     * Sets every view in the array to GONE, which also removes it from layout; a null array throws
     * NullPointerException on views.length.
     */
    public static void resetViews(View[] views) {
        for (int i = 0; i < views.length; i++)
            views[i].setVisibility(View.GONE);
    }

    /**
     * Stops a sort that is still running, so two results never race to fill the adapter; a null
     * task is ignored.
     */
    public static void cancelTask(RequestTask task) {
        if (null != task)
            task.cancel(true);
    }

    /**
     * Both branches run the same exchange sort: each position i is compared with every later
     * position j, and the pair is swapped whenever it is out of order, so after pass i the slot i
     * holds the extreme value of the rest.
     */
    @Override
    protected SortRequest doInBackground(SortRequest[] requestList) {
        // The adapter is changed in place through setItem, so callers see the new order in the
        // same adapter object without copying it.
        BaseArrayAdapter<Map<String, String>> list = requestList[0].callback;

        double temp = 0, pre = 0;

        // An empty or one-row adapter skips the loop entirely because getCount() - 1 is at most 0.
        if (requestList[0].id == SortRequest.TYPE_DEFAULT) {
            for (int i = 0, j = 0; i < list.getCount() - 1; i++) {
                Map<String, String> recordA = list.getItem(i);
                for (j++; j < list.getCount(); j++) {
                    Map<String, String> recordB = list.getItem(j);

                    // The key choice is made again for every pair although url does not change
                    // during the sort; the two bail-money keys are special cases, and any other
                    // url is read directly as a column name.
                    if ("BAILMONEY".equals(requestList[0].url)) {
                        pre = DecimalMath.add2(NumberUtils.parseDouble(recordA.get("BBAILMONEY")),
                                NumberUtils.parseDouble(recordA.get("SBAILMONEY")));
                        temp = DecimalMath.add2(NumberUtils.parseDouble(recordB.get("BBAILMONEY")),
                                NumberUtils.parseDouble(recordB.get("SBAILMONEY")));
                    } else if ("BAILMONEY2".equals(requestList[0].url)) {
                        pre = NumberUtils.parseDouble(recordA.get("BAILMONEY"));
                        temp = NumberUtils.parseDouble(recordB.get("BAILMONEY"));
                    } else {
                        pre = NumberUtils.parseDouble(recordA.get(requestList[0].url));
                        temp = NumberUtils.parseDouble(recordB.get(requestList[0].url));
                    }

                    /**
                     * 由大到小
                     */
                    if (pre < temp) {
                        // Swapping via setItem and then reloading recordA keeps the comparison on
                        // whatever now sits at i; e.g. descending on [1,3,2]: i=0 swaps to
                        // [3,1,2], then 3 vs 2 stays; i=1 swaps 1 and 2 giving [3,2,1].
                        list.setItem(i, recordB);
                        list.setItem(j, recordA);
                        recordA = list.getItem(i);
                    }
                }
                // The inner loop starts with j++, so resetting j to i + 1 here makes the next pass
                // begin one past the new i; after i=0 j becomes 1, i becomes 1, and j++ gives 2.
                j = i + 1;
            }

        } else {
            for (int i = 0, j = 0; i < list.getCount() - 1; i++) {
                Map<String, String> recordA = list.getItem(i);
                for (j++; j < list.getCount(); j++) {
                    Map<String, String> recordB = list.getItem(j);

                    if ("BAILMONEY".equals(requestList[0].url)) {
                        pre = DecimalMath.add2(NumberUtils.parseDouble(recordA.get("BBAILMONEY")),
                                NumberUtils.parseDouble(recordA.get("SBAILMONEY")));
                        temp = DecimalMath.add2(NumberUtils.parseDouble(recordB.get("BBAILMONEY")),
                                NumberUtils.parseDouble(recordB.get("SBAILMONEY")));
                    } else if ("BAILMONEY2".equals(requestList[0].url)) {
                        pre = NumberUtils.parseDouble(recordA.get("BAILMONEY"));
                        temp = NumberUtils.parseDouble(recordB.get("BAILMONEY"));
                    } else {
                        pre = NumberUtils.parseDouble(recordA.get(requestList[0].url));
                        temp = NumberUtils.parseDouble(recordB.get(requestList[0].url));
                    }
                    /**
                     * 由小到大
                     */
                    if (pre > temp) {
                        list.setItem(i, recordB);
                        list.setItem(j, recordA);
                        recordA = list.getItem(i);
                    }
                }
                j = i + 1;
            }
        }

        // Returning the request carries the adapter and optional progress bar through to
        // onPostExecute on the UI thread.
        return requestList[0];
    }

    @Override
    protected void onPostExecute(SortRequest request) {
        // The notify runs while holding the adapter's monitor, so it waits for any other code that
        // synchronizes on the same adapter.
        synchronized (request.callback) {
            request.callback.notifyDataSetChanged();
        }

        // The progress bar is optional on a request; only a non-null one is hidden.
        if (null != request.progressBar)
            request.progressBar.setVisibility(View.GONE);
    }
}
