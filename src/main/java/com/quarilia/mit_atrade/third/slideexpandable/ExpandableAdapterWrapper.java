package com.quarilia.mit_atrade.third.slideexpandable;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;

import java.util.WeakHashMap;

/**
 * Wraps a list adapter so that each row can open a detail part. The row view must be a
 * ViewGroup: its last child is the detail part, shown for at most one row at a time; a tap on
 * its first child, or on a button inside the first child that has no click listener of its own
 * (the row's details button), opens or closes it.
 */
public class ExpandableAdapterWrapper implements ListAdapter {

    private final ListAdapter wrapped;
    /** Position whose detail part is open, -1 for none. */
    int openPosition = -1;
    /** The detail part of the open row. */
    View openView;
    /** The position each detail part shows now; a recycled row shows another position. */
    final WeakHashMap<View, Integer> detailPositions = new WeakHashMap<View, Integer>();

    /**
     * @param unused no meaning; the callers pass 0
     */
    public ExpandableAdapterWrapper(ListAdapter wrapped, byte unused) {
        this.wrapped = wrapped;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = wrapped.getView(position, convertView, parent);
        // Rows with fewer than two children are passed through unchanged.
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 1) {
            ViewGroup row = (ViewGroup) view;
            View toggle = row.getChildAt(0);
            View detail = row.getChildAt(row.getChildCount() - 1);
            // A recycled row already has its listener. The listener reads the row's current
            // position from detailPositions on each tap.
            if (!detailPositions.containsKey(detail)) {
                ToggleListener listener = new ToggleListener(detail);
                toggle.setOnClickListener(listener);
                if (toggle instanceof ViewGroup) {
                    bindButtons((ViewGroup) toggle, listener);
                }
            }
            // Weak keys let detail views that the list has dropped be collected.
            detailPositions.put(detail, position);
            // Visibility is set on every bind, because a recycled row may still show another
            // position's open state.
            if (position == openPosition) {
                detail.setVisibility(View.VISIBLE);
                openView = detail;
            } else {
                detail.setVisibility(View.GONE);
            }
        }
        return view;
    }

    private static void bindButtons(ViewGroup group, ToggleListener listener) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Buttons that already have a click listener keep their own action. The search goes
            // into nested groups at any depth.
            if (child instanceof Button && !child.hasOnClickListeners()) {
                child.setOnClickListener(listener);
            } else if (child instanceof ViewGroup) {
                bindButtons((ViewGroup) child, listener);
            }
        }
    }

    private final class ToggleListener implements View.OnClickListener {
        final View detail;

        ToggleListener(View detail) {
            this.detail = detail;
        }

        @Override
        public void onClick(View view) {
            // The key is always present, since getView puts it before the row can be tapped.
            int position = detailPositions.get(detail);
            if (openPosition == position) {
                detail.setVisibility(View.GONE);
                openPosition = -1;
                openView = null;
            } else {
                // Only one detail part is open at a time: the previously open one is hidden first.
                if (openView != null && openView != detail) {
                    openView.setVisibility(View.GONE);
                }
                detail.setVisibility(View.VISIBLE);
                openPosition = position;
                openView = detail;
            }
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return wrapped.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return wrapped.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        wrapped.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        wrapped.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return wrapped.getCount();
    }

    @Override
    public Object getItem(int position) {
        return wrapped.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return wrapped.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return wrapped.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        // View types are passed through, so the list recycles rows only within the wrapped
        // adapter's types.
        return wrapped.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return wrapped.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return wrapped.isEmpty();
    }
}
