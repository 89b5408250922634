/*
 * Rebuilds the expiry date wheels whenever the year, month or day wheel changes, by passing all
 * three wheels to the fragment's setupDateWheels. The same listener serves all three wheels, so it
 * ignores which wheel moved and its old and new positions.
 */
package com.quarilia.mit_atrade.trapattern.stoplimit.trade;

import com.quarilia.mit_atrade.third.wheelview.OnWheelChangedListener;
import com.quarilia.mit_atrade.third.wheelview.WheelView;

/**
 * 失效日期滚轮监听器：年、月或日变化时刷新日期滚轮并记录失效日期
 */
final class DateWheelListener implements OnWheelChangedListener {

    final StopProfitLossFragment fragment;
    final WheelView yearWheel;
    final WheelView monthWheel;
    final WheelView dayWheel;

    DateWheelListener(StopProfitLossFragment fragment, WheelView yearWheel, WheelView monthWheel,
                      WheelView dayWheel) {
        this.fragment = fragment;
        this.yearWheel = yearWheel;
        this.monthWheel = monthWheel;
        this.dayWheel = dayWheel;
    }

    @Override
    public final void onChanged(WheelView wheel, int oldValue, int newValue) {
        fragment.setupDateWheels(yearWheel, monthWheel, dayWheel);
    }
}
