/*
 * Binds stop-loss orders, one map per row, to list items that show a state label and an operate
 * button. getView reuses the ViewHolder stored in a recycled view's tag and fills each text field
 * from the map. It turns the STATE code into both a state label and a button caption. It then
 * attaches a new StopLossOperateListener that is given this adapter and the row's map.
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

public final class StopLossListAdapter extends BaseArrayAdapter<Map<String, String>> {

	/**
	 * Package-visible handler passed in by the caller. Each StopLossOperateListener receives this
	 * adapter and can reach it from the same package.
	 */
	Handler handler;

	public StopLossListAdapter(Context context, ArrayList<Map<String, String>> items, Handler handler) {
		super(context, items);
		this.handler = handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
	
		// Rows are recycled, so a field whose key is absent is cleared; the state label and button
		// keep the text from the row shown here before.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// The constructor accepts any Context, but this cast needs an Activity; any other
			// context throws ClassCastException here.
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.xg_trade_zszy_list_item, null);

			viewHolder.state = (TextView) convertView.findViewById(R.id.xg_zszy_lv_item_state);
			viewHolder.wareName = (TextView) convertView.findViewById(R.id.xg_zszy_lv_item_warename);
			viewHolder.upPrice = (TextView) convertView.findViewById(R.id.xg_zszy_lv_item_upprice);
			viewHolder.downPrice = (TextView) convertView.findViewById(R.id.xg_zszy_lv_item_downprice);
			viewHolder.num = (TextView) convertView.findViewById(R.id.xg_zszy_lv_item_num);
			viewHolder.serialNum = (TextView) convertView
					.findViewById(R.id.xg_zszy_lv_item_serialnum);
			viewHolder.operate = (Button) convertView.findViewById(R.id.xg_zszy_lv_item_operate);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Map<String, String> entity = items.get(position);
		if (entity != null) {
			// Both keys must pass hasKeyValue. The two values are joined with no separator, so
			// name abc with id 001 shows as abc001.
			if (!MapUtils.hasKeyValue(entity, "WARENAME") || !MapUtils.hasKeyValue(entity, "WAREID")) {
				/** 商品名称+商品ID **/
				viewHolder.wareName.setText("");
			} else {
				viewHolder.wareName.setText(entity.get("WARENAME") + entity.get("WAREID"));
			}
			if (!MapUtils.hasKeyValue(entity, "UPPRICE")) {
				/** 上限价格 **/
				viewHolder.upPrice.setText("");
			} else {
				// Prices and count are shown as raw strings, without number formatting.
				viewHolder.upPrice.setText(entity.get("UPPRICE"));
			}
			if (!MapUtils.hasKeyValue(entity, "DOWNPRICE")) {
				/** 下限价格 **/
				viewHolder.downPrice.setText("");
			} else {
				viewHolder.downPrice.setText(entity.get("DOWNPRICE"));
			}
			if (!MapUtils.hasKeyValue(entity, "NUM")) {
				/** 数量 **/
				viewHolder.num.setText("");
			} else {
				viewHolder.num.setText(entity.get("NUM"));
			}
			if (!MapUtils.hasKeyValue(entity, "SERIALNUM")) {
				/** 流水号 **/
				viewHolder.serialNum.setText("");
			} else {
				viewHolder.serialNum.setText(entity.get("SERIALNUM"));
			}
			if (!MapUtils.hasKeyValue(entity, "STATE")) {
				/** 状态(Y 已成交 N 未触发 C 已撤销) **/
			} else {
				// buttonName starts empty, so a STATE other than Y, N or C blanks the button while
				// the state label keeps its earlier text.
				String buttonName = "";
				if (entity.get("STATE").equals("Y")) {
					buttonName = "查看";
					viewHolder.state.setText("已成交");
				} else if (entity.get("STATE").equals("N")) {
					// Only N, the untriggered order, gets the revoke caption; Y and C both get the
					// view caption.
					buttonName = "撤销";
					viewHolder.state.setText("未触发");
				} else if (entity.get("STATE").equals("C")) {
					buttonName = "查看";
					viewHolder.state.setText("已撤销");
				}
				
				//设置按钮名称
				viewHolder.operate.setText(buttonName);
				
			}
			// A new listener is attached on every bind, replacing the one from the view's previous
			// row, so a click works on the map shown now, even when STATE is absent.
			viewHolder.operate.setOnClickListener(new StopLossOperateListener(this,entity));
		}

		return convertView;
	}

	private static final class ViewHolder {

		/** 状态 **/
		TextView state;
		/** 商品名称 **/
		TextView wareName;
		/** 上限价格 **/
		TextView upPrice;
		/** 下限价格 **/
		TextView downPrice;
		/** 数量 **/
		TextView num;
		/** 流水号 **/
		TextView serialNum;
		/** 撤单操作项 **/
		Button operate;
	}

}
