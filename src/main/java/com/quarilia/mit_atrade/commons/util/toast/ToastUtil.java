/*
 * Shows a short toast from either a text string or a string resource id.
 */
package com.quarilia.mit_atrade.commons.util.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * 短时提示工具类
 */
public final class ToastUtil {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        // resId must name a string resource, which Toast loads the text from.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
