package com.quarilia.mit_atrade.third.achartengine;

/**
 * 历史K线分页常量
 */
public final class b_2 {

    /** 每页历史K线的条数 */
    public static final int a = 150;

    private b_2() {
    }
}
