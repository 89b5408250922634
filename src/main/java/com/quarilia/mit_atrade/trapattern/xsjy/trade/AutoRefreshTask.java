/*
 * Timer task whose every run pre-increments the fragment's current page and requests that page
 * through its trade helper.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import java.util.TimerTask;

final class AutoRefreshTask extends TimerTask {
    final PreOrdersFragment fragment;

    AutoRefreshTask(PreOrdersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.tradeService.loadHistoryPage(++fragment.currentPage);
    }
}
