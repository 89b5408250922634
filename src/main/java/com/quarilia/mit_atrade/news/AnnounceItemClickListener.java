/*
 * Opens announcement details when a list row is tapped. The row's map is wrapped in a
 * SerializableMap, put in the extras under "newsDetailIntentBundle", and AtyAnnounceDetails is
 * started with it.
 */
package com.quarilia.mit_atrade.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quarilia.mit_atrade.trapattern.common.model.SerializableMap;

import java.util.Map;

final class AnnounceItemClickListener implements AdapterView.OnItemClickListener {
    
    final AtyAnnounce activity;
    
    AnnounceItemClickListener(final AtyAnnounce parent) {
        this.activity = parent;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 参数，键值对参数
        Bundle bundle = new Bundle();
        SerializableMap tmpmap = new SerializableMap();
        // Position is offset by one, so the row at position 1 reads index 0 of the announcement
        // list.
        tmpmap.setMap((Map) activity.announceList.get(position - 1));
        bundle.putSerializable("newsDetailIntentBundle", tmpmap);
        // Activity 跳转
        Intent intent = new Intent();
        intent.setClass(activity, AtyAnnounceDetails.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

}
