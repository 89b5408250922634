/*
 * Converts between dp, sp and pixels and reports the screen size, reading the system display
 * metrics on every call so no Context is needed.
 */
package com.quarilia.mit_atrade.commons.util.screen;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与 dp/px/sp 换算，按当前屏幕的显示参数计算
 */
public final class ScreenUtil {

    private static DisplayMetrics metrics() {
        // System resources carry the device's default metrics, not any override applied to an
        // app's own Resources.
        return Resources.getSystem().getDisplayMetrics();
    }

    /** 屏幕宽度(px) */
    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    /** 屏幕高度(px) */
    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** dp 转 px */
    public static float dipToPx(float dp) {
        return dp * metrics().density;
    }

    /** dp 转 px，四舍五入取整 */
    public static int dipToPxInt(float dp) {
        // Adding 0.5 before truncating rounds positive results: 7dp at density 1.5 is 10.5, which
        // gives 11.
        return (int) (dipToPx(dp) + 0.5f);
    }

    /** px 转 sp，用于 setTextSize */
    public static float pxToSp(float px) {
        // scaledDensity includes the user's font scale; 30px at scaledDensity 3 gives 10sp.
        return px / metrics().scaledDensity;
    }
}
