/*
 * Builds list rows for application records held as string maps. Each position gets its own row
 * view, inflated once and kept in a SparseArray keyed by position. convertView is therefore
 * ignored, and a position always gets back the same view. On each call the row's seven text fields
 * are cleared and then filled from whichever keys the item carries. Numbers are formatted through
 * NumberUtils and the time through ViewFormatUtils.
 */
package com.quarilia.mit_atrade.trapattern.tzp.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.adapter.BaseArrayAdapter;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.map.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * <p>
 * 交收  申请查询Adapter
 */

public final class ApplyQueryAdapter<T> extends BaseArrayAdapter<T> {
    /**
     * Row cache keyed by position; this class only adds entries, so it holds a view for every
     * position shown so far.
     */
    private SparseArray<View> views;

    public ApplyQueryAdapter(Context context, ArrayList<T> dataList) {
        super(context, dataList);

        views = new SparseArray<View>();
    }

    @SuppressWarnings("unchecked")
    @SuppressLint("InflateParams")
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View rowView = null;
        ApplyQueryHolder localHolder = null;

        // The first request for a position inflates and caches the row; later requests reuse it
        // and its tagged holder, so scrolling back to position 3 returns the view made for
        // position 3.
        if (views.get(position) == null) {
            localHolder = new ApplyQueryHolder();
            rowView = ((Activity) context).getLayoutInflater().inflate(
                    R.layout.tzp_trade_apply_query_list_item, null);

            //申请编号
            localHolder.orderNoText = (TextView) rowView.findViewById(R.id.tv_order_no);
            //申请时间
            localHolder.timeText = (TextView) rowView.findViewById(R.id.tv_time);
            //商品编号
            localHolder.wareIdText = (TextView) rowView.findViewById(R.id.tv_ware_id);
            //商品名称
            localHolder.wareNameText = (TextView) rowView.findViewById(R.id.tv_ware_name);
            //申请价格
            localHolder.priceText = (TextView) rowView.findViewById(R.id.tv_price);
            //申请数量
            localHolder.numText = (TextView) rowView.findViewById(R.id.tv_num);
            //保证金金额
            localHolder.bailMoneyText = (TextView) rowView.findViewById(R.id.tv_bail_money);

            rowView.setTag(localHolder);
            views.put(position, rowView);
        } else {
            rowView = views.get(position);
            localHolder = (ApplyQueryHolder) rowView.getTag();
        }

        // getItem is cast to a string map, so the items must be maps of strings.
        Map<String, String> map = (Map<String, String>) getItem(position);

        // Fields are cleared first, so a null item or a missing key shows empty text.
        localHolder.orderNoText.setText("");
        localHolder.timeText.setText("");
        localHolder.wareIdText.setText("");
        localHolder.wareNameText.setText("");
        localHolder.priceText.setText("");
        localHolder.numText.setText("");
        localHolder.bailMoneyText.setText("");
        if (map != null) {
            if (MapUtils.hasKeyValue(map, "ORDERNO")) {
                localHolder.orderNoText.setText(map.get("ORDERNO"));
            }

            if (MapUtils.hasKeyValue(map, "TIME")) {
                // TIME is written in light gray through the time format rather than set as plain
                // text.
                ViewFormatUtils.setFormattedText(localHolder.timeText, ViewFormatUtils.STYLE_LIGHT_GRAY,
                        map.get("TIME"), ViewFormatUtils.FORMAT_TIME);
            }

            if (MapUtils.hasKeyValue(map, "WAREID")) {
                localHolder.wareIdText.setText(map.get("WAREID"));
            }

            if (MapUtils.hasKeyValue(map, "WARENAME")) {
                localHolder.wareNameText.setText(map.get("WARENAME"));
            }

            if (MapUtils.hasKeyValue(map, "PRICE")) {
                // PRICE, NUM and BAILMONEY all pass 2 to formatWithPlaceholder.
                localHolder.priceText.setText(NumberUtils.formatWithPlaceholder(map.get("PRICE"), 2));
            }

            if (MapUtils.hasKeyValue(map, "NUM")) {
                localHolder.numText.setText(NumberUtils.formatWithPlaceholder(map.get("NUM"), 2));
            }

            if (MapUtils.hasKeyValue(map, "BAILMONEY")) {
                localHolder.bailMoneyText.setText(NumberUtils.formatWithPlaceholder(map.get("BAILMONEY"), 2));
            }
        }

        return rowView;
    }

    /**
     * Holds the row's text views so a reused row needs no findViewById lookups.
     */
    private final static class ApplyQueryHolder {
        TextView orderNoText;
        TextView timeText;
        TextView wareIdText;
        TextView wareNameText;
        TextView priceText;
        TextView numText;
        TextView bailMoneyText;
    }
}
