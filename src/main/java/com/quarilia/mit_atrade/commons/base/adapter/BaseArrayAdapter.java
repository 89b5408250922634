/*
 * Base list adapter backed by the caller's ArrayList, held by reference. Edits to that list or via
 * setItem show after notifyDataSetChanged. A null list gives zero rows and a null item.
 */
package com.quarilia.mit_atrade.commons.base.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class BaseArrayAdapter<T> extends BaseAdapter {
	public Context context;

	protected ArrayList<T> items;

	public BaseArrayAdapter(Context context, ArrayList<T> items) {
		this.context = context;
		this.items = items;

		notifyDataSetChanged();
	}

	public final void setItem(int index, T item) {
		items.set(index, item);
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public T getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
