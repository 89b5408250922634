/*
 * Shifts the chart's visible x window sideways, reading and writing the bounds on the chart's
 * renderer. The constructor records the bounds at that moment so the no-argument apply can restore
 * them later.
 */
package com.quarilia.mit_atrade.third.achartengine.tools;

import com.quarilia.mit_atrade.third.achartengine.chart.ChartBase;
import com.quarilia.mit_atrade.third.achartengine.renderer.ChartRenderer;

/**
 * 平移图表的 x 区间。创建时记下当时的区间，apply() 回到该区间。
 */
public class PanController {

    private final ChartBase chart;
    private final double initialMin;
    private final double initialMax;

    public PanController(ChartBase chart) {
        this.chart = chart;
        this.initialMin = chart.getRenderer().getXAxisMin();
        this.initialMax = chart.getRenderer().getXAxisMax();
    }

    /**
     * 回到创建时的区间
     */
    public void apply() {
        chart.getRenderer().setXAxisMin(initialMin);
        chart.getRenderer().setXAxisMax(initialMax);
    }

    /**
     * 把 x 区间移动 shift（负数向左，看更早的数据），不移出渲染器的平移范围；
     * 已在范围外的一端不再向外移。
     */
    public void apply(double shift) {
        ChartRenderer renderer = chart.getRenderer();
        double min = renderer.getXAxisMin();
        double max = renderer.getXAxisMax();
        double[] limits = renderer.getPanLimits();
        if (limits != null) {
            if (shift < 0) {
                // Clamps leftward moves. With pan minimum 0 and window 5..15, a shift of -8
                // becomes -5. If min is already below 0, Math.min gives 0 and the window stays
                // put.
                shift = Math.max(shift, Math.min(0, limits[0] - min));
            } else {
                // Mirrors the left case for rightward moves: the shift is capped by limits[1]
                // minus the current max, and never goes below zero.
                shift = Math.min(shift, Math.max(0, limits[1] - max));
            }
        }
        renderer.setXAxisMin(min + shift);
        renderer.setXAxisMax(max + shift);
    }
}
