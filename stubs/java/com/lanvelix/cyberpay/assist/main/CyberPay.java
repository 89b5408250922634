// Stand-in for the CyberPay payment SDK (com.lanvelix.cyberpay.assist.main.CyberPay): takes no payment
// and answers "02" (failed) to every pay.
package com.lanvelix.cyberpay.assist.main;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CyberPay {

    private final List<CyberPayListener> listeners = new ArrayList<CyberPayListener>();

    public CyberPay(Application application) {
    }

    public void registerCallback(CyberPayListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterCallback(CyberPayListener listener) {
        listeners.remove(listener);
    }

    public void pay(Context context, String orderInfo) {
        // A copy, because listeners unregister themselves from onPayEnd.
        for (CyberPayListener listener : new ArrayList<CyberPayListener>(listeners)) {
            listener.onPayEnd("02");
        }
    }
}
