/*
 * Binds revoke-list rows, each a string map, to inflated views cached per position. It wires each
 * row's checkbox to a RevokeCheckListener, which posts selection changes to the supplied Handler.
 * getView inflates a row the first time a position is requested and then reuses that same view
 * until clearViews empties the cache. Status, side and price codes are turned into fixed Chinese
 * labels, and the checkbox tag carries the order number, ware id and order date, which the
 * listener forwards as the message object.
 */
package com.quarilia.mit_atrade.trapattern.tzp.adapter;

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
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 撤单列表项目的Adapter，勾选变化通过Handler通知
 * 
 * @param <T> 列表项类型
 */
public final class RevokeListAdapter<T> extends BaseArrayAdapter<T> {
	private static final class ViewHolder {
		TextView orderNo;
		TextView time;
		TextView wareId;
		TextView wareName;
		TextView trustPrice;
		TextView trustNum;
		TextView status;
		TextView buyOrSal;
		CheckBox checkBox;
	}

	/**
	 * Position-to-row cache. Unless clearViews runs after the data changes, a position keeps its
	 * old view, and any field not rewritten keeps its old text.
	 */
	private SparseArray<View> viewCache = new SparseArray<View>();

	/**
	 * Package-private so that RevokeCheckListener can obtain messages from it.
	 */
	Handler handler;

	public RevokeListAdapter(Context context, ArrayList<T> resource, Handler handler) {
		super(context, resource);
		this.handler = handler;
	}

	public void clearViews() {
		viewCache.clear();
	}

	@SuppressLint({"ViewHolder", "InflateParams"})
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		if (viewCache.get(position) == null) {
			holder = new ViewHolder();

			view = ((Activity) context).getLayoutInflater().inflate(R.layout.tzp_trade_revoke_list_item, null);

			holder.orderNo = (TextView) view.findViewById(R.id.tv_order_no);
			holder.time = (TextView) view.findViewById(R.id.tv_time);
			holder.wareId = (TextView) view.findViewById(R.id.tv_ware_id);
			holder.wareName = (TextView) view.findViewById(R.id.tv_ware_name);
			holder.trustPrice = (TextView) view.findViewById(R.id.tv_trust_price);
			holder.trustNum = (TextView) view.findViewById(R.id.tv_trust_num);
			holder.status = (TextView) view.findViewById(R.id.tv_status);
			holder.buyOrSal = (TextView) view.findViewById(R.id.tv_buy_or_sal);
			holder.checkBox = (CheckBox) view.findViewById(R.id.cb_selected);

			view.setTag(holder);
			viewCache.put(position, view);
		} else {
			view = viewCache.get(position);
			holder = (ViewHolder) view.getTag();
		}

		@SuppressWarnings("unchecked")
		final Map<String, String> myMap = (Map<String, String>) getItem(position);
		if (myMap != null) {

			if (MapUtils.hasKeyValue(myMap, "ORDERNO")) {
				holder.orderNo.setText(myMap.get("ORDERNO"));

			}

			if (MapUtils.hasKeyValue(myMap, "TIME")) // 时分秒
			{
				ViewFormatUtils.setFormattedText(holder.time, ViewFormatUtils.STYLE_LIGHT_GRAY, myMap.get("TIME"),
						ViewFormatUtils.FORMAT_TIME);
			}

			if (MapUtils.hasKeyValue(myMap, "WAREID")) // 货代ID
			{
				holder.wareId.setText(myMap.get("WAREID"));
			}

			if (MapUtils.hasKeyValue(myMap, "WARENAME")) // 货代名称
			{

				holder.wareName.setText(myMap.get("WARENAME"));
			}
			
			if (MapUtils.hasKeyValue(myMap, "BUYORSAL")) // 买卖方向
			{

				// Colour only separates B (red) from every other value (green), while the label is
				// set only for B or S, so an unknown code keeps the old label but turns green.
				if ("B".equals(myMap.get("BUYORSAL"))) {
					holder.buyOrSal.setTextColor(context.getResources().getColor(R.color.red));
				} else {
					holder.buyOrSal.setTextColor(context.getResources().getColor(R.color.green));
				}

				if ("B".equals(myMap.get("BUYORSAL"))) {
					holder.buyOrSal.setText("采购");
				} else if ("S".equals(myMap.get("BUYORSAL"))) {
					holder.buyOrSal.setText("销售");
				}
			}

			if (MapUtils.hasKeyValue(myMap, "PRICE")) // 委托价格，为0时显示市价
			{
				// A parsed price of exactly 0 shows the 市价 label instead of a number; for example,
				// "0.00" parses to 0 and shows the label, while "12.5" is formatted to scale 2.
				if (NumberUtils.parseDouble(myMap.get("PRICE")) == 0) {
					holder.trustPrice.setText("市价");
				} else {
					holder.trustPrice.setText(NumberUtils.formatDecimalScale(myMap.get("PRICE"), 2));
				}
			}

			if (MapUtils.hasKeyValue(myMap, "NUM")) // 委托量
			{
				holder.trustNum.setText(NumberUtils.formatDecimalScale(myMap.get("NUM"), 2));
			}

			if (MapUtils.hasKeyValue(myMap, "STATUS")) // 委托单处理结果
			{

				// A code outside A to D leaves the status text unchanged.
				if ("A".equals(myMap.get("STATUS"))) {
					holder.status.setText("未成交");
				} else if ("B".equals(myMap.get("STATUS"))) {
					holder.status.setText("部分成交");
				} else if ("C".equals(myMap.get("STATUS"))) {
					holder.status.setText("完全成交");
				} else if ("D".equals(myMap.get("STATUS"))) {
					holder.status.setText("已撤单");
				}
			}

			// The parts are joined with commas; for example, ORDERNO 58 and WAREID W01 give
			// "58,W01," followed by the order date. An absent key contributes the word null.
			holder.checkBox.setTag(myMap.get("ORDERNO") + "," + myMap.get("WAREID") + "," + myMap.get("ORDERDATE"));

			// A new listener replaces the previous one on every bind, so it always refers to the
			// current map for this position.
			holder.checkBox.setOnCheckedChangeListener(new RevokeCheckListener(this, myMap));

		}

		return view;
	}

}
