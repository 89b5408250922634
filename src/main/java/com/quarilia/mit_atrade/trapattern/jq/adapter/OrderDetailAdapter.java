/*
 * Renders each row of an order-detail list from a Map of string fields keyed by names such as
 * CONTNO, PRICE and HOLDLOSS. getView builds one inflated row per list position and keeps it in a
 * SparseArray keyed by that position, instead of recycling convertView. It reaches the row's
 * TextViews through a ViewHolder stored as the view's tag, then copies each present field into its
 * TextView, colouring the direction and the profit-or-loss value. List elements must be
 * Map<String, Object> with String values, and the context must be an Activity.
 */
package com.quarilia.mit_atrade.trapattern.jq.adapter;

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
 * 委托明细 数据显示适配器
 */
public final class OrderDetailAdapter<T> extends BaseArrayAdapter<T>
{
    /** 缓存视图列表 */
    private SparseArray<View> viewCache = new SparseArray<View>();

    /**
     * Hands the context and backing list to the base adapter, which getItem later reads from.
     */
    public OrderDetailAdapter(Context context, ArrayList<T> lists)
    {
        super(context, lists);
    }

    /**
     * Once built, the view for a position is kept and returned again for that same position;
     * convertView is never used, so the list's own recycling is bypassed.
     */
    @SuppressLint("InflateParams")
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View view = null;
        ViewHolder holder = null;
        // 如果缓存中没有视图
        if (viewCache.get(position) == null)
        {
            holder = new ViewHolder();
            // The null parent is why InflateParams is suppressed; the cast means a context that is
            // not an Activity throws ClassCastException here.
            view = ((Activity)context).getLayoutInflater().inflate(R.layout.jq_trade_order_detail_list_item, null);
            holder.contNo = (TextView)view.findViewById(R.id.tv_cont_no);
            holder.contDate = (TextView)view.findViewById(R.id.tv_cont_date);
            holder.wareId = (TextView)view.findViewById(R.id.tv_ware_id);
            holder.buyOrSal = (TextView)view.findViewById(R.id.tv_buy_or_sal);
            holder.price = (TextView)view.findViewById(R.id.tv_price);
            holder.num = (TextView)view.findViewById(R.id.tv_num);
            holder.bailMoney = (TextView)view.findViewById(R.id.tv_bail_money);
            holder.holdLoss = (TextView)view.findViewById(R.id.tv_hold_loss);
            // Storing the holder as the tag lets the cached branch reach the TextViews without
            // another findViewById.
            view.setTag(holder);
            viewCache.put(position, view);
        }
        else
        {
            // 取出缓存视图
            view = viewCache.get(position);
            holder = (ViewHolder)view.getTag();
        }

        // The unchecked cast assumes every list element is a Map; a non-null element of another
        // type throws ClassCastException on this line.
        @SuppressWarnings("unchecked")
        Map<String, Object> item = (Map<String, Object>)this.getItem(position);
        // A null item leaves the row untouched. Each field below is written only when its key is
        // present, so a cached row keeps its earlier text for any field the current item lacks.
        if (null != item)
        {
            if (MapUtils.hasKeyValue(item, "CONTNO"))
            {
                holder.contNo.setText((CharSequence)item.get("CONTNO"));
            }
            if (MapUtils.hasKeyValue(item, "CONTDATE"))
            {
                holder.contDate.setText((CharSequence)item.get("CONTDATE"));
            }
            if (MapUtils.hasKeyValue(item, "WAREID"))
            {
                holder.wareId.setText((CharSequence)item.get("WAREID"));
            }
            if (MapUtils.hasKeyValue(item, "BUYORSAL"))
            {
                // "B" shows red 采购 and "S" shows green 销售; any other code leaves the previous text
                // and style as they were.
                if ("B".equals(item.get("BUYORSAL")))
                {
                    ViewFormatUtils.setFormattedText(holder.buyOrSal, ViewFormatUtils.STYLE_RED, "采购",
                            ViewFormatUtils.FORMAT_PLAIN);
                }
                else if ("S".equals(item.get("BUYORSAL")))
                {
                    ViewFormatUtils.setFormattedText(holder.buyOrSal, ViewFormatUtils.STYLE_GREEN, "销售",
                            ViewFormatUtils.FORMAT_PLAIN);
                }
            }
            if (MapUtils.hasKeyValue(item, "PRICE"))
            {
                // Values are cast to String, so a number object stored in the map throws
                // ClassCastException instead of being shown.
                holder.price.setText(NumberUtils.formatTwoDecimals((String)item.get("PRICE"), 2));
            }
            if (MapUtils.hasKeyValue(item, "NUM"))
            {
                holder.num.setText(NumberUtils.formatWithPlaceholder((String)item.get("NUM"), 2));
            }
            if (MapUtils.hasKeyValue(item, "BAILMONEY"))
            {
                holder.bailMoney.setText(NumberUtils.formatWithPlaceholder((String)item.get("BAILMONEY"), 2));
            }
            // Colour follows the sign of the parsed value, e.g. "-12.5" is below zero and shows
            // green, "0" shows white and "8.3" shows red; the text is then formatted separately
            // from the colour.
            if (MapUtils.hasKeyValue(item, "HOLDLOSS"))
            {
                // 显示持仓亏盈
                if (NumberUtils.parseDouble((String)item.get("HOLDLOSS")) < 0)
                {
                    holder.holdLoss.setTextColor(ViewFormatUtils.COLOR_GREEN);
                }
                else if (NumberUtils.parseDouble((String)item.get("HOLDLOSS")) == 0)
                {
                    holder.holdLoss.setTextColor(ViewFormatUtils.COLOR_WHITE);
                }
                else
                {
                    holder.holdLoss.setTextColor(ViewFormatUtils.COLOR_RED);
                }
                holder.holdLoss.setText(NumberUtils.formatWithPlaceholder((String)item.get("HOLDLOSS"), 2));
            }
        }

        return view;
    }

    private static final class ViewHolder
    {
        /**
         * These references are filled once at inflation and stay bound to the same cached row for
         * its lifetime.
         */
        TextView contNo;
        TextView contDate;
        TextView wareId;
        TextView buyOrSal;
        TextView price;
        TextView num;
        TextView bailMoney;
        TextView holdLoss;
    }
}
