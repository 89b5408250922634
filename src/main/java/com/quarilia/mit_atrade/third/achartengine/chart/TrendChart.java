/*
 * The intraday chart, for both the price panel and the volume panel, which are told apart by
 * chartType "1". fitRange refits y only when a bound is missing, so a y range set in the renderer
 * is kept; missing bounds come from every series, with zero included for volume. drawSeries uses
 * the dataset's series only up to the number of series renderers, whichever is smaller.
 */
package com.quarilia.mit_atrade.third.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.quarilia.mit_atrade.third.achartengine.model.DataSeries;
import com.quarilia.mit_atrade.third.achartengine.model.SeriesMapper;
import com.quarilia.mit_atrade.third.achartengine.renderer.ChartRenderer;
import com.quarilia.mit_atrade.third.achartengine.renderer.ChartRenderer2;

import java.util.ArrayList;
import java.util.List;

/**
 * 分时图：类型 "1" 画成交量竖线，其它类型把每个序列画成折线（均价、现价），
 * 柱状样式的序列在折线下填充半透明的面。第 i 个序列用第 i 个序列渲染器的颜色和线宽。
 * 区间用渲染器里设好的值，未设时按数据补上。
 */
public class TrendChart extends ChartBase {

    public TrendChart(DataSeries dataset, ChartRenderer renderer, String chartType) {
        super(dataset, renderer, chartType);
    }

    private boolean isVolume() {
        return "1".equals(getChartType());
    }

    @Override
    protected int getBottomSpace(int height) {
        // The volume chart keeps a strip for the time label MyGraphicalView draws under it.
        return isVolume() ? labelStripHeight(height) : 0;
    }

    @Override
    protected void fitRange() {
        super.fitRange();
        if (Double.isNaN(renderer.getYAxisMin()) || Double.isNaN(renderer.getYAxisMax())) {
            List<SeriesMapper> series = new ArrayList<SeriesMapper>();
            for (int s = 0; s < dataset.getSeriesCount(); s++) {
                series.add(dataset.getSeriesAt(s));
            }
            fitVisibleY(series, isVolume());
        }
    }

    @Override
    protected void drawSeries(Canvas canvas, Paint paint) {
        // Later series are drawn first, so the average line (series 0) stays on top of the price.
        for (int s = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount()) - 1; s >= 0; s--) {
            SeriesMapper mapper = dataset.getSeriesAt(s);
            ChartRenderer2 style = renderer.getSeriesRendererAt(s);
            paint.setColor(style.getColor());
            paint.setStrokeWidth(style.getLineWidth());
            paint.setStyle(Paint.Style.STROKE);
            if (isVolume()) {
                // Volume lines drop to the y-axis minimum rather than to value 0, so they reach
                // the plot bottom even when the minimum is above 0.
                float zeroY = toScreenY(renderer.getYAxisMin());
                for (int i = 0; i < mapper.getItemCount(); i++) {
                    double x = mapper.getX(i);
                    if (isNearVisible(x)) {
                        canvas.drawLine(toScreenX(x), toScreenY(mapper.getY(i)), toScreenX(x), zeroY, paint);
                    }
                }
                continue;
            }
            Path line = new Path();
            // firstX and lastX record where the line starts and ends, so the fill can be closed
            // down to the plot bottom.
            float firstX = 0;
            float lastX = 0;
            boolean started = false;
            for (int i = 0; i < mapper.getItemCount(); i++) {
                double x = mapper.getX(i);
                // A price of 0 means no trade was parsed for that minute; it is skipped.
                if (!isNearVisible(x) || mapper.getY(i) <= 0) {
                    continue;
                }
                lastX = toScreenX(x);
                if (started) {
                    line.lineTo(lastX, toScreenY(mapper.getY(i)));
                } else {
                    firstX = lastX;
                    line.moveTo(lastX, toScreenY(mapper.getY(i)));
                    started = true;
                }
            }
            // A series with no visible positive point draws nothing, neither a line nor a fill.
            if (!started) {
                continue;
            }
            if (style.isBarStyle()) {
                // The area is the line closed along the plot bottom between its first and last
                // points, and alpha 60 lets the grid show through.
                Path area = new Path(line);
                area.lineTo(lastX, bottom);
                area.lineTo(firstX, bottom);
                area.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setAlpha(60);
                canvas.drawPath(area, paint);
                // setColor restores full opacity for the line, because it replaces the alpha set
                // for the fill.
                paint.setColor(style.getColor());
                paint.setStyle(Paint.Style.STROKE);
            }
            canvas.drawPath(line, paint);
        }
    }
}
