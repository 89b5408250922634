/*
 * Removal callback from the drag-sort list: it deletes the item at the given position from the
 * edit activity's adapter and, when no checked codes are pending, calls saveOptional straight
 * away.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import com.quarilia.mit_atrade.third.dslv.DragSortListView;

final class EditRemoveListener implements DragSortListView.RemoveListener {
    EditRemoveListener(AtyEditOptional activity) {
        this.owner = activity;
    }

    // Field --------------------------------------------------------------------------------------

    final AtyEditOptional owner;

    // Public -------------------------------------------------------------------------------------

    @Override
    public final void remove(int which) {
        // A position at or past the adapter's count is ignored, so a stale index changes nothing.
        if (which < owner.adapter.getCount()) {
            owner.adapter.remove(owner.adapter.getItem(which));

            if (owner.selectedCodes.isEmpty()) {
                AtyEditOptional.saveOptional(owner);
            }
        }
    }

}
