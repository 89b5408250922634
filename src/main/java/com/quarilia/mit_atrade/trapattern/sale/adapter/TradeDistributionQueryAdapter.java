/*
 * Fills one row of the trade distribution list from a Map item with the match date, the requested
 * ware id and name, and the match number. Rows are inflated once per position and kept in
 * viewCache. Each field is set only when MapUtils.hasKeyValue accepts its key, so a missing key
 * leaves the view's earlier text in place.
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
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 交易分配查询
 * 
 * @param <T>
 */
public final class TradeDistributionQueryAdapter<T> extends BaseArrayAdapter<T> {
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
	public TradeDistributionQueryAdapter(Context context, ArrayList<T> data) {
		super(context, data);
	}

	@SuppressLint("InflateParams")
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TradeDistributionQueryViewHolder holder;
		// The convertView from the list is not reused, and the cast requires the context to be an
		// Activity.
		if (viewCache.get(position) == null) {
			holder = new TradeDistributionQueryViewHolder();
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.sale_trade_distribution_query_list_item, null);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.wareIdView = (TextView) convertView.findViewById(R.id.tv_ware_id);
			holder.wareNameView = (TextView) convertView.findViewById(R.id.tv_ware_name);
			holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
			// 为此convertView注册一个holder
			convertView.setTag(holder);
			// 缓存
			viewCache.put(position, convertView);
		} else {
			convertView = viewCache.get(position);
			holder = (TradeDistributionQueryViewHolder) convertView.getTag();
		}

		@SuppressWarnings("unchecked") Map<String, String> map = (Map<String, String>) getItem(position);
		if (map != null) {
			if (MapUtils.hasKeyValue(map, "MATCHDATE")) {
				// MATCHDATE goes through ViewFormatUtils with the date format and white style.
				ViewFormatUtils.setFormattedText(holder.timeView, ViewFormatUtils.STYLE_WHITE, map.get("MATCHDATE"), ViewFormatUtils.FORMAT_DATE);
			}
			// Ware id and name come from the REQ-prefixed keys, not from WAREID or WARENAME.
			if (MapUtils.hasKeyValue(map, "REQWAREID")) {
				holder.wareIdView.setText(map.get("REQWAREID"));
			}
			if (MapUtils.hasKeyValue(map, "REQWARENAME")) {
				holder.wareNameView.setText(map.get("REQWARENAME"));
			}
			if (MapUtils.hasKeyValue(map, "MATCHNO")) {
				// The match number MATCHNO is shown as is in the view held as priceView; no
				// numeric formatting is applied.
				holder.priceView.setText(map.get("MATCHNO"));
			}
		}

		return convertView;
	}

	/**
	 * ViewHolder
	 */
	private static final class TradeDistributionQueryViewHolder {
		/** TextView组件 */
		TextView timeView;
		/** TextView组件 */
		TextView wareIdView;
		/** TextView组件 */
		TextView wareNameView;
		/** TextView组件 */
		TextView priceView;
	}

}
