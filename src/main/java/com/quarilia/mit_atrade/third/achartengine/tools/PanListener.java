package com.quarilia.mit_atrade.third.achartengine.tools;

/**
 * 图表平移后的回调
 */
public interface PanListener {

    /**
     * 图表已平移
     */
    void panApplied();
}
