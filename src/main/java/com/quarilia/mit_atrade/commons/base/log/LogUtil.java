/*
 * Wraps android.util.Log so every message goes out under one fixed Android tag, with the caller's
 * tag put in front of the text as "tag - message". error, warn and verbose always log, while info
 * and debug log only when debugging is enabled and the tag is non-empty.
 */
package com.quarilia.mit_atrade.commons.base.log;

import android.util.Log;

import com.quarilia.mit_atrade.ATradeApp;

/**
 * 日志工具类，info和debug仅在调试模式下打印
 */
public final class LogUtil {

    /**
     * Copied once when the class initializes, so later changes to ATradeApp.debugMode are not seen
     * here.
     */
    public static final boolean debugEnabled = ATradeApp.debugMode;

    /**
     * 获取类的简单名称
     */
    public static String simpleNameOf(Class clazz) {
        return clazz.getSimpleName();
    }

    public static void error(String tag, String message) {
        android.util.Log.e("示例交易", format(tag, message));
    }

    public static void warn(String tag, String message) {
        android.util.Log.w("示例交易", format(tag, message));
    }

    public static void info(String tag, String message) {
        if (debugEnabled && !tag.equals("")) {
            android.util.Log.i("示例交易", format(tag, message));
        }

    }

    public static void debug(String tag, String message) {
        if (debugEnabled && !tag.equals("")) {
            android.util.Log.d("示例交易", format(tag, message));
        }
    }

    public static void verbose(String tag, String message) {
        android.util.Log.v("示例交易", format(tag, message));
    }

    private static String format(String tag, String message) {
        return tag + " - " + message;
    }

}
