/*
 * Shows or hides the extra stop-loss or take-profit settings area as the matching toggle is
 * switched on or off. One listener serves both toggles and picks the area from the button's id.
 */
package com.quarilia.mit_atrade.trapattern.stoplimit.trade;

import android.view.View;
import android.widget.CompoundButton;

import com.quarilia.mit_atrade.xsjy.F142.R;

/**
 * 止损/止盈"更多"开关监听器：打开时显示对应的更多设置区域
 */
final class MoreToggleListener implements CompoundButton.OnCheckedChangeListener {

    final StopProfitLossFragment fragment;

    MoreToggleListener(StopProfitLossFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Hidden areas use GONE rather than INVISIBLE, so they take no layout space.
        int visibility = isChecked ? View.VISIBLE : View.GONE;
        switch (buttonView.getId()) {
            case R.id.xg_zszy_toggle_zs:
                fragment.zsMoreLayout.setVisibility(visibility);
                break;
            case R.id.xg_zszy_toggle_zy:
                fragment.zyMoreLayout.setVisibility(visibility);
                break;
            default:
                break;
        }
    }
}
