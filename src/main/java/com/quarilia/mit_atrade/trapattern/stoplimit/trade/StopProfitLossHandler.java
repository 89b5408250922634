/*
 * Forwards each message this Handler receives, together with its fragment, to
 * StopProfitLossFragment.handleMessage, so all message logic stays in the fragment.
 */
package com.quarilia.mit_atrade.trapattern.stoplimit.trade;

import android.os.Handler;
import android.os.Message;

/**
 * 止盈止损界面消息处理器：列表项操作（0）和品种列表（10001）
 */
final class StopProfitLossHandler extends Handler {

    final StopProfitLossFragment fragment;

    StopProfitLossHandler(StopProfitLossFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        StopProfitLossFragment.handleMessage(fragment, msg);
    }
}
