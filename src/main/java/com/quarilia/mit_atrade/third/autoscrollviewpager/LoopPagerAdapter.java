package com.quarilia.mit_atrade.third.autoscrollviewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

/**
 * A PagerAdapter that builds its pages through {@link #getView(int, View)} and hands a page
 * that left the pager back as the convert view of the next one, so a looping banner with a huge
 * page count only keeps a few views.
 */
public abstract class LoopPagerAdapter extends PagerAdapter {

    /**
     * Views that left the pager wait here. poll returns null when none are left, and getView then
     * receives null.
     */
    private final LinkedList<View> recycled = new LinkedList<View>();

    /**
     * The view for the page at position, reusing convertView (null when none is free).
     */
    public abstract View getView(int position, View convertView);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(position, recycled.poll());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // Removed from the container before it is kept for reuse. A view that still has a parent
        // cannot be added to another one.
        container.removeView(view);
        recycled.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its view itself.
        return view == object;
    }
}
