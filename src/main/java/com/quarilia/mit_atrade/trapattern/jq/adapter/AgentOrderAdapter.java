/*
 * Binds agent order rows, each a map of string fields, to list items for the agent order and deal
 * query. It reuses recycled rows through a holder kept in the view's tag. Single-letter codes for
 * direction, open or transfer type and state become Chinese labels. The direction label is red for
 * buys and green for everything else.
 */
package com.quarilia.mit_atrade.trapattern.jq.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.adapter.BaseArrayAdapter;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.Map;

/** 
 * 功能说明 代理人委托成交查询数据适配器
 */
public final class AgentOrderAdapter extends
		BaseArrayAdapter<Map<String, String>> {
	/**
	 * Kept as an Activity, not a plain Context, because it is used both to get the layout inflater
	 * and to read color resources.
	 */
	private Activity tActivity;

	public AgentOrderAdapter(Activity activity,
			ArrayList<Map<String, String>> items) {
		super(activity, items);
		this.tActivity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AgentViewHolder holder = null;
		// A new row is inflated and its seven TextViews are looked up only once. After that the
		// holder travels in the view's tag, so recycled rows skip findViewById.
		if (convertView == null) { 
			holder = new AgentViewHolder();
			convertView = tActivity.getLayoutInflater().inflate(
					R.layout.jq_trade_query_agent_item, null);
			holder.orderNo = (TextView) convertView
					.findViewById(R.id.trade_query_agent_orderno_tv); // 委托编号
			holder.time = (TextView) convertView
					.findViewById(R.id.trade_query_agent_time_tv); // 时间
			holder.wareId = (TextView) convertView
					.findViewById(R.id.trade_query_agent_wareid_tv); // 商品
			holder.buyOrSell = (TextView) convertView
					.findViewById(R.id.trade_query_agent_buyorsal_tv); // 操作类型
			holder.trustPrice = (TextView) convertView
					.findViewById(R.id.trade_query_agent_trustprice_tv); // 委托价格
			holder.trustNum = (TextView) convertView
					.findViewById(R.id.trade_query_agent_trustnum_tv); // 委托数量
			holder.state = (TextView) convertView
					.findViewById(R.id.trade_query_agent_state_tv); // 委托状态
			convertView.setTag(holder);
		} else {
			holder = (AgentViewHolder) convertView.getTag();
		}
		

		final Map<String, String> map = items.get(position);


		holder.orderNo.setText(map.get("ORDERNO"));
		holder.wareId.setText(map.get("WAREID"));

		// BUYORSAL "B" gives the 采购 prefix and any other value gives 销售. OPENFLAT then adds "A" 订,
		// "B" 转, "E" 转今, or 定转 for anything else. For example, BUYORSAL "S" with OPENFLAT "E"
		// shows 销售转今. Both values must be non-null, because equals is called on them.
		holder.buyOrSell.setText((map.get("BUYORSAL").equals("B") ? (map.get(
				"OPENFLAT").equals("A") ? "采购订" : map.get("OPENFLAT").equals(
				"B") ? "采购转" : map.get("OPENFLAT").equals("E") ? "采购转今" : "采购定转") : map.get("OPENFLAT").equals("A") ? "销售订"
				: map.get("OPENFLAT").equals("B") ? "销售转" : map.get("OPENFLAT").equals("E") ? "销售转今" : "销售定转"));

		// A TRUSTPRICE whose parsed value is exactly zero is shown as 市价. Any other value is
		// formatted to two decimals, so "12.5" shows as 12.50.
		holder.trustPrice.setText((NumberUtils.parseDoubleOrZero(map
				.get("TRUSTPRICE")) == 0) ? "市价" : NumberUtils
				.formatDecimalScale(map.get("TRUSTPRICE"), 2));// 委托价格
		holder.trustNum.setText(map.get("TRUSTNUM"));
		// STATE "D" shows 已撤单, "C" 完全成交 and "B" 部分成交. Any other non-null value falls through to
		// 未成交.
		holder.state.setText(map.get("STATE").equals("D") ? "已撤单" : map.get(
				"STATE").equals("C") ? "完全成交" : map.get("STATE").equals("B") ? "部分成交" : "未成交");

		// 时间格式化
		ViewFormatUtils.setFormattedText(holder.time, ViewFormatUtils.STYLE_LIGHT_GRAY, 
				map.get("TIME"), ViewFormatUtils.FORMAT_TIME);
		
		TextView buyOrSell = holder.buyOrSell;
		// The color is set on every call, so a recycled row never keeps the previous row's color.
		// Only "B" is red; any other direction is green.
		if (map.get("BUYORSAL").equals("B")) {
			buyOrSell.setTextColor(tActivity.getResources().getColor(R.color.red));
		} else {
			buyOrSell.setTextColor(tActivity.getResources().getColor(R.color.green));
		}
		return convertView;
	}

	private final class AgentViewHolder {
		TextView orderNo;
		TextView time;
		TextView wareId;
		TextView buyOrSell;
		TextView trustPrice;
		TextView trustNum;
		TextView state;
	}
}
