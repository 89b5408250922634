package com.quarilia.mit_atrade.third.achartengine.tools;

/**
 * 图表经手势平移或缩放后收到通知的监听器
 */
public interface ChartEvent {

    /**
     * 可见区间已改变
     */
    void chartChanged();
}
