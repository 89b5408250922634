/*
 * Network-change callback for AtyBase that shows a long toast when connectivity is lost and again
 * when it is restored.
 */
package com.quarilia.mit_atrade.commons.base.activity;

import android.widget.Toast;

import com.quarilia.mit_atrade.commons.util.network.ConnectivityReceiver;
import com.quarilia.mit_atrade.xsjy.F142.R;

/** 网络断开或恢复时提示 */
final class ConnectivityListener implements ConnectivityReceiver.NetworkChangeCallback {
    final AtyBase activity;

    ConnectivityListener(AtyBase activity) {
        this.activity = activity;
    }

    @Override
    public final void onNetworkLost() {
        // Toasts are built on the application context rather than on the activity.
        Toast.makeText(activity.getApplicationContext(), R.string.network_except, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onNetworkRestored() {
        Toast.makeText(activity.getApplicationContext(), "网络恢复正常", Toast.LENGTH_LONG).show();
    }
}
