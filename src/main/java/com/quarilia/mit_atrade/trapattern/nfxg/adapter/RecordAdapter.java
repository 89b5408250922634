/*
 * Lists today's records, each with a serial number, date, ware id, number, money days, rate and a
 * checkbox. Toggling a checkbox goes through ApplyForCheckedListener, which sends a message to the
 * handler given to the constructor with the row's SERIALNO as the message object. Rows are cached
 * per position, so a checkbox's state and row background stay with their own position instead of
 * moving between rows. clearChecked empties that cache so that later getView calls inflate new
 * rows.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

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
import com.quarilia.mit_atrade.commons.util.map.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 今日申购列表适配器
 */
public final class RecordAdapter<T> extends BaseArrayAdapter<T> {

	/**
	 * Package-visible so that ApplyForCheckedListener can obtain messages from it. It receives the
	 * checkbox messages from every row of this adapter.
	 */
	Handler handler;

	private static final class ViewHolder {
		TextView serialNo, date, wareId, num, moneyDays, moneyRate;
		CheckBox checkBox;
	}

	/**
	 * 按位置缓存的item视图
	 */
	private SparseArray<View> views = new SparseArray<View>();

	/**
	 * 清除缓存的item视图
	 */
	public final void clearChecked() {
		// After clearing, each position is inflated again the next time getView is called for it.
		// Earlier checked states and active backgrounds are then no longer reused.
		views.clear();
	}

	/**
	 * 构造函数
	 */
	public RecordAdapter(Context context, ArrayList<T> list,Handler handler) {
		super(context, list);
		this.handler = handler;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A miss inflates the row and stores its holder in the tag. A hit returns the same view,
		// with its checkbox state intact.
		if (views.get(position) == null) {
			holder = new ViewHolder();
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.xg_financial_today_apply_for_list_item, null);

			holder.serialNo = (TextView) convertView
					.findViewById(R.id.tv_serial_no);
			holder.date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.wareId = (TextView) convertView.findViewById(R.id.tv_ware_id);
			holder.num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.moneyDays = (TextView) convertView
					.findViewById(R.id.tv_money_days);
			holder.moneyRate = (TextView) convertView
					.findViewById(R.id.tv_money_rate);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.cb_selected);
			
			convertView.setTag(holder);
			views.put(position, convertView);
		} else {
			convertView = views.get(position);
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, String> map = (Map<String, String>) this.getItem(position);

		// The unchecked cast requires the items to be Maps of strings. A null item skips binding
		// and leaves the checkbox without a new tag or listener.
		if (map != null) {
			if (MapUtils.hasKeyValue(map, "SERIALNO")) {
				holder.serialNo.setText(map.get("SERIALNO"));
			}

			if (MapUtils.hasKeyValue(map, "DATE")) {
				holder.date.setText(map.get("DATE"));
			}

			if (MapUtils.hasKeyValue(map, "WAREID")) {
				holder.wareId.setText(map.get("WAREID"));
			}

			if (MapUtils.hasKeyValue(map, "NUM")) {
				// NUM and MONEYDAYS use formatDecimalScale with argument 2, while the rate uses
				// formatWithPlaceholder.
				holder.num.setText(NumberUtils.formatDecimalScale(map.get("NUM"), 2));
			}

			if (MapUtils.hasKeyValue(map, "MONEYDAYS")) {
				holder.moneyDays.setText(NumberUtils.formatDecimalScale(map.get("MONEYDAYS"), 2));
			}

			if (MapUtils.hasKeyValue(map, "MONEYRATE")) {
				// The percent sign is appended after formatting, so a rate of 3.5 shows as 3.5%.
				holder.moneyRate.setText(NumberUtils.formatWithPlaceholder(map.get("MONEYRATE"),2));
				holder.moneyRate.setText(holder.moneyRate.getText() + "%");
			}
			
			// The listener reads this tag when the box is toggled, so each row reports its own
			// SERIALNO. Setting a listener does not call onCheckedChanged by itself, so rebinding
			// a cached row sends no message.
			holder.checkBox.setTag(map.get("SERIALNO"));
			holder.checkBox
					.setOnCheckedChangeListener(new ApplyForCheckedListener(this));
		}

		return convertView;
	}

}
