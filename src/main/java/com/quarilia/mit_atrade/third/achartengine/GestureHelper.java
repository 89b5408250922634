/*
 * An adapter that lets a GestureDetector drive MyGraphicalView. Each OnGestureListener callback
 * goes unchanged to the view's method of the same name, and each boolean the view returns is
 * passed back as it is. So whether the detector treats a down, tap, scroll or fling as consumed is
 * decided entirely by the view.
 */
package com.quarilia.mit_atrade.third.achartengine;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 把 GestureDetector 的手势交给图表视图自己的 OnGestureListener 方法
 */
final class GestureHelper implements GestureDetector.OnGestureListener {

    private final MyGraphicalView view;

    GestureHelper(MyGraphicalView view) {
        this.view = view;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return view.onDown(e);
    }

    @Override
    public void onShowPress(MotionEvent e) {
        view.onShowPress(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return view.onSingleTapUp(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return view.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        view.onLongPress(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return view.onFling(e1, e2, velocityX, velocityY);
    }
}
