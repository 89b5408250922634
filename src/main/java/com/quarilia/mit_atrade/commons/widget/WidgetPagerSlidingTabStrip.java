/*
 * Binds a WidgetSlidingTab to a ViewPager so the two move together. setViewPager builds one tab
 * per adapter page and installs this strip as the pager's page listener. Tab taps go through
 * selectTab to setCurrentItem. Pager changes come back through onPageSelected to markSelected,
 * which recolours the tabs without firing the tab listener. All three page callbacks are then
 * passed on to onPageChangeListener when it is set.
 */
package com.quarilia.mit_atrade.commons.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager的页标题栏。Tapping a title turns the pager to that page, and page changes move the
 * selection; page events are passed on to onPageChangeListener.
 */
public class WidgetPagerSlidingTabStrip extends WidgetSlidingTab implements ViewPager.OnPageChangeListener {

    /** 页面切换事件的接收者 */
    public ViewPager.OnPageChangeListener onPageChangeListener;

    /**
     * Null until setViewPager, so tab taps before that only change the strip.
     */
    private ViewPager viewPager;

    public WidgetPagerSlidingTabStrip(Context context) {
        super(context);
    }

    public WidgetPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        PagerAdapter adapter = pager.getAdapter();
        // A pager without an adapter gives zero tabs, and null page titles become empty tabs.
        String[] pageTitles = new String[adapter == null ? 0 : adapter.getCount()];
        for (int i = 0; i < pageTitles.length; i++) {
            CharSequence title = adapter.getPageTitle(i);
            pageTitles[i] = title == null ? "" : title.toString();
        }
        // Set before setTitles so the first colouring marks the pager's current page; setTitles
        // falls back to 0 if the index is out of range.
        selectedIndex = pager.getCurrentItem();
        setTitles(pageTitles);
        // setOnPageChangeListener keeps a single listener, so this replaces any listener already
        // on the pager; other receivers go through onPageChangeListener.
        pager.setOnPageChangeListener(this);
    }

    /**
     * @param colorRes 标题文字颜色资源
     */
    public void setTextColorRes(int colorRes) {
        // Both the selected and the dimmed tab colours derive from this value, and updateTabs
        // repaints them at once.
        textColor = getResources().getColor(colorRes);
        updateTabs();
    }

    @Override
    protected void selectTab(int index) {
        super.selectTab(index);
        if (viewPager != null) {
            // When the page actually changes, the pager then calls onPageSelected, which marks the
            // same tab again and forwards the event.
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // markSelected rather than selectTab, so swipes do not reach the SlidingTabListener and do
        // not call setCurrentItem back into the pager.
        markSelected(position);
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
