package com.quarilia.mit_atrade.funds;

import android.widget.Toast;

import com.quarilia.mit_atrade.commons.util.network.ConnectivityReceiver;
import com.quarilia.mit_atrade.xsjy.F142.R;

/**
 * Reacts to connectivity changes for an AtyFragFunds container. Losing the network shows a long
 * toast with the network error string; restoring it shows a recovery toast and then calls the
 * container's onResume directly.
 */
final class NetworkStatusListener implements ConnectivityReceiver.NetworkChangeCallback
{
    final AtyFragFunds fundsContainer;
    
    NetworkStatusListener(AtyFragFunds paramFragmentListContainer)
    {
        fundsContainer = paramFragmentListContainer;
    }
    
    @Override
    public final void onNetworkLost()
    {
        Toast.makeText(fundsContainer.getApplicationContext(), R.string.network_except, Toast.LENGTH_LONG).show();
    }
    
    @Override
    public final void onNetworkRestored()
    {
        Toast.makeText(fundsContainer.getApplicationContext(), "网络恢复正常", Toast.LENGTH_LONG).show();
        fundsContainer.onResume();
    }
}
