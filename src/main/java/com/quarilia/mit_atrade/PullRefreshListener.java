/*
 * Pull-to-refresh callbacks for AtyHome's announcement list; both advance home.pageIndex and load
 * that page, and refresh first calls resetAnnouncements.
 */
package com.quarilia.mit_atrade;

import com.quarilia.mit_atrade.third.pulltorefresh.PullRefreshView;

final class PullRefreshListener implements PullRefreshView.OnRefreshListener {
    final AtyHome home;

    PullRefreshListener(AtyHome atyhome) {
        home = atyhome;
    }

    @Override
    public final void onRefresh() {
        home.resetAnnouncements();
        AtyHome atyhome = home;
        AtyHome atyhome1 = home;
        atyhome1.pageIndex = 1 + atyhome1.pageIndex;
        atyhome.loadAnnouncements(atyhome1.pageIndex);
    }

    @Override
    public final void onLoadMore()  {
        AtyHome atyhome = home;
        AtyHome atyhome1 = home;
        // The increment comes before the call, so a pageIndex of 2 becomes 3 and page 3 is loaded.
        atyhome1.pageIndex = 1 + atyhome1.pageIndex;
        atyhome.loadAnnouncements(atyhome1.pageIndex);
    }
}
