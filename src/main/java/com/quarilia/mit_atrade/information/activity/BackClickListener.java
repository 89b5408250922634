/*
 * Closes the details activity when the view with id infor_detail_img_back is clicked; clicks on
 * any other view it is registered on are ignored.
 */
package com.quarilia.mit_atrade.information.activity;

import android.view.View;

import com.quarilia.mit_atrade.xsjy.F142.R;

final class BackClickListener implements View.OnClickListener {

    final AtyInforDetails activity;

    BackClickListener(AtyInforDetails activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick( View v) {
        switch (v.getId()) {
        case R.id.infor_detail_img_back:
            activity.finish();
            break;
        }
    }
}
