package com.quarilia.mit_atrade.third.wheelview;

/**
 * Told when the current item of a wheel changes; registered with {@link WheelView#a}.
 */
public interface OnWheelChangedListener {

    /**
     * The values are item indexes, before and after the change. They always differ.
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
