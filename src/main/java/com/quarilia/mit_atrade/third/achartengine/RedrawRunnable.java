/*
 * A Runnable whose run only calls drawToSurface on the view it was built with.
 */
package com.quarilia.mit_atrade.third.achartengine;

/**
 * 在主线程上重画图表
 */
final class RedrawRunnable implements Runnable {

    private final MyGraphicalView view;

    RedrawRunnable(MyGraphicalView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.drawToSurface();
    }
}
