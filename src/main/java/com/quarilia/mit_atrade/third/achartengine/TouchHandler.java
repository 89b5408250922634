/*
 * The base for the touch handlers. Subclasses turn MotionEvents into calls to pan, resetPan and
 * notifyListeners. This class converts horizontal pixels into whole-slot shifts applied through a
 * PanController, then tells every registered ChartEvent listener that the chart changed.
 * pendingPixels carries the remainder between moves, so slow drags still add up to a shift.
 */
package com.quarilia.mit_atrade.third.achartengine;

import android.view.MotionEvent;

import com.quarilia.mit_atrade.third.achartengine.chart.ChartBase;
import com.quarilia.mit_atrade.third.achartengine.tools.ChartEvent;
import com.quarilia.mit_atrade.third.achartengine.tools.PanController;

import java.util.ArrayList;
import java.util.List;

/**
 * 把触摸事件变成图表的平移与缩放。手指移动的像素按格子宽度折成整格平移，
 * 不足一格的部分留到下一次，所以区间两端一直是整数。
 */
abstract class TouchHandler {

    final MyGraphicalView view;
    final ChartBase chart;
    private final PanController panController;
    private final List<ChartEvent> listeners = new ArrayList<ChartEvent>();
    /** 尚未折成整格的平移像素 */
    private float pendingPixels;

    TouchHandler(MyGraphicalView view, ChartBase chart) {
        this.view = view;
        this.chart = chart;
        this.panController = new PanController(chart);
    }

    /**
     * 处理一次触摸
     *
     * @param interactive 为 true 时单指拖动平移图表；为 false（十字线模式）时单指只移动十字线
     * @return 事件已处理
     */
    abstract boolean handleTouch(MotionEvent event, boolean interactive);

    /**
     * 注册监听器，图表每次经手势平移或缩放后收到通知
     */
    final void handleChartEvent(ChartEvent event) {
        listeners.add(event);
    }

    final void resetPan() {
        pendingPixels = 0;
    }

    /**
     * 手指向右移动 dx 像素，图表向左看更早的数据
     */
    final void pan(float dx) {
        int[] margins = chart.getRenderer().getMargins();
        double min = chart.getRenderer().getXAxisMin();
        double max = chart.getRenderer().getXAxisMax();
        float plotWidth = view.getWidth() - margins[1] - margins[3];
        // Before layout, or before the chart has an x range, there is no slot width, so the drag
        // is dropped.
        if (plotWidth <= 0 || Double.isNaN(min) || Double.isNaN(max)) {
            return;
        }
        float slot = (float) (plotWidth / (max - min + 1));
        pendingPixels += dx;
        // For example, a 600 px plot showing x 1 to 50 has 50 slots of 12 px. A dx of 30 gives 2
        // slots, pans by -2 and keeps 6 px for the next move. Casting truncates toward zero, so
        // leftward drags keep a negative remainder the same way.
        int slots = (int) (pendingPixels / slot);
        if (slots != 0) {
            pendingPixels -= slots * slot;
            panController.apply(-slots);
            notifyListeners();
        }
    }

    final void notifyListeners() {
        for (ChartEvent listener : listeners) {
            listener.chartChanged();
        }
    }
}
