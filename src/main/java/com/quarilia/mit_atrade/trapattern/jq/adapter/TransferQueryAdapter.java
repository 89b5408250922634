/*
 * Builds rows for the transfer query list from maps of string fields, caching each row's eight
 * TextViews in a TransferHolder kept as the view's tag. FLATNO, WAREID and the direction label are
 * set as plain text, while the time, prices, FLATNUM and FLATLOSE go through ViewFormatUtils with
 * a style for each column.
 */
package com.quarilia.mit_atrade.trapattern.jq.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.adapter.BaseArrayAdapter;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 交易查询 -- 转让查询
 */

public final class TransferQueryAdapter extends BaseArrayAdapter<Map<String, String>> {

    private Activity activity;
    private final class TransferHolder {
        TextView flatNoView, sTimeView, wareIdView, flagBsView, bPriceView, sPriceView, flatNumView, flatLoseView;
    }
    public TransferQueryAdapter(Activity activity, ArrayList<Map<String, String>> items)
    {
        super(activity, items);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TransferHolder holder;

        // A row is inflated and its views looked up only when no recycled view is passed in.
        // Otherwise the cached holder is taken back from the tag.
        if (convertView == null) {
            holder = new TransferHolder();
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.jq_trade_query_transfer_item, null);
            holder.flatNoView = (TextView) convertView.findViewById(R.id.trade_query_transfer_flatno_tv);
            holder.sTimeView = (TextView) convertView.findViewById(R.id.trade_query_transfer_stime_tv);
            holder.wareIdView = (TextView) convertView.findViewById(R.id.trade_query_transfer_wareid_tv);
            holder.flagBsView = (TextView) convertView.findViewById(R.id.trade_query_transfer_flagbs_tv);
            holder.bPriceView = (TextView) convertView.findViewById(R.id.trade_query_transfer_bprice_tv);
            holder.sPriceView = (TextView) convertView.findViewById(R.id.trade_query_transfer_sprice_tv);
            holder.flatNumView = (TextView) convertView.findViewById(R.id.trade_query_transfer_flatnum_tv);
            holder.flatLoseView = (TextView) convertView.findViewById(R.id.trade_query_transfer_flatlose_tv);
            convertView.setTag(holder);
        } else {
        	holder = (TransferHolder) convertView.getTag();
        }

        Map<String, String> item = items.get(position);

        holder.flatNoView.setText(item.get("FLATNO"));
        holder.wareIdView.setText(item.get("WAREID"));

        String flagBs;
        // FLAGBS must be present. "B" shows 销售订->采购转 in green, and every other value shows
        // 采购订->销售转 in red.
        if (item.get("FLAGBS").equals("B")) {
        	flagBs = "销售订->采购转";
        	holder.flagBsView.setTextColor(activity.getResources().getColor(R.color.green));
        } else {
        	flagBs = "采购订->销售转";
        	holder.flagBsView.setTextColor(activity.getResources().getColor(R.color.red));
        }
        holder.flagBsView.setText(flagBs);

        // The time uses the time format, while the two prices, FLATNUM and FLATLOSE all share
        // FORMAT_PRICE_1.
        ViewFormatUtils.setFormattedText(holder.sTimeView, ViewFormatUtils.STYLE_LIGHT_GRAY, item.get("S_TIME"), ViewFormatUtils.FORMAT_TIME);
        ViewFormatUtils.setFormattedText(holder.bPriceView, ViewFormatUtils.STYLE_WHITE, item.get("B_PRICE"), ViewFormatUtils.FORMAT_PRICE_1);
        ViewFormatUtils.setFormattedText(holder.sPriceView, ViewFormatUtils.STYLE_WHITE, item.get("S_PRICE"), ViewFormatUtils.FORMAT_PRICE_1);
        ViewFormatUtils.setFormattedText(holder.flatNumView, ViewFormatUtils.STYLE_YELLOW, item.get("FLATNUM"), ViewFormatUtils.FORMAT_PRICE_1);
        // FLATLOSE alone uses STYLE_CHANGE, whereas the prices are white and FLATNUM is yellow.
        ViewFormatUtils.setFormattedText(holder.flatLoseView, ViewFormatUtils.STYLE_CHANGE, item.get("FLATLOSE"), ViewFormatUtils.FORMAT_PRICE_1);

        return convertView;
    }

}
