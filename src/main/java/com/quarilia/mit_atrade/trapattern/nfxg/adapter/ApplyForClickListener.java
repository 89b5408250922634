package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.SerializableMap;

import java.util.Map;

/**
 * 申请按钮单击监听器：把该行商品信息以消息10008发给适配器的handler
 */
final class ApplyForClickListener implements View.OnClickListener {

    final ApplyForAdapter adapter;

    ApplyForClickListener(ApplyForAdapter adapter) {
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onClick(View v) {
        // The row map was put on the button's tag by getView; ApplyForHandler reads it from the
        // Bundle under "MAP".
        SerializableMap serMap = new SerializableMap();
        // A tag that is not a Map throws ClassCastException here; its String key and value types
        // are not checked.
        serMap.setMap((Map<String, String>) v.getTag());
        Bundle data = new Bundle();
        data.putSerializable("MAP", serMap);
        // obtainMessage ties the message to the adapter's handler, so sendToTarget delivers it to
        // that handler.
        Message msg = adapter.handler.obtainMessage(10008);
        msg.setData(data);
        msg.sendToTarget();
    }
}
