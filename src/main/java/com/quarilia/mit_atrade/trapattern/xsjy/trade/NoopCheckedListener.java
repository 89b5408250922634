/*
 * Checked-change listener that does nothing: it keeps a reference to the fragment, but its
 * callback body is empty.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.widget.CompoundButton;

final class NoopCheckedListener implements CompoundButton.OnCheckedChangeListener {

    NoopCheckedListener(ZhaipaiFragment zhaipaiFragment) {
        this.fragment = zhaipaiFragment;
    }

    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
    }

    final ZhaipaiFragment fragment;
}
