/*
 * Zooms the chart's x window about its centre by a rate, reading and writing the bounds on the
 * chart's renderer. The constructor records the starting window so reset can return to it. zoomIn
 * is fixed per instance, while the rate can change. apply does nothing if a bound is unset or the
 * rate is not positive.
 */
package com.quarilia.mit_atrade.third.achartengine.tools;

import com.quarilia.mit_atrade.third.achartengine.chart.ChartBase;
import com.quarilia.mit_atrade.third.achartengine.renderer.ChartRenderer;

/**
 * 以 x 区间中点为中心放大或缩小。放大时区间宽度除以倍率，缩小时乘以倍率，
 * 两端取整；缩小不超出渲染器的缩放范围，区间至少两格宽。
 */
public class ZoomController {

    private final ChartBase chart;
    private final boolean zoomIn;
    private float rate;
    private final double initialMin;
    private final double initialMax;

    public ZoomController(ChartBase chart, boolean zoomIn, float rate) {
        this.chart = chart;
        this.zoomIn = zoomIn;
        this.rate = rate;
        this.initialMin = chart.getRenderer().getXAxisMin();
        this.initialMax = chart.getRenderer().getXAxisMax();
    }

    public void setZoomRate(float rate) {
        this.rate = rate;
    }

    public void apply() {
        ChartRenderer renderer = chart.getRenderer();
        double min = renderer.getXAxisMin();
        double max = renderer.getXAxisMax();
        if (Double.isNaN(min) || Double.isNaN(max) || rate <= 0) {
            return;
        }
        double centre = (min + max) / 2;
        double half = zoomIn ? (max - min) / 2 / rate : (max - min) / 2 * rate;
        // Rounding snaps both ends to whole x values. For window 0..10 at rate 1.5 zooming in,
        // half is 3.33, so 1.67..8.33 becomes 2..8.
        double newMin = Math.round(centre - half);
        double newMax = Math.round(centre + half);
        double[] limits = renderer.getZoomLimits();
        if (limits != null) {
            // Zooming out cannot pass the limits, but an end already beyond them is kept rather
            // than pulled in. With limits[0] at 0 and min at -3, newMin stays at -3 or above.
            newMin = Math.max(newMin, Math.min(limits[0], min));
            newMax = Math.min(newMax, Math.max(limits[1], max));
        }
        // A window that rounds to zero width is rejected and the old bounds stay. For example,
        // 4..6 zoomed in at rate 3 rounds to 5..5.
        if (newMax - newMin < 1) {
            return;
        }
        renderer.setXAxisMin(newMin);
        renderer.setXAxisMax(newMax);
    }

    /**
     * 回到创建时的区间
     */
    public void reset() {
        chart.getRenderer().setXAxisMin(initialMin);
        chart.getRenderer().setXAxisMax(initialMax);
    }
}
