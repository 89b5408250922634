/*
 * Tracks whether the device has a connected network and reports only transitions. The constructor
 * records the starting state and register subscribes to connectivity broadcasts. Each onReceive
 * compares the fresh state with the stored one, updates it, and calls onNetworkRestored or
 * onNetworkLost. The stored state advances even when no callback is set, so a change made during
 * that time is never reported later.
 */
package com.quarilia.mit_atrade.commons.util.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接状态接收器：网络断开或恢复时通知回调
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * 网络状态变化回调
     */
    public interface NetworkChangeCallback {
        void onNetworkRestored();

        void onNetworkLost();
    }

    private NetworkChangeCallback callback;

    /** 上次知道的连接状态，只在状态改变时通知 */
    private boolean connected;

    public ConnectivityReceiver(Context context) {
        // Seeding from the real state means the broadcast that arrives right after registration
        // triggers no callback unless the state actually changed.
        connected = isConnected(context);
    }

    public void setCallback(NetworkChangeCallback callback) {
        this.callback = callback;
    }

    public void register(Context context) {
        // Each register needs a matching unregister on the same Context before that Context is
        // destroyed.
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * 未在该 context 上注册时忽略
     */
    public void unregister(Context context) {
        try {
            // unregisterReceiver throws IllegalArgumentException when this receiver is not
            // registered on that Context.
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean now = isConnected(context);
        // Broadcasts that leave the connected flag unchanged stop here.
        if (now == connected) {
            return;
        }
        connected = now;
        if (callback == null) {
            return;
        }
        if (now) {
            callback.onNetworkRestored();
        } else {
            callback.onNetworkLost();
        }
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // disconnected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
