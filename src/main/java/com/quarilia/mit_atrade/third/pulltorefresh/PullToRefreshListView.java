/*
 * Implements the ready checks for a ListView, which is created from the layout's attributes and
 * given an invisible, unselectable first header row. A pull down is accepted only when the first
 * row's top is in view, and a pull up only when the last row's bottom is in view. When the list
 * has no rows or no child views yet, both pulls are allowed.
 */
package com.quarilia.mit_atrade.third.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView. The layout's attributes (divider, selector and so on) go to
 * the inner list, which takes the id android.R.id.list.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        // Row 0 is the list's pull header, so the item listeners read their rows at position - 1.
        listView.addHeaderView(new View(context), null, false);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        // With nothing laid out there is no row to test, so both checks allow the pull.
        if (listView.getCount() == 0 || listView.getChildCount() == 0) {
            return true;
        }
        // Checking only the first visible position is not enough: a partly scrolled first row has
        // a top above the padding and must block the pull.
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView listView = getRefreshableView();
        if (listView.getCount() == 0 || listView.getChildCount() == 0) {
            return true;
        }
        // The last child on screen is the last row only when getLastVisiblePosition equals
        // getCount() - 1. Its bottom must also be inside the bottom padding.
        View last = listView.getChildAt(listView.getChildCount() - 1);
        return listView.getLastVisiblePosition() == listView.getCount() - 1
                && last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }

    public final void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
