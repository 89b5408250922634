/*
 * Click handler for the more_ibt button: it hides the soft keyboard when a view has focus, then
 * opens the menu through pageHelper. Clicks from any other view id do nothing.
 */
package com.quarilia.mit_atrade.trapattern.futures.trade;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quarilia.mit_atrade.xsjy.F142.R;

final class MoreClickListener implements View.OnClickListener {
    final /* synthetic */ AtyFragmentTransaction a;

    MoreClickListener(AtyFragmentTransaction transaction) {
        this.a = transaction;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_ibt:
                // The focus check guards the getWindowToken call below.
                if (this.a.getCurrentFocus() != null) {
                    ((InputMethodManager) this.a.getSystemService("input_method")).hideSoftInputFromWindow(this.a.getCurrentFocus().getWindowToken(), 0);
                }
                this.a.pageHelper.showMenu();
                return;
            default:
                return;
        }
    }
}
