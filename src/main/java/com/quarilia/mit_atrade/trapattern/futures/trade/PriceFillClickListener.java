/*
 * Copies the price of a tapped sell-side depth row into the owner's price box, but only while
 * auto-fill is on.
 */
package com.quarilia.mit_atrade.trapattern.futures.trade;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

/**
 * 点击卖盘报价自动填入价格框。
 */
final class PriceFillClickListener implements AdapterView.OnItemClickListener {

    final TradeFragment owner;

    PriceFillClickListener(TradeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 点击卖盘报价时，自动填入价格输入框
        HashMap<String, String> row = (HashMap) owner.sellDepthAdapter.getItem(position);
        // Rows whose trimmed PRICE is the "--" placeholder are skipped, so an empty quote never
        // overwrites the box. Every row must carry a PRICE key, since its value is dereferenced
        // here.
        if (owner.priceEnabled && !row.get("PRICE").toString().trim().equals("--")) {
            owner.priceEdit.setText(row.get("PRICE").toString());
        }
    }
}
