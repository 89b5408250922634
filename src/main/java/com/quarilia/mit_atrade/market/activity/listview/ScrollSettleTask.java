/*
 * Polls a SyncHorizontalScrollView after the finger lifts to tell a fling from a stop. Each run
 * compares the current scroll x with the x saved at the last run. If the two match, it reports
 * IDLE and stops. If they differ, it reports FLING, saves the new x and reposts itself after
 * settleDelay ms on the view's handler.
 */
package com.quarilia.mit_atrade.market.activity.listview;

import android.util.Log;

final class ScrollSettleTask implements Runnable {
	
	final SyncHorizontalScrollView scrollView;
	
	ScrollSettleTask(SyncHorizontalScrollView scrollView) {
		this.scrollView = scrollView;
	}
	
	@Override
	public final void run() {
		int scrollX = scrollView.getScrollX();
		// A tap that does not move the view matches the x saved by the last poll, so IDLE is
		// reported on the first run.
		if (scrollX == scrollView.lastScrollX) {
			// 停止滚动
			Log.d("", "停止滚动");
			scrollView.scrollState = SyncHorizontalScrollView.ScrollState.IDLE;
			if (scrollView.scrollListener != null)
				scrollView.scrollListener.onScrollStateChanged(scrollView.scrollState);
			scrollView.handler.removeCallbacks(this);
		} else {
			// FLING动画进行中
			Log.d("", "Fling。。。。。");
			scrollView.scrollState = SyncHorizontalScrollView.ScrollState.FLING;
			if (scrollView.scrollListener != null)
				scrollView.scrollListener.onScrollStateChanged(scrollView.scrollState);
			scrollView.lastScrollX = scrollView.getScrollX();
			// With the default 50 ms delay, IDLE comes one poll after movement stops, so 50 to 100
			// ms later.
			scrollView.handler.postDelayed(this, scrollView.settleDelay);
		}
	}
	
}
