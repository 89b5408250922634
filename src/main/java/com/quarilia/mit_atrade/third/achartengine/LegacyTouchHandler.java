/*
 * A single-pointer fallback. A down records x and clears the pending pan pixels, and each move
 * while interactive pans by the x change since the last event. Because lastX starts at -1, moves
 * that arrive before any down are ignored.
 */
package com.quarilia.mit_atrade.third.achartengine;

import android.view.MotionEvent;

import com.quarilia.mit_atrade.third.achartengine.chart.ChartBase;

/**
 * 单点触摸（SDK 7 以下）：只有单指拖动平移
 */
final class LegacyTouchHandler extends TouchHandler {

    private float lastX = -1;

    LegacyTouchHandler(MyGraphicalView view, ChartBase chart) {
        super(view, chart);
    }

    @Override
    boolean handleTouch(MotionEvent event, boolean interactive) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            resetPan();
        } else if (action == MotionEvent.ACTION_MOVE && interactive && lastX >= 0) {
            pan(event.getX() - lastX);
            lastX = event.getX();
        }
        return true;
    }
}
