/*
 * Opens AtyInforDetails for the tapped row of the information list. The row's map is read back
 * from the refreshable ListView, and nine of its string fields are forwarded as intent extras
 * under the same key names.
 */
package com.quarilia.mit_atrade.information.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.Map;

final class ItemClickListener implements AdapterView.OnItemClickListener {

    final AtyInformation activity;

    ItemClickListener(AtyInformation activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent();
        // The row is looked up on the pull-to-refresh view's inner ListView at the given position
        // and cast to a string map, so every list item must be a Map<String, String>; a key the
        // map lacks gives a null extra.
        Map<String, String> map = (Map<String, String>) ((ListView) activity.listView.getRefreshableView())
                .getItemAtPosition(position);
        intent.putExtra("ID", map.get("ID"));
        intent.putExtra("TYPE", map.get("TYPE"));
        intent.putExtra("TITLE", map.get("TITLE"));
        intent.putExtra("SUB_TITLE", map.get("SUB_TITLE"));
        intent.putExtra("IMAGE_URL", map.get("IMAGE_URL"));
        intent.putExtra("FOCUS", map.get("FOCUS"));
        intent.putExtra("FAVORITE_STATUS", map.get("FAVORITE_STATUS"));
        intent.putExtra("HAS_COMMENTS", map.get("HAS_COMMENTS"));
        intent.putExtra("SUPPORT_STATUS", map.get("SUPPORT_STATUS"));
        intent.setClass(activity, AtyInforDetails.class);
        activity.startActivity(intent);
    }

}
