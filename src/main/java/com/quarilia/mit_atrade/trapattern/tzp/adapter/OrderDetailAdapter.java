/*
 * Builds rows for application detail records held as string maps, caching one inflated row per
 * position in a SparseArray and ignoring convertView. Each call fills the six text fields from the
 * keys MapUtils.hasKeyValue accepts. Fields whose keys are absent keep the text the cached row
 * already had. ORDERDATE is set as given, while PRICE and NUM go through NumberUtils with 2.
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
import com.quarilia.mit_atrade.commons.util.map.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * <p>
 * 交收  申请明细Adapter
 */

public final class OrderDetailAdapter<T> extends BaseArrayAdapter<T> {
    /**
     * Row cache keyed by position; this class only adds to it.
     */
    private SparseArray<View> views;

    public OrderDetailAdapter(Context context, ArrayList<T> dataList) {
        super(context, dataList);

        views = new SparseArray<View>();
    }

    @SuppressWarnings("unchecked")
    @SuppressLint("InflateParams")
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View rowView = null;
        OrderDetailHolder localHolder = null;

        // The first request for a position inflates and stores the row; later requests reuse it
        // and its tagged holder.
        if (views.get(position) == null) {
            localHolder = new OrderDetailHolder();
            rowView = ((Activity) context).getLayoutInflater().inflate(
                    R.layout.tzp_trade_apply_order_detail_list_item, null);

            //申请编号
            localHolder.orderNoText = (TextView) rowView.findViewById(R.id.tv_order_no);
            //申请时间
            localHolder.orderDateText = (TextView) rowView.findViewById(R.id.tv_order_date);
            //商品编号
            localHolder.wareIdText = (TextView) rowView.findViewById(R.id.tv_ware_id);
            //商品名称
            localHolder.wareNameText = (TextView) rowView.findViewById(R.id.tv_ware_name);
            //申请价格
            localHolder.priceText = (TextView) rowView.findViewById(R.id.tv_price);
            //申请数量
            localHolder.numText = (TextView) rowView.findViewById(R.id.tv_num);

            rowView.setTag(localHolder);
            views.put(position, rowView);
        } else {
            rowView = views.get(position);
            localHolder = (OrderDetailHolder) rowView.getTag();
        }

        // getItem is cast to a string map; a null item leaves the row as it was.
        Map<String, String> map = (Map<String, String>) getItem(position);

        if (map != null) {
            if (MapUtils.hasKeyValue(map, "ORDERNO")) {
                localHolder.orderNoText.setText(map.get("ORDERNO"));
            }

            if (MapUtils.hasKeyValue(map, "ORDERDATE")) {
                localHolder.orderDateText.setText(map.get("ORDERDATE"));
            }

            if (MapUtils.hasKeyValue(map, "WAREID")) {
                localHolder.wareIdText.setText(map.get("WAREID"));
            }

            if (MapUtils.hasKeyValue(map, "WARENAME")) {
                localHolder.wareNameText.setText(map.get("WARENAME"));
            }

            if (MapUtils.hasKeyValue(map, "PRICE")) {
                localHolder.priceText.setText(NumberUtils.formatWithPlaceholder(map.get("PRICE"), 2));
            }

            if (MapUtils.hasKeyValue(map, "NUM")) {
                localHolder.numText.setText(NumberUtils.formatWithPlaceholder(map.get("NUM"), 2));
            }
        }

        return rowView;
    }

    /**
     * Holds the six text views of one row.
     */
    private final static class OrderDetailHolder {
        TextView orderNoText;
        TextView orderDateText;
        TextView wareIdText;
        TextView wareNameText;
        TextView priceText;
        TextView numText;
    }
}
