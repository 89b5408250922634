// Stand-in for the Tencent XG push SDK's cache (com.tencent.android.tpush.service.cache.CacheManager):
// answers the registration that XGPushManager recorded in memory.
package com.tencent.android.tpush.service.cache;

import android.content.Context;

import com.tencent.android.tpush.XGPushManager;

public class CacheManager {

    /** The push token registered for this context's package, or null. */
    public static String getRegisterInfo(Context context) {
        return XGPushManager.getToken(context);
    }
}
