/*
 * Item-click handler with an empty body: once registered, a tap on a row of the edit list runs no
 * action at all.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.view.View;
import android.widget.AdapterView;

final class NoOpItemClickListener implements AdapterView.OnItemClickListener {
    NoOpItemClickListener(AtyEditOptional activity) {
        this.owner = activity;
    }

    // Field --------------------------------------------------------------------------------------

    final AtyEditOptional owner;

    // Public -------------------------------------------------------------------------------------

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Item clicks are ignored
    }

}
