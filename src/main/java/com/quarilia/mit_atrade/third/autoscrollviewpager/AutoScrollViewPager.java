package com.quarilia.mit_atrade.third.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that turns to the next page every few seconds while auto scroll is on. After the
 * last page of a finite adapter it goes back to the first; a looping adapter (huge count)
 * simply keeps going forward.
 */
public class AutoScrollViewPager extends ViewPager {

    private static final long INTERVAL = 3000;

    /**
     * Bound to the main looper, so scrolling runs on the UI thread where the pager must be
     * changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollTask = new ScrollTask();
    private boolean autoScroll;
    private boolean stopOnTouch;
    private boolean stoppedByTouch;

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts auto scroll; the first turn comes one interval later. Calling it again restarts the
     * interval.
     */
    public void startAutoScroll() {
        autoScroll = true;
        // Removing first keeps at most one pending task. Otherwise each call would add another
        // self-reposting chain, and pages would turn faster.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, INTERVAL);
    }

    /**
     * Stops auto scroll.
     */
    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    /**
     * Pauses auto scroll while a finger is on the pager and resumes it on release.
     */
    public void stopScrollWhenTouch() {
        stopOnTouch = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (stopOnTouch) {
            int action = event.getActionMasked();
            // Pauses only if auto scroll was on. That way release never starts scrolling the
            // caller had stopped. stoppedByTouch records that the pause came from the touch.
            if (action == MotionEvent.ACTION_DOWN && autoScroll) {
                stoppedByTouch = true;
                stopAutoScroll();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                    && stoppedByTouch) {
                stoppedByTouch = false;
                startAutoScroll();
            }
        }
        // Touches still reach the ViewPager, so manual swiping works while paused.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The pending task is dropped but autoScroll is kept, so onAttachedToWindow can resume
        // scrolling.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            startAutoScroll();
        }
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        // With no adapter or a single page nothing turns, but the task keeps reposting.
        if (adapter != null && adapter.getCount() > 1) {
            int next = getCurrentItem() + 1;
            if (next >= adapter.getCount()) {
                // Jumps back to the first page without animation rather than sliding back across
                // every page.
                setCurrentItem(0, false);
            } else {
                setCurrentItem(next, true);
            }
        }
    }

    private final class ScrollTask implements Runnable {
        @Override
        public void run() {
            // The task reposts itself only while autoScroll is on, so one stop ends the chain.
            if (autoScroll) {
                scrollOnce();
                handler.postDelayed(this, INTERVAL);
            }
        }
    }
}
