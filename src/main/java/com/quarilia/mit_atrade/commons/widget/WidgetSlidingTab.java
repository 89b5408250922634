/*
 * A horizontally scrolling strip of text tabs. setTitles rebuilds one TextView per title inside
 * tabsLayout and tags each with its index. A tap goes through onClick to selectTab, which marks
 * the tab and notifies SlidingTabListener; markSelected alone changes the selection quietly. The
 * selection state is held in selectedIndex and textColor: updateTabs turns it into text colours
 * and dispatchDraw into a 3dp underline. Scroll changes are reported to SlidingTabDragListener as
 * reaching the left end, the right end, or neither.
 */
package com.quarilia.mit_atrade.commons.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可横向滑动的标签栏。The selected tab is drawn in full colour with a bar under it.
 */
public class WidgetSlidingTab extends HorizontalScrollView implements View.OnClickListener {

    /**
     * 标签选中监听器
     */
    public interface SlidingTabListener {
        /**
         * Called only for taps, after the selection and underline have moved.
         */
        void onTabSelected(int index);
    }

    /**
     * 滑动位置监听器: the strip reached its left end, its right end, or lies in between.
     */
    public interface SlidingTabDragListener {
        void onDragLeft();

        void onDragRight();

        void onDragReset();
    }

    /**
     * Holds only the tab TextViews, in title order, so a child index equals a tab index.
     */
    protected final LinearLayout tabsLayout;
    /**
     * Never null, because setTitles swaps a null argument for an empty array.
     */
    protected String[] titles = new String[0];
    /**
     * setTitles and markSelected keep this below the tab count; a direct assignment shows on
     * screen only at the next updateTabs or setTitles.
     */
    protected int selectedIndex = 0;
    /**
     * The full colour of the selected tab and the underline; the other tabs get a dimmed copy.
     */
    protected int textColor = Color.rgb(0x33, 0x99, 0xFF);

    private SlidingTabListener tabListener;
    private SlidingTabDragListener dragListener;
    /**
     * Reused across draws so drawing allocates nothing.
     */
    private final Paint indicatorPaint = new Paint();

    public WidgetSlidingTab(Context context) {
        this(context, null);
    }

    public WidgetSlidingTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches tabsLayout to at least the strip's width, so a few tabs still fill it.
        setFillViewport(true);
        tabsLayout = new LinearLayout(context);
        tabsLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTitles(String[] titles) {
        // The given array is stored as is, and WidgetSlidingTabInfor reads titles from it by tab
        // index.
        this.titles = titles == null ? new String[0] : titles;
        tabsLayout.removeAllViews();
        int padding = dp(12);
        for (int i = 0; i < this.titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(this.titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setPadding(padding, 0, padding, 0);
            // The tag carries the index that onClick reads back.
            tab.setTag(i);
            tab.setOnClickListener(this);
            // Weight 1 on a WRAP_CONTENT width shares any spare width equally among the tabs, on
            // top of each tab's text width; when the text is wider than the strip, the strip
            // scrolls instead.
            tabsLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        // A shorter title list falls back to the first tab; an empty list also leaves 0, which
        // dispatchDraw then skips.
        if (selectedIndex >= this.titles.length) {
            selectedIndex = 0;
        }
        updateTabs();
    }

    public void setOnTabSelectListener(SlidingTabListener listener) {
        this.tabListener = listener;
    }

    public void setOnTabDragListener(SlidingTabDragListener listener) {
        this.dragListener = listener;
    }

    public void scrollToNext() {
        // Scrolls by the first tab's width, or by half the strip when there are no tabs;
        // HorizontalScrollView stops at the ends.
        smoothScrollBy(stepWidth(), 0);
    }

    public void scrollToPrevious() {
        smoothScrollBy(-stepWidth(), 0);
    }

    @Override
    public void onClick(View v) {
        // Tags are set only in setTitles, so the cast always sees an Integer.
        selectTab((Integer) v.getTag());
    }

    /**
     * 点击选中标签，通知监听器
     */
    protected void selectTab(int index) {
        // Marking first lets the listener read the new selectedIndex.
        markSelected(index);
        if (tabListener != null) {
            tabListener.onTabSelected(index);
        }
    }

    /**
     * 只改变选中状态，不通知监听器
     */
    protected final void markSelected(int index) {
        // An index with no tab, such as a pager page beyond the titles, is ignored.
        if (index < 0 || index >= tabsLayout.getChildCount()) {
            return;
        }
        selectedIndex = index;
        updateTabs();
        View tab = tabsLayout.getChildAt(index);
        // The chosen tab is brought into view when it lies partly outside.
        if (tab.getLeft() < getScrollX()) {
            // A tab cut off on the left is scrolled so its left edge meets the strip's left edge;
            // one cut off on the right gets its right edge aligned with the strip's right edge.
            smoothScrollTo(tab.getLeft(), 0);
        } else if (tab.getRight() > getScrollX() + getWidth()) {
            smoothScrollTo(tab.getRight() - getWidth(), 0);
        }
    }

    protected final void updateTabs() {
        // Keeps the RGB and sets alpha to 0x99, about 60 percent, so 0xFF3399FF becomes
        // 0x993399FF.
        int dimmed = (textColor & 0x00FFFFFF) | 0x99000000;
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabsLayout.getChildAt(i);
            tab.setTextColor(i == selectedIndex ? textColor : dimmed);
        }
        // invalidate makes dispatchDraw move the underline under the new selected tab.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Guards an empty strip, where index 0 has no tab.
        if (selectedIndex < tabsLayout.getChildCount()) {
            View tab = tabsLayout.getChildAt(selectedIndex);
            indicatorPaint.setColor(textColor);
            // Drawn after the children so the bar sits on top of them, 3dp high along the bottom
            // edge and exactly as wide as the selected tab.
            canvas.drawRect(tab.getLeft(), getHeight() - dp(3), tab.getRight(), getHeight(), indicatorPaint);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (dragListener != null) {
            // When all tabs fit, neither direction can scroll, so onDragLeft fires.
            if (!canScrollHorizontally(-1)) {
                dragListener.onDragLeft();
            } else if (!canScrollHorizontally(1)) {
                dragListener.onDragRight();
            } else {
                dragListener.onDragReset();
            }
        }
    }

    private int stepWidth() {
        return tabsLayout.getChildCount() > 0 ? tabsLayout.getChildAt(0).getWidth() : getWidth() / 2;
    }

    protected final int dp(int value) {
        // The scaled value is truncated: 3dp at density 1.5 gives 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
