/*
 * Builds rows for the revoke query list. Each item is a map of string fields such as ORDERNO,
 * WAREID, BUYORSAL, OPENFLAT, TRUSTPRICE, TRUSTNUM and TIME, and getView copies them into a
 * recycled or newly inflated row. Each row's seven views are looked up once and cached in a
 * RevokeHolder stored as the row's tag.
 */
package com.quarilia.mit_atrade.trapattern.jq.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.adapter.BaseArrayAdapter;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 交易查询 -- 撤单查询列表的适配器
 */
public final class RevokeQueryAdapter extends BaseArrayAdapter<Map<String, String>> {

    private Activity activity;
    private final class RevokeHolder {
        TextView orderNoView, timeView, wareIdView, buyOrSalView, trustPriceView, trustNumView, timeTwoView;
    }
    public RevokeQueryAdapter(Activity activity, ArrayList<Map<String, String>> items)
    {
        super(activity, items);
        this.activity = activity;
    }

    /**
     * Writes the item's TIME field in the given style using the time format. getView calls it
     * twice, for two time views with different styles.
     */
    private static void setTimeText(TextView tv, Map<String, String> item, int style)
    {
        ViewFormatUtils.setFormattedText(tv, style, item.get("TIME"), ViewFormatUtils.FORMAT_TIME);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RevokeHolder holder;

        if (convertView == null) {
            holder = new RevokeHolder();
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.jq_trade_query_revoke_item, null);
            holder.orderNoView = (TextView) convertView.findViewById(R.id.trade_query_revoke_orderno_tv);
            holder.timeView = (TextView) convertView.findViewById(R.id.trade_query_revoke_time_tv);
            holder.wareIdView = (TextView) convertView.findViewById(R.id.trade_query_revoke_wareid_tv);
            holder.buyOrSalView = (TextView) convertView.findViewById(R.id.trade_query_revoke_buyorsal_tv);
            holder.trustPriceView = (TextView) convertView.findViewById(R.id.trade_query_revoke_trustprice_tv);
            holder.trustNumView = (TextView) convertView.findViewById(R.id.trade_query_revoke_trustnum_tv);
            holder.timeTwoView = (TextView) convertView.findViewById(R.id.trade_query_revoke_time_two_tv);
            convertView.setTag(holder);
        } else {
        	holder = (RevokeHolder) convertView.getTag();
        }

        Map<String, String> item = items.get(position);

        holder.orderNoView.setText(item.get("ORDERNO"));
        holder.wareIdView.setText(item.get("WAREID"));
        // BUYORSAL and OPENFLAT must both be present, since equals is called on their values. "B"
        // picks the 采购 labels and any other value the 销售 labels, then OPENFLAT adds 订 for "A", 转
        // for "B", 转今 for "E" and nothing otherwise. For example, "S" with "E" shows 销售转今.
        holder.buyOrSalView.setText(item.get("BUYORSAL").equals("B") ? item.get("OPENFLAT").equals("A") ? "采购订" : item.get("OPENFLAT").equals("B") ? "采购转" : item.get("OPENFLAT").equals("E") ? "采购转今" : "采购" : item.get("OPENFLAT").equals("A") ? "销售订" : item.get("OPENFLAT").equals("B") ? "销售转" : item.get("OPENFLAT").equals("E") ? "销售转今" : "销售");
        // The price is formatted to two decimal places. When that result is exactly "0", the cell
        // shows 市价 instead of a number.
        holder.trustPriceView.setText("0".equals(NumberUtils.formatDecimalScale(item.get("TRUSTPRICE"), 2)) ?	"市价" : NumberUtils.formatDecimalScale(item.get("TRUSTPRICE"), 2));
        holder.trustNumView.setText(item.get("TRUSTNUM"));

        setTimeText(holder.timeView, item, ViewFormatUtils.STYLE_LIGHT_GRAY);
        setTimeText(holder.timeTwoView, item, ViewFormatUtils.STYLE_WHITE);
        // Rows with BUYORSAL "B" are drawn red and all others green, following the same test as
        // the label above.
        holder.buyOrSalView.setTextColor(item.get("BUYORSAL").equals("B") ? activity.getResources().getColor(R.color.red) : activity.getResources().getColor(R.color.green));

        return convertView;
    }

}
