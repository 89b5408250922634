/*
 * Builds rows for deal records held as string maps, using the standard convertView recycling. A
 * new row is inflated only when none is passed in, and its holder rides in the view's tag. Each
 * call writes all five fields through ViewFormatUtils with no key checks, so every field of a
 * recycled row is rewritten. The number column is yellow and the rest are white.
 */
package com.quarilia.mit_atrade.trapattern.tzp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.adapter.BaseArrayAdapter;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * @Task 成交记录Adapter
 */
public final class DisOrderAdapter extends BaseArrayAdapter<Map<String, String>> {

    public DisOrderAdapter(Activity activity, ArrayList<Map<String, String>> orderList) {
        super(activity, orderList);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View rowView = null;
        DisOrderHolder localHolder = null;

        // Inflates with a null parent; reused rows come back through convertView.
        if (convertView == null) {
            localHolder = new DisOrderHolder();
            rowView = ((Activity) context).getLayoutInflater().inflate(
                    R.layout.tzp_trade_dis_order_item, null);

            // 成交日期
            localHolder.matchDateText = (TextView) rowView.findViewById(R.id.tv_match_date);
            // 商品编号
            localHolder.wareIdText = (TextView) rowView.findViewById(R.id.tv_ware_id);
            // 商品名称
            localHolder.wareNameText = (TextView) rowView.findViewById(R.id.tv_ware_name);
            // 成交编号
            localHolder.matchNoText = (TextView) rowView.findViewById(R.id.tv_match_no);
            // 数量
            localHolder.numText = (TextView) rowView.findViewById(R.id.tv_num);

            rowView.setTag(localHolder);
        } else {
            rowView = convertView;
            localHolder = (DisOrderHolder) rowView.getTag();
        }

        // Reads the base class's items list directly instead of calling getItem; position must be
        // within it.
        Map<String, String> map = items.get(position);

        if (map != null) {

            ViewFormatUtils.setFormattedText(localHolder.wareIdText,
                    ViewFormatUtils.STYLE_WHITE,
                    map.get("WAREID"), ViewFormatUtils.FORMAT_PLAIN);

            ViewFormatUtils.setFormattedText(localHolder.wareNameText,
                    ViewFormatUtils.STYLE_WHITE,
                    map.get("WARENAME"), ViewFormatUtils.FORMAT_PLAIN);


            // MATCHDATE uses the date format, while NUM below uses FORMAT_PRICE_1.
            ViewFormatUtils.setFormattedText(localHolder.matchDateText,
                    ViewFormatUtils.STYLE_WHITE,
                    map.get("MATCHDATE"), ViewFormatUtils.FORMAT_DATE);

            ViewFormatUtils.setFormattedText(localHolder.matchNoText,
                    ViewFormatUtils.STYLE_WHITE,
                    map.get("MATCHNO"), ViewFormatUtils.FORMAT_PLAIN);

            ViewFormatUtils.setFormattedText(localHolder.numText,
                    ViewFormatUtils.STYLE_YELLOW,
                    map.get("NUM"), ViewFormatUtils.FORMAT_PRICE_1);

        }

        return rowView;
    }

    /**
     * Holds the five text views of one row.
     */
    private final static class DisOrderHolder {
        TextView matchDateText;
        TextView wareIdText;
        TextView wareNameText;
        TextView numText;
        TextView matchNoText;
    }
}
