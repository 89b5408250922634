/*
 * Fills the order price box from a tapped row of the sale page's five-level list, using the row at
 * the same position in the fragment's buyAdapter.
 */
package com.quarilia.mit_atrade.trapattern.tzp.trade;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * 销售时点击采购五档，在限价模式下把该档价格填入价格框
 */
final class SaleFiveItemClickListener
    implements AdapterView.OnItemClickListener
{
    final TradeOrderFragment fragment;

    SaleFiveItemClickListener(TradeOrderFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // saleFiveList shows the buy rows, so its rows come from buyAdapter.
        Map<String, Object> row = this.fragment.buyAdapter.getItem(position);
        // A row priced "--" has no quote, so nothing is filled in; outside limit-price mode a tap
        // never changes the price box.
        if (this.fragment.limitPriceMode && row.get("PRICE") != null
                && !row.get("PRICE").toString().trim().equals("--"))
        {
            this.fragment.priceInput.setText(row.get("PRICE").toString());
        }
    }
}
