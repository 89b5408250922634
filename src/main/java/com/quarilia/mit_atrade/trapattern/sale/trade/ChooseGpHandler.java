/*
 * Handler that holds a reference to the choose-listing activity. Its handleMessage does nothing
 * with any message it receives.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.Handler;
import android.os.Message;

final class ChooseGpHandler extends Handler {
    
    final AtyChooseSaleGp activity;

    ChooseGpHandler(AtyChooseSaleGp activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
    }

}
