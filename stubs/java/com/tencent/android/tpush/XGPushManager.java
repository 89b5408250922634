// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush.XGPushManager): records the
// registration in memory and answers success with a token made from the device; no network.
package com.tencent.android.tpush;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class XGPushManager {

    /** Token of the last registration, null before registerPush. */
    static String token;
    static String packageName;
    /** Activities started and not yet stopped. */
    static int startedActivities;

    public static void registerPush(Context context, XGIOperateCallback callback) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        packageName = context.getPackageName();
        token = UUID.nameUUIDFromBytes((packageName + ":" + androidId).getBytes())
                .toString().replace("-", "");
        if (callback != null) {
            // Answered at once on the caller's thread, unlike the Tencent SDK, which answers after
            // registering remotely.
            callback.onSuccess(token, 0);
        }
    }

    public static void onActivityStarted(android.app.Activity activity) {
        startedActivities++;
    }

    public static void onActivityStoped(android.app.Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
    }

    /** The token registered for this package, or null (read by CacheManager). */
    public static String getToken(Context context) {
        return context.getPackageName().equals(packageName) ? token : null;
    }
}
