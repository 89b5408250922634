package com.quarilia.mit_atrade.third.wheelview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

/**
 * Turns touches on a wheel into vertical scroll distances: drags move it directly, a fling and
 * {@link #fling(int)} move it through an animation. A distance is positive when the content
 * moves down. When a movement ends the callback is asked to check the position
 * (onScrollFlingCheck), which may start one more animation; after that the scroll is finished.
 */
public class WheelScroller {

    /**
     * Receives the scroll events of a {@link WheelScroller}.
     */
    public interface ScrollCallback {
        void onScrollStarted();

        void onScrollMoved(int distance);

        void onScrollFinished();

        void onScrollFlingCheck();
    }

    private static final int SCROLL_DURATION = 400;
    /** Animation step of a fling or scroll; at its end the position is checked. */
    private static final int MESSAGE_SCROLL = 0;
    /** Animation step after the check; at its end the scroll is finished. */
    private static final int MESSAGE_CHECK = 1;

    private final ScrollCallback callback;
    private final GestureDetector gestureDetector;
    private final Handler handler;
    Scroller scroller;
    /** Scroller position already reported to the callback. */
    int scrollOffset;
    private float lastTouchY;
    private boolean scrolling;

    public WheelScroller(Context context, ScrollCallback callback) {
        this.callback = callback;
        gestureDetector = new GestureDetector(context, new WheelFlingListener(this));
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
        // Animation steps run on the main thread, where the callbacks may touch views.
        handler = new Handler(Looper.getMainLooper(), new AnimationStep());
    }

    /**
     * Scrolls by distance through an animation; the content moves up for a positive distance.
     */
    public void fling(int distance) {
        scroller.forceFinished(true);
        scrollOffset = 0;
        // The scroller goes from 0 to distance. AnimationStep reports the change with its sign
        // flipped.
        scroller.startScroll(0, 0, 0, distance, SCROLL_DURATION);
        sendMessage(MESSAGE_SCROLL);
        startScrolling();
    }

    /**
     * Stops the running animation.
     */
    public void stop() {
        scroller.forceFinished(true);
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                // A touch catches the wheel: the running animation and any pending step are
                // dropped.
                scroller.forceFinished(true);
                handler.removeMessages(MESSAGE_SCROLL);
                handler.removeMessages(MESSAGE_CHECK);
                break;
            case MotionEvent.ACTION_MOVE:
                int distance = (int) (event.getY() - lastTouchY);
                if (distance != 0) {
                    startScrolling();
                    callback.onScrollMoved(distance);
                    // Adds the reported whole pixels rather than taking the new y. The fraction
                    // left over carries into the next move instead of being lost.
                    lastTouchY += distance;
                }
                break;
            default:
                break;
        }
        // An up event that the gesture detector did not take as a fling ends the drag with a
        // position check.
        if (!gestureDetector.onTouchEvent(event)
                && event.getActionMasked() == MotionEvent.ACTION_UP) {
            check();
        }
        return true;
    }

    static void access$1300(WheelScroller scroller) {
        scroller.sendMessage(MESSAGE_SCROLL);
    }

    private void sendMessage(int what) {
        // At most one step message is pending, so only one animation chain runs.
        handler.removeMessages(MESSAGE_SCROLL);
        handler.removeMessages(MESSAGE_CHECK);
        handler.sendEmptyMessage(what);
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            callback.onScrollStarted();
        }
    }

    private void check() {
        // Called before the check step is queued. An animation started by the callback then runs
        // as the check step and ends in finishScrolling rather than in another check.
        callback.onScrollFlingCheck();
        sendMessage(MESSAGE_CHECK);
    }

    private void finishScrolling() {
        if (scrolling) {
            callback.onScrollFinished();
            scrolling = false;
        }
    }

    private final class AnimationStep implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {
            scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            // The scroller's y grows toward a positive distance, so a positive fling reports
            // negative moves and the content moves up.
            int delta = scrollOffset - y;
            scrollOffset = y;
            if (delta != 0) {
                callback.onScrollMoved(delta);
            }
            if (!scroller.isFinished()) {
                // The step repeats with the same kind until the scroller is done. A stopped
                // scroller moves on to the check or the finish on its next step.
                handler.sendEmptyMessage(message.what);
            } else if (message.what == MESSAGE_SCROLL) {
                check();
            } else {
                finishScrolling();
            }
            return true;
        }
    }
}
