/*
 * Handles a tap on a row of the choosing activity's list by taking that row's map from the
 * activity's data list, returning it as the "map" extra with result code 2, and finishing the
 * activity.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

final class ChooseItemClickListener implements AdapterView.OnItemClickListener {
    final AtyChooseSaleGp chooseActivity;

    ChooseItemClickListener(AtyChooseSaleGp activity) {
        this.chooseActivity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        Map<String, String> map = new HashMap<String, String>();
        // Position n maps to dataList entry n - 1, so the first data row is at position 1.
        map = (Map<String, String>) chooseActivity.dataList.get(position - 1);
        Intent intent = new Intent();
        intent.putExtra("map", (Serializable) map);
        chooseActivity.setResult(2, intent);
        chooseActivity.finish();
    }
}
