/*
 * Renders one row per past order entry from string maps. Each row shows the side, ware name and
 * id, price, number, a status text, date and time. Rows are inflated once per position and cached,
 * and every getView call refills the cached row from the current item. Fields whose key fails
 * MapUtils.hasKeyValue are skipped and keep their previous text.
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
 * 历史委托适配器
 */
public final class HistoryEntrustAdapter<T> extends BaseArrayAdapter<T> {

	private static final class ViewHolder {
		TextView buyOrSale, wareName, wareId, price, num, status, date, time;
	}


	/**
	 * Position-keyed row cache. Its entries live as long as the adapter, and incoming convertView
	 * values are overwritten rather than reused.
	 */
	private SparseArray<View> views = new SparseArray<View>();

	/**
	 * 构造函数
	 */
	public HistoryEntrustAdapter(Context context, ArrayList<T> list) {
		super(context, list);
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A miss inflates the item layout and stores the holder in the view tag. A hit reads the
		// holder back from that tag.
		if (views.get(position) == null) {
			holder = new ViewHolder();
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.xg_trade_history_entrust_list_item, null);

			holder.buyOrSale = (TextView) convertView.findViewById(R.id.tv_buy_or_sale);
			holder.wareName = (TextView) convertView.findViewById(R.id.tv_ware_name);
			holder.wareId = (TextView) convertView.findViewById(R.id.tv_ware_id);
			holder.price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.status = (TextView) convertView.findViewById(R.id.tv_c_status);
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

		// The unchecked cast requires the items to be Maps of strings. A null item skips all
		// binding.
		if (map != null) {
			if (MapUtils.hasKeyValue(map, "BUYORSAL")) {
				// Only "B" and "S" set the label, in red and green respectively. Other values
				// leave it unchanged.
				if ("B".equals(map.get("BUYORSAL"))) {
					ViewFormatUtils.setFormattedText(holder.buyOrSale, ViewFormatUtils.STYLE_RED, "采购", ViewFormatUtils.FORMAT_PLAIN);
				} else if ("S".equals(map.get("BUYORSAL"))) {
					ViewFormatUtils.setFormattedText(holder.buyOrSale, ViewFormatUtils.STYLE_GREEN, "销售", ViewFormatUtils.FORMAT_PLAIN);
				}
			}

			// The name comes from WARENAME here, whereas the trade-history rows read SWARENAME.
			if (MapUtils.hasKeyValue(map, "WARENAME")) {
				holder.wareName.setText(map.get("WARENAME"));
			}

			if (MapUtils.hasKeyValue(map, "WAREID")) {
				holder.wareId.setText(map.get("WAREID"));
			}

			// Price and number pass through NumberUtils.formatWithPlaceholder with argument 2.
			if (MapUtils.hasKeyValue(map, "PRICE")) {
				holder.price.setText(NumberUtils.formatWithPlaceholder(map.get("PRICE"),2));
			}

			if (MapUtils.hasKeyValue(map, "NUM")) {
				holder.num.setText(NumberUtils.formatWithPlaceholder(map.get("NUM"), 2));
			}

			if (MapUtils.hasKeyValue(map, "STATUS")) {
				// Status codes A, B, C and D map to not filled, partly filled, fully filled and
				// cancelled. Any other code leaves the status text as it was, for example "E"
				// shows the layout default on first render.
				if ("A".equals(map.get("STATUS"))) {
					holder.status.setText("未成交");
				} else if ("B".equals(map.get("STATUS"))) {
					holder.status.setText("部分成交");
				} else if ("C".equals(map.get("STATUS"))) {
					holder.status.setText("完全成交");
				} else if ("D".equals(map.get("STATUS"))) {
					holder.status.setText("已撤单");
				}
			}

			if (MapUtils.hasKeyValue(map, "FDATE")) {
				holder.date.setText(map.get("FDATE"));
			}
						
			if(MapUtils.hasKeyValue(map, "FTIME")){
				// Time is drawn with ViewFormatUtils' FORMAT_TIME in light gray, while the date is
				// shown as received.
				ViewFormatUtils.setFormattedText(holder.time, ViewFormatUtils.STYLE_LIGHT_GRAY, map.get("FTIME"), ViewFormatUtils.FORMAT_TIME);
			}
		}

		return convertView;
	}

}
