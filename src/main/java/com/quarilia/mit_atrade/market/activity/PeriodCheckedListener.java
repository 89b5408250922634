/*
 * Handles the main period radio group on the time-sharing screen. Each checked button is
 * highlighted, the minute selector text turns gray, and either the chart layout or the web view is
 * shown. The chart buttons pass a fixed period number to AtyTimesharingKLine.switchPeriod, while
 * F10 only swaps the visible views.
 */
package com.quarilia.mit_atrade.market.activity;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quarilia.mit_atrade.xsjy.F142.R;

/**
 * 应用菜单监听事件
 */
final class PeriodCheckedListener implements RadioGroup.OnCheckedChangeListener {
    /**
     * 句柄
     */
    final AtyTimesharingKLine activity;

    /**
     * 构造应用菜单监听器
     * @param activity 分时线Activity实例
     */
    PeriodCheckedListener(AtyTimesharingKLine activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        RadioButton rb = (RadioButton) radioGroup.findViewById(i);
        // While newsLoaded is true the change is ignored. PeriodItemClickListener sets it while
        // calling check(-1), so the cleared selection, which has no button, never reaches
        // rb.getId().
        if (!activity.newsLoaded) {
            AtyTimesharingKLine.highlightTab(activity, rb.getId());
            activity.minuteText.setTextColor(activity.getResources().getColor(R.color.k_txt_gray1));
            switch (rb.getId()) {
                case R.id.rb_time_share: // 分时线
                    activity.timeLayout.setVisibility(View.VISIBLE);
                    activity.webView.setVisibility(View.GONE);
                    AtyTimesharingKLine.switchPeriod(activity, 0);
                    break;
                case R.id.rb_day_kline: // 日线
                    activity.timeLayout.setVisibility(View.VISIBLE);
                    activity.webView.setVisibility(View.GONE);
                    AtyTimesharingKLine.switchPeriod(activity, 1);
                    break;
                case R.id.rb_week_kline: // 周线
                    activity.timeLayout.setVisibility(View.VISIBLE);
                    activity.webView.setVisibility(View.GONE);
                    AtyTimesharingKLine.switchPeriod(activity, 2);
                    break;
                case R.id.rb_month_kline: // 月线
                    activity.timeLayout.setVisibility(View.VISIBLE);
                    activity.webView.setVisibility(View.GONE);
                    // The month button passes 8; the numbers 3 to 7 are used by the drop-down
                    // periods in PeriodItemClickListener.
                    AtyTimesharingKLine.switchPeriod(activity, 8);
                    break;
                case R.id.rb_f10: // F10
                    // F10 leaves the period and any running subscription unchanged; only the
                    // visible views swap.
                    activity.timeLayout.setVisibility(View.GONE);
                    activity.webView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
}
