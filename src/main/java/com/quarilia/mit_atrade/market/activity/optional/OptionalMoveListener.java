package com.quarilia.mit_atrade.market.activity.optional;

import com.quarilia.mit_atrade.third.dslv.DragSortListView;

/**
 * Drag listener of the edit list. The list draws the lifted row itself and the adapter only
 * changes on drop (OptionalRemoveListener), so nothing moves while the row is held.
 */
final class OptionalMoveListener implements DragSortListView.DragListener {
    /**
     * drag ignores both positions, so the adapter and the saved order stay unchanged until the row
     * is dropped.
     */
    OptionalMoveListener(AtyEditOptional activity) {
        this.owner = activity;
    }

    // Field --------------------------------------------------------------------------------------

    final AtyEditOptional owner;

    // Public -------------------------------------------------------------------------------------

    @Override
    public final void drag(int from, int to) {
    }

}
