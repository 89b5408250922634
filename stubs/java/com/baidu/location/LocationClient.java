// Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient): keeps the
// listeners and reports no fix; no network, no device location.
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        // Listeners are only kept here and never called, unlike the Baidu SDK, which sends them
        // fixes.
        listeners.add(listener);
    }
}
