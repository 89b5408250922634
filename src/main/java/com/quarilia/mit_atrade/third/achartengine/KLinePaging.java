/*
 * Holds the page size for history bars; the class cannot be instantiated.
 */
package com.quarilia.mit_atrade.third.achartengine;

/**
 * 历史K线分页常量
 */
public final class KLinePaging {

    /** 每页历史K线的条数 */
    public static final int PAGE_SIZE = 150;

    private KLinePaging() {
    }
}
