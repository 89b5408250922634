/*
 * Binds holding-detail rows, each a string map, to an inflated list-item layout. getView keeps one
 * inflated view per list position in viewCache and ignores convertView, so each position reuses
 * its own view and holder on every call. A field is written only when MapUtils.hasKeyValue accepts
 * its key, numeric fields go through NumberUtils.formatWithPlaceholder with argument 2, and
 * BSFLOAT also picks a text colour by its sign. The item type T is cast to Map<String, String>, so
 * the list must hold such maps.
 */
package com.quarilia.mit_atrade.trapattern.tzp.adapter;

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
 * 持仓明细列表项目的Adapter，每个位置的视图按位置缓存
 * 
 * @param <T> 列表项类型
 */
public final class OrderDetailAdapter2<T> extends BaseArrayAdapter<T> {
	/**
	 * Holds the eight TextViews found once per inflated view; it is stored as the view's tag so
	 * later calls skip the findViewById lookups.
	 */
	private static final class ViewHolder {
		TextView wareId;
		TextView wareName;
		TextView wareRemain;
		TextView canSellNum;
		TextView costPrice;
		TextView newPrice;
		TextView bsFloat;
		TextView marketValue;
	}

	/**
	 * Maps a list position to its inflated row. It is private and never cleared in this class, so
	 * it gains one entry for each distinct position shown.
	 */
	private SparseArray<View> viewCache = new SparseArray<View>();

	public OrderDetailAdapter2(Context context, ArrayList<T> resource) {
		super(context, resource);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		if (viewCache.get(position) == null) {
			holder = new ViewHolder();

			// The context from the base class must be an Activity for this cast to succeed.
			view = ((Activity) context).getLayoutInflater().inflate(R.layout.tzp_trade_order_detail_list_item, null);

			holder.wareId = (TextView) view.findViewById(R.id.tv_wrae_id);
			holder.wareName = (TextView) view.findViewById(R.id.tv_ware_name);
			holder.wareRemain = (TextView) view.findViewById(R.id.tv_ware_remain);
			holder.canSellNum = (TextView) view.findViewById(R.id.tv_can_s_num);
			holder.costPrice = (TextView) view.findViewById(R.id.tv_cost_price);
			holder.newPrice = (TextView) view.findViewById(R.id.tv_new_price);
			holder.bsFloat = (TextView) view.findViewById(R.id.tv_b_s_float);
			holder.marketValue = (TextView) view.findViewById(R.id.tv_market_val);

			view.setTag(holder);
			viewCache.put(position, view);
		} else {
			view = viewCache.get(position);
			holder = (ViewHolder) view.getTag();
		}

		@SuppressWarnings("unchecked")
		Map<String, String> myMap = (Map<String, String>) getItem(position);
		// A field whose key fails the hasKeyValue check is not written, so the cached view keeps
		// whatever text it showed before for that position.
		if (myMap != null) {

			if (MapUtils.hasKeyValue(myMap, "WAREID")) {
				holder.wareId.setText(myMap.get("WAREID"));
			}

			if (MapUtils.hasKeyValue(myMap, "WARENAME")) {
				holder.wareName.setText(myMap.get("WARENAME"));
			}

			if (MapUtils.hasKeyValue(myMap, "WAREREMAIN")) {
				holder.wareRemain.setText(NumberUtils.formatWithPlaceholder(myMap.get("WAREREMAIN"), 2));
			}

			if (MapUtils.hasKeyValue(myMap, "CANSNUM")) {
				holder.canSellNum.setText(NumberUtils.formatWithPlaceholder(myMap.get("CANSNUM"), 2));
			}

			if (MapUtils.hasKeyValue(myMap, "COSTPRICE")) {
				holder.costPrice.setText(NumberUtils.formatWithPlaceholder(myMap.get("COSTPRICE"), 2));
			}

			if (MapUtils.hasKeyValue(myMap, "NEWPRICE")) {
				holder.newPrice.setText(NumberUtils.formatWithPlaceholder(myMap.get("NEWPRICE"), 2));
			}

			if (MapUtils.hasKeyValue(myMap, "BSFLOAT")) {

				// A negative value shows green, exactly zero shows white and a positive value
				// shows red; for example, a parsed value of -3.5 is below 0 and turns green.
				if (NumberUtils.parseDouble(myMap.get("BSFLOAT")) < 0) {
					holder.bsFloat.setTextColor(ViewFormatUtils.COLOR_GREEN);
				} else if (NumberUtils.parseDouble(myMap.get("BSFLOAT")) == 0) {
					holder.bsFloat.setTextColor(ViewFormatUtils.COLOR_WHITE);
				} else {
					holder.bsFloat.setTextColor(ViewFormatUtils.COLOR_RED);
				}

				holder.bsFloat.setText(NumberUtils.formatWithPlaceholder(myMap.get("BSFLOAT"), 2));
			}

			if (MapUtils.hasKeyValue(myMap, "MARKETVAL")) {
				holder.marketValue.setText(NumberUtils.formatWithPlaceholder(myMap.get("MARKETVAL"), 2));
			}

		}

		return view;
	}

}
