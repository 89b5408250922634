/*
 * Maps pull-to-refresh gestures to page loads of the fragment's category, sharing the fragment's
 * pageNo.
 */
package com.quarilia.mit_atrade.news;

import com.quarilia.mit_atrade.third.pulltorefresh.PullRefreshView;

final class NewsListRefreshListener implements PullRefreshView.OnRefreshListener {
    
    final NewsListFragment fragment;
    
    NewsListRefreshListener(final NewsListFragment parent) {
        this.fragment = parent;
    }

    @Override
    public final void onRefresh() {
        // Resetting to 0 and then prefix-incrementing requests page 1, which onPostExecute uses to
        // replace the list.
        fragment.pageNo = 0;
        fragment.loadNews(fragment.params.get("cno"), ++fragment.pageNo);
    }

    @Override
    public final void onLoadMore() {
        // If this page comes back empty or fails, the task steps pageNo back.
        fragment.loadNews(fragment.params.get("cno"), ++fragment.pageNo);
    }
    
}
