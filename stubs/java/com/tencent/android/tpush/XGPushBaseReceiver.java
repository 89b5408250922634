// Stand-in for the Tencent XG push SDK's receiver base (com.tencent.android.tpush.XGPushBaseReceiver):
// turns the push service's broadcast of a notification it has shown (the message's fields as
// extras) into the shown-notification result handed to the app's receiver.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Every broadcast becomes a shown notification; the Tencent SDK also dispatches other
        // message kinds.
        onNotifactionShowedResult(context, new XGPushShowedResult(intent));
    }

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
