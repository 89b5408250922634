// Stand-in for the Tencent statistics (MTA) SDK's service (obfuscated com.tencent.stat.i): counts
// sessions and events in memory; nothing leaves the machine.
package com.tencent.stat;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class i {

    static String appKey;
    static int resumed;
    static int paused;
    static final Map<String, Integer> events = new HashMap<String, Integer>();

    /** Starts the service; an app key is required. */
    public static void a(Context context, String appKey, String sdkVersion) throws a_2 {
        if (appKey == null || appKey.length() == 0) {
            throw new a_2("appkey is empty");
        }
        i.appKey = appKey;
    }

    /** Counts one custom event. */
    public static synchronized void a(Context context, String event, String[] args) {
        Integer count = events.get(event);
        events.put(event, count == null ? 1 : count + 1);
    }

    /** Page resumed. */
    public static synchronized void a(Context context) {
        resumed++;
    }

    /** Page paused. */
    public static synchronized void b(Context context) {
        paused++;
    }

    public static void e(Context context) {
    }
}
