/*
 * Renders one row per past trade, where each item is a map of string fields. getView inflates a
 * row once per position and keeps it in a position-keyed cache. On every call it refills that row
 * from the item: side label, ware name and id, price, two quantities, date and time. Any field
 * whose key fails MapUtils.hasKeyValue is skipped.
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
 * 历史成交适配器
 * 
 */
public final class HistoryDealAdapter<T> extends BaseArrayAdapter<T> {

	private static final class ViewHolder {
		TextView buyOrSale, wareName, wareId, conPrice, contNum, contQty, date, time;
	}


	/**
	 * Holds one inflated row per list position for the adapter's lifetime. The convertView the
	 * list passes in is always replaced, so a row is never rebound to another position's data.
	 */
	private SparseArray<View> views = new SparseArray<View>();

	/**
	 * 构造函数
	 */
	public HistoryDealAdapter(Context context, ArrayList<T> list) {
		super(context, list);
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// The first request for a position inflates the layout and looks up its text views. Later
		// requests reuse that view and the holder stored in its tag.
		if (views.get(position) == null) {
			holder = new ViewHolder();
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.xg_trade_history_deal_list_item, null);

			holder.buyOrSale = (TextView) convertView.findViewById(R.id.tv_buy_or_sale);
			holder.wareName = (TextView) convertView.findViewById(R.id.tv_ware_name);
			holder.wareId = (TextView) convertView.findViewById(R.id.tv_ware_id);
			holder.conPrice = (TextView) convertView.findViewById(R.id.tv_con_price);
			holder.contNum = (TextView) convertView.findViewById(R.id.tv_cont_num);
			holder.contQty = (TextView) convertView.findViewById(R.id.tv_cont_qty);
			holder.date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			
			convertView.setTag(holder);
			views.put(position, convertView);
		} else {
			convertView = views.get(position);
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置显示值
		Map<String, String> map = (Map<String, String>) this.getItem(position);

		// The item is cast to a string map, so the items must be Maps even though T is generic. A
		// null item leaves the row as it was last rendered.
		if (map != null) {
			if (MapUtils.hasKeyValue(map, "BUYORSAL")) {
				// Only "B" (red "采购") and "S" (green "销售") set the side label; any other value
				// leaves the label unchanged.
				if ("B".equals(map.get("BUYORSAL"))) {
					ViewFormatUtils.setFormattedText(holder.buyOrSale, ViewFormatUtils.STYLE_RED, "采购", ViewFormatUtils.FORMAT_PLAIN);
				} else if ("S".equals(map.get("BUYORSAL"))) {
					ViewFormatUtils.setFormattedText(holder.buyOrSale, ViewFormatUtils.STYLE_GREEN, "销售", ViewFormatUtils.FORMAT_PLAIN);
				}
			}

			// A field missing from the map keeps whatever text this cached row already shows,
			// which on first render is the layout's default.
			if (MapUtils.hasKeyValue(map, "WAREID")) {
				holder.wareId.setText(map.get("WAREID"));
			}

			if (MapUtils.hasKeyValue(map, "SWARENAME")) {
				holder.wareName.setText(map.get("SWARENAME"));
			}

			if (MapUtils.hasKeyValue(map, "CONTPRICE")) {
				// Price and both quantities go through NumberUtils.formatWithPlaceholder with
				// argument 2.
				holder.conPrice.setText(NumberUtils.formatWithPlaceholder(map.get("CONTPRICE"), 2));
			}

			if (MapUtils.hasKeyValue(map, "CONTNUM")) {
				holder.contNum.setText(NumberUtils.formatWithPlaceholder(map.get("CONTNUM"), 2));
			}

			if (MapUtils.hasKeyValue(map, "CONTQTY")) {
				holder.contQty.setText(NumberUtils.formatWithPlaceholder(map.get("CONTQTY"), 2));
			}

			if (MapUtils.hasKeyValue(map, "FDATE")) {
				holder.date.setText(map.get("FDATE"));
			}
			
			if(MapUtils.hasKeyValue(map, "FTIME")){
				// Date is shown as received, while the time goes through ViewFormatUtils with
				// FORMAT_TIME in light gray.
				ViewFormatUtils.setFormattedText(holder.time, ViewFormatUtils.STYLE_LIGHT_GRAY, map.get("FTIME"), ViewFormatUtils.FORMAT_TIME);
			}
		}

		return convertView;
	}

}
