/*
 * Binds open orders, given as string maps, into selectable rows for cancelling. Each row is
 * inflated once per position and cached until clearViews is called. Every bind rewrites the fields
 * present in the map and attaches a RevokeCheckListener carrying the row's map, which posts
 * selection changes to the handler. The quantity shown is the ordered amount less the filled
 * amount.
 */
package com.quarilia.mit_atrade.trapattern.sale.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
 * 交易-撤单 adapter
 * @param <T>
 *            列表数据类型
 *
 */
public final class RevokeAdapter<T> extends BaseArrayAdapter<T> {

	/**
	 * One inflated row per position; only clearViews empties it.
	 */
	private SparseArray<View> views;
	
	/**
	 * Read by RevokeCheckListener to obtain the messages it sends when a check box changes.
	 */
	Handler handler;
	
	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param items
	 *            列表数据
	 */
	public RevokeAdapter(Context context, ArrayList<T> items, Handler handler) {
		super(context, items);
		views = new SparseArray<View>();
		this.handler = handler;
	}
	
	/**
	 * 清除view集合
	 */
	public final void clearViews() {
		views.clear();
	}

	@SuppressLint({ "ViewHolder", "InflateParams" }) 
	@Override
	public final View getView(int position, View view, ViewGroup parent) {

		ViewHolder holder = null;
		View convertView = null;
		if (views.get(position) == null) {
			holder = new ViewHolder();
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.sale_trade_revoke_list_item,
					null);
			holder.orderNo 
				= (TextView) convertView.findViewById(R.id.tv_order_no);
			holder.time 
				= (TextView) convertView.findViewById(R.id.tv_time);
			holder.wareId
				= (TextView) convertView.findViewById(R.id.tv_ware_id);
			holder.wareName
				= (TextView) convertView.findViewById(R.id.tv_ware_name);
			holder.trustPrice
				= (TextView) convertView.findViewById(R.id.tv_trust_price);
			holder.trustNum
				= (TextView) convertView.findViewById(R.id.tv_trust_num);
			holder.status
				= (TextView) convertView.findViewById(R.id.tv_status);
			holder.buyOrSell
				= (TextView) convertView.findViewById(R.id.tv_buy_or_sal);
			holder.checkBox
				= (CheckBox) convertView.findViewById(R.id.cb_selected);

			convertView.setTag(holder);
			views.put(position, convertView);
		} else {
			convertView = views.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		@SuppressWarnings("unchecked")
		Map<String, String> map 
			= (Map<String, String>) this.getItem(position);
		if (map != null) {
			if (MapUtils.hasKeyValue(map, "SERIALNO")) {
				holder.orderNo.setText(map.get("SERIALNO"));
			}
			if (MapUtils.hasKeyValue(map, "TIME")) {
				ViewFormatUtils.setFormattedText(
						holder.time, ViewFormatUtils.STYLE_LIGHT_GRAY, 
						map.get("TIME"), ViewFormatUtils.FORMAT_TIME);
			}
			if (MapUtils.hasKeyValue(map, "WAREID")) {
				holder.wareId.setText(map.get("WAREID"));
			}
			if (MapUtils.hasKeyValue(map, "WARENAME")) {
				holder.wareName.setText(map.get("WARENAME"));
			}
			// Colour and text are set separately. "B" gives red and the purchase label, and "S"
			// gives green and the sale label. Any other code turns the text green but leaves its
			// wording unchanged.
			if (MapUtils.hasKeyValue(map, "BUYORSAL")) {
				if ("B".equals(map.get("BUYORSAL"))) {
					holder.buyOrSell.setTextColor(context.getResources().getColor(R.color.red));
				} else {
					holder.buyOrSell.setTextColor(context.getResources().getColor(R.color.green));
				}
				if ("B".equals(map.get("BUYORSAL"))) {
					holder.buyOrSell.setText("采购");		
				} else if("S".equals(map.get("BUYORSAL"))) {
					holder.buyOrSell.setText("销售");
				}
			}
			if (MapUtils.hasKeyValue(map, "PRICE")) {
				// A price of 0 shows the market-price label; any other price is formatted to two
				// places.
				if (0 == NumberUtils.parseDouble(
						map.get("PRICE"))) {
					holder.trustPrice.setText("市价");
				} else {
					holder.trustPrice.setText(NumberUtils.formatTwoDecimals(
							map.get("PRICE"), 2));
				}
			}
			// e.g. NUM "100" with CONTNUM "30" passes 100 and 30 to subtract2; the result is
			// turned into a string and formatted to two places. CONTNUM is read even when it is
			// absent.
			if (MapUtils.hasKeyValue(map,"NUM")) {
				// 剩余委托数量 = 委托数量 - 已成交数量
				holder.trustNum.setText(NumberUtils.formatTwoDecimals(
						"" + DecimalMath
						.subtract2(NumberUtils.parseDoubleOrZero(
								map.get("NUM")), 
								NumberUtils.parseDoubleOrZero(
						map.get("CONTNUM"))), 2));
			}
			if (MapUtils.hasKeyValue(map,"STATUS")) {
				// Codes outside A to D leave the status text as it was.
				if ("A".equals(map.get("STATUS"))) {
					holder.status.setText("未成交");
				} else if("B".equals(map.get("STATUS"))) {
					holder.status.setText("部分成交");
				} else if("C".equals(map.get("STATUS"))) {
					holder.status.setText("完全成交");
				} else if("D".equals(map.get("STATUS"))) {
					holder.status.setText("已撤单");
				}
			}
			// String concatenation writes "null" for any of the three keys that is missing, e.g.
			// "S1,W1,null" when DATE is absent.
			holder.checkBox.setTag(map.get("SERIALNO") + "," 
					+ map.get("WAREID") + "," + map.get("DATE"));
			// A new listener replaces the old one on each bind, so the cached row always reports
			// changes against its current map.
			holder.checkBox.setOnCheckedChangeListener(new RevokeCheckListener(this, map));
		}
		return convertView;
	}
	
	private static final class ViewHolder {
		TextView orderNo;
		TextView time;
		TextView wareId;
		TextView wareName;
		TextView trustPrice;
		TextView trustNum;
		TextView status;
		TextView buyOrSell;
		CheckBox checkBox;
	}

}
