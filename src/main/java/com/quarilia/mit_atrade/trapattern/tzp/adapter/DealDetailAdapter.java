/*
 * Builds list rows for settlement detail records held as string maps. Each position inflates its
 * row once, stores it in a SparseArray and reuses it on later calls, while convertView is ignored.
 * Each call writes only the fields whose keys MapUtils.hasKeyValue accepts. A missing key
 * therefore leaves the text the cached row already had. The buy or sell code is shown as colored
 * words instead of the raw value.
 */
package com.quarilia.mit_atrade.trapattern.tzp.adapter;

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
 * 交收  交收记录明细Adapter
 */

public final class DealDetailAdapter<T> extends BaseArrayAdapter<T> {
    /**
     * Row cache keyed by position; entries are only added in this class.
     */
    private SparseArray<View> views;

    public DealDetailAdapter(Context context, ArrayList<T> dataList) {
        super(context, dataList);

        views = new SparseArray<View>();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View rowView = null;
        DealDetailHolder localHolder = null;

        // The first request for a position inflates and caches the row, and the holder travels in
        // the view's tag for later calls.
        if (views.get(position) == null) {
            localHolder = new DealDetailHolder();
            rowView = ((Activity) context).getLayoutInflater().inflate(
                    R.layout.tzp_trade_deal_detail_list_item, null);

            // 商品编号
            localHolder.wareIdText = (TextView) rowView.findViewById(R.id.tv_ware_id);
            // 交收时间
            localHolder.timeText = (TextView) rowView.findViewById(R.id.tv_time);
            // 交收编号
            localHolder.contNoText = (TextView) rowView.findViewById(R.id.tv_cont_no);
            // 买卖
            localHolder.buySellText = (TextView) rowView.findViewById(R.id.tv_buy_or_sal);
            // 交收价格
            localHolder.priceText = (TextView) rowView.findViewById(R.id.tv_price);
            // 交收数量
            localHolder.numText = (TextView) rowView.findViewById(R.id.tv_num);
            // 交收成本
            localHolder.contMoneyText = (TextView) rowView.findViewById(R.id.tv_cont_money);
            // 实付金额
            localHolder.commMoneyText = (TextView) rowView.findViewById(R.id.tv_comm_money);

            rowView.setTag(localHolder);
            views.put(position, rowView);
        } else {
            rowView = views.get(position);
            localHolder = (DealDetailHolder) rowView.getTag();
        }

        // Items must be string maps because getItem is cast to one; a null item leaves the row
        // unchanged.
        Map<String, String> map = (Map<String, String>) getItem(position);

        if (map != null) {
            if (MapUtils.hasKeyValue(map, "WAREID")) {
                localHolder.wareIdText.setText(map.get("WAREID"));
            }

            // TIME goes through the time format in light gray.
            if (MapUtils.hasKeyValue(map, "TIME")) {
                ViewFormatUtils.setFormattedText(localHolder.timeText,
                        ViewFormatUtils.STYLE_LIGHT_GRAY,
                        map.get("TIME"), ViewFormatUtils.FORMAT_TIME);
            }

            if (MapUtils.hasKeyValue(map, "CONTNO")) {
                localHolder.contNoText.setText(map.get("CONTNO"));
            }

            // "B" shows 采购 in red and "S" shows 销售 in green; any other value writes nothing, so
            // the earlier text stays.
            if (MapUtils.hasKeyValue(map, "BUYORSAL")) {
                if ("B".equals(map.get("BUYORSAL"))) {
                    ViewFormatUtils.setFormattedText(localHolder.buySellText,
                            ViewFormatUtils.STYLE_RED, "采购", ViewFormatUtils.FORMAT_PLAIN);
                } else if ("S".equals(map.get("BUYORSAL"))) {
                    ViewFormatUtils.setFormattedText(localHolder.buySellText,
                            ViewFormatUtils.STYLE_GREEN, "销售", ViewFormatUtils.FORMAT_PLAIN);
                }
            }

            if (MapUtils.hasKeyValue(map, "PRICE")) {
                // All four numeric fields pass 2 to formatWithPlaceholder.
                localHolder.priceText.setText(NumberUtils.formatWithPlaceholder(map.get("PRICE"), 2));
            }

            if (MapUtils.hasKeyValue(map, "NUM")) {
                localHolder.numText.setText(NumberUtils.formatWithPlaceholder(map.get("NUM"), 2));
            }

            if (MapUtils.hasKeyValue(map, "CONTMONEY")) {
                localHolder.contMoneyText.setText(NumberUtils.formatWithPlaceholder(map.get("CONTMONEY"), 2));
            }

            if (MapUtils.hasKeyValue(map, "COMMMONEY")) {
                localHolder.commMoneyText.setText(NumberUtils.formatWithPlaceholder(map.get("COMMMONEY"), 2));
            }
        }

        return rowView;
    }

    /**
     * Holds the eight text views of one row.
     */
    private final static class DealDetailHolder {
        TextView wareIdText;
        TextView timeText;
        TextView contNoText;
        TextView buySellText;
        TextView priceText;
        TextView numText;
        TextView contMoneyText;
        TextView commMoneyText;
    }
}
