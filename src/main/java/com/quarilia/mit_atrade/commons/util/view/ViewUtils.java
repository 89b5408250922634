/*
 * Helpers that switch a list of views on or off together and check that a numeric input box holds
 * a usable value.
 */
package com.quarilia.mit_atrade.commons.util.view;

import android.view.View;
import android.widget.EditText;

import com.quarilia.mit_atrade.commons.util.number.NumberUtils;

import java.util.List;

/**
 * 用于快速开发的帮助类。
 */
public final class ViewUtils {

    /**
     * 禁用
     *
     * @param views 要禁用的视图
     */
    public static void disableViews(List<View> views) {
        for (View view : views) {
            view.setEnabled(false);
        }
    }

    /**
     * 启用
     *
     * @param views 解锁的视图
     */
    public static void enableViews(List<View> views) {
        for (View view : views) {
            view.setEnabled(true);
        }
    }

    /**
     * 判断数值合理性
     *
     * @param edi 数字输入框
     * @return boolean isNumeric
     */
    public static boolean isValidInput(EditText edi) {
        String s = edi.getText().toString().trim();
        // The text is trimmed first. Exactly "0" is rejected, but forms such as "0.0" still reach
        // isNumeric.
        if (!"".equals(s) && !"0".equals(s) && NumberUtils.isNumeric(s)) {
            return true;
        }
        return false;
    }
}
