/*
 * Draws candlesticks from two series that each store two points per bar. The open/close series is
 * the base dataset, so it supplies the x range, and the low/high series is kept apart. fitRange
 * refits y over the visible low/high points and the four moving averages, so panning rescales the
 * price axis. drawSeries draws the wicks and bodies first and then lays the average lines over
 * them.
 */
package com.quarilia.mit_atrade.third.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.third.achartengine.model.DataSeries;
import com.quarilia.mit_atrade.third.achartengine.model.SeriesMapper;
import com.quarilia.mit_atrade.third.achartengine.renderer.ChartRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * K线图：每根K线的开/收、低/高各占序列中 x 相同的两个点（先开后收，先低后高）。
 * 收盘不低于开盘用渲染器的 lineColor，否则用绿色；再画 MA5/10/20/30 均线，
 * 颜色与 MyGraphicalView 的均线图例相同，线宽取第 0 个序列渲染器。
 * y 区间按可见K线的最低、最高价和均线重算。
 */
public class KChart extends ChartBase {

    /** MA5、MA10、MA20、MA30 的颜色 */
    private static final int[] MA_COLORS = { -288765494, -288765686, -288814646, -298268406 };

    private final DataSeries lowHigh;
    private final DataSeries[] averages;

    /**
     * @param dataList 行情数据，画图只用序列，不读它
     * @param mode     绘制方式，只有 NORMAL
     */
    public KChart(DataSeries openClose, DataSeries lowHigh, DataSeries ma5, DataSeries ma10, DataSeries ma20,
                  DataSeries ma30, ArrayList<Map<String, String>> dataList, ChartRenderer renderer,
                  LineChart.Mode mode, String chartType) {
        super(openClose, renderer, chartType);
        this.lowHigh = lowHigh;
        this.averages = new DataSeries[] { ma5, ma10, ma20, ma30 };
    }

    @Override
    protected void fitRange() {
        super.fitRange();
        List<SeriesMapper> series = new ArrayList<SeriesMapper>();
        series.add(lowHigh.getSeriesAt(0));
        for (DataSeries average : averages) {
            series.add(average.getSeriesAt(0));
        }
        fitVisibleY(series, false);
    }

    @Override
    protected void drawSeries(Canvas canvas, Paint paint) {
        SeriesMapper openClose = dataset.getSeriesAt(0);
        SeriesMapper range = lowHigh.getSeriesAt(0);
        // Bodies take 70% of a slot and are never narrower than 1 px; a 12 px slot gives 8.4 px
        // bodies.
        float bodyWidth = Math.max(1f, slotWidth() * 0.7f);
        // Steps two points at a time and stops at the end of the shorter series, so a trailing
        // unpaired point is skipped.
        for (int i = 0; i + 1 < openClose.getItemCount() && i + 1 < range.getItemCount(); i += 2) {
            double x = openClose.getX(i);
            if (!isNearVisible(x)) {
                continue;
            }
            double open = openClose.getY(i);
            double close = openClose.getY(i + 1);
            float centre = toScreenX(x);
            paint.setColor(close >= open ? renderer.getLineColor() : ViewFormatUtils.COLOR_GREEN);
            paint.setStrokeWidth(1f);
            paint.setStyle(Paint.Style.STROKE);
            // The wick runs from the high at index i + 1 down to the low at index i.
            canvas.drawLine(centre, toScreenY(range.getY(i + 1)), centre, toScreenY(range.getY(i)), paint);
            float bodyTop = toScreenY(Math.max(open, close));
            float bodyBottom = toScreenY(Math.min(open, close));
            // When open and close land less than a pixel apart, a filled rectangle would vanish,
            // so a horizontal line marks the body instead.
            if (bodyBottom - bodyTop < 1f) {
                canvas.drawLine(centre - bodyWidth / 2, bodyTop, centre + bodyWidth / 2, bodyTop, paint);
            } else {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(centre - bodyWidth / 2, bodyTop, centre + bodyWidth / 2, bodyBottom, paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        // The average lines use the width of series renderer 0 when there is one, and 1 px
        // otherwise.
        paint.setStrokeWidth(renderer.getSeriesRendererCount() > 0 ? renderer.getSeriesRendererAt(0).getLineWidth() : 1f);
        for (int m = 0; m < averages.length; m++) {
            SeriesMapper average = averages[m].getSeriesAt(0);
            paint.setColor(MA_COLORS[m]);
            Path path = new Path();
            boolean started = false;
            // Each average has two equal points per bar; the first is enough. A value of 0 means
            // there were too few bars for it yet, so the line starts later.
            for (int i = 0; i < average.getItemCount(); i += 2) {
                double x = average.getX(i);
                double value = average.getY(i);
                if (!isNearVisible(x) || value <= 0) {
                    // Clearing started makes the next valid point begin a new subpath, so the line
                    // breaks across the gap instead of joining over it.
                    started = false;
                    continue;
                }
                if (started) {
                    path.lineTo(toScreenX(x), toScreenY(value));
                } else {
                    path.moveTo(toScreenX(x), toScreenY(value));
                    started = true;
                }
            }
            canvas.drawPath(path, paint);
        }
    }
}
