package com.quarilia.mit_atrade.third.pulltorefresh;

/**
 * The pull-to-refresh name some screens use in its short form: {@link b} holds the modes.
 * {@link PullToRefreshBase} implements it.
 */
public interface l extends PullRefreshView {

    /**
     * The modes under their short name.
     */
    interface b {
        Mode BOTH = Mode.BOTH;
        Mode DISABLED = Mode.DISABLED;
        Mode PULL_FROM_END = Mode.PULL_FROM_END;
    }
}
