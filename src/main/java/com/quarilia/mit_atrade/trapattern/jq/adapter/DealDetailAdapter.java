/*
 * Renders deal detail rows: contract number, time, ware id, direction, price, quantity and fee.
 * Instead of recycling convertView, it keeps one inflated view per list position in a SparseArray.
 * Each position therefore always gets back the same view object. A field is written only when
 * MapUtils.hasKeyValue accepts its key. Buy labels use the red style and sell labels the green
 * style.
 */
package com.quarilia.mit_atrade.trapattern.jq.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.adapter.BaseArrayAdapter;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.map.MapUtils;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 功能说明 成交明细表数据适配器
 */
public final class DealDetailAdapter<T> extends BaseArrayAdapter<T> {
	/**
	 * Keyed by list position. Once a position has a view, every later call for that position
	 * returns that same view, whatever convertView holds.
	 */
	private SparseArray<View> viewCache;

	public DealDetailAdapter(Context context, ArrayList<T> items) {
		super(context, items);
		viewCache = new SparseArray<View>();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DealDetailHolder holder;
		View view;
		// convertView is never used. Whether to inflate depends only on whether this position
		// already has a cached view.
		if (viewCache.get(position) == null) {
			holder = new DealDetailHolder();
			// The context must be an Activity at runtime, or this cast throws ClassCastException.
			view = ((Activity) context).getLayoutInflater().inflate(
					R.layout.jq_trade_deal_detail_list_item, null);
			holder.contNo = (TextView) view.findViewById(R.id.tv_cont_no);
			holder.time = (TextView) view.findViewById(R.id.tv_time);
			holder.wareId = (TextView) view.findViewById(R.id.tv_ware_id);
			holder.buyOrSell = (TextView) view.findViewById(R.id.tv_buy_or_sal);
			holder.price = (TextView) view.findViewById(R.id.tv_price);
			holder.num = (TextView) view.findViewById(R.id.tv_num);
			holder.commMoney = (TextView) view.findViewById(R.id.tv_comm_money);
			view.setTag(holder);
			// The view is cached before any data is bound. Each later call rebinds the current
			// item into the same view.
			viewCache.put(position, view);
		} else {
			view = viewCache.get(position);
			holder = (DealDetailHolder) view.getTag();
		}
		// 数据绑定
		Map<String, String> item = (Map<String, String>) getItem(position);
		// With a null item nothing is written, so the cached view keeps whatever it showed for
		// this position before.
		if (item != null) {
			// 合同号
			if (MapUtils.hasKeyValue(item, "CONTNO")) {
				holder.contNo.setText(item.get("CONTNO"));
			}
			// 成交时间
			if (MapUtils.hasKeyValue(item, "TIME")) {
				ViewFormatUtils.setFormattedText(holder.time,
						ViewFormatUtils.STYLE_LIGHT_GRAY, item.get("TIME"),
						ViewFormatUtils.FORMAT_TIME);
			}
			// 交易代码
			if (MapUtils.hasKeyValue(item, "WAREID")) {
				holder.wareId.setText(item.get("WAREID"));
			}
			// 买卖方向
			if (MapUtils.hasKeyValue(item, "BUYORSAL")
					&& MapUtils.hasKeyValue(item, "OPENFLAT")) {
				// 买入
				if ("B".equals(item.get("BUYORSAL"))) {
					// 买单 A-订、B-转、E-转今
					if (item.get("OPENFLAT").equals("A")) {
						ViewFormatUtils.setFormattedText(holder.buyOrSell,
								ViewFormatUtils.STYLE_RED, "采购订",
								ViewFormatUtils.FORMAT_PLAIN);
					} else if (item.get("OPENFLAT").equals("B")) {
						ViewFormatUtils.setFormattedText(holder.buyOrSell,
								ViewFormatUtils.STYLE_RED, "采购转",
								ViewFormatUtils.FORMAT_PLAIN);
					} else if (item.get("OPENFLAT").equals("E")) {
						ViewFormatUtils.setFormattedText(holder.buyOrSell,
								ViewFormatUtils.STYLE_RED, "采购转今",
								ViewFormatUtils.FORMAT_PLAIN);
					}else {
						// An unknown OPENFLAT falls back to the plain 采购 label. For example,
						// BUYORSAL "B" with OPENFLAT "X" shows red 采购.
						ViewFormatUtils.setFormattedText(holder.buyOrSell,
								ViewFormatUtils.STYLE_RED, "采购",
								ViewFormatUtils.FORMAT_PLAIN);
					}
				}
				// 卖出
				else if ("S".equals(item.get("BUYORSAL"))) {
					// 卖单 A-订、B-转、E-转今
					if (item.get("OPENFLAT").equals("A")) {
						ViewFormatUtils.setFormattedText(holder.buyOrSell,
								ViewFormatUtils.STYLE_GREEN, "销售订",
								ViewFormatUtils.FORMAT_PLAIN);
					} else if (item.get("OPENFLAT").equals("B")) {
						ViewFormatUtils.setFormattedText(holder.buyOrSell,
								ViewFormatUtils.STYLE_GREEN, "销售转",
								ViewFormatUtils.FORMAT_PLAIN);
					} else if (item.get("OPENFLAT").equals("E")) {
						ViewFormatUtils.setFormattedText(holder.buyOrSell,
								ViewFormatUtils.STYLE_GREEN, "销售转今",
								ViewFormatUtils.FORMAT_PLAIN);
					}else {
						// The sell side mirrors the buy side. An unknown OPENFLAT shows green 销售.
						ViewFormatUtils.setFormattedText(holder.buyOrSell,
								ViewFormatUtils.STYLE_GREEN, "销售",
								ViewFormatUtils.FORMAT_PLAIN);
					}
				}
			}
			// 价格
			if (MapUtils.hasKeyValue(item, "PRICE")) {
				// Price, quantity and fee all go through formatWithPlaceholder with a scale of 2.
				holder.price.setText(NumberUtils.formatWithPlaceholder(item.get("PRICE"), 2));
			}
			// 数量
			if (MapUtils.hasKeyValue(item, "NUM")) {
				holder.num.setText(NumberUtils.formatWithPlaceholder(item.get("NUM"), 2));
			}
			// 费用金额
			if (MapUtils.hasKeyValue(item, "COMMMONEY")) {
				holder.commMoney.setText(NumberUtils.formatWithPlaceholder(item.get("COMMMONEY"), 2));
			}
		}
		return view;
	}

	/**
	 * 功能说明 成交明细适配器ViewHolder静态类对象
	 */
	private static final class DealDetailHolder {
		private TextView contNo;
		private TextView time;
		private TextView wareId;
		private TextView buyOrSell;
		private TextView price;
		private TextView num;
		private TextView commMoney;
	}
}
