/*
 * Applies the same fill rule as the sell-side listener, but takes its rows from the buy-depth
 * adapter instead.
 */
package com.quarilia.mit_atrade.trapattern.futures.trade;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

/**
 * 点击买盘报价自动填入价格框。
 */
final class SecondPriceFillClickListener implements AdapterView.OnItemClickListener {

    final TradeFragment owner;

    SecondPriceFillClickListener(TradeFragment owner) {
        this.owner = owner;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HashMap<String, String> row = (HashMap) owner.buyDepthAdapter.getItem(position);
        // Fills only when the owner's auto-fill flag is set and the quote is not "--". The
        // untrimmed price string is what gets written into the box.
        if (owner.priceEnabled && !row.get("PRICE").toString().trim().equals("--")) {
            owner.priceEdit.setText(row.get("PRICE").toString());
        }
    }
}
