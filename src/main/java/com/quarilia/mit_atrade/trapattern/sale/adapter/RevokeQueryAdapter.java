/*
 * Binds cancelled-order query results, given as string maps, into rows cached per position. Each
 * bind writes direction, ware, price, remaining quantity, and order and cancel times when their
 * keys have values. A zero price shows the market-price label, and the quantity shown is NUM less
 * CONTNUM.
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
import com.quarilia.mit_atrade.commons.util.number.DecimalMath;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 撤单查询adapter类
 * @param <T>
 *
 */
public final class RevokeQueryAdapter<T> extends BaseArrayAdapter<T> {
	
	/**
	 * One inflated row per position, never cleared; convertView is not used.
	 */
	private SparseArray<View> views;

	/**
	 * 撤单查询adapter类 构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param items
	 *            列表数据
	 */
	public RevokeQueryAdapter(Context context, ArrayList<T> items) {
		super(context, items);
		views = new SparseArray<View>();
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View convertView = null;
		ViewHolder holder = null;
		// The first request for a position inflates its row and looks up its child views once.
		if (views.get(position) == null) {
			holder = new ViewHolder();
			// The context must be an Activity; the row is inflated without a parent.
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.sale_trade_revoke_query_list_item, null);
			holder.buyOrSell = (TextView) convertView.findViewById(R.id.tv_buy_or_sale);
			holder.wareId = (TextView) convertView.findViewById(R.id.tv_ware_id);
			holder.wareName = (TextView) convertView.findViewById(R.id.tv_ware_name);
			holder.price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.orderTime = (TextView) convertView.findViewById(R.id.tv_order_time);
			holder.revokeTime = (TextView) convertView.findViewById(R.id.tv_revoke_time);
			convertView.setTag(holder);
			views.put(position, convertView);
		} else {
			convertView = views.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		// Items are cast to Map<String, String> regardless of T.
		@SuppressWarnings("unchecked")
		Map<String, String> map 
			= (Map<String, String>) this.getItem(position);
		if (map != null) {
			// Every code other than "B", not only "S", gets the sale label along with the green
			// colour.
			if (MapUtils.hasKeyValue(map, "BUYORSAL")) {
				if ("B".equals(map.get("BUYORSAL"))) {
					holder.buyOrSell.setTextColor(context.getResources().getColor(R.color.red));
					holder.buyOrSell.setText("采购");
				} else {
					holder.buyOrSell.setTextColor(context.getResources().getColor(R.color.green));
					holder.buyOrSell.setText("销售");
				}
			}
			if (MapUtils.hasKeyValue(map, "WAREID")) {
				holder.wareId.setText(map.get("WAREID"));
			}
			if (MapUtils.hasKeyValue(map, "WARENAME")) {
				holder.wareName.setText(map.get("WARENAME"));
			}
			if (MapUtils.hasKeyValue(map, 
					"PRICE")) {
				// e.g. "0.00" parses to 0 and shows the market-price label, while "8.5" is passed
				// on to two-place formatting.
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
				// e.g. NUM "50" and CONTNUM "20" give subtract2 the values 50 and 20; its result
				// is concatenated into a string and then formatted to two places.
				holder.num.setText(NumberUtils.formatTwoDecimals(
						"" + DecimalMath.subtract2(
								NumberUtils.parseDoubleOrZero(
										map.get("NUM")), 
								NumberUtils.parseDoubleOrZero(
										map.get("CONTNUM"))), 
										2));
			}
			// Order and cancel times use the same time format and white style, and each is written
			// only when its key has a value.
			if (MapUtils.hasKeyValue(map, "TIME")) {
				ViewFormatUtils.setFormattedText(holder.orderTime, 
						ViewFormatUtils.STYLE_WHITE, 
						map.get("TIME"), 
						ViewFormatUtils.FORMAT_TIME);
			}
			if (MapUtils.hasKeyValue(map, "CANCELTIME")) {
				ViewFormatUtils.setFormattedText(holder.revokeTime, 
						ViewFormatUtils.STYLE_WHITE, 
						map.get("CANCELTIME"), 
						ViewFormatUtils.FORMAT_TIME);
			}
		}
		return convertView;
	}
	
	private static final class ViewHolder {
		TextView buyOrSell;
		TextView wareId;
		TextView wareName;
		TextView price;
		TextView num;
		TextView orderTime;
		TextView revokeTime;
	}

}
