/*
 * Network-change callback bound to one screen: it shows a toast on loss, and on recovery shows a
 * toast and reruns that screen's onResume to reload data.
 */
package com.quarilia.mit_atrade.trapattern;

import android.widget.Toast;

import com.quarilia.mit_atrade.commons.util.network.ConnectivityReceiver;
import com.quarilia.mit_atrade.xsjy.F142.R;

final class MenuNetworkListener implements ConnectivityReceiver.NetworkChangeCallback {
	final AtyFragmentBaseMenu menu;

	MenuNetworkListener(AtyFragmentBaseMenu activity) {
		menu = activity;
	}

	@Override
	public final void onNetworkLost() {
		Toast.makeText(menu.getApplicationContext(), R.string.network_except,
				Toast.LENGTH_LONG).show();
	}

	@Override
	public final void onNetworkRestored() {
		Toast.makeText(menu.getApplicationContext(), "网络恢复正常",
				Toast.LENGTH_LONG).show();
		// 重新请求数据
		menu.onResume();
	}
}
