/*
 * Fills one row of the trade order list from a Map item: side, time, ware name, price, the NUM and
 * CONTNUM quantities, and status. Rows are inflated once per position and kept in viewCache. Each
 * field changes only when MapUtils.hasKeyValue accepts its key, so missing keys leave earlier text
 * in place. Side and status codes are turned into fixed labels, and the side also sets the text
 * color.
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
 * 交易委托查询
 * 
 * @param <T>
 */
public final class TradeOrderQueryAdapter<T> extends BaseArrayAdapter<T> {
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
	public TradeOrderQueryAdapter(Context context, ArrayList<T> data) {
		super(context, data);
	}

	@SuppressLint("InflateParams")
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TradeOrderQueryViewHolder holder;
		// The list's convertView is ignored, and the position alone selects the cached row.
		// Inflating needs the context to be an Activity.
		if (viewCache.get(position) == null) {
			holder = new TradeOrderQueryViewHolder();
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.sale_trade_order_query_list_item, null);
			holder.buySellView = (TextView) convertView.findViewById(R.id.tv_buy_or_sale);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.wareNameView = (TextView) convertView.findViewById(R.id.tv_ware_name);
			holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
			holder.numView = (TextView) convertView.findViewById(R.id.tv_num);
			holder.contNumView = (TextView) convertView.findViewById(R.id.tv_cont_num);
			holder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
			// 为此convertView注册一个holder
			convertView.setTag(holder);
			// 缓存
			viewCache.put(position, convertView);
		} else {
			convertView = viewCache.get(position);
			holder = (TradeOrderQueryViewHolder) convertView.getTag();
		}

		@SuppressWarnings("unchecked") Map<String, String> map = (Map<String, String>) getItem(position);
		if (map != null) {
			if (MapUtils.hasKeyValue(map, "BUYORSAL")) {
				// "B" shows the purchase label in red; any other side code shows the sale label in
				// green.
				if ("B".equals(map.get("BUYORSAL"))) {
					holder.buySellView.setTextColor(context.getResources().getColor(R.color.red));
					holder.buySellView.setText("采购");
				} else {
					holder.buySellView.setTextColor(context.getResources().getColor(R.color.green));
					holder.buySellView.setText("销售");
				}
			}
			if (MapUtils.hasKeyValue(map, "TIME")) {
				// Unlike the date-based lists, TIME is formatted with FORMAT_TIME.
				ViewFormatUtils.setFormattedText(holder.timeView, ViewFormatUtils.STYLE_WHITE, map.get("TIME"), ViewFormatUtils.FORMAT_TIME);
			}
			if (MapUtils.hasKeyValue(map, "WARENAME")) {
				holder.wareNameView.setText(map.get("WARENAME"));
			}
			if (MapUtils.hasKeyValue(map, "PRICE")) {
				// A price that parses to zero, for example "0.00", is shown as the market-price
				// label. Otherwise it is formatted with precision 2.
				if (0.00 == NumberUtils.parseDoubleOrZero(map.get("PRICE")))
					holder.priceView.setText("市价");
				else
					holder.priceView.setText(NumberUtils.formatWithPlaceholder(map.get("PRICE"), 2));
			}
			if (MapUtils.hasKeyValue(map, "NUM")) {
				holder.numView.setText(NumberUtils.formatWithPlaceholder(map.get("NUM"), 2));
			}
			// CONTNUM uses the same precision-2 formatting as NUM, with no zero check.
			if (MapUtils.hasKeyValue(map, "CONTNUM")) {
				holder.contNumView.setText(NumberUtils.formatWithPlaceholder(map.get("CONTNUM"), 2));
			}
			if (MapUtils.hasKeyValue(map, "STATUS")) {
				// Status codes map A to not filled, B to partly filled, C to fully filled and D to
				// cancelled. Any other code leaves the previous status text.
				if ("A".equals(map.get("STATUS"))) {
					holder.statusView.setText("未成交");
				} else if ("B".equals(map.get("STATUS"))) {
					holder.statusView.setText("部分成交");
				} else if ("C".equals(map.get("STATUS"))) {
					holder.statusView.setText("完全成交");
				} else if ("D".equals(map.get("STATUS"))) {
					holder.statusView.setText("已撤单");
				}
			}
		}

		return convertView;
	}

	/**
	 * ViewHolder
	 */
	private static final class TradeOrderQueryViewHolder {
		/** TextView组件 */
		TextView buySellView;
		/** TextView组件 */
		TextView timeView;
		/** TextView组件 */
		TextView wareNameView;
		/** TextView组件 */
		TextView priceView;
		/** TextView组件 */
		TextView numView;
		/** TextView组件 */
		TextView contNumView;
		/** TextView组件 */
		TextView statusView;
	}

}
