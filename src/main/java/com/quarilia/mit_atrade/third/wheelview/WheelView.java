package com.quarilia.mit_atrade.third.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.quarilia.mit_atrade.third.wheelview.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel picker: shows five rows of its adapter's items with the current item in the
 * middle between two lines. Dragging or flinging turns the wheel, which then settles on the
 * nearest item. Changed listeners hear of a new current item when a turn ends, or at once when
 * the item is set without animation.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    private int currentItem;
    /** Offset in pixels of the rows from their rest position; positive is downwards. */
    int pixelOffset;
    boolean isScrolling;
    WheelScroller scroller;
    /** Current item when the running turn began. */
    private int scrollStartItem;

    private final List<OnWheelChangedListener> changedListeners = new ArrayList<OnWheelChangedListener>();
    /** Parent handed to the adapter for item views; never attached. */
    private final LinearLayout itemsParent;
    /** Item views by row, reused as convert views. */
    private final List<View> rowViews = new ArrayList<View>();
    private final Paint linePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new WheelScroller(context, new WheelScrollListener(this));
        itemsParent = new LinearLayout(context);
        linePaint.setColor(0xFF888888);
        linePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Row views made by the old adapter are not offered as convert views to the new one.
        rowViews.clear();
        requestLayout();
        invalidate();
    }

    /**
     * Adds a listener told when the current item changes.
     */
    public void addChangingListener(OnWheelChangedListener listener) {
        changedListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Makes index (kept within the items) the current item, turning the wheel to it when
     * animated and the wheel is laid out.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        // Example: index 9 with 5 items becomes 4.
        index = Math.max(0, Math.min(index, count - 1));
        // Nothing to do when the wheel is already at rest on this item.
        if (index == currentItem && pixelOffset == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        if (animated && itemHeight > 0) {
            // Example: from item 2 to 4 with 40 px rows and offset 10, fling(90). The rows move up
            // 90 and settle on item 4 at offset 0.
            scroller.fling((index - currentItem) * itemHeight + pixelOffset);
        } else {
            int old = currentItem;
            currentItem = index;
            pixelOffset = 0;
            // During a turn, listeners are told once, when the turn ends, through endScrolling.
            if (!isScrolling && old != currentItem) {
                notifyChanged(old, currentItem);
            }
            invalidate();
        }
    }

    void beginScrolling() {
        scrollStartItem = currentItem;
    }

    void endScrolling() {
        if (scrollStartItem != currentItem) {
            notifyChanged(scrollStartItem, currentItem);
        }
    }

    static void access$1100(WheelView wheel, int distance) {
        wheel.doScroll(distance);
    }

    /**
     * Moves the rows by distance pixels and makes the row nearest the middle the current item;
     * past either end the offset stays as it is.
     */
    private void doScroll(int distance) {
        pixelOffset += distance;
        int itemHeight = getItemHeight();
        int count = itemsCount();
        if (itemHeight > 0 && count > 0) {
            // Example: at item 3 with 40 px rows, offset 25 rounds to a shift of 1. The wheel goes
            // to item 2 with offset -15.
            int shift = Math.round((float) pixelOffset / itemHeight);
            int position = currentItem - shift;
            if (position < 0) {
                // Clamped at the ends, the remaining offset stays. At item 0 an offset of 25 keeps
                // the wheel on item 0 at offset 25.
                shift = currentItem;
                position = 0;
            } else if (position > count - 1) {
                shift = currentItem - (count - 1);
                position = count - 1;
            }
            currentItem = position;
            pixelOffset -= shift * itemHeight;
        }
        invalidate();
    }

    private void notifyChanged(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changedListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int getItemHeight() {
        // Example: a height of 200 gives 40 px rows. Before layout this is 0.
        return getHeight() / VISIBLE_ITEMS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int itemHeight = (int) (40 * density);
        if (itemsCount() > 0) {
            // The first item's natural height sets the row height for every row. Otherwise it is
            // 40 dp: 80 px at density 2, for a 400 px wheel.
            View item = adapter.getItem(0, null, itemsParent);
            if (item != null) {
                item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                itemHeight = item.getMeasuredHeight();
            }
        }
        setMeasuredDimension(resolveSize((int) (80 * density), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int itemHeight = getItemHeight();
        if (itemHeight <= 0) {
            return;
        }
        // Example: a height of 200 with 40 px rows puts the middle row's top at 80.
        int middleTop = (getHeight() - itemHeight) / 2;
        if (adapter != null) {
            // Draws 7 rows, one past each end of the five visible, so rows sliding in during a
            // turn are already drawn.
            int half = VISIBLE_ITEMS / 2 + 1;
            int row = 0;
            for (int index = currentItem - half; index <= currentItem + half; index++, row++) {
                View convertView = row < rowViews.size() ? rowViews.get(row) : null;
                View item = index >= 0 && index < itemsCount()
                        ? adapter.getItem(index, convertView, itemsParent)
                        : adapter.getEmptyItem(convertView, itemsParent);
                if (row < rowViews.size()) {
                    rowViews.set(row, item);
                } else {
                    rowViews.add(item);
                }
                // A null row still takes its slot in rowViews, so row indexes stay aligned with
                // convert views.
                if (item == null) {
                    continue;
                }
                item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
                item.layout(0, 0, width, itemHeight);
                canvas.save();
                canvas.translate(0, middleTop + (index - currentItem) * itemHeight + pixelOffset);
                item.draw(canvas);
                canvas.restore();
            }
        }
        // The lines are drawn after the items, so they stay on top.
        canvas.drawLine(0, middleTop, width, middleTop, linePaint);
        canvas.drawLine(0, middleTop + itemHeight, width, middleTop + itemHeight, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            // Touches are consumed even when the wheel cannot turn, so they do not fall through to
            // views behind it.
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Keeps scrolling parents from taking the vertical drag away from the wheel.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return scroller.onTouchEvent(event);
    }
}
