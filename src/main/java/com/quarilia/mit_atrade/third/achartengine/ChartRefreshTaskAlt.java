/*
 * Runnable holding one MyGraphicalView; run calls the static isLogDebug, then drawToSurface on
 * that view.
 */
package com.quarilia.mit_atrade.third.achartengine;

/**
 * 刷新图表显示
 */
final class ChartRefreshTaskAlt implements Runnable {
    final MyGraphicalView graphicalView;

    ChartRefreshTaskAlt(MyGraphicalView graphicalView) {
        this.graphicalView = graphicalView;
    }

    @Override
    public final void run() {
        MyGraphicalView.isLogDebug();
        graphicalView.drawToSurface();
    }
}
