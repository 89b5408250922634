/*
 * Copies the price of a tapped depth row, read from the host's buy-depth adapter, into the host's
 * price field. This happens only in limit-price mode and never when the price is the "--"
 * placeholder.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import java.util.HashMap;
import java.util.Map;

final class SalePriceItemClickListener implements OnItemClickListener{
    
    final SaleTradeFragment2 host;
    
    SalePriceItemClickListener(SaleTradeFragment2 host) {
        this.host = host;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The row must be a HashMap with a PRICE entry; any other type fails the cast.
        Map<String, String> map = (HashMap) host.buyDepthAdapter
                .getItem(position);
        if (host.limitPriceMode) { // 在限价模式下才可以选中监听
            if (!map.get("PRICE").toString().trim().equals("--")) {
            	host.priceEdit.setText(map.get("PRICE").toString());
            }
        }
        return;
    }
}
