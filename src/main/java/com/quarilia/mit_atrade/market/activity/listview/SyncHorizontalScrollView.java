/*
 * A horizontal scroll view that copies its scroll position onto a linked view and reports IDLE,
 * TOUCH_SCROLL or FLING to a listener. Touch moves report TOUCH_SCROLL directly. Lifting the
 * finger starts ScrollSettleTask, which polls on the given Handler until the position stops
 * changing. The task reads and writes this view's package-visible fields. setHandler must be
 * called before the first move, lift or cancel event, because those cases use the handler without
 * a null check.
 */
package com.quarilia.mit_atrade.market.activity.listview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.quarilia.mit_atrade.ATradeApp;

public class SyncHorizontalScrollView extends HorizontalScrollView {
	
	public enum ScrollState {
		IDLE,
		TOUCH_SCROLL,
		FLING
	}
	
	public interface OnScrollStateListener {
		void onScrollStateChanged(ScrollState state);
	};
	
	private View linkedView;
	Handler handler;
	OnScrollStateListener scrollListener;
	
	/**
	 * The large negative start value makes the first poll almost surely see a change and report
	 * FLING.
	 */
	int lastScrollX = -9999999;
	ScrollState scrollState = ScrollState.IDLE;
	/**
	 * The delay between settle polls, in milliseconds.
	 */
	int settleDelay = 50;
	
	public SyncHorizontalScrollView(Context context) {
		super(context);
	}
	
	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SyncHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public final void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	public final void setLinkedView(View view) {
		this.linkedView = view;
	}
	
	public final void setScrollListener(OnScrollStateListener listener) {
		this.scrollListener = listener;
	}
	
	@Override
	protected void onScrollChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
		super.onScrollChanged(paramInt1, paramInt2, paramInt3, paramInt4);
		// Each scroll change is copied to the linked view with the same x and y, so both views
		// stay aligned.
		if (linkedView != null)
			linkedView.scrollTo(paramInt1, paramInt2);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// defaultEnabled is false while a finger is down and true again on ACTION_UP
			// or ACTION_CANCEL.
			ATradeApp.defaultEnabled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			scrollState = ScrollState.TOUCH_SCROLL;
			if (scrollListener != null)
				scrollListener.onScrollStateChanged(scrollState);
			// Dragging cancels any pending poll, so a fling check from an earlier lift cannot
			// report IDLE during the drag.
			handler.removeCallbacks(settleTask);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			ATradeApp.defaultEnabled = true;
			// Polling starts on both lift and cancel, so the state always moves on to FLING or
			// IDLE after a touch ends.
			handler.post(settleTask);
			break;
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Built once for each view and passed this, so removeCallbacks and post act on the same
	 * runnable each time.
	 */
	private Runnable settleTask = new ScrollSettleTask(this);
	
}
