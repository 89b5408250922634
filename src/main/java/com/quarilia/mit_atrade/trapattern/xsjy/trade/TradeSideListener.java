/*
 * Buy/sell radio listener for ZhaipaiFragment. When a side becomes checked, it sets tradeType (0
 * for rbtn_buy, 1 for rbtn_sale), relabels and restyles the submit button, and clears the form.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.widget.CompoundButton;

import com.quarilia.mit_atrade.xsjy.F142.R;

final class TradeSideListener implements CompoundButton.OnCheckedChangeListener {
    final ZhaipaiFragment fragment;

    TradeSideListener(ZhaipaiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Unchecked events are ignored, so a side switch is handled once, by the button that
        // became checked.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.rbtn_buy:
                    // tradeType later picks BSFLAG in the submit request: 0 sends B, and any other
                    // value sends S.
                    fragment.tradeType = 0;

                    fragment.zhaipaiButton.setText("采购摘牌");
                    fragment.zhaipaiButton.setBackgroundResource(R.drawable.bg_btn_login_new);
                    // 重置表单
                    fragment.resetForm();
                    break;
                case R.id.rbtn_sale:
                    fragment.tradeType = 1;

                    fragment.zhaipaiButton.setText("销售摘牌");
                    fragment.zhaipaiButton.setBackgroundResource(R.drawable.bg_btn_blue);
                    // 重置表单
                    fragment.resetForm();
                    break;
            }
        }
    }
}
