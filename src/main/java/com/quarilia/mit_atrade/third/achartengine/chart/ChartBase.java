/*
 * The shared drawing pipeline for the charts. draw fills the background, computes the plot
 * rectangle from the margins and the subclass's bottom space, lets fitRange fill in missing axis
 * ranges, and then draws the grid, the clipped series, the frame and the labels. Each draw sets
 * the plot rectangle fields, and slotWidth, toScreenX and toScreenY read them, so those helpers
 * only give correct positions during or after a draw. The axis ranges live in the renderer, and
 * fitRange writes into it, so a bound it fills in counts as already set on later draws.
 */
package com.quarilia.mit_atrade.third.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;

import com.quarilia.mit_atrade.third.achartengine.model.DataSeries;
import com.quarilia.mit_atrade.third.achartengine.model.SeriesMapper;
import com.quarilia.mit_atrade.third.achartengine.renderer.ChartRenderer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 图表基类：背景、网格、边框、坐标轴、标签，再由子类画数据。
 * 绘图区为视图减去边距（volume 类图再减去下方的文字条）。x 区间 [min, max] 分成
 * max - min + 1 个格子，点画在格子中间（时间模式画在格子右边缘）；y 从绘图区底部向上。
 */
public abstract class ChartBase {

    /** 数据；第 0 个序列的 x 决定十字线对应的数据行 */
    public DataSeries dataset;
    protected final ChartRenderer renderer;
    /** "0" 分时价格，"1" 分时成交量，"2" K线，"3" K线成交量 */
    private final String chartType;

    /** 绘图区 */
    protected float left;
    protected float top;
    protected float right;
    protected float bottom;

    protected ChartBase(DataSeries dataset, ChartRenderer renderer, String chartType) {
        this.dataset = dataset;
        this.renderer = renderer;
        this.chartType = chartType;
    }

    public ChartRenderer getRenderer() {
        return renderer;
    }

    public String getChartType() {
        return chartType;
    }

    /**
     * The grid goes under the data. The series are clipped to the plot so that bars and lines near
     * the edges cannot spill into the margins. The frame and labels go on top. If any axis bound
     * is still NaN after fitRange, only the background and frame are drawn.
     */
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        // A copy, so the caller's paint keeps its colour, style and width for the crosshair.
        Paint p = new Paint(paint);
        p.setAntiAlias(true);
        if (renderer.getBackgroundColor() != 0) {
            p.setStyle(Paint.Style.FILL);
            p.setColor(renderer.getBackgroundColor());
            canvas.drawRect(x, y, x + width, y + height, p);
        }
        int[] margins = renderer.getMargins();
        left = x + margins[1];
        top = y + margins[0];
        right = x + width - margins[3];
        bottom = y + height - margins[2] - getBottomSpace(height);
        // A view too small for its margins gets only the background.
        if (right <= left || bottom <= top) {
            return;
        }
        // This must run before the range check, so that a chart whose renderer has no x range
        // takes one from its data.
        fitRange();
        boolean ranged = !Double.isNaN(renderer.getXAxisMin()) && !Double.isNaN(renderer.getXAxisMax())
                && !Double.isNaN(renderer.getYAxisMin()) && !Double.isNaN(renderer.getYAxisMax());
        p.setStrokeWidth(1f);
        if (ranged) {
            drawGrid(canvas, p);
            canvas.save();
            canvas.clipRect(left, top, right, bottom);
            drawSeries(canvas, p);
            canvas.restore();
        }
        drawFrame(canvas, p);
        if (ranged) {
            drawLabels(canvas, p);
        }
    }

    /** 绘图区下方留给文字条的高度，默认不留 */
    protected int getBottomSpace(int height) {
        return 0;
    }

    /** 文字条高度，与 MyGraphicalView 画时间框时的算法相同 */
    protected final int labelStripHeight(int height) {
        int space = renderer.getLegendHeight();
        if (renderer.isFitLegend() && space == 0) {
            space = height / 5;
        }
        if (!renderer.isFitLegend() && renderer.isShowLegend()) {
            space = (int) (renderer.getLegendTextSize() * 4f / 3f + renderer.getLabelsTextSize());
        }
        return space;
    }

    /** 补上未设置的区间；子类可按可见数据重算 y 区间 */
    protected void fitRange() {
        // With no series, or with series that have no items (minX stays above maxX), the renderer
        // is left untouched. x values are floored so that a fractional position counts in the slot
        // it starts in. Only bounds that are still NaN are filled, so a range set by the caller or
        // moved by panning is kept.
        if (dataset == null || dataset.getSeriesCount() == 0) {
            return;
        }
        double minX = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            SeriesMapper mapper = dataset.getSeriesAt(s);
            for (int i = 0; i < mapper.getItemCount(); i++) {
                minX = Math.min(minX, Math.floor(mapper.getX(i)));
                maxX = Math.max(maxX, Math.floor(mapper.getX(i)));
            }
        }
        if (minX > maxX) {
            return;
        }
        if (Double.isNaN(renderer.getXAxisMin())) {
            renderer.setXAxisMin(minX);
        }
        if (Double.isNaN(renderer.getXAxisMax())) {
            renderer.setXAxisMax(maxX);
        }
    }

    /**
     * 按 x 在 [xMin, xMax] 内、y 大于 0 的点设置 y 区间；includeZero 时下限为 0。
     * 没有这样的点时不改动。
     */
    protected final void fitVisibleY(List<SeriesMapper> series, boolean includeZero) {
        double minX = renderer.getXAxisMin();
        double maxX = renderer.getXAxisMax();
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (SeriesMapper mapper : series) {
            for (int i = 0; i < mapper.getItemCount(); i++) {
                double x = Math.floor(mapper.getX(i));
                double value = mapper.getY(i);
                // Zero and negative values count as missing data, so they never pull the minimum
                // down.
                if (x >= minX && x <= maxX && value > 0) {
                    min = Math.min(min, value);
                    max = Math.max(max, value);
                }
            }
        }
        if (min > max) {
            return;
        }
        if (includeZero) {
            min = 0;
        }
        // A flat range would make toScreenY divide by zero. For example, if every visible value is
        // 20, the range becomes 19.8 to 20.2.
        if (max == min) {
            max = max == 0 ? 1 : max * 1.01;
            min = min * 0.99;
        }
        renderer.setYAxisMin(min);
        renderer.setYAxisMax(max);
    }

    /** 画数据，画布已裁剪到绘图区 */
    protected abstract void drawSeries(Canvas canvas, Paint paint);

    /** 一个格子的宽度 */
    protected final float slotWidth() {
        // This needs both x bounds set. For example, a 600 px plot showing x 11 to 60 has 50 slots
        // of 12 px.
        return (float) ((right - left) / (renderer.getXAxisMax() - renderer.getXAxisMin() + 1));
    }

    /**
     * With xMin 11 and 12 px slots, x = 11 maps to left + 6, the slot centre, or to left + 12, the
     * slot's right edge, in time mode.
     */
    protected final float toScreenX(double x) {
        double offset = renderer.isTimeMode() ? 1 : 0.5;
        return (float) (left + (x - renderer.getXAxisMin() + offset) * slotWidth());
    }

    /**
     * A linear map with yMin at the bottom and yMax at the top. For example, a y range of 10 to 20
     * on a 100 px tall plot puts 15 at bottom - 50.
     */
    protected final float toScreenY(double value) {
        double range = renderer.getYAxisMax() - renderer.getYAxisMin();
        return (float) (bottom - (value - renderer.getYAxisMin()) * (bottom - top) / range);
    }

    /** x 是否在可见区间内（两端各多留一格，让折线画到边上） */
    protected final boolean isNearVisible(double x) {
        return x >= renderer.getXAxisMin() - 1 && x <= renderer.getXAxisMax() + 1;
    }

    /** 把文字转成数，不能转时为 0 */
    protected static double parse(Map<String, String> row, String key) {
        // A missing key makes trim throw; the catch also covers blank or non-numeric text, so all
        // of these give 0.
        try {
            return Double.parseDouble(row.get(key).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Y 标签：文字标签，没有时按 yLabelCount 等分 */
    private List<Double> yLabelValues() {
        // For example, a y range of 10 to 20 with yLabelCount 5 gives 10, 12.5, 15, 17.5 and 20.
        // Text labels take priority, and a count of 0 or 1 gives no labels.
        List<Double> values = new ArrayList<Double>();
        if (!renderer.getYTextLabels().isEmpty()) {
            values.addAll(renderer.getYTextLabels().keySet());
        } else if (renderer.getYLabelCount() > 1) {
            double step = (renderer.getYAxisMax() - renderer.getYAxisMin()) / (renderer.getYLabelCount() - 1);
            for (int i = 0; i < renderer.getYLabelCount(); i++) {
                values.add(renderer.getYAxisMin() + step * i);
            }
        }
        return values;
    }

    /** X 网格/刻度位置：文字标签处，没有时把绘图区等分 */
    private List<Float> xGridPositions() {
        // For example, xGridCount 4 gives lines at one, two and three quarters of the width. The
        // two edges are left to the frame.
        List<Float> positions = new ArrayList<Float>();
        if (!renderer.getXTextLabels().isEmpty()) {
            for (Double x : renderer.getXTextLabels().keySet()) {
                positions.add(toScreenX(x));
            }
        } else {
            for (int i = 1; i < renderer.getXGridCount(); i++) {
                positions.add(left + (right - left) * i / renderer.getXGridCount());
            }
        }
        return positions;
    }

    private void drawGrid(Canvas canvas, Paint p) {
        p.setStyle(Paint.Style.STROKE);
        p.setColor(renderer.getBorderColor());
        // The alpha is set after the colour, because setColor replaces the alpha as well.
        p.setAlpha(100);
        if (renderer.isShowXGrid()) {
            for (Float x : xGridPositions()) {
                canvas.drawLine(x, top, x, bottom, p);
            }
        }
        if (renderer.isShowYGrid()) {
            for (Double value : yLabelValues()) {
                float y = toScreenY(value);
                canvas.drawLine(left, y, right, y, p);
            }
        }
    }

    /**
     * With both axes and frame enabled, the left and bottom lines are drawn twice, and the frame
     * colours show because they are drawn last.
     */
    private void drawFrame(Canvas canvas, Paint p) {
        p.setStyle(Paint.Style.STROKE);
        if (renderer.isShowAxes()) {
            p.setColor(renderer.getAxesColor());
            canvas.drawLine(left, top, left, bottom, p);
            canvas.drawLine(left, bottom, right, bottom, p);
        }
        if (renderer.isShowFrame()) {
            p.setColor(renderer.getYAxisTopColor());
            canvas.drawLine(left, top, right, top, p);
            p.setColor(renderer.getYAxisBottomColor());
            canvas.drawLine(left, bottom, right, bottom, p);
            p.setColor(renderer.getBorderColor());
            canvas.drawLine(left, top, left, bottom, p);
            canvas.drawLine(right, top, right, bottom, p);
        }
    }

    private void drawLabels(Canvas canvas, Paint p) {
        float size = renderer.getLabelsTextSize();
        p.setTextSize(size);
        p.setStyle(Paint.Style.FILL);
        if (renderer.isShowXTicks()) {
            p.setColor(renderer.getXLabelsColor());
            for (Float x : xGridPositions()) {
                canvas.drawLine(x, bottom, x, bottom + 4, p);
            }
        }
        if (renderer.isShowXLabels()) {
            p.setColor(renderer.getXLabelsColor());
            p.setTextAlign(renderer.getXLabelsAlign());
            for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
                // x labels go below the plot, with the baseline a third of the text size lower
                // than one full line.
                canvas.drawText(label.getValue(), toScreenX(label.getKey()), bottom + size * 4 / 3, p);
            }
        }
        // Computed values are printed with at most two decimals, for example 17.333 as 17.33 and
        // 15.0 as 15.
        DecimalFormat format = new DecimalFormat("0.##");
        int leftMargin = renderer.getMargins()[1];
        p.setColor(renderer.getYLabelsColor());
        for (Double value : yLabelValues()) {
            // With text labels, the lookup uses keys taken from the same map, so each value finds
            // its text.
            String text = renderer.getYTextLabels().isEmpty() ? format.format(value)
                    : renderer.getYTextLabels().get(value);
            float y = toScreenY(value);
            if (renderer.isShowYTicks()) {
                canvas.drawLine(left - 4, y, left, y, p);
            }
            // The text stays inside the plot vertically, e.g. the top label sits just under the
            // top edge.
            float baseline = Math.min(Math.max(y + size / 3, top + size), bottom - 2);
            float textWidth = p.measureText(text);
            // Right-aligned labels go into the left margin when they fit there, otherwise just
            // inside the plot.
            if (renderer.getYLabelsAlign() == Align.RIGHT && leftMargin >= textWidth + 4) {
                p.setTextAlign(Align.RIGHT);
                canvas.drawText(text, left - 2, baseline, p);
            } else {
                p.setTextAlign(Align.LEFT);
                canvas.drawText(text, left + 2, baseline, p);
            }
        }
    }
}
