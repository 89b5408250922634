/*
 * Confirms the chosen expiry date. It converts the fragment's invalidDate from dateFormat to
 * displayDateFormat, shows the result in invalidDateView and closes the popup.
 */
package com.quarilia.mit_atrade.trapattern.stoplimit.trade;

import android.view.View;
import android.widget.PopupWindow;

import java.text.ParseException;

/**
 * 失效日期选择框"确定"按钮监听器：显示选中的日期并关闭选择框
 */
final class DateConfirmListener implements View.OnClickListener {

    final StopProfitLossFragment fragment;
    final PopupWindow window;

    DateConfirmListener(StopProfitLossFragment fragment, PopupWindow window) {
        this.fragment = fragment;
        this.window = window;
    }

    @Override
    public final void onClick(View v) {
        // invalidDate is kept as yyyyMMdd and shown as yyyy-MM-dd.
        try {
            fragment.invalidDateView.setText(fragment.displayDateFormat.format(
                    fragment.dateFormat.parse(fragment.invalidDate)));
        } catch (ParseException e) {
            // If invalidDate cannot be parsed, the shown text stays unchanged, but the popup still
            // closes below.
            e.printStackTrace();
        }
        window.dismiss();
    }
}
