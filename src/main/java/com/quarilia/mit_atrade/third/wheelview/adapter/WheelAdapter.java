package com.quarilia.mit_atrade.third.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Items of a {@link com.quarilia.mit_atrade.third.wheelview.WheelView}.
 */
public interface WheelAdapter {

    /**
     * Item count; getItem takes indices from 0 to one less than this count.
     */
    int getItemsCount();

    /**
     * The view for the item at index, reusing convertView when it is not null.
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * The view shown in a row past either end of the items, or null to leave the row blank.
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
