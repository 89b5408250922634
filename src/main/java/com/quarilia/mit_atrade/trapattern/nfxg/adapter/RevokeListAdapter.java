/*
 * Binds orders to list items so they can be picked for revocation, and keeps one checked flag per
 * position so choices survive view recycling. getView fills a ViewHolder from the row's map and
 * tags the checkbox with that map. It then attaches a fresh RevokeCheckedListener for the position
 * and restores the stored flag. The listener keeps checkedStates current and posts each change to
 * handler, so adapter and listener share both fields.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.app.Activity;
import android.os.Handler;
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
import java.util.HashMap;
import java.util.Map;

/**
 * 撤单列表适配器
 */
public final class RevokeListAdapter extends BaseArrayAdapter<Map<String, String>> {

	Handler handler;
	
	/**
	 * Keyed by list position. The constructor puts false for each position of the initial list,
	 * and getView unboxes the entry for the position it binds.
	 */
	Map<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>(); 
	
	public RevokeListAdapter(Activity activity, ArrayList<Map<String, String>> items, Handler handler) {
		super(activity, items);
		this.handler = handler;
		
		// 初始化所有的check状态为false
		for (int i = 0, k = 0; i < items.size(); i++, k++) {
			checkedStates.put(k, false);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// context must be an Activity for this cast to succeed.
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.xg_trade_revoke_list_item, null);
			viewHolder.buyOrSale = (TextView) convertView
					.findViewById(R.id.xg_revoke_item_tv_buyorsal);
			viewHolder.wareName = (TextView) convertView
					.findViewById(R.id.xg_revoke_item_tv_warename);
			viewHolder.wareId = (TextView) convertView
					.findViewById(R.id.xg_revoke_item_tv_wareid);
			viewHolder.price = (TextView) convertView
					.findViewById(R.id.xg_revoke_item_tv_price);
			viewHolder.bailMoney = (TextView) convertView
					.findViewById(R.id.xg_revoke_item_tv_bailmoney);
			viewHolder.num = (TextView) convertView
					.findViewById(R.id.xg_revoke_item_tv_num);
			viewHolder.contNum = (TextView) convertView
					.findViewById(R.id.xg_revoke_item_tv_contnum);

			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.xg_revoke_item_checkbox);
			
			convertView.setTag(viewHolder);
		} else {
			// A recycled view carries its holder in the tag, so findViewById runs once per
			// inflated view.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Map<String, String> entity = items.get(position);
		if (entity != null) {
			// When a key fails hasKeyValue, or BUYORSAL is neither B nor S, the field is not set,
			// so a recycled view keeps the text of the row it showed before.
			if (!MapUtils.hasKeyValue(entity, "BUYORSAL")) {
				// 买卖方向
			} else if (entity.get("BUYORSAL").equals("B")) {
				ViewFormatUtils.setFormattedText(viewHolder.buyOrSale,
						ViewFormatUtils.STYLE_RED, "采购",
						ViewFormatUtils.FORMAT_PLAIN);
			} else if (entity.get("BUYORSAL").equals("S")) {
				ViewFormatUtils.setFormattedText(viewHolder.buyOrSale,
						ViewFormatUtils.STYLE_GREEN, "销售",
						ViewFormatUtils.FORMAT_PLAIN);
			}
			if (!MapUtils.hasKeyValue(entity, "WARENAME")) {
				// 商品名称
			} else {
				viewHolder.wareName.setText(entity.get("WARENAME"));
			}
			if (!MapUtils.hasKeyValue(entity, "WAREID")) {
				// 商品编号
			} else {
				viewHolder.wareId.setText(entity.get("WAREID"));
			}
			if (!MapUtils.hasKeyValue(entity, "PRICE")) {
				// 价格
			} else {
				// PRICE, BAILMONEY, NUM and CONTNUM all pass through
				// NumberUtils.formatWithPlaceholder with 2 as the second argument.
				viewHolder.price.setText(NumberUtils.formatWithPlaceholder(
						entity.get("PRICE"), 2));
			}
			if (!MapUtils.hasKeyValue(entity, "BAILMONEY")) {
				// 动态保证金值
			} else {
				viewHolder.bailMoney.setText(NumberUtils
						.formatWithPlaceholder(entity.get("BAILMONEY"), 2));
			}
			if (!MapUtils.hasKeyValue(entity, "NUM")) {
				// 数量
			} else {
				viewHolder.num.setText(NumberUtils.formatWithPlaceholder(
						entity.get("NUM"), 2));
			}
			if (!MapUtils.hasKeyValue(entity, "CONTNUM")) {
				// 合同数量
			} else {
				viewHolder.contNum.setText(NumberUtils.formatWithPlaceholder(
						entity.get("CONTNUM"), 2));
			}

			// The tag lets the listener send this row's map as the message object.
			viewHolder.checkBox.setTag(entity);
			// The new listener is attached before setChecked. A change that setChecked fires on a
			// recycled view is therefore stored under this position, not under the one the view
			// showed before. That change also recolors the row and posts a message.
			viewHolder.checkBox
					.setOnCheckedChangeListener(new RevokeCheckedListener(this, position));
			
			// setChecked notifies only when the value differs from the view's current state. For
			// example, a view left checked by row 2 and bound to unchecked row 5 fires with false.
			viewHolder.checkBox.setChecked(checkedStates.get(position));
		}
		
		return convertView;
	}

	private static final class ViewHolder {
		
		/** 买卖方向 **/
		TextView buyOrSale;
		/** 商品名称 **/
		TextView wareName;
		/** 商品编号 **/
		TextView wareId;
		/** 价格 **/
		TextView price;
		/** 保证金动态值 **/
		TextView bailMoney;
		/** 数量 **/
		TextView num;
		/** 合同数量 **/
		TextView contNum;
		
		/** 撤单选择框 **/
		CheckBox checkBox;
	}

}
