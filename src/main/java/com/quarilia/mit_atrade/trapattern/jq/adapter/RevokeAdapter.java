/*
 * Renders the cancellable orders list, each row carrying a checkbox for selection. getView
 * inflates one row per list position and caches it in a SparseArray keyed by position, filling
 * order number, time, ware id, a side label built from BUYORSAL and OPENFLAT, price, quantity and
 * a margin value. Each checkbox gets its order number and ware id as its tag and a
 * RevokeCheckedListener that reports toggles to the Handler given to the constructor. clearCache
 * empties the row cache, so the next getView call for every position inflates a new row.
 */
package com.quarilia.mit_atrade.trapattern.jq.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.adapter.BaseArrayAdapter;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.map.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 撤单 数据显示适配器
 */
public final class RevokeAdapter<T> extends BaseArrayAdapter<T>
{
    /**
     * 缓存视图列表
     */
    private SparseArray<View> viewCache = new SparseArray<>();

    /**
     * Package-private so RevokeCheckedListener can obtain messages from it; it must be non-null
     * before any checkbox is toggled.
     */
    Handler handler;

    /**
     * The handler is kept for the listeners; the context and list go to the base adapter that
     * getItem reads from.
     */
    public RevokeAdapter(Context context, ArrayList<T> lists, Handler handler)
    {
        super(context, lists);
        this.handler = handler;
    }

    /**
     * 清除缓存视图
     */
    public final void clearCache()
    {
        // Dropping the cached rows also drops any checked state held in them, since the next bind
        // inflates a fresh row.
        this.viewCache.clear();
    }

    /**
     * Returns the cached row for a position when present; convertView is ignored, which is why the
     * ViewHolder lint warning is suppressed.
     */
    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View view;
        ViewHolder holder;
        if (viewCache.get(position) == null)
        {
            holder = new ViewHolder();
            // A context that is not an Activity throws ClassCastException here; the null parent is
            // why InflateParams is suppressed.
            view = ((Activity) context).getLayoutInflater().inflate(R.layout.jq_trade_revoke_list_item, null);
            holder.orderNo = (TextView) view.findViewById(R.id.tv_order_no);
            holder.time = (TextView) view.findViewById(R.id.tv_time);
            holder.wareId = (TextView) view.findViewById(R.id.tv_ware_id);
            holder.buyOrSal = (TextView) view.findViewById(R.id.tv_buy_or_sal);
            holder.trustPrice = (TextView) view.findViewById(R.id.tv_trust_price);
            holder.contNum = (TextView) view.findViewById(R.id.tv_trust_num);
            holder.ykBail = (TextView) view.findViewById(R.id.tv_yk_bail);
            holder.selectBox = (CheckBox) view.findViewById(R.id.cb_selected);
            view.setTag(holder);
            viewCache.put(position, view);
        }
        else
        {
            // 取出缓存视图
            view = viewCache.get(position);
            holder = (ViewHolder) view.getTag();
        }

        // Assumes each list element is a Map; any other non-null type throws ClassCastException.
        @SuppressWarnings("unchecked")
        Map<String, Object> item = (Map<String, Object>) this.getItem(position);
        if (null != item)
        {
            // A null item leaves the row untouched, and each field is written only when its key is
            // present, so a cached row keeps earlier text for missing keys.
            if (MapUtils.hasKeyValue(item, "ORDERNO"))
            {
                holder.orderNo.setText((CharSequence) item.get("ORDERNO"));
            }
            if (MapUtils.hasKeyValue(item, "TIME"))
            {
                // TIME is shown light gray with the time format applied through ViewFormatUtils.
                ViewFormatUtils.setFormattedText(holder.time, ViewFormatUtils.STYLE_LIGHT_GRAY, (String) item.get("TIME"), ViewFormatUtils.FORMAT_TIME);
            }
            if (MapUtils.hasKeyValue(item, "WAREID"))
            {
                holder.wareId.setText((CharSequence) item.get("WAREID"));
            }
            if (MapUtils.hasKeyValue(item, "BUYORSAL"))
            {
                // Colour depends on BUYORSAL alone: "B" is red and every other value, not only
                // "S", is green.
                if ("B".equals(item.get("BUYORSAL")))
                {
                    holder.buyOrSal.setTextColor(context.getResources().getColor(R.color.red));
                }
                else
                {
                    holder.buyOrSal.setTextColor(context.getResources().getColor(R.color.green));
                }

                // The label text is set only when OPENFLAT is present too; A, B, C and E each add
                // their own suffix and any other OPENFLAT gives the bare side, e.g. "S" with "E"
                // shows 销售转今. A BUYORSAL other than B or S leaves the text unchanged.
                if (MapUtils.hasKeyValue(item, "OPENFLAT"))
                {
                    if ("B".equals(item.get("BUYORSAL")))
                    {
                        if ("A".equals(item.get("OPENFLAT")))
                        {
                            holder.buyOrSal.setText("采购订");
                        }
                        else if ("B".equals(item.get("OPENFLAT")))
                        {
                            holder.buyOrSal.setText("采购转");
                        }
                        else if ("C".equals(item.get("OPENFLAT")))
                        {
                            holder.buyOrSal.setText("采购定转");
                        }
                        else if ("E".equals(item.get("OPENFLAT")))
                        {
                            holder.buyOrSal.setText("采购转今");
                        }
                        else
                        {
                            holder.buyOrSal.setText("采购");
                        }
                    }
                    else if ("S".equals(item.get("BUYORSAL")))
                    {
                        if ("A".equals(item.get("OPENFLAT")))
                        {
                            holder.buyOrSal.setText("销售订");
                        }
                        else if ("B".equals(item.get("OPENFLAT")))
                        {
                            holder.buyOrSal.setText("销售转");
                        }
                        else if ("C".equals(item.get("OPENFLAT")))
                        {
                            holder.buyOrSal.setText("销售定转");
                        }
                        else if ("E".equals(item.get("OPENFLAT")))
                        {
                            holder.buyOrSal.setText("销售转今");
                        }
                        else
                        {
                            holder.buyOrSal.setText("销售");
                        }
                    }
                }
            }
            if (MapUtils.hasKeyValue(item, "TRUSTPRICE"))
            {
                // Price and quantity go through formatDecimalScale with scale 2, while YKBAIL
                // below uses formatWithPlaceholder.
                holder.trustPrice.setText(NumberUtils.formatDecimalScale((String) item.get("TRUSTPRICE"), 2));
            }
            if (MapUtils.hasKeyValue(item, "CONTNUM"))
            {
                holder.contNum.setText(NumberUtils.formatDecimalScale((String) item.get("CONTNUM"), 2));
            }
            if (MapUtils.hasKeyValue(item, "YKBAIL"))
            {
                holder.ykBail.setText(NumberUtils.formatWithPlaceholder((String) item.get("YKBAIL"), 2));
            }

            // Joins order number and ware id with a comma, e.g. "1001,AG01"; a missing key yields
            // the text null for its part. The listener forwards this string as the message
            // payload.
            holder.selectBox.setTag((String) item.get("ORDERNO") + "," + (String) item.get("WAREID"));
            // A new listener is attached on every bind, replacing the one the cached checkbox held
            // before.
            holder.selectBox.setOnCheckedChangeListener(new RevokeCheckedListener(this));
        }

        return view;
    }

    private static final class ViewHolder
    {
        /**
         * Filled once at inflation; selectBox is the control whose tag and listener are reset on
         * every bind.
         */
        TextView orderNo;
        TextView time;
        TextView wareId;
        TextView buyOrSal;
        TextView trustPrice;
        TextView contNum;
        TextView ykBail;
        CheckBox selectBox;
    }
}
