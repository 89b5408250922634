package com.quarilia.mit_atrade.third.achartengine;

/**
 * 图表全局配置
 */
public final class ChartConfig {

    /** 一屏显示的K线根数：竖屏 50，横屏 70（由 AtyTimesharingKLine 设置） */
    public static int visibleCount = 50;

    /**
     * Holds only static state and is never instantiated.
     */
    private ChartConfig() {
    }
}
