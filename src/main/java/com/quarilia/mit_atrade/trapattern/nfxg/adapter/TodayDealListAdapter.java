/*
 * Shows today's deals, one map per row, with the trade side as a colored label. getView does not
 * use list recycling: it keeps one inflated view per position in viewCache for the adapter's life
 * and ignores the convertView the list offers. Each position therefore gets back its own view and
 * ViewHolder. Each bind copies the map's fields into that holder.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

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
 * 当天成交适配器
 */
public final class TodayDealListAdapter<T> extends BaseArrayAdapter<T> {

	/**
	 * T is generic, but getView casts each item to Map<String, String>, so items of another type
	 * throw ClassCastException when shown.
	 */
	public TodayDealListAdapter(Context context, ArrayList<T> items) {
		super(context, items);
	}

	/**
	 * Keyed by position. No entry is removed in this class, so a position's view is kept and
	 * rebound even after its item changes.
	 */
	private SparseArray<View> viewCache = new SparseArray<View>();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The first request for a position inflates a view and caches it; later requests take the
		// cached view.
		if (viewCache.get(position) == null) {
			viewHolder = new ViewHolder();
			// context must be an Activity for this cast to succeed.
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.xg_trade_today_deal_list_item, null);
			viewHolder.buyOrSale = (TextView) convertView
					.findViewById(R.id.tv_buy_or_sale);
			viewHolder.wareName = (TextView) convertView
					.findViewById(R.id.tv_ware_name);
			viewHolder.wareId = (TextView) convertView
					.findViewById(R.id.tv_ware_id);
			viewHolder.conPrice = (TextView) convertView
					.findViewById(R.id.tv_con_price);
			viewHolder.contNum = (TextView) convertView
					.findViewById(R.id.tv_cont_num);
			viewHolder.contQty = (TextView) convertView
					.findViewById(R.id.tv_cont_qty);

			convertView.setTag(viewHolder);
			viewCache.put(position, convertView);
		} else {
			convertView = viewCache.get(position);
			viewHolder = (ViewHolder) convertView.getTag();
		}

		@SuppressWarnings("unchecked")
		Map<String, String> entity = (Map<String, String>) getItem(position);

		if (entity != null) {
			// An absent key, or a BUYORSAL value other than B or S, leaves the field as an earlier
			// bind of the same position left it, or as the layout's text on the first bind.
			if (!MapUtils.hasKeyValue(entity, "BUYORSAL")) {
				// 买卖方向

			} else if ("B".equals(entity.get("BUYORSAL"))) {
				ViewFormatUtils.setFormattedText(viewHolder.buyOrSale,
						ViewFormatUtils.STYLE_RED, "采购",
						ViewFormatUtils.FORMAT_PLAIN);
			} else if ("S".equals(entity.get("BUYORSAL"))) {
				ViewFormatUtils.setFormattedText(viewHolder.buyOrSale,
						ViewFormatUtils.STYLE_GREEN, "销售",
						ViewFormatUtils.FORMAT_PLAIN);
			}
			if (!MapUtils.hasKeyValue(entity, "WAREID")) {
				// 商品编号
			} else {
				viewHolder.wareId.setText(entity.get("WAREID"));
			}
			if (!MapUtils.hasKeyValue(entity, "WARENAME")) {
				// 商品名称

			} else {
				viewHolder.wareName.setText(entity.get("WARENAME"));
			}
			if (!MapUtils.hasKeyValue(entity, "CONPRICE")) {
				// 成交价格

			} else {
				// CONPRICE, CONTNUM and CONTQTY pass through NumberUtils.formatWithPlaceholder
				// with 2 as the second argument.
				viewHolder.conPrice.setText(NumberUtils.formatWithPlaceholder(
						entity.get("CONPRICE"), 2));
			}
			if (!MapUtils.hasKeyValue(entity, "CONTNUM")) {
				// 成交数量

			} else {
				viewHolder.contNum.setText(NumberUtils.formatWithPlaceholder(
						entity.get("CONTNUM"), 2));
			}
			if (!MapUtils.hasKeyValue(entity, "CONTQTY")) {
				// 金额

			} else {
				viewHolder.contQty.setText(NumberUtils.formatWithPlaceholder(
						entity.get("CONTQTY"), 2));
			}
		}
		return convertView;
	}

	// view 快取类
	private static final class ViewHolder {
		/** 买卖方向 **/
		TextView buyOrSale;
		/** 商品名称 **/
		TextView wareName;
		/** 商品编号 **/
		TextView wareId;
		/** 成交价格 **/
		TextView conPrice;
		/** 成交数量 **/
		TextView contNum;
		/** 金额 **/
		TextView contQty;
	}
}
