/*
 * A tab strip that also reports the name of a tapped tab. setTabTitles resets the selection to the
 * first tab before rebuilding. In selectTab, after the base class has marked the tab and told its
 * SlidingTabListener, titles[index] is passed to OnTabChangeListener.
 */
package com.quarilia.mit_atrade.commons.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 资讯分类标签栏，切换时给出所选分类的名称。
 */
public class WidgetSlidingTabInfor extends WidgetSlidingTab {

    /**
     * 分类切换监听器
     */
    public interface OnTabChangeListener {
        void onTabChanged(String tab);
    }

    private OnTabChangeListener tabChangeListener;

    public WidgetSlidingTabInfor(Context context) {
        super(context);
    }

    public WidgetSlidingTabInfor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置分类名称；第一个分类为选中状态，不通知监听器
     */
    public void setTabTitles(String[] tabTitles) {
        // Reset before setTitles so the rebuild colours the first tab; no listener fires because
        // selectTab is not called.
        selectedIndex = 0;
        setTitles(tabTitles);
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        this.tabChangeListener = listener;
    }

    @Override
    protected void selectTab(int index) {
        super.selectTab(index);
        if (tabChangeListener != null) {
            // index comes from the tapped tab's tag, so it is always within titles.
            tabChangeListener.onTabChanged(titles[index]);
        }
    }
}
