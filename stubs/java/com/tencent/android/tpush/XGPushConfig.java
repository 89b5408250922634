// Stand-in for the Tencent XG push SDK's config (com.tencent.android.tpush.XGPushConfig): stores the
// debug switch in memory; no network.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    static boolean debug;

    public static void enableDebug(Context context, boolean debug) {
        XGPushConfig.debug = debug;
    }
}
