/*
 * Base class holding the legend strip's size settings. Subclasses write the protected fields
 * directly, as ChartRenderer's applyTitleStyle does with the text size; only getters are public
 * here.
 */
package com.quarilia.mit_atrade.third.achartengine.renderer;

/**
 * 渲染器基类：图下方文字条的尺寸。
 * 文字条高度 = legendHeight；isFitLegend 且未设高度时取可用高度；
 * 不 fit 但 isShowLegend 时取 legendTextSize * 4 / 3 加上标签字号。
 */
public class SeriesRenderer {

    protected int legendHeight = 0;
    protected float legendTextSize = 12f;
    protected boolean fitLegend = false;
    protected boolean showLegend = true;

    public int getLegendHeight() {
        return legendHeight;
    }

    public float getLegendTextSize() {
        return legendTextSize;
    }

    public boolean isFitLegend() {
        return fitLegend;
    }

    public boolean isShowLegend() {
        return showLegend;
    }
}
