// Stand-in for the Tencent XG push SDK's shown-notification result
// (com.tencent.android.tpush.XGPushShowedResult): the pushed message's fields, read from the extras
// of the push service's broadcast.
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushShowedResult {

    private final Intent intent;

    XGPushShowedResult(Intent intent) {
        this.intent = intent;
    }

    public long getMsgId() {
        return intent.getLongExtra("msgId", 0);
    }

    public String getTitle() {
        return intent.getStringExtra("title");
    }

    public String getContent() {
        return intent.getStringExtra("content");
    }

    public String getActivity() {
        return intent.getStringExtra("activity");
    }

    public int getNotificationActionType() {
        return intent.getIntExtra("notificationActionType", 0);
    }
}
