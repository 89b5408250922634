/*
 * Builds rows for historic deal records held as string maps, reusing rows through convertView with
 * a holder in the tag. Every call rewrites the date, time, code, name, price and quantity. It then
 * picks the color and label from BUYORSAL: "B" gives a red amount and 采购, and any other value
 * gives a green amount and 销售. FDATE and FTIME use the date and time formats, the price uses
 * FORMAT_PRICE_2, and the quantity and amount use FORMAT_PRICE_1.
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
public final class HisDealAdapter extends BaseArrayAdapter<Map<String, String>> {

    public HisDealAdapter(Activity activity, ArrayList<Map<String, String>> orderList) {
        super(activity, orderList);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View rowView = null;
        HisDealHolder localHolder = null;

        // Only a missing convertView inflates a new row; otherwise the holder is read back from
        // the view's tag.
        if (convertView == null) {
            localHolder = new HisDealHolder();
            rowView = ((Activity) context).getLayoutInflater().inflate(
                    R.layout.tzp_trade_his_deal_item, null);

            // 日期
            localHolder.dealDateText = (TextView) rowView.findViewById(R.id.txtDealDate);
            // 时间
            localHolder.dealTimeText = (TextView) rowView.findViewById(R.id.txtDealTime);
            // 品种代码
            localHolder.codeText = (TextView) rowView.findViewById(R.id.txtCode);
            // 品种名称
            localHolder.nameText = (TextView) rowView.findViewById(R.id.txtName);
            // 交易价格
            localHolder.dealPriceText = (TextView) rowView.findViewById(R.id.txtDealPrice);
            // 交易数量
            localHolder.dealNumText = (TextView) rowView.findViewById(R.id.txtDealNum);
            // 发生金额
            localHolder.profitText = (TextView) rowView.findViewById(R.id.txtProfit);
            // 交易类型
            localHolder.dealTypeText = (TextView) rowView.findViewById(R.id.txtDealType);

            rowView.setTag(localHolder);
        } else {
            rowView = convertView;
            localHolder = (HisDealHolder) rowView.getTag();
        }

        // Reads the base list directly; a null entry leaves a recycled row's old text in place.
        Map<String, String> map = items.get(position);

        if (map != null) {

            ViewFormatUtils.setFormattedText(localHolder.dealDateText,
                    ViewFormatUtils.STYLE_WHITE,
                    map.get("FDATE"), ViewFormatUtils.FORMAT_DATE);

            ViewFormatUtils.setFormattedText(localHolder.dealTimeText,
                    ViewFormatUtils.STYLE_LIGHT_GRAY,
                    map.get("FTIME"), ViewFormatUtils.FORMAT_TIME);

            ViewFormatUtils.setFormattedText(localHolder.codeText,
                    ViewFormatUtils.STYLE_WHITE,
                    map.get("WAREID"), ViewFormatUtils.FORMAT_PLAIN);

            ViewFormatUtils.setFormattedText(localHolder.nameText,
                    ViewFormatUtils.STYLE_WHITE,
                    map.get("WARENAME"), ViewFormatUtils.FORMAT_PLAIN);

            ViewFormatUtils.setFormattedText(localHolder.dealPriceText,
                    ViewFormatUtils.STYLE_WHITE,
                    map.get("CONTPRICE"), ViewFormatUtils.FORMAT_PRICE_2);

            ViewFormatUtils.setFormattedText(localHolder.dealNumText,
                    ViewFormatUtils.STYLE_WHITE,
                    map.get("CONTNUM"), ViewFormatUtils.FORMAT_PRICE_1);

            // BUYORSAL must be present because its value is dereferenced; anything other than
            // exactly "B", such as "S" or "b", falls to the sale branch.
            if (map.get("BUYORSAL").equals("B")) {// 买
                ViewFormatUtils.setFormattedText(localHolder.profitText,
                        ViewFormatUtils.STYLE_RED,
                        map.get("CONTMONEY"), ViewFormatUtils.FORMAT_PRICE_1);

                ViewFormatUtils.setFormattedText(localHolder.dealTypeText,
                        ViewFormatUtils.STYLE_RED,
                        "采购", ViewFormatUtils.FORMAT_PLAIN);
            } else {
                ViewFormatUtils.setFormattedText(localHolder.profitText,
                        ViewFormatUtils.STYLE_GREEN,
                        map.get("CONTMONEY"), ViewFormatUtils.FORMAT_PRICE_1);

                ViewFormatUtils.setFormattedText(localHolder.dealTypeText,
                        ViewFormatUtils.STYLE_GREEN,
                        "销售", ViewFormatUtils.FORMAT_PLAIN);
            }
        }

        return rowView;
    }

    /**
     * Holds the eight text views of one row.
     */
    private final static class HisDealHolder {
        TextView dealDateText;
        TextView dealTimeText;
        TextView codeText;
        TextView nameText;
        TextView dealPriceText;
        TextView dealNumText;
        TextView profitText;
        TextView dealTypeText;
    }
}
