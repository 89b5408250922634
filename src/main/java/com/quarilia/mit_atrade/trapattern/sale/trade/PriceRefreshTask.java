/*
 * Timer task that asks the trade helper to requery the current ware by its WAREID. It is skipped
 * while no ware has been chosen.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import java.util.TimerTask;

final class PriceRefreshTask extends TimerTask {
    final SaleGpTradeFragment fragment;

    PriceRefreshTask(SaleGpTradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.currentGood.get("WAREID") != null) {
            fragment.tradeService.queryWare(fragment.currentGood
                    .get("WAREID"));
        }
    }
}
