/*
 * Renders conditional trade orders. Each row maps a side code to a purchase or sale label and
 * shows ware, condition, quantity and price. The order state becomes a status text plus an
 * operate-button label. Rows are recycled through a ViewHolder, and each bind attaches a new
 * operate listener holding this adapter and the row's map. The handler is only stored here.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.adapter.BaseArrayAdapter;
import com.quarilia.mit_atrade.commons.util.map.MapUtils;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 条件交易列表界面Adapter
 * 
 */
public final class CondListAdapter extends BaseArrayAdapter<Map<String, String>> {

	Handler handler;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文环境
	 * @param items
	 *            数据源
	 * @param handler
	 *            消息处理器
	 */
	public CondListAdapter(Context context,
			ArrayList<Map<String, String>> items, Handler handler) {
		super(context, items);
		this.handler = handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CondListViewHolder holder;
		if (convertView == null) {
			holder = new CondListViewHolder();
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.xg_trade_cond_list_item, null);
			holder.state = (TextView) convertView
					.findViewById(R.id.xg_cond_lv_item_state);
			holder.buyOrSal = (TextView) convertView
					.findViewById(R.id.xg_cond_lv_item_buyorsal);
			holder.wareName = (TextView) convertView
					.findViewById(R.id.xg_cond_lv_item_warename);
			holder.condition = (TextView) convertView
					.findViewById(R.id.xg_cond_lv_item_condition);
			holder.num = (TextView) convertView
					.findViewById(R.id.xg_cond_lv_item_num);
			holder.price = (TextView) convertView
					.findViewById(R.id.xg_cond_lv_item_price);
			holder.operateButton = (Button) convertView
					.findViewById(R.id.xg_cond_lv_item_operate);
			convertView.setTag(holder);
		} else {
			holder = (CondListViewHolder) convertView.getTag();
		}

		Map<String, String> map = items.get(position);
		if (map != null) {
			if (MapUtils.hasKeyValue(map, "BUYORSAL")) {
				// Only B and S are mapped. Any other value, or a missing key, leaves the side text
				// from a recycled row.
				if ("B".equals(map.get("BUYORSAL"))) {
					holder.buyOrSal.setText("采购");
				} else if ("S".equals(map.get("BUYORSAL"))) {
					holder.buyOrSal.setText("销售");
				}
			}
			if (MapUtils.hasKeyValue(map, "WARENAME")
					&& MapUtils.hasKeyValue(map, "WAREID")) {
				// The ware name and id are joined with no separator, so name "A" and id "01" show
				// as "A01". The field is cleared unless both keys are present.
				holder.wareName.setText(map.get("WARENAME") + map.get("WAREID"));
			} else {
				// Unlike the side and state fields, ware, condition, quantity and price are
				// cleared when their keys are absent, so stale text from a recycled row does not
				// remain.
				holder.wareName.setText("");
			}
			if (MapUtils.hasKeyValue(map, "CONDITION")) {
				holder.condition.setText(map.get("CONDITION"));
			} else {
				holder.condition.setText("");
			}
			if (MapUtils.hasKeyValue(map, "NUM")) {
				holder.num.setText(map.get("NUM"));
			} else {
				holder.num.setText("");
			}
			if (MapUtils.hasKeyValue(map, "PRICE")) {
				holder.price.setText(map.get("PRICE"));
			} else {
				holder.price.setText("");
			}
			if (MapUtils.hasKeyValue(map, "STATE")) {
				String text = "";
				// STATE Y and C both label the button with the view action, and N labels it with
				// the revoke action. An unknown state sets the button text to an empty string and
				// keeps the previous status text.
				if (map.get("STATE").equals("Y")) {
					text = "查看";
					holder.state.setText("已成交");
				} else if (map.get("STATE").equals("N")) {
					text = "撤销";
					holder.state.setText("未触发");
				} else if (map.get("STATE").equals("C")) {
					text = "查看";
					holder.state.setText("已撤销");
				}
				holder.operateButton.setText(text);
			}
			// The listener is attached to every non-null row, including rows with an unknown state
			// and empty button text.
			holder.operateButton.setOnClickListener(new CondOperateClickListener(this, map));
		}
		return convertView;
	}

	private static final class CondListViewHolder {
		TextView state, buyOrSal, wareName, condition, num, price;
		Button operateButton;
	}
}
