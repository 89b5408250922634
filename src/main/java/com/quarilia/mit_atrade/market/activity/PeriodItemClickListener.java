/*
 * Handles a pick from the minute-period drop-down. It shows the chosen name in the selector text,
 * closes the popup, clears the main radio group and its highlighting, shows the chart layout and
 * switches to the matching period.
 */
package com.quarilia.mit_atrade.market.activity;

import android.view.View;
import android.widget.AdapterView;

import com.quarilia.mit_atrade.commons.widget.DropDownPopup;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;

/**
 * 周期选择点击事件
 */
final class PeriodItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * 句柄
     */
    final AtyTimesharingKLine activity;
    /**
     * Raw list of display names, indexed by the same position that the drop-down reports.
     */
    final ArrayList periodNames;
    final DropDownPopup popupDialog;

    /**
     * 构造周期选择点击事件
     * @param activity 分时线Activity实例
     */
    PeriodItemClickListener(AtyTimesharingKLine activity, ArrayList periodNames, DropDownPopup popupDialog) {
        this.activity = activity;
        this.periodNames = periodNames;
        this.popupDialog = popupDialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View
            view, int position, long rowid) {

        activity.minuteText.setText((CharSequence) periodNames.get(position));
        activity.minuteText.setTextColor(activity.getResources().getColor(R.color.k_txt_blue));
        popupDialog.dismiss();
        // Raised before check(-1) so PeriodCheckedListener skips the change that call triggers,
        // then lowered after switchPeriod.
        activity.newsLoaded = true;
        AtyTimesharingKLine.highlightTab(activity, -1);
        activity.rgMenuTab.check(-1); // 清空主菜单单选选中状态
        activity.webView.setVisibility(View.GONE);
        activity.timeLayout.setVisibility(View.VISIBLE);

        // Positions 0 to 4 map to periods 3 to 7; for example, position 2 gives 5. Any other
        // position keeps 0.
        int period = 0;
        switch (position) {
            case 0:
                period = 3;
                break;
            case 1:
                period = 4;
                break;
            case 2:
                period = 5;
                break;
            case 3:
                period = 6;
                break;
            case 4:
                period = 7;
                break;
        }
        AtyTimesharingKLine.switchPeriod(activity, period);
        activity.newsLoaded = false;
    }
}
