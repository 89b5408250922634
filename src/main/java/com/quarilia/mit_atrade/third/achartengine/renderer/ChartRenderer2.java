/*
 * Per-series style holding colour, line width and the bar flag. Colour starts white and width 1,
 * and applyBarStyle turns the bar fill on with no way to turn it off here.
 */
package com.quarilia.mit_atrade.third.achartengine.renderer;

import android.graphics.Color;

/**
 * 单个序列的样式：颜色、线宽，以及线下是否填充成柱状的面
 */
public class ChartRenderer2 extends SimpleSeriesRenderer {

    private int color = Color.WHITE;
    private float lineWidth = 1f;
    private boolean barStyle;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    /** 柱状样式：折线以下到图底部填充半透明的同色 */
    public void applyBarStyle() {
        barStyle = true;
    }

    public boolean isBarStyle() {
        return barStyle;
    }
}
