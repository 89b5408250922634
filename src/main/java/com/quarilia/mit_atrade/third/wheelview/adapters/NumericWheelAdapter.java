/*
 * Supplies a wheel with the whole numbers from minValue to maxValue, inclusive, as text items,
 * turning each index into minValue plus that index.
 */
package com.quarilia.mit_atrade.third.wheelview.adapters;

import android.content.Context;

import com.quarilia.mit_atrade.third.wheelview.adapter.WheelTextAdapter;

/**
 * Wheel items for the whole numbers minValue to maxValue.
 */
public class NumericWheelAdapter extends WheelTextAdapter {

    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public CharSequence getItemText(int index) {
        // With minValue 1 and maxValue 12 the count is 12, so index 0 gives "1" and index 11 gives
        // "12"; any index outside that range gives null.
        if (index >= 0 && index < getItemsCount()) {
            return Integer.toString(minValue + index);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // When maxValue is below minValue the count drops to zero or less, so no index passes the
        // range check.
        return maxValue - minValue + 1;
    }
}
