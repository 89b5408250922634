/*
 * Opens AtyNewsDetails for a tapped news row. The row's map goes in a SerializableMap in the
 * extras under "newsDetailIntentBundle", the key that AtyNewsDetails reads in onResume.
 */
package com.quarilia.mit_atrade.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quarilia.mit_atrade.trapattern.common.model.SerializableMap;

import java.util.Map;

final class NewsListItemClickListener implements AdapterView.OnItemClickListener {

    final NewsListFragment fragment;

    NewsListItemClickListener(final NewsListFragment parent) {
        this.fragment = parent;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 参数，键值对参数
        Bundle bundle = new Bundle();
        SerializableMap tmpmap = new SerializableMap();
        // Position is offset by one, so position 1 maps to index 0 of newsList.
        tmpmap.setMap((Map) fragment.newsList.get(position - 1));
        bundle.putSerializable("newsDetailIntentBundle", tmpmap);
        // Activity 跳转
        Intent intent = new Intent();
        // fragment.context is inherited from BaseFragment.
        intent.setClass(fragment.context, AtyNewsDetails.class);
        intent.putExtras(bundle);
        fragment.startActivity(intent);
    }
}
