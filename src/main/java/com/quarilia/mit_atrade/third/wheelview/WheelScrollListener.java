/*
 * Relays WheelScroller callbacks into WheelView state: it marks and ends a scrolling session,
 * applies each moved distance, clamps the pixel offset to one view height, resets the offset at
 * the end, and starts a follow-up fling when the leftover offset exceeds one pixel.
 */
package com.quarilia.mit_atrade.third.wheelview;

/**
 * 滑动监听
 */
final class WheelScrollListener implements WheelScroller.ScrollCallback {
	final WheelView wheelView;

	WheelScrollListener(WheelView wv) {
		this.wheelView = wv;
	}

	@Override
	public final void onScrollStarted() {
		this.wheelView.isScrolling = true;
		this.wheelView.beginScrolling();
	}

	@Override
	public final void onScrollMoved(int distance) {
		// After the distance is applied, pixelOffset is clamped to plus or minus the view height.
		// For example, with height 300 an offset of 350 becomes 300 and the scroller stops.
		WheelView.access$1100(this.wheelView, distance);
		int height = this.wheelView.getHeight();
		if (this.wheelView.pixelOffset > height) {
			this.wheelView.pixelOffset = height;
			this.wheelView.scroller.stop();
		}
		else if (this.wheelView.pixelOffset < -height) {
			this.wheelView.pixelOffset = -height;
			this.wheelView.scroller.stop();
		}
	}

	@Override
	public final void onScrollFinished() {
		// The isScrolling guard makes endScrolling run at most once per session started in
		// onScrollStarted.
		if (this.wheelView.isScrolling) {
			this.wheelView.endScrolling();
			this.wheelView.isScrolling = false;
		}
		// Resetting the offset and invalidating redraws the wheel with no leftover shift.
		this.wheelView.pixelOffset = 0;
		this.wheelView.invalidate();
	}

	@Override
	public final void onScrollFlingCheck() {
		// Offsets of -1, 0 or 1 are too small to fling.
		if (Math.abs(this.wheelView.pixelOffset) > 1) {
			this.wheelView.scroller.fling(this.wheelView.pixelOffset);
		}
	}
}
