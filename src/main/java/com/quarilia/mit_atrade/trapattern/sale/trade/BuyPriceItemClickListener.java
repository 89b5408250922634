/*
 * Copies the price of a tapped depth row, read from the host's sell-depth adapter, into the host's
 * price field. This happens only while the host is in limit-price mode.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 点击盘口价格行的监听器，限价模式下填入价格 
 *
 */
final class BuyPriceItemClickListener implements OnItemClickListener{
    
    final SaleTradeFragment2 host;
    
    BuyPriceItemClickListener(SaleTradeFragment2 host) {
        this.host = host;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Map<String, String> map = (HashMap) host.sellDepthAdapter
                .getItem(position);
        if (host.limitPriceMode) { // 在限价模式下才可以选中监听
            // Rows whose trimmed price is the placeholder "--" are ignored, so no placeholder
            // lands in the input.
            if (!map.get("PRICE").toString().trim().equals("--")) {
            	host.priceEdit.setText(map.get("PRICE").toString());
            }
        }

    }
}
