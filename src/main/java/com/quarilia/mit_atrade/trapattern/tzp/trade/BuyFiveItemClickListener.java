/*
 * When buying, a click on a level of the five-level sale quote copies that level's price into the
 * fragment's price box, but only in limit-price mode; in market mode the click does nothing.
 */
package com.quarilia.mit_atrade.trapattern.tzp.trade;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * 采购时点击销售五档，在限价模式下把该档价格填入价格框
 */
final class BuyFiveItemClickListener
    implements AdapterView.OnItemClickListener
{
    final TradeOrderFragment fragment;

    BuyFiveItemClickListener(TradeOrderFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // buyFiveList shows the sale rows, so its rows come from saleAdapter. Empty "--" levels are
        // skipped.
        Map<String, Object> row = this.fragment.saleAdapter.getItem(position);
        // Example: a PRICE of "12.50" is copied, while a missing PRICE, "--" or " -- " after
        // trimming leaves the price box unchanged.
        if (this.fragment.limitPriceMode && row.get("PRICE") != null
                && !row.get("PRICE").toString().trim().equals("--"))
        {
            this.fragment.priceInput.setText(row.get("PRICE").toString());
        }
    }
}
