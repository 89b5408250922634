package com.quarilia.mit_atrade.third.pulltorefresh;

/**
 * The pull-to-refresh names some screens use in their short form: {@link b} holds the modes
 * and {@link e} is the refresh listener. {@link PullToRefreshBase} implements it, so
 * {@code PullToRefreshBase.e} is {@link e}.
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

    /**
     * Refresh listener: a() runs after a pull down at the top, b() after a pull up at the
     * bottom.
     */
    interface e {
        void a();

        void b();
    }
}
