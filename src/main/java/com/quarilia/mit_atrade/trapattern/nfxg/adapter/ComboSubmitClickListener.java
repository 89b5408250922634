/*
 * When the submit button is tapped, sends the row map of a combo to the adapter's handler as
 * message 0. The row is fixed when the listener is created, so each row needs its own listener.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.os.Message;
import android.view.View;

import java.util.Map;

/**
 * 套餐提交按钮单击监听器：把该行数据以消息0发给适配器的handler
 */
final class ComboSubmitClickListener implements View.OnClickListener {

    final ComboDoAdapter adapter;
    final Map<String, String> item;

    ComboSubmitClickListener(ComboDoAdapter adapter, Map<String, String> item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        // what 0 carries the row map of the combo to subscribe.
        Message msg = adapter.handler.obtainMessage(0);
        msg.obj = item;
        msg.sendToTarget();
    }
}
