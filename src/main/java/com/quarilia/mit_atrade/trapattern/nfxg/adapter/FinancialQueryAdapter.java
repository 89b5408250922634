/*
 * Lists financing records from string maps. Each row shows date, ware id, quantity, price, lease
 * days, yield rate and yield amount, and a state letter turned into a status label. Like the
 * application list adapter, it caches one inflated view per position in a SparseArray and ignores
 * convertView. A position's view object therefore stays the same for the adapter's life, and only
 * its text is refreshed.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.adapter.BaseArrayAdapter;
import com.quarilia.mit_atrade.commons.util.map.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 融资查询Adapter
 * 
 */
public final class FinancialQueryAdapter<T> extends BaseArrayAdapter<T> {
	/** 按位置缓存的行视图 */
	private SparseArray<View> views = new SparseArray<View>();

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param items
	 *            数据
	 */
	public FinancialQueryAdapter(Context context, ArrayList<T> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FinancialQueryViewHolder holder;
		View contentView;
		// A position already in the cache reuses its view and holder. The cache is never cleared
		// here, so views stay tied to positions even when the items change.
		if (views.get(position) == null) {
			holder = new FinancialQueryViewHolder();
			contentView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.xg_trade_financial_query_list_item, null);
			holder.fDate = (TextView) contentView.findViewById(R.id.tv_f_date);
			holder.wareId = (TextView) contentView.findViewById(R.id.tv_ware_id);
			holder.num = (TextView) contentView.findViewById(R.id.tv_num);
			holder.price = (TextView) contentView.findViewById(R.id.tv_price);
			holder.zuLinDays = (TextView) contentView
					.findViewById(R.id.tv_zu_lin_days);
			holder.shouYiRate = (TextView) contentView
					.findViewById(R.id.tv_shou_yi_rate);
			holder.shouYiMoney = (TextView) contentView
					.findViewById(R.id.tv_shou_yi_money);
			holder.state = (TextView) contentView
					.findViewById(R.id.tv_state);
			contentView.setTag(holder);
			views.put(position, contentView);
		} else {
			contentView = views.get(position);
			holder = (FinancialQueryViewHolder) contentView.getTag();
		}

		// Each item is cast to a string map whatever T is. A null item returns the cached view
		// unchanged.
		Map<String, String> map = (Map<String, String>) getItem(position);
		if (map != null) {
			if (MapUtils.hasKeyValue(map, "FDATE")) {
				holder.fDate.setText(map.get("FDATE"));
			}
			if (MapUtils.hasKeyValue(map, "WAREID")) {
				holder.wareId.setText(map.get("WAREID"));
			}
			// Quantity, price and yield amount are shown with two decimal places through
			// NumberUtils, while date, ware id and lease days are shown as received.
			if (MapUtils.hasKeyValue(map, "NUM")) {
				holder.num.setText(NumberUtils.formatWithPlaceholder(map.get(
						"NUM").toString(), 2));
			}
			if (MapUtils.hasKeyValue(map, "PRICE")) {
				holder.price.setText(NumberUtils.formatWithPlaceholder(map.get(
						"PRICE").toString(), 2));
			}
			if (MapUtils.hasKeyValue(map, "ZULINDAYS")) {
				holder.zuLinDays.setText(map.get("ZULINDAYS"));
			}
			if (MapUtils.hasKeyValue(map, "SHOUYIRATE")) {
				// The rate is formatted with two places and a true flag, and is then read back to
				// append a percent sign. For example, a formatted 5.00 ends up as 5.00%.
				holder.shouYiRate.setText(NumberUtils.formatScaled(map.get(
						"SHOUYIRATE").toString(), 2,
						true));
				holder.shouYiRate.setText(holder.shouYiRate.getText() + "%");
			}
			if (MapUtils.hasKeyValue(map, "SHOUYIMONEY")) {
				holder.shouYiMoney.setText(NumberUtils.formatWithPlaceholder(
						map.get("SHOUYIMONEY")
						.toString(), 2));
			}
			// States A to E map to five labels. Any other letter leaves the view's previous state
			// text.
			if (MapUtils.hasKeyValue(map, "STATE")) {
				if("A".equals(map.get("STATE"))){
					holder.state.setText("待审核");
				}else if("B".equals(map.get("STATE"))){
					holder.state.setText("已审核");
				}else if("C".equals(map.get("STATE"))){
					holder.state.setText("已否决");
				}else if("D".equals(map.get("STATE"))){
					holder.state.setText("终止申请");
				}else if("E".equals(map.get("STATE"))){
					holder.state.setText("已终止");
				}
			}
		}

		return contentView;
	}

	private static final class FinancialQueryViewHolder {
		TextView fDate, wareId, num, price, zuLinDays, shouYiRate,shouYiMoney,state;
	}

}
