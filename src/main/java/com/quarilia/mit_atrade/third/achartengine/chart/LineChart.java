/*
 * The volume bars under the candlesticks. fitRange refits y from 0 to the largest positive visible
 * volume. drawSeries finds each bar's colour by reading the matching row of dataList, so that list
 * must stay in the same order as the volume series.
 */
package com.quarilia.mit_atrade.third.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.third.achartengine.model.DataSeries;
import com.quarilia.mit_atrade.third.achartengine.model.SeriesMapper;
import com.quarilia.mit_atrade.third.achartengine.renderer.ChartRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * K线下方的成交量图：每根K线一根柱子，x = 行号 + 1。该行收盘价不低于开盘价时柱子用
 * 渲染器的 lineColor，否则用绿色。y 区间按可见柱子从 0 到最大成交量。
 */
public class LineChart extends ChartBase {

    /** 绘制方式 */
    public enum Mode {
        NORMAL
    }

    private final ArrayList<Map<String, String>> dataList;

    /**
     * @param mode 绘制方式，只有 NORMAL
     */
    public LineChart(DataSeries dataset, ArrayList<Map<String, String>> dataList, ChartRenderer renderer,
                     Mode mode, String chartType) {
        super(dataset, renderer, chartType);
        this.dataList = dataList;
    }

    @Override
    protected int getBottomSpace(int height) {
        // The strip under the bars holds the time label MyGraphicalView draws for the touched bar.
        return labelStripHeight(height);
    }

    @Override
    protected void fitRange() {
        super.fitRange();
        if (dataset.getSeriesCount() > 0) {
            // Passing includeZero anchors the axis at 0, so bar lengths compare directly.
            fitVisibleY(Collections.singletonList(dataset.getSeriesAt(0)), true);
        }
    }

    @Override
    protected void drawSeries(Canvas canvas, Paint paint) {
        if (dataset.getSeriesCount() == 0) {
            return;
        }
        SeriesMapper volumes = dataset.getSeriesAt(0);
        float barWidth = Math.max(1f, slotWidth() * 0.7f);
        // Bars grow up from value 0. This is the plot bottom whenever fitVisibleY found a visible
        // positive volume.
        float zeroY = toScreenY(0);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < volumes.getItemCount(); i++) {
            double x = volumes.getX(i);
            if (!isNearVisible(x)) {
                continue;
            }
            // x 1 reads row 0. An x outside the list, or a missing dataList, gives lineColor. For
            // example, a row with OPENPRICE 10.5 and CLOSEPRICE 10.2 gives a green bar.
            int row = (int) x - 1;
            boolean falling = dataList != null && row >= 0 && row < dataList.size()
                    && parse(dataList.get(row), "CLOSEPRICE") < parse(dataList.get(row), "OPENPRICE");
            paint.setColor(falling ? ViewFormatUtils.COLOR_GREEN : renderer.getLineColor());
            float centre = toScreenX(x);
            canvas.drawRect(centre - barWidth / 2, toScreenY(volumes.getY(i)), centre + barWidth / 2, zeroY, paint);
        }
    }
}
