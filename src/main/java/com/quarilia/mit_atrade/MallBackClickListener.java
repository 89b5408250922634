/*
 * Click handler that makes a view in AtyMall act like the system back key by calling
 * onBackPressed.
 */
package com.quarilia.mit_atrade;

import android.view.View;

final class MallBackClickListener implements android.view.View.OnClickListener {
    final AtyMall mall;

    MallBackClickListener(AtyMall atymall) {
        mall = atymall;
    }

    @Override
    public final void onClick(View view) {
        mall.onBackPressed();
    }
}
