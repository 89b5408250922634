/*
 * Base for per-series styles; it always asks for the point at the range end.
 */
package com.quarilia.mit_atrade.third.achartengine.renderer;

/**
 * 单个序列的渲染设置
 */
public class SimpleSeriesRenderer {

    /**
     * 取可见区间的数据时是否连带区间末端的点
     */
    public boolean isDisplayBoundingPoints() {
        return true;
    }
}
