/*
 * Fills one row of the day's deal list from a Map item: contract number, date, ware id and name,
 * price, quantity, amount and the buy or sell side. Rows are inflated once per position and kept
 * in viewCache for later calls. Each field is set only when MapUtils.hasKeyValue accepts its key,
 * so a field whose key is missing keeps whatever the view held before.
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
 * 当日成交查询
 * 
 * @param <T>
 */
public final class TodayDealQueryAdapter<T> extends BaseArrayAdapter<T> {
	/** 按位置缓存的列表项视图 */
	private SparseArray<View> viewCache = new SparseArray<View>();

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文对象
	 * @param data
	 *            数据对象
	 */
	public TodayDealQueryAdapter(Context context, ArrayList<T> data) {
		super(context, data);
	}

	@SuppressLint("InflateParams")
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TodayDealQueryViewHolder holder;
		// The convertView from the list is not reused; a position's row is found only through
		// viewCache. The cast needs the context to be an Activity.
		if (viewCache.get(position) == null) {
			holder = new TodayDealQueryViewHolder();
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.sale_trade_today_deal_query_list_item, null);
			holder.orderNoView = (TextView) convertView.findViewById(R.id.tv_order_no);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.wareIdView = (TextView) convertView.findViewById(R.id.tv_ware_id);
			holder.wareNameView = (TextView) convertView.findViewById(R.id.tv_ware_name);
			holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
			holder.numView = (TextView) convertView.findViewById(R.id.tv_num);
			holder.bailMoneyView = (TextView) convertView.findViewById(R.id.tv_bail_money);
			holder.commMoneyView = (TextView) convertView.findViewById(R.id.tv_comm_money);
			// 为此convertView注册一个holder
			convertView.setTag(holder);
			// 缓存
			viewCache.put(position, convertView);
		} else {
			convertView = viewCache.get(position);
			holder = (TodayDealQueryViewHolder) convertView.getTag();
		}

		// Items are expected to be Map<String, String>; a null item leaves the row untouched.
		@SuppressWarnings("unchecked") Map<String, String> map = (Map<String, String>) getItem(position);
		if (map != null) {
			if (MapUtils.hasKeyValue(map, "CONTNO")) {
				holder.orderNoView.setText(map.get("CONTNO"));
			}
			if (MapUtils.hasKeyValue(map, "FDATE")) {
				// FDATE is passed to ViewFormatUtils with the date format and white style instead
				// of being set directly.
				ViewFormatUtils.setFormattedText(holder.timeView, ViewFormatUtils.STYLE_WHITE, map.get("FDATE"), ViewFormatUtils.FORMAT_DATE);
			}
			if (MapUtils.hasKeyValue(map, "WAREID")) {
				holder.wareIdView.setText(map.get("WAREID"));
			}
			if (MapUtils.hasKeyValue(map, "WARENAME")) {
				holder.wareNameView.setText(map.get("WARENAME"));
			}
			if (MapUtils.hasKeyValue(map, "CONTPRICE")) {
				// A contract price that parses to zero, such as "0" or "0.00", is shown as the
				// market-price label. Any other price goes through formatWithPlaceholder with
				// precision 2.
				if (0.00 == NumberUtils.parseDoubleOrZero(map.get("CONTPRICE")))
					holder.priceView.setText("市价");
				else
					holder.priceView.setText(NumberUtils.formatWithPlaceholder(map.get("CONTPRICE"), 2));
			}
			if (MapUtils.hasKeyValue(map, "CONTNUM")) {
				holder.numView.setText(NumberUtils.formatWithPlaceholder(map.get("CONTNUM"), 2));
			}
			if (MapUtils.hasKeyValue(map, "CONTMONEY")) {
				// The contract amount CONTMONEY is written into the bailMoneyView field.
				holder.bailMoneyView.setText(NumberUtils.formatWithPlaceholder(map.get("CONTMONEY"), 2));
			}
			if (MapUtils.hasKeyValue(map, "BUYORSAL")) {
				// Only "B" counts as a purchase and is shown in red. Every other BUYORSAL value,
				// including lowercase "b", is shown as a sale in green. Both labels go into
				// commMoneyView.
				if ("B".equals(map.get("BUYORSAL"))) {
					holder.commMoneyView.setTextColor(context.getResources().getColor(R.color.red));
					holder.commMoneyView.setText("采购");
				} else {
					holder.commMoneyView.setTextColor(context.getResources().getColor(R.color.green));
					holder.commMoneyView.setText("销售");
				}
			}
		}

		return convertView;
	}

	/**
	 * ViewHolder
	 */
	private static final class TodayDealQueryViewHolder {
		/** TextView组件 */
		TextView orderNoView;
		/** TextView组件 */
		TextView timeView;
		/** TextView组件 */
		TextView wareIdView;
		/** TextView组件 */
		TextView wareNameView;
		/** TextView组件 */
		TextView priceView;
		/** TextView组件 */
		TextView numView;
		/** TextView组件 */
		TextView bailMoneyView;
		/** TextView组件 */
		TextView commMoneyView;
	}

}
