package com.quarilia.mit_atrade.third.achartengine.e;

/**
 * 图表平移后的回调
 */
public interface e {

    /**
     * 图表已平移
     */
    void a();
}
