package com.quarilia.mit_atrade.third.achartengine.d;

/**
 * 单个序列的渲染设置
 */
public class g {

    /**
     * 取可见区间的数据时是否连带区间末端的点
     */
    public boolean i() {
        return true;
    }
}
