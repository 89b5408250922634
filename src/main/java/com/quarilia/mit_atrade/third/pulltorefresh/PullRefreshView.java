package com.quarilia.mit_atrade.third.pulltorefresh;

import android.view.View;

/**
 * Names the pull-to-refresh screens use for the mode and the refresh listener.
 * {@link PullToRefreshBase} implements it, so {@code PullToRefreshBase.Mode} is this {@link Mode}.
 */
public interface PullRefreshView {

    /**
     * Which pulls the list accepts: PULL_FROM_START is a pull down at the top (refresh),
     * PULL_FROM_END a pull up at the bottom (load more).
     */
    enum Mode {
        BOTH, DISABLED, PULL_FROM_START, PULL_FROM_END
    }

    /**
     * Refresh listener: onRefresh runs after a pull down at the top, onLoadMore after a pull up
     * at the bottom.
     */
    interface OnRefreshListener<V extends View> {
        /**
         * Both calls are no-ops by default, so a listener for a one-way mode overrides only the
         * call it can get. The type parameter is not used by either call.
         */
        default void onRefresh() {
        }

        default void onLoadMore() {
        }
    }
}
