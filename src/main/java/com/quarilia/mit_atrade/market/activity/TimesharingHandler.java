/*
 * Handler that forwards every message to the static AtyTimesharingKLine.handleMessage along with
 * its activity, so message handling runs on the thread whose looper this handler uses.
 */
package com.quarilia.mit_atrade.market.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 消息处理Handler
 */
final class TimesharingHandler extends Handler {
    /**
     * 句柄
     */
    final AtyTimesharingKLine activity;

    /**
     * 构造消息处理器
     * @param activity 分时线Activity实例
     */
    TimesharingHandler(AtyTimesharingKLine activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        AtyTimesharingKLine.handleMessage(activity, msg);
    }
}
