package com.quarilia.mit_atrade.trapattern.jq.adapter;

import android.view.View;

/**
 * 删除自动补齐列表中的一项
 */
final class ClearButtonListener implements View.OnClickListener {

    final AutoCompleteAdapter adapter;

    /**
     * Position of the row in the filtered list when the row was bound.
     */
    final int position;

    /**
     * position indexes filteredItems as they were at bind time.
     */
    ClearButtonListener(AutoCompleteAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // The entry leaves the shown rows and the caller's list, so a later filter does not bring
        // it back.
        String value = adapter.filteredItems.remove(position);
        // remove(Object) deletes only the first equal entry, so with duplicates one copy stays in
        // originalValues.
        adapter.originalValues.remove(value);
        adapter.notifyDataSetChanged();
    }
}
