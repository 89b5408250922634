/*
 * Turns a fling gesture into a scroller fling for the owning WheelScroller; scroll gestures are
 * consumed without action.
 */
package com.quarilia.mit_atrade.third.wheelview;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 手势快速滑动监听
 */
final class WheelFlingListener extends GestureDetector.SimpleOnGestureListener {
	final WheelScroller owner;

	WheelFlingListener(WheelScroller s) {
		this.owner = s;
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float dx,
			float dy) {
		// Returning true consumes drag events here without moving anything.
		return true;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
		// Resets the shared offset so the fling starts from a zero Y position.
		this.owner.scrollOffset = 0;
		// X is pinned to 0 and Y may run nearly the full int range; the velocity is negated, so a
		// downward swipe (positive vy) drives Y negative.
		this.owner.scroller.fling(0, this.owner.scrollOffset, 0, (int) -vy,
				0, 0, -2147483647, 2147483647);
		WheelScroller.access$1300(this.owner);
		return true;
	}
}
