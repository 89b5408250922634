/*
 * Renders each row of an order-summary list from a Map of string fields: ware id, buy and sell
 * average prices and held quantities, a combined margin total, and a sign-coloured profit-or-loss.
 * getView inflates one row per list position, caches it in a SparseArray keyed by position, and
 * ignores convertView. A ViewHolder stored as the row's tag gives access to its TextViews on later
 * calls. Elements must be Map<String, Object> with String values, and the context must be an
 * Activity.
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
import com.quarilia.mit_atrade.commons.util.number.DecimalMath;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 委托汇总 数据显示适配器
 */
public final class OrderSummaryAdapter<T> extends BaseArrayAdapter<T>
{
    /** 缓存视图列表 */
    private SparseArray<View> viewCache = new SparseArray<View>();

    /**
     * Hands the context and backing list to the base adapter, which getItem later reads from.
     */
    public OrderSummaryAdapter(Context context, ArrayList<T> lists)
    {
        super(context, lists);
    }

    /**
     * The same position always gets the same cached View back, so the list's own recycling is
     * bypassed.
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
            // The null parent is why InflateParams is suppressed; a context that is not an
            // Activity throws ClassCastException here.
            view = ((Activity)context).getLayoutInflater().inflate(R.layout.jq_trade_order_summary_list_item, null);
            holder.wareId = (TextView)view.findViewById(R.id.tv_ware_id);
            holder.wareName = (TextView)view.findViewById(R.id.tv_ware_name);
            holder.buyAvgPrice = (TextView)view.findViewById(R.id.tv_buy_avg_price);
            holder.bHoldNum = (TextView)view.findViewById(R.id.tv_b_hold_num);
            holder.saleAvgPrice = (TextView)view.findViewById(R.id.tv_sale_avg_price);
            holder.sHoldNum = (TextView)view.findViewById(R.id.tv_s_hold_num);
            holder.bailMoney = (TextView)view.findViewById(R.id.tv_bail_money);
            holder.holdLose = (TextView)view.findViewById(R.id.tv_hold_lose);
            // The holder rides on the tag so the cached branch can skip findViewById.
            view.setTag(holder);
            viewCache.put(position, view);
        }
        else
        {
            // 取出缓存视图
            view = viewCache.get(position);
            holder = (ViewHolder)view.getTag();
        }

        // Assumes each list element is a Map; any other non-null type throws ClassCastException.
        @SuppressWarnings("unchecked")
        Map<String, Object> item = (Map<String, Object>)this.getItem(position);
        // A null item leaves the row untouched; each field is written only when its key is
        // present, so a cached row keeps its old text for a missing key.
        if (null != item)
        {
            if (MapUtils.hasKeyValue(item, "WAREID"))
            {
                holder.wareId.setText((CharSequence)item.get("WAREID"));
            }
            // The name column is cleared on every bind whatever the item holds, so it always shows
            // empty text.
            holder.wareName.setText("");
            if (MapUtils.hasKeyValue(item, "BAVGPRICE"))
            {
                holder.buyAvgPrice.setText(NumberUtils.formatWithPlaceholder((String)item.get("BAVGPRICE"), 2));
            }
            if (MapUtils.hasKeyValue(item, "BHOLDNUM"))
            {
                holder.bHoldNum.setText(NumberUtils.formatWithPlaceholder((String)item.get("BHOLDNUM"), 2));
            }
            if (MapUtils.hasKeyValue(item, "SAVGPRICE"))
            {
                holder.saleAvgPrice.setText(NumberUtils.formatWithPlaceholder((String)item.get("SAVGPRICE"), 2));
            }
            if (MapUtils.hasKeyValue(item, "SHOLDNUM"))
            {
                holder.sHoldNum.setText(NumberUtils.formatWithPlaceholder((String)item.get("SHOLDNUM"), 2));
            }
            // Needs both margin keys; with only one, the cell keeps its earlier text. Both strings
            // are parsed, summed by DecimalMath.add2 and turned back into a String by
            // concatenation before formatting, e.g. "1500.5" and "800" sum to 2300.5.
            if (MapUtils.hasKeyValue(item, "BBAILMONEY") && MapUtils.hasKeyValue(item, "SBAILMONEY"))
            {
                holder.bailMoney.setText(NumberUtils.formatWithPlaceholder(DecimalMath.add2(
                        NumberUtils.parseDouble((String)item.get("BBAILMONEY")),
                        NumberUtils.parseDouble((String)item.get("SBAILMONEY")))
                        + "", 2));
            }
            // Colour follows the sign: a negative value is green, zero white, positive red; the
            // formatted text is set after the colour.
            if (MapUtils.hasKeyValue(item, "HOLDLOSE"))
            {
                // 显示持仓亏盈
                if (NumberUtils.parseDouble((String)item.get("HOLDLOSE")) < 0)
                {
                    holder.holdLose.setTextColor(ViewFormatUtils.COLOR_GREEN);
                }
                else if (NumberUtils.parseDouble((String)item.get("HOLDLOSE")) == 0)
                {
                    holder.holdLose.setTextColor(ViewFormatUtils.COLOR_WHITE);
                }
                else
                {
                    holder.holdLose.setTextColor(ViewFormatUtils.COLOR_RED);
                }
                holder.holdLose.setText(NumberUtils.formatWithPlaceholder((String)item.get("HOLDLOSE"), 2));
            }
        }

        return view;
    }

    private static final class ViewHolder
    {
        /**
         * Filled once at inflation and tied to that cached row from then on.
         */
        TextView wareId;
        TextView wareName;
        TextView buyAvgPrice;
        TextView bHoldNum;
        TextView saleAvgPrice;
        TextView sHoldNum;
        TextView bailMoney;
        TextView holdLose;
    }
}
