/*
 * Displays rows of name, price and quantity taken from object maps, colouring each price against a
 * base price set through setBasePrice. getView reuses convertView through an ItemHolder and sets
 * the row's minimum height by screen orientation. It then picks one of two font sizes from the
 * lengths of the price and quantity strings. Any exception thrown while binding is printed and the
 * row is still returned, so one bad item does not stop the list from drawing.
 */
package com.quarilia.mit_atrade.market.adapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.adapter.BaseArrayAdapter;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.util.screen.ScreenUtil;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.Map;

public class TimeShareListAdapter extends BaseArrayAdapter<Map<String, Object>> {
    /**
     * 日志打印标记
     */
    private static final String TAG = LogUtil.simpleNameOf(TimeShareListAdapter.class);
    /**
     * 基准价
     */
    private double basePrice;

    public TimeShareListAdapter(Activity context, ArrayList<Map<String, Object>> items) {
        super(context, items);
    }

    public final void setBasePrice(String yesterdayClosePrice) {
        // Parsed once here so that getView compares doubles; the value is used only as the colour
        // reference.
        this.basePrice = NumberUtils.parseDouble(yesterdayClosePrice);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.timesharingkline_list_item, null);
            holder = new ItemHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.txtName);
            holder.priceText = (TextView) convertView.findViewById(R.id.txtPrice);
            holder.amountText = (TextView) convertView.findViewById(R.id.txtAmount);
            // 横竖屏处理
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
                holder.nameText.setMinimumHeight((int) context.getResources().getDimension(R.dimen.hitemheight));
            } else { // 竖屏
                holder.nameText.setMinimumHeight((int) context.getResources().getDimension(R.dimen.itemheight));

            }
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        try {

            // A null or empty list skips binding and returns the row as it was inflated or last
            // bound.
            if (items != null && items.size() > 0) {
                if (items.get(position).containsKey("PRICE") && items.get(position).get("PRICE") != null) {
                    // 颜色处理：高于基准价红色，低于绿色，持平白色
                    if (basePrice != 0 && !items.get(position).get("PRICE").toString().contains("-")) {
                        double price = NumberUtils.parseDouble(items.get(position).get("PRICE").toString());
                        if (basePrice > price) {
                            holder.priceText.setTextColor(ViewFormatUtils.COLOR_GREEN);
                        } else if (basePrice < price) {
                            holder.priceText.setTextColor(ViewFormatUtils.COLOR_RED);
                        } else {
                            holder.priceText.setTextColor(ViewFormatUtils.COLOR_WHITE);
                        }
                    } else {
                        holder.priceText.setTextColor(ViewFormatUtils.COLOR_WHITE);
                    }

                    // 字体处理
                    if (items.get(position).get("PRICE").toString().length() <= 5 &&
                            (items.get(position).get("QTY") == null || items.get(position).get("QTY").toString().length() <= 5)) {
                        // The dimension is read in pixels and converted with ScreenUtil.pxToSp
                        // because setTextSize(float) takes scaled pixels.
                        holder.nameText.setTextSize(ScreenUtil.pxToSp(context.getResources().getDimension(R.dimen.lesser_font_size)));
                        holder.priceText.setTextSize(ScreenUtil.pxToSp(context.getResources().getDimension(R.dimen.lesser_font_size)));
                        holder.amountText.setTextSize(ScreenUtil.pxToSp(context.getResources().getDimension(R.dimen.lesser_font_size)));
                    } else {
                        holder.nameText.setTextSize(ScreenUtil.pxToSp(context.getResources().getDimension(R.dimen.little_font_size)));
                        holder.priceText.setTextSize(ScreenUtil.pxToSp(context.getResources().getDimension(R.dimen.little_font_size)));
                        holder.amountText.setTextSize(ScreenUtil.pxToSp(context.getResources().getDimension(R.dimen.little_font_size)));
                    }
                    // 值的处理
                    if (NumberUtils.parseDouble(items.get(position).get("PRICE").toString()) == 0) {
                        holder.priceText.setText("--");
                    } else {
                        holder.priceText.setText(items.get(position).get("PRICE").toString());
                    }
                } else {
                    // A missing or null PRICE logs the whole list and shows dashes for the price;
                    // the name and quantity are still bound below.
                    LogUtil.error(TAG, "4.1、异常情况====>"+items);
                    holder.priceText.setText("--");
                }

                // The name is set only when it is present, so a recycled view whose item has no
                // NAME keeps the previous row's name.
                if (items.get(position).containsKey("NAME") && items.get(position).get("NAME") != null) {
                    holder.nameText.setText(items.get(position).get("NAME").toString());
                }
                if (items.get(position).containsKey("QTY") && items.get(position).get("QTY") != null) {
                    // The quantity is formatted with formatTwoDecimals and argument 1; a missing
                    // or null QTY shows dashes.
                    holder.amountText.setText(NumberUtils.formatTwoDecimals(items.get(position).get("QTY").toString(), 1));
                } else {
                    holder.amountText.setText("--");
                }
            }
        } catch (Exception e) {
            // Any failure, for example a position beyond the end of the list, is printed here, and
            // the partly bound row is still returned below.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Holds the looked-up views of a row, stored as the row's tag so a recycled convertView is
     * refilled without new lookups.
     */
    static final class ItemHolder {
        TextView nameText;
        TextView priceText;
        TextView amountText;
    }
}
