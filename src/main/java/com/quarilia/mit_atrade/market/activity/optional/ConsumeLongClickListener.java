/*
 * Long-press handler for an AdapterView whose only act is to return true, so each long press
 * counts as handled and the view's own long-click handling, such as a context menu, does not run.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.view.View;
import android.widget.AdapterView;

final class ConsumeLongClickListener implements AdapterView.OnItemLongClickListener {
    ConsumeLongClickListener(AtyEditOptional activity) {
        this.owner = activity;
    }

    // Field --------------------------------------------------------------------------------------

    final AtyEditOptional owner;

    // Public -------------------------------------------------------------------------------------

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Consume long clicks
        return true;
    }

}
