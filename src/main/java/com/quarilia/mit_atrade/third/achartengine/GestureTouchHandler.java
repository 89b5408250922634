/*
 * Multi-touch handling: one finger pans through the base class's pan, and two fingers pinch-zoom
 * through a ZoomController. lastX holds the previous single-finger x, with -1 meaning no drag is
 * in progress. lastSpacing holds the finger distance at the last zoom step, so a new zoom step
 * fires only after the spacing has changed by at least 10% since then. Every event reports as
 * handled.
 */
package com.quarilia.mit_atrade.third.achartengine;

import android.view.MotionEvent;

import com.quarilia.mit_atrade.third.achartengine.chart.ChartBase;
import com.quarilia.mit_atrade.third.achartengine.tools.ZoomController;

/**
 * 多点触摸：单指拖动平移，两指捏合缩放（两指距离每变化 10% 缩放一次）
 */
final class GestureTouchHandler extends TouchHandler {

    private final ZoomController zoomController;
    private float lastX = -1;
    private float lastSpacing;

    GestureTouchHandler(MyGraphicalView view, ChartBase chart) {
        super(view, chart);
        zoomController = new ZoomController(chart, true, chart.getRenderer().getZoomRate());
    }

    @Override
    boolean handleTouch(MotionEvent event, boolean interactive) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX(0);
                // A new gesture must not inherit pixels left over from the previous drag.
                resetPan();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpacing = spacing(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen starts a fresh drag on the next move.
                lastSpacing = 0;
                lastX = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float spacing = spacing(event);
                    // For example, spacing 220 against lastSpacing 200 gives a ratio of 1.1 and a
                    // difference of 0.1, so the chart zooms by 1.1 and 220 becomes the new
                    // reference; 210 gives 0.05 and waits. While lastSpacing is 0 after a
                    // pointer-up, zooming is blocked until the next pointer-down.
                    if (lastSpacing > 0 && spacing > 0 && Math.abs(spacing / lastSpacing - 1) >= 0.1f) {
                        zoomController.setZoomRate(spacing / lastSpacing);
                        zoomController.apply();
                        lastSpacing = spacing;
                        notifyListeners();
                    }
                } else if (interactive) {
                    // After a pointer-up, lastX is -1. The first move therefore only records the
                    // position, instead of jumping by the distance to the finger that left.
                    if (lastX >= 0) {
                        pan(event.getX(0) - lastX);
                    } else {
                        resetPan();
                    }
                    lastX = event.getX(0);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Distance between pointers 0 and 1. It is only called on pointer-down or on a move with more
     * than one pointer, so index 1 exists.
     */
    private static float spacing(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
