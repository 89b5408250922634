package com.quarilia.mit_atrade.market.activity.optional;

import com.quarilia.mit_atrade.third.dslv.DragSortListView;

/**
 * Drop listener of the edit list: moves the dropped row to its new place. The order is saved
 * when the user leaves the screen.
 */
final class OptionalRemoveListener implements DragSortListView.DropListener {
    OptionalRemoveListener(AtyEditOptional activity) {
        this.owner = activity;
    }

    // Field --------------------------------------------------------------------------------------

    final AtyEditOptional owner;

    // Public -------------------------------------------------------------------------------------

    @Override
    public final void drop(int from, int to) {
        // A drop on the same row, or before the adapter exists, changes nothing.
        if (from != to && owner.adapter != null) {
            // The item is read before it is removed, and then inserted at the position to in the
            // shortened list.
            AtyEditOptional.ListItem item = owner.adapter.getItem(from);
            owner.adapter.remove(item);
            owner.adapter.insert(item, to);
        }
    }

}
