/*
 * Shows today's orders, one map per row, including the trade side as a colored label and the order
 * status as text. getView keeps one inflated view per position in viewCache for the adapter's life
 * and ignores the convertView offered by the list. Each position therefore returns to its own view
 * and ViewHolder. Each bind copies the map's fields into that holder and maps the CSTATUS code to
 * a label.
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
 * 当天委托适配器
 */
public final class TodayEntrustListAdapter<T> extends BaseArrayAdapter<T> {

	/**
	 * T is generic, but getView casts each item to Map<String, String>; items of another type
	 * throw ClassCastException when shown.
	 */
	public TodayEntrustListAdapter(Context context, ArrayList<T> items) {
		super(context, items);
	}

	/**
	 * Keyed by position. No entry is removed in this class, so a view inflated for a position is
	 * kept and rebound on every later request for it.
	 */
	private SparseArray<View> viewCache = new SparseArray<View>();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a position's first request inflates; later requests reuse the cached view and its
		// holder from the tag.
		if (viewCache.get(position) == null) {
			viewHolder = new ViewHolder();
			// context must be an Activity for this cast to succeed.
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.xg_trade_today_entrust_list_item, null);
			viewHolder.buyOrSale = (TextView) convertView
					.findViewById(R.id.tv_buy_or_sale);
			viewHolder.wareName = (TextView) convertView
					.findViewById(R.id.tv_ware_name);
			viewHolder.wareId = (TextView) convertView
					.findViewById(R.id.tv_ware_id);
			viewHolder.price = (TextView) convertView
					.findViewById(R.id.tv_price);
			viewHolder.bailMoney = (TextView) convertView
					.findViewById(R.id.tv_bail_money);
			viewHolder.num = (TextView) convertView.findViewById(R.id.tv_num);
			viewHolder.contNum = (TextView) convertView
					.findViewById(R.id.tv_cont_num);
			viewHolder.status = (TextView) convertView.findViewById(R.id.tv_c_status);

			convertView.setTag(viewHolder);
			viewCache.put(position, convertView);
		} else {
			convertView = viewCache.get(position);
			viewHolder = (ViewHolder) convertView.getTag();
		}

		@SuppressWarnings("unchecked")
		Map<String, String> entity = (Map<String, String>) getItem(position);

		if (entity != null) {
			// An absent key, or a BUYORSAL value other than B or S, leaves the field as the
			// previous bind of this position left it.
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
			if (!MapUtils.hasKeyValue(entity, "WARENAME")) {
				// 商品名称

			} else {
				viewHolder.wareName.setText(entity.get("WARENAME"));
			}
			if (!MapUtils.hasKeyValue(entity, "WAREID")) {
				// 商品编号

			} else {
				viewHolder.wareId.setText(entity.get("WAREID"));
			}
			if (!MapUtils.hasKeyValue(entity, "PRICE")) {
				// 价格

			} else {
				// PRICE, BAILMONEY, NUM and CONTNUM pass through NumberUtils.formatWithPlaceholder
				// with 2 as the second argument.
				viewHolder.price.setText(NumberUtils.formatWithPlaceholder(
						entity.get("PRICE"), 2));
			}
			if (!MapUtils.hasKeyValue(entity, "BAILMONEY")) {
				// 动态保证金值

			} else {
				viewHolder.bailMoney.setText(NumberUtils
						.formatWithPlaceholder(entity.get("BAILMONEY"), 2));
			}
			if (!MapUtils.hasKeyValue(entity, "NUM")) {
				// 委托数量

			} else {
				viewHolder.num.setText(NumberUtils.formatWithPlaceholder(
						entity.get("NUM"), 2));
			}
			if (!MapUtils.hasKeyValue(entity, "CONTNUM")) {
				// 成交量

			} else {
				viewHolder.contNum.setText(NumberUtils.formatWithPlaceholder(
						entity.get("CONTNUM"), 2));
			}
			// A code outside A to D, or an absent one, leaves the label as the previous bind of
			// this position set it, or as the layout's own text on the first bind.
			if (!MapUtils.hasKeyValue(entity, "CSTATUS")) {
				// 状态(A-未成交B-部分成交C-完全成交D-已撤单)

			} else if ("A".equals(entity.get("CSTATUS"))) {
				viewHolder.status.setText("未成交");
			} else if ("B".equals(entity.get("CSTATUS"))) {
				viewHolder.status.setText("部分成交");
			} else if ("C".equals(entity.get("CSTATUS"))) {
				viewHolder.status.setText("完全成交");
			} else if ("D".equals(entity.get("CSTATUS"))) {
				viewHolder.status.setText("已撤单");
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
		/** 价格 **/
		TextView price;
		/** 保证金动态值 **/
		TextView bailMoney;
		/** 委托数量 **/
		TextView num;
		/** 成交量 **/
		TextView contNum;
		/** 状态 **/
		TextView status;
	}
}
