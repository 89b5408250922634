/*
 * On a tab change, stores the tab as AtyInformation's current catalogue, resets the shared paging
 * fields as a pull-down refresh does, requests the first page and scrolls the list back to its top
 * row.
 */
package com.quarilia.mit_atrade.information.activity;

import android.widget.ListView;

import com.quarilia.mit_atrade.commons.widget.WidgetSlidingTabInfor;

final class TabChangeListener implements WidgetSlidingTabInfor.OnTabChangeListener {

    final AtyInformation activity;

    TabChangeListener(AtyInformation activity) {
        this.activity = activity;
    }

    @Override
    public final void onTabChanged(String tab) {

        AtyInformation.currentCatalogue = tab;
        AtyInformation.startPos = "0";
        AtyInformation.queryType = "";
        AtyInformation.lastTime = "";
        AtyInformation.requestInfoList(activity, AtyInformation.currentCatalogue, AtyInformation.startPos,
                AtyInformation.queryType, AtyInformation.lastTime);
        ((ListView) activity.listView.getRefreshableView()).setSelection(0);
    }
}
