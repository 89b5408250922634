/*
 * Debounced click handler. Rapid repeat clicks are dropped by DebouncingOnClickListener, and each
 * remaining click hands its view to AtyMine.onViewClicked.
 */
package com.quarilia.mit_atrade;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class MineCustomerClickListener extends DebouncingOnClickListener {

    final AtyMine_ViewBinding binding;
    final AtyMine mine;

    MineCustomerClickListener(AtyMine_ViewBinding atymine_viewbinding, AtyMine atymine) {
        super();
        binding = atymine_viewbinding;
        mine = atymine;
    }

    @Override
    public final void doClick(View view) {
        mine.onViewClicked(view);
    }
}
