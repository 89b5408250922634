/*
 * Drives paging of the information list through static fields shared on AtyInformation. A
 * pull-down refresh restarts from position "0", while load-more asks for the "NEXT" page after the
 * last loaded item's CREATE_TIME; both then call AtyInformation.requestInfoList for the current
 * catalogue.
 */
package com.quarilia.mit_atrade.information.activity;

import android.widget.ListView;

import com.quarilia.mit_atrade.third.pulltorefresh.PullRefreshView;

import java.util.Map;

final class RefreshListener implements PullRefreshView.OnRefreshListener<ListView> {

    final AtyInformation activity;

    RefreshListener(AtyInformation activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {

        AtyInformation.startPos = "0";
        AtyInformation.queryType = "";
        AtyInformation.lastTime = "";
        AtyInformation.requestInfoList(activity, AtyInformation.currentCatalogue, AtyInformation.startPos,
                AtyInformation.queryType, AtyInformation.lastTime);
    }

    @Override
    public final void onLoadMore() {
        // A null or empty list has no last item to page from, so load-more then does nothing.
        if (activity.infoList != null && activity.infoList.size() > 0) {
            AtyInformation.startPos = "";
            AtyInformation.queryType = "NEXT";
            // The cursor is the trimmed CREATE_TIME of the last element of infoList.
            AtyInformation.lastTime = ((String) ((Map) activity.infoList
                    .get(activity.infoList.size() - 1)).get("CREATE_TIME")).toString().trim();
            AtyInformation.requestInfoList(activity, AtyInformation.currentCatalogue, AtyInformation.startPos,
                    AtyInformation.queryType, AtyInformation.lastTime);
        }
    }

}
