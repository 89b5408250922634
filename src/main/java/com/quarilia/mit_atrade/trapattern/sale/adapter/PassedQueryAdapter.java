/*
 * Binds rows of a trade-result list, whose items are string maps, into one inflated row layout per
 * position. getView inflates a row the first time a position is requested, stores it in a
 * position-keyed cache, and returns that same view on later calls; the view Android offers for
 * recycling is ignored. Each field is written only when its key has a value. A price that parses
 * to zero shows the market-price label instead of a number.
 */
package com.quarilia.mit_atrade.trapattern.sale.adapter;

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
 * 成交查询adapter类
 * @param <T>
 *
 */
public final class PassedQueryAdapter<T> extends BaseArrayAdapter<T> {
	
	/**
	 * Row views keyed by list position; entries are never removed, so each position keeps the view
	 * it first got.
	 */
	private SparseArray<View> views;

	/**
	 * 成交查询adapter类 构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param items
	 *            列表数据
	 */
	public PassedQueryAdapter(Context context, ArrayList<T> items) {
		super(context, items);
		views = new SparseArray<View>();
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View convertView = null;
		ViewHolder holder = null;
		// A missing cache entry means this position has not been shown before, so its row is
		// inflated and its child views are looked up once.
		if (views.get(position) == null) {
			holder = new ViewHolder();
			// The context must be an Activity for this cast; the row is inflated without a parent.
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.sale_trade_passed_query_list_item, null);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.wareId 
				= (TextView) convertView.findViewById(R.id.tv_ware_id);
			holder.wareName 
				= (TextView) convertView.findViewById(R.id.tv_ware_name);
			holder.price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.bailMoney 
				= (TextView) convertView.findViewById(R.id.tv_bail_money);
			holder.commMoney 
				= (TextView) convertView.findViewById(R.id.tv_comm_money);
			convertView.setTag(holder);
			views.put(position, convertView);
		} else {
			convertView = views.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Items are read as Map<String, String> whatever T is; any other item type throws
		// ClassCastException here.
		@SuppressWarnings("unchecked")
		Map<String, String> map 
			= (Map<String, String>) this.getItem(position);
		// Keys without a value leave the cached row's earlier text in place.
		if (map != null) {
			if (MapUtils.hasKeyValue(map, "LOTDATE")) {
				ViewFormatUtils.setFormattedText(holder.time, 
						ViewFormatUtils.STYLE_WHITE,
						map.get("LOTDATE"), 
						ViewFormatUtils.FORMAT_DATE);
			}
			if (MapUtils.hasKeyValue(map, "REQWAREID")) {
				holder.wareId.setText(map.get("REQWAREID"));
			}
			if (MapUtils.hasKeyValue(map, "REQWARENAME")) {
				holder.wareName.setText(map.get("REQWARENAME"));
			}
			if (MapUtils.hasKeyValue(map, 
					"PRICE")) {
				// e.g. PRICE "0" or "0.00" parses to 0 and shows the market-price label, while
				// "12.5" is passed to formatWithPlaceholder with 2 places.
				if (0 == NumberUtils.parseDoubleOrZero(
						map.get("PRICE"))) {
					holder.price.setText("市价");
				} else {
					holder.price.setText(NumberUtils.formatWithPlaceholder(
							map.get("PRICE"), 
							2));
				}
			}
			if (MapUtils.hasKeyValue(map, 
					"NUM")) {
				holder.num.setText(NumberUtils.formatWithPlaceholder(
						map.get("NUM"), 
						2));
			}
			if (MapUtils.hasKeyValue(map, 
					"REQMONEY")) {
				holder.bailMoney.setText(NumberUtils.formatWithPlaceholder(
						map.get("REQMONEY"), 2));
			}
			if (MapUtils.hasKeyValue(map, 
					"TRADECOMM")) {
				holder.commMoney.setText(NumberUtils.formatWithPlaceholder(
						map.get("TRADECOMM"), 2));
			}
		}
		return convertView;
	}
	
	private static final class ViewHolder {
		TextView time;
		TextView wareId;
		TextView wareName;
		TextView price;
		TextView num;
		TextView bailMoney;
		TextView commMoney;
	}

}
