package com.quarilia.mit_atrade.third.dslv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows can be reordered: holding a row for a long press lifts it, moving the
 * finger carries it, and releasing it calls the drop listener with the old and new positions.
 * The list does not move rows itself; the drop and remove listeners change the adapter.
 */
public class DragSortListView extends ListView {

    /**
     * Drop listener: a dragged row was released at position to (it came from position from).
     */
    public interface DropListener {
        void drop(int from, int to);
    }

    /**
     * Drag listener: the dragged row moved from one position to another while held.
     */
    public interface DragListener {
        void drag(int from, int to);
    }

    /**
     * Remove listener: the row at position which is to be removed.
     */
    public interface RemoveListener {
        void remove(int which);
    }

    private DropListener dropListener;
    private DragListener dragListener;
    private RemoveListener removeListener;

    /**
     * Moving farther than this before the long press fires cancels the drag start, so a scroll
     * never lifts a row.
     */
    private final int touchSlop;
    private final Paint floatPaint = new Paint();
    private final Paint markPaint = new Paint();
    private final Runnable startDragTask = new StartDragTask();

    private float downX;
    private float downY;
    private float lastY;
    /**
     * StartDragTask reads this after the long-press timeout, so it always refers to the last down.
     */
    private int downPosition = INVALID_POSITION;
    private boolean dragging;
    private int srcPosition;
    private int floatPosition;
    private Bitmap floatBitmap;
    /** Distance from the top of the lifted row to the finger. */
    private int touchOffset;

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 200 of 255 makes the lifted row slightly see-through.
        floatPaint.setAlpha(200);
        markPaint.setColor(0xFF3399FF);
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setDragListener(DragListener listener) {
        dragListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        removeListener = listener;
    }

    /**
     * Asks the remove listener to remove the row at position which.
     */
    public void removeItem(int which) {
        // Any drag in progress ends without calling the drop listener before the row is removed.
        stopDrag(false);
        if (removeListener != null) {
            removeListener.remove(which);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Once dragging, no event reaches the ListView, so it neither scrolls nor clicks rows on
        // its own.
        if (dragging) {
            onDragEvent(event);
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                lastY = downY;
                // INVALID_POSITION when the down is on no row; no drag is then scheduled.
                downPosition = pointToPosition((int) downX, (int) downY);
                // Cancels a start left from an earlier gesture, so only the latest down can begin
                // a drag.
                removeCallbacks(startDragTask);
                if (downPosition != INVALID_POSITION && dropListener != null) {
                    postDelayed(startDragTask, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                lastY = event.getY();
                // Movement beyond the slop on either axis counts.
                if (Math.abs(event.getX() - downX) > touchSlop
                        || Math.abs(event.getY() - downY) > touchSlop) {
                    removeCallbacks(startDragTask);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(startDragTask);
                break;
            default:
                break;
        }
        // Until the long press fires, events pass on normally, so taps and scrolls still work.
        return super.dispatchTouchEvent(event);
    }

    private void startDrag() {
        // The child index is the position minus the first visible one. It is null if the row
        // scrolled away since the down. createBitmap throws for a zero width or height.
        View row = getChildAt(downPosition - getFirstVisiblePosition());
        if (row == null || row.getWidth() == 0 || row.getHeight() == 0) {
            return;
        }
        floatBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(floatBitmap));
        // The bitmap is drawn at lastY - touchOffset, which keeps the grabbed point under the
        // finger.
        touchOffset = (int) downY - row.getTop();
        srcPosition = downPosition;
        floatPosition = downPosition;
        dragging = true;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // The list and the row under the finger stop handling this touch.
        long now = SystemClock.uptimeMillis();
        // Sent through super on purpose: dragging is already true, so this class's own
        // dispatchTouchEvent would route the cancel to onDragEvent and end the drag at once.
        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, downX, lastY, 0);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        invalidate();
    }

    private void onDragEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                lastY = event.getY();
                // positionAt clamps to the visible rows. It is invalid only over a gap such as a
                // divider, and then floatPosition keeps its last value.
                int position = positionAt((int) lastY);
                if (position != INVALID_POSITION && position != floatPosition) {
                    if (dragListener != null) {
                        dragListener.drag(floatPosition, position);
                    }
                    floatPosition = position;
                }
                // Near the top or bottom edge the list scrolls so rows out of sight can be reached.
                int edge = getHeight() / 8;
                if (lastY < edge) {
                    scrollListBy(-edge / 4);
                } else if (lastY > getHeight() - edge) {
                    scrollListBy(edge / 4);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                stopDrag(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                stopDrag(false);
                break;
            default:
                break;
        }
    }

    private void stopDrag(boolean drop) {
        // Returns early, so removeItem and onDetachedFromWindow can call it when no drag is
        // running.
        if (!dragging) {
            return;
        }
        // Cleared before the listener runs, so a listener that changes the list finds no drag in
        // progress.
        dragging = false;
        if (floatBitmap != null) {
            floatBitmap.recycle();
            floatBitmap = null;
        }
        invalidate();
        // Releasing on the source row calls nothing.
        if (drop && dropListener != null && floatPosition != srcPosition) {
            dropListener.drop(srcPosition, floatPosition);
        }
    }

    /**
     * The row under y; above the first visible row the first one, below the last the last one.
     */
    private int positionAt(int y) {
        // x is fixed at mid width, so the finger's horizontal position never matters.
        int position = pointToPosition(getWidth() / 2, y);
        if (position == INVALID_POSITION && getChildCount() > 0) {
            if (y < getChildAt(0).getTop()) {
                position = getFirstVisiblePosition();
            } else if (y >= getChildAt(getChildCount() - 1).getBottom()) {
                position = getLastVisiblePosition();
            }
        }
        return position;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragging && floatBitmap != null) {
            // A line where the row will land: above the target row when moving up, below it when
            // moving down.
            View target = getChildAt(floatPosition - getFirstVisiblePosition());
            if (target != null && floatPosition != srcPosition) {
                int lineY = floatPosition < srcPosition ? target.getTop() : target.getBottom();
                // A bar 4 px tall, centred on the row edge.
                canvas.drawRect(0, lineY - 2, getWidth(), lineY + 2, markPaint);
            }
            canvas.drawBitmap(floatBitmap, 0, lastY - touchOffset, floatPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending start so it cannot run on a detached view, and ends any drag without a
        // drop.
        removeCallbacks(startDragTask);
        stopDrag(false);
        super.onDetachedFromWindow();
    }

    private final class StartDragTask implements Runnable {
        @Override
        public void run() {
            startDrag();
        }
    }
}
