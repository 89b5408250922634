/*
 * Holds the style and visible window of a whole chart: the per-series renderers, optional text
 * labels keyed by x or y, axis bounds, margins, colours and display flags. The apply methods set
 * preset groups of fields, while plain setters change one field at a time. PanController and
 * ZoomController move the x bounds through the setters, and the pan and zoom limit arrays bound
 * how far they go. Getters return the stored lists, maps and arrays themselves, so a caller that
 * changes one changes this renderer.
 */
package com.quarilia.mit_atrade.third.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint.Align;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 整个图表的样式与坐标区间。未设置的区间为 NaN，由图表按数据补上。
 */
public class ChartRenderer extends SeriesRenderer {

    /**
     * Looked up by index, so the order of adding decides which index each series style gets.
     */
    private final List<ChartRenderer2> seriesRenderers = new ArrayList<ChartRenderer2>();
    /**
     * Sorted by key; a second label added at the same x or y replaces the first one.
     */
    private final SortedMap<Double, String> xTextLabels = new TreeMap<Double, String>();
    private final SortedMap<Double, String> yTextLabels = new TreeMap<Double, String>();

    /**
     * NaN means unset; ZoomController leaves the window untouched while either x bound is NaN.
     */
    private double xMin = Double.NaN;
    private double xMax = Double.NaN;
    private double yMin = Double.NaN;
    private double yMax = Double.NaN;
    private double[] panLimits;
    private double[] zoomLimits;

    /**
     * Zero by default, which as an Android colour int is fully transparent.
     */
    private int backgroundColor;
    private int axesColor = Color.LTGRAY;
    private int borderColor = Color.GRAY;
    private int lineColor = Color.RED;
    private int yAxisTopColor = Color.GRAY;
    private int yAxisBottomColor = Color.GRAY;
    private int xLabelsColor = Color.LTGRAY;
    private int yLabelsColor = Color.LTGRAY;
    private float labelsTextSize = 10f;
    /** 上、左、下、右边距 */
    private int[] margins = new int[] { 20, 30, 10, 20 };
    private Align xLabelsAlign = Align.CENTER;
    private Align yLabelsAlign = Align.CENTER;

    private boolean showAxes = true;
    /**
     * Both grids start off; setShowXGrid switches the x grid, and only applyYAxisStyle turns the y
     * grid on.
     */
    private boolean showXGrid;
    private boolean showYGrid;
    private boolean showXLabels = true;
    private boolean showXTicks = true;
    private boolean showYTicks = true;
    private boolean showFrame;
    /** 无文字标签时，X 方向等分的格数 */
    private int xGridCount;
    /** 无文字标签时，Y 轴自动生成的数值标签个数 */
    private int yLabelCount;
    /** 时间模式：点画在其格子的右边缘；否则画在格子中间 */
    private boolean timeMode;

    private boolean panEnabled;
    private boolean zoomEnabled;
    private boolean zoomButtonsVisible;
    private boolean externalZoomEnabled;
    private boolean inScroll;
    /**
     * Only a getter exists, so the default 1.5 holds. Used as a ZoomController rate it would turn
     * a window 0..30 into 5..25 when zooming in and -7..38 when zooming out, after rounding.
     */
    private float zoomRate = 1.5f;

    /**
     * Each call adds the style for the next series index.
     */
    public void addSeriesRenderer(ChartRenderer2 renderer) {
        seriesRenderers.add(renderer);
    }

    public ChartRenderer2 getSeriesRendererAt(int index) {
        return seriesRenderers.get(index);
    }

    public int getSeriesRendererCount() {
        return seriesRenderers.size();
    }

    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public SortedMap<Double, String> getXTextLabels() {
        return xTextLabels;
    }

    public void addYTextLabel(double y, String text) {
        yTextLabels.put(y, text);
    }

    public SortedMap<Double, String> getYTextLabels() {
        return yTextLabels;
    }

    /** 通用样式：可以平移、缩放，不显示缩放按钮 */
    public void applyBaseStyle() {
        // Panning and zooming both start disabled, so this call is what turns them on.
        panEnabled = true;
        zoomEnabled = true;
        zoomButtonsVisible = false;
    }

    /** 时间轴模式：x 为分钟数，点画在其格子的右边缘 */
    public void applyTimeMode() {
        timeMode = true;
    }

    /** 图下方文字条的字号跟随标签字号 */
    public void applyTitleStyle() {
        // Copies the label size at call time; a later setLabelsTextSize does not carry over, so
        // call this after setting the size.
        legendTextSize = labelsTextSize;
    }

    /** 画出绘图区的边框 */
    public void applyXAxisLineStyle() {
        showFrame = true;
    }

    /** X 轴标签：浅灰、居中 */
    public void applyXLabelStyle() {
        // Sets both fields back to their initial values, undoing an earlier applyXLabelsColor or
        // setXLabelsAlign.
        xLabelsColor = Color.LTGRAY;
        xLabelsAlign = Align.CENTER;
    }

    /** X 轴标签颜色与 Y 轴标签相同 */
    public void applyXLabelsColor() {
        // Copies the y label colour at call time, so call it after setYLabelsColor; a later
        // applyXLabelStyle sets the x labels back to light grey.
        xLabelsColor = yLabelsColor;
    }

    /** X 方向等分为 4 格画刻度和网格 */
    public void applyXTickStyle() {
        xGridCount = 4;
    }

    /** 在每个 Y 标签处画横向网格线 */
    public void applyYAxisStyle() {
        showYGrid = true;
    }

    /** Y 轴自动生成 5 个数值标签 */
    public void applyYLabelStyle() {
        yLabelCount = 5;
    }

    /**
     * Ticks are shown by default, and this class offers no call to turn them back on.
     */
    public void hideXAxisTicks() {
        showXTicks = false;
    }

    public void hideYAxisTicks() {
        showYTicks = false;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public int getAxesColor() {
        return axesColor;
    }

    public void setAxesColor(int color) {
        axesColor = color;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    /** 上涨的K线和成交量柱的颜色 */
    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int color) {
        lineColor = color;
    }

    public int getYAxisTopColor() {
        return yAxisTopColor;
    }

    public void setYAxisTopColor(int color) {
        yAxisTopColor = color;
    }

    public int getYAxisBottomColor() {
        return yAxisBottomColor;
    }

    public void setYAxisBottomColor(int color) {
        yAxisBottomColor = color;
    }

    public int getXLabelsColor() {
        return xLabelsColor;
    }

    public int getYLabelsColor() {
        return yLabelsColor;
    }

    public void setYLabelsColor(int color) {
        yLabelsColor = color;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public int[] getMargins() {
        return margins;
    }

    /**
     * Keeps the caller's array itself, so later edits to it move the margins too; it should hold
     * four values like the default.
     */
    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public Align getXLabelsAlign() {
        return xLabelsAlign;
    }

    public void setXLabelsAlign(Align align) {
        xLabelsAlign = align;
    }

    public Align getYLabelsAlign() {
        return yLabelsAlign;
    }

    public void setYLabelsAlign(Align align) {
        yLabelsAlign = align;
    }

    public boolean isShowAxes() {
        return showAxes;
    }

    public void setShowAxes(boolean show) {
        showAxes = show;
    }

    public boolean isShowXGrid() {
        return showXGrid;
    }

    public void setShowXGrid(boolean show) {
        showXGrid = show;
    }

    public boolean isShowYGrid() {
        return showYGrid;
    }

    public boolean isShowXLabels() {
        return showXLabels;
    }

    public void setShowXLabels(boolean show) {
        showXLabels = show;
    }

    public boolean isShowXTicks() {
        return showXTicks;
    }

    public boolean isShowYTicks() {
        return showYTicks;
    }

    public boolean isShowFrame() {
        return showFrame;
    }

    public int getXGridCount() {
        return xGridCount;
    }

    public int getYLabelCount() {
        return yLabelCount;
    }

    public boolean isTimeMode() {
        return timeMode;
    }

    public double getXAxisMin() {
        return xMin;
    }

    public void setXAxisMin(double min) {
        xMin = min;
    }

    public double getXAxisMax() {
        return xMax;
    }

    public void setXAxisMax(double max) {
        xMax = max;
    }

    public double getYAxisMin() {
        return yMin;
    }

    public void setYAxisMin(double min) {
        yMin = min;
    }

    public double getYAxisMax() {
        return yMax;
    }

    public void setYAxisMax(double max) {
        yMax = max;
    }

    /** 平移范围 {最小 x, 最大 x, 最小 y, 最大 y} */
    public double[] getPanLimits() {
        return panLimits;
    }

    /**
     * PanController reads only elements 0 and 1, the x bounds; null leaves panning without any
     * bound.
     */
    public void setPanLimits(double[] limits) {
        panLimits = limits;
    }

    /** 缩小时 x 区间不超出的范围 {最小 x, 最大 x, 最小 y, 最大 y} */
    public double[] getZoomLimits() {
        return zoomLimits;
    }

    /**
     * ZoomController also reads only elements 0 and 1; with null, zooming out is not bounded.
     */
    public void setZoomLimits(double[] limits) {
        zoomLimits = limits;
    }

    public boolean isPanEnabled() {
        return panEnabled;
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    public boolean isZoomButtonsVisible() {
        return zoomButtonsVisible;
    }

    public boolean isExternalZoomEnabled() {
        return externalZoomEnabled;
    }

    public boolean isInScroll() {
        return inScroll;
    }

    public float getZoomRate() {
        return zoomRate;
    }
}
