/*
 * Keeps the activity's left and right arrow buttons in step with dragging of the sliding tab. A
 * drag toward one side disables that side's button, and a reset enables both again.
 */
package com.quarilia.mit_atrade.market.activity;

import com.quarilia.mit_atrade.commons.widget.WidgetSlidingTab;

/**
 * 交易滑动标签拖拽监听器
 */
final class TabArrowStateListener implements WidgetSlidingTab.SlidingTabDragListener {
    /**
     * 句柄
     */
    final AtyTimesharingKLine activity;

    /**
     * 构造交易滑动标签拖拽监听器
     * @param activity 分时线Activity实例
     */
    TabArrowStateListener(AtyTimesharingKLine activity) {
        this.activity = activity;
    }

    @Override
    public final void onDragLeft() {
        activity.leftBtn.setEnabled(false);
    }

    @Override
    public final void onDragRight() {
        activity.rightBtn.setEnabled(false);
    }

    @Override
    public final void onDragReset() {
        // Both buttons are re-enabled regardless of which one was disabled.
        activity.leftBtn.setEnabled(true);
        activity.rightBtn.setEnabled(true);
    }
}
