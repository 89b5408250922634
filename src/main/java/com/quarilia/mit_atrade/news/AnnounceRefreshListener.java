/*
 * Drives announcement paging from pull-to-refresh gestures through the activity's shared
 * pageIndex.
 */
package com.quarilia.mit_atrade.news;

import com.quarilia.mit_atrade.third.pulltorefresh.PullRefreshView;

final class AnnounceRefreshListener implements PullRefreshView.OnRefreshListener {
    
    final AtyAnnounce activity;
    
    AnnounceRefreshListener(final AtyAnnounce parent) {
        this.activity = parent;
    }

    @Override
    public final void onRefresh() {
        // Resetting to 0 makes the prefix increment store and load page 1.
        activity.pageIndex = 0;
        activity.loadPage(++activity.pageIndex);
    }

    @Override
    public final void onLoadMore() {
        // The incremented index is stored before loading, e.g. 2 becomes 3.
        activity.loadPage(++activity.pageIndex);
    }

}
