/*
 * Wheel adapter that exposes an array's elements as item text, by position.
 */
package com.quarilia.mit_atrade.third.wheelview.adapter;

import android.content.Context;

public class ArrayWheelAdapter<T> extends WheelTextAdapter {
	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public final CharSequence getItemText(int index) {
		// An index outside 0 to length-1 yields null rather than an exception.
		if ((index >= 0) && (index < this.items.length)) {
			T item = this.items[index];
			// CharSequence elements are returned as-is; any other element goes through toString.
			if ((item instanceof CharSequence)) {
				return (CharSequence) item;
			}
			return item.toString();
		}
		return null;
	}

	@Override
	public final int getItemsCount() {
		return this.items.length;
	}
}
