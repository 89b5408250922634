/*
 * Opens the announcement detail screen when a news row is tapped: the row's map from
 * home.newsItems is wrapped in a SerializableMap, put in a Bundle and sent with an explicit intent
 * to AtyAnnounceDetails.
 */
package com.quarilia.mit_atrade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quarilia.mit_atrade.news.AtyAnnounceDetails;
import com.quarilia.mit_atrade.trapattern.common.model.SerializableMap;

import java.util.Map;

final class NewsItemClickListener implements AdapterView.OnItemClickListener {
    final AtyHome home;

    NewsItemClickListener(AtyHome home) {
        this.home = home;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle localBundle = new Bundle();
        SerializableMap localSerializableMap = new SerializableMap();
        // The index is position minus one, so list position 1 selects newsItems index 0.
        Map<String,String> localMap = (Map<String,String>) home.newsItems.get(position -1); //把你的hashmap 放到自己定义的map中
        localSerializableMap.setMap(localMap);
        // The wrapper lets the map travel as a Serializable extra under the key
        // newsDetailIntentBundle.
        localBundle.putSerializable("newsDetailIntentBundle", localSerializableMap);
        Intent localIntent = new Intent();
        localIntent.setClass(home, AtyAnnounceDetails.class);
        localIntent.putExtras(localBundle);
        home.startActivity(localIntent);
    }
}
