/*
 * Toggle listener for ZhaipaiFragment's way switch. It copies the checked state into the
 * fragment's anonymous flag and sets wayText to the matching caption; the flag later decides the
 * ANONYMOUS request value.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.widget.CompoundButton;

final class ZhaipaiAnonymousListener implements CompoundButton.OnCheckedChangeListener {
    final ZhaipaiFragment fragment;

    ZhaipaiAnonymousListener(ZhaipaiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if ( isChecked ) {
            fragment.wayText.setText("实名");
            fragment.anonymous = true;
        }
        else {
            fragment.wayText.setText("匿名");
            fragment.anonymous = false;
        }
    }
}
