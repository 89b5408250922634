/*
 * Fills one row of the trade application list from a Map item: order number, order date, ware id
 * and name, price, quantity, bail money and commission. Rows are inflated once per position and
 * kept in viewCache. Unlike the other sale list adapters here, all eight text fields are blanked
 * on each call before the item's values are applied, so a row shown for a different item carries
 * no earlier text.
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
 * 交易申请查询
 * 
 * @param <T>
 */
public final class TradeApplyQueryAdapter<T> extends BaseArrayAdapter<T> {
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
	public TradeApplyQueryAdapter(Context context, ArrayList<T> data) {
		super(context, data);
	}

	@SuppressLint("InflateParams")
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TradeApplyQueryViewHolder holder;
		// The list's convertView is discarded. The row is looked up by position in viewCache; on
		// first use it is inflated through the context, which must be an Activity.
		if (viewCache.get(position) == null) {
			holder = new TradeApplyQueryViewHolder();
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.sale_trade_apply_query_list_item, null);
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
			holder = (TradeApplyQueryViewHolder) convertView.getTag();
		}

		// The unchecked cast expects items to be Map<String, String>.
		@SuppressWarnings("unchecked") Map<String, String> map = (Map<String, String>) getItem(position);
		// Fields are cleared first, so a null item or a missing key shows empty text.
		holder.orderNoView.setText("");
		holder.timeView.setText("");
		holder.wareIdView.setText("");
		holder.wareNameView.setText("");
		holder.priceView.setText("");
		holder.numView.setText("");
		holder.bailMoneyView.setText("");
		holder.commMoneyView.setText("");
		if (map != null) {
			// The order number is shown as received, without formatting.
			if (MapUtils.hasKeyValue(map, "ORDERNO")) {
				holder.orderNoView.setText(map.get("ORDERNO"));
			}
			if (MapUtils.hasKeyValue(map, "ORDERDATE")) {
				// ORDERDATE goes through ViewFormatUtils with the date format and white style.
				ViewFormatUtils.setFormattedText(holder.timeView, ViewFormatUtils.STYLE_WHITE, map.get("ORDERDATE"),
						ViewFormatUtils.FORMAT_DATE);
			}
			// WAREID and WARENAME are copied as received.
			if (MapUtils.hasKeyValue(map, "WAREID")) {
				holder.wareIdView.setText(map.get("WAREID"));
			}
			if (MapUtils.hasKeyValue(map, "WARENAME")) {
				holder.wareNameView.setText(map.get("WARENAME"));
			}
			if (MapUtils.hasKeyValue(map, "PRICE")) {
				// A price of "0" or "0.00" parses to zero and is shown as the market-price label.
				// Other prices are formatted by formatWithPlaceholder with precision 2.
				if (0.00 == NumberUtils.parseDoubleOrZero(map.get("PRICE")))
					holder.priceView.setText("市价");
				else
					holder.priceView.setText(NumberUtils.formatWithPlaceholder(map.get("PRICE"), 2));
			}
			// NUM uses the same precision-2 helper as the price but has no zero check, so a zero
			// quantity is still shown as a number; BAILMONEY and COMMMONEY below follow the same
			// pattern.
			if (MapUtils.hasKeyValue(map, "NUM")) {
				holder.numView.setText(NumberUtils.formatWithPlaceholder(map.get("NUM"), 2));
			}
			if (MapUtils.hasKeyValue(map, "BAILMONEY")) {
				holder.bailMoneyView.setText(NumberUtils.formatWithPlaceholder(map.get("BAILMONEY"), 2));
			}
			if (MapUtils.hasKeyValue(map, "COMMMONEY")) {
				holder.commMoneyView.setText(NumberUtils.formatWithPlaceholder(map.get("COMMMONEY"), 2));
			}
		}

		return convertView;
	}

	/**
	 * ViewHolder
	 */
	private static final class TradeApplyQueryViewHolder {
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
