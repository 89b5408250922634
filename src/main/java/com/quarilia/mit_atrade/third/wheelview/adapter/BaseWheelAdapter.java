/*
 * Base wheel adapter that keeps a lazily created list of data-set observers and supplies no
 * empty-item view by default.
 */
package com.quarilia.mit_atrade.third.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseWheelAdapter implements WheelAdapter {
	/**
	 * Stays null until the first registration, so an adapter that never gets observers allocates
	 * no list.
	 */
	private List<DataSetObserver> observers;

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public final void registerDataSetObserver(DataSetObserver observer) {
		if (this.observers == null) {
			this.observers = new LinkedList<DataSetObserver>();
		}
		// Registering the same observer twice adds it twice, and each unregister call removes only
		// one entry.
		this.observers.add(observer);
	}

	@Override
	public final void unregisterDataSetObserver(DataSetObserver observer) {
		// Unregistering before any registration is a no-op because the list may still be null.
		if (this.observers != null)
			this.observers.remove(observer);
	}
}
