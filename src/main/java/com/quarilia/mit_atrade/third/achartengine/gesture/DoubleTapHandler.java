/*
 * Toggles the chart view between its two touch modes on each double tap and redraws it. Single
 * taps and the events inside a double tap return false, so this listener does not consume them.
 */
package com.quarilia.mit_atrade.third.achartengine.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.quarilia.mit_atrade.third.achartengine.MyGraphicalView;

/**
 * 双击在平移模式与十字线模式之间切换：十字线模式下（interactive 为 false）
 * 手指滑动显示那根K线的价格，平移模式下拖动图表。
 */
public class DoubleTapHandler implements GestureDetector.OnDoubleTapListener {

    private final MyGraphicalView view;

    public DoubleTapHandler(MyGraphicalView view) {
        this.view = view;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Flipping the shared flag on the view changes how later drags are read, so the switch
        // takes effect from the next touch onward.
        view.interactive = !view.interactive;
        view.refresh();
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }
}
