/*
 * ButterKnife debouncing click listener: taps on the bound view call AtyHome.onViewClicked with
 * that view, and the base class suppresses rapid repeat clicks.
 */
package com.quarilia.mit_atrade;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class HomeViewClickListener5 extends DebouncingOnClickListener {

    final AtyHome_ViewBinding binding;
    final AtyHome home;

    HomeViewClickListener5(AtyHome_ViewBinding atyhome_viewbinding, AtyHome atyhome) {
        super();
        binding = atyhome_viewbinding;
        home = atyhome;
    }

    @Override
    public final void doClick(View view) {
        home.onViewClicked(view);
    }
}
