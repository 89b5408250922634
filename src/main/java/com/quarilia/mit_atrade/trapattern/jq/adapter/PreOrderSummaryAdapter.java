/*
 * Renders each row of a pre-order summary list from a Map of string fields: ware id,
 * profit-or-loss coloured by sign, buy and sell quantities and average prices, and two derived
 * quantities, their total and the net of buy minus sell. getView inflates one row per list
 * position and caches it in a SparseArray keyed by position, ignoring convertView. A ViewHolder
 * stored as the tag gives later calls the TextViews directly. Elements must be Map<String, Object>
 * with String values, and the context must be an Activity.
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
 * 预委托汇总 数据显示适配器
 */
public final class PreOrderSummaryAdapter<T> extends BaseArrayAdapter<T>
{
    /** 缓存视图列表 */
    private SparseArray<View> viewCache = new SparseArray<View>();

    /**
     * Hands the context and backing list to the base adapter, which getItem later reads from.
     */
    public PreOrderSummaryAdapter(Context context, ArrayList<T> lists)
    {
        super(context, lists);
    }

    /**
     * The view built for a position is reused for that same position on every later call;
     * convertView plays no part.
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
            view = ((Activity)context).getLayoutInflater().inflate(R.layout.jq_trade_pre_order_summary_list_item, null);
            holder.wareId = (TextView)view.findViewById(R.id.tv_ware_id);
            holder.holdLose = (TextView)view.findViewById(R.id.tv_hold_lose);
            holder.bHoldNum = (TextView)view.findViewById(R.id.tv_b_hold_num);
            holder.bAvgPrice = (TextView)view.findViewById(R.id.tv_b_avg_price);
            holder.sHoldNum = (TextView)view.findViewById(R.id.tv_s_hold_num);
            holder.sAvgPrice = (TextView)view.findViewById(R.id.tv_s_avg_price);
            holder.holdNum = (TextView)view.findViewById(R.id.tv_hold_num);
            holder.netNum = (TextView)view.findViewById(R.id.tv_net_num);
            // Keeping the holder on the tag lets the cached branch skip findViewById.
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
        // present, so a cached row keeps earlier text for missing keys.
        if (null != item)
        {
            if (MapUtils.hasKeyValue(item, "WAREID"))
            {
                holder.wareId.setText((CharSequence)item.get("WAREID"));
            }
            // 显示持仓亏盈
            if (MapUtils.hasKeyValue(item, "HOLDLOSE"))
            {
                // Negative parses show green, zero white, positive red, e.g. "-3" is green; the
                // text is formatted and set after the colour.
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
            // Values are cast to String, so a number object stored under these keys throws
            // ClassCastException.
            if (MapUtils.hasKeyValue(item, "BHOLDNUM"))
            {
                holder.bHoldNum.setText(NumberUtils.formatWithPlaceholder((String)item.get("BHOLDNUM"), 2));
            }
            if (MapUtils.hasKeyValue(item, "BAVGPRICE"))
            {
                holder.bAvgPrice.setText(NumberUtils.formatWithPlaceholder((String)item.get("BAVGPRICE"), 2));
            }
            if (MapUtils.hasKeyValue(item, "SHOLDNUM"))
            {
                holder.sHoldNum.setText(NumberUtils.formatWithPlaceholder((String)item.get("SHOLDNUM"), 2));
            }
            if (MapUtils.hasKeyValue(item, "SAVGPRICE"))
            {
                holder.sAvgPrice.setText(NumberUtils.formatWithPlaceholder((String)item.get("SAVGPRICE"), 2));
            }
            // Total quantity is buy plus sell, computed by DecimalMath.add2 and turned into a
            // String by concatenation before formatting, e.g. 30 and 12 give 42; both keys are
            // required.
            if (MapUtils.hasKeyValue(item, "BHOLDNUM") && MapUtils.hasKeyValue(item, "SHOLDNUM"))
            {
                holder.holdNum.setText(NumberUtils.formatWithPlaceholder((DecimalMath.add2(
                        NumberUtils.parseDouble((String)item.get("BHOLDNUM")),
                        NumberUtils.parseDouble((String)item.get("SHOLDNUM")))
                        + ""), 2));
            }
            // Net quantity is buy minus sell via DecimalMath.subtract2, so 30 and 12 give 18 while
            // 12 and 30 give -18; without both keys the cell keeps its earlier text.
            if (MapUtils.hasKeyValue(item, "BHOLDNUM") && MapUtils.hasKeyValue(item, "SHOLDNUM"))
            {
                holder.netNum.setText(NumberUtils.formatWithPlaceholder((DecimalMath.subtract2(
                        NumberUtils.parseDouble((String)item.get("BHOLDNUM")),
                        NumberUtils.parseDouble((String)item.get("SHOLDNUM")))
                        + ""), 2));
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
        TextView holdLose;
        TextView bAvgPrice;
        TextView bHoldNum;
        TextView sAvgPrice;
        TextView sHoldNum;
        TextView holdNum;
        TextView netNum;
    }
}
