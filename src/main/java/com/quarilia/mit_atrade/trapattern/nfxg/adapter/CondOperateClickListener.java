package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.os.Message;
import android.view.View;

import java.util.Map;

/**
 * 条件单操作按钮（查看/撤销）单击监听器：把该行数据以消息0发给适配器的handler
 */
final class CondOperateClickListener implements View.OnClickListener {

    final CondListAdapter adapter;
    final Map<String, String> item;

    /**
     * The adapter's handler must be set before any click, since onClick calls obtainMessage on it
     * directly.
     */
    CondOperateClickListener(CondListAdapter adapter, Map<String, String> item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        // what 0 carries the row map; the fragment's handler decides what to do from its STATE.
        Message msg = adapter.handler.obtainMessage(0);
        msg.obj = item;
        msg.sendToTarget();
    }
}
