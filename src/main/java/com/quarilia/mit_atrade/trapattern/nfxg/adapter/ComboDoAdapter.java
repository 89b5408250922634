/*
 * Turns a list of package maps into rows showing time limit, amount, commission and package name,
 * plus a submit button. Views are recycled through convertView and a ViewHolder. Each bind gives
 * the button a new listener that carries this adapter and the row's map. The handler is only
 * stored here.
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
 * 套餐列表Adapter
 * 
 */
public final class ComboDoAdapter extends BaseArrayAdapter<Map<String, String>> {

	Handler handler;

	public ComboDoAdapter(Context context,
			ArrayList<Map<String, String>> items,Handler handler) {
		super(context, items);
		this.handler = handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ComboDoViewHolder holder;
		// The context must be an Activity, because its layout inflater is used to build new rows.
		if (convertView == null) {
			holder = new ComboDoViewHolder();
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.xg_trade_combo_do_item, null);
			holder.timeLimit = (TextView) convertView
					.findViewById(R.id.xg_combo_do_tv_timelimit);
			holder.contMoney = (TextView) convertView
					.findViewById(R.id.xg_combo_do_tv_contmoney);
			holder.comm = (TextView) convertView
					.findViewById(R.id.xg_combo_do_tv_comm);
			holder.taocanName = (TextView) convertView
					.findViewById(R.id.xg_combo_do_tv_taocanname);
			holder.submitButton = (Button) convertView
					.findViewById(R.id.xg_combo_do_btn_submit);
			convertView.setTag(holder);
		} else {
			holder = (ComboDoViewHolder) convertView.getTag();
		}

		Map<String, String> map = items.get(position);
		// Text is set only for keys that are present, so a recycled row keeps the previous row's
		// text for any missing key.
		if (map != null) {
			if (MapUtils.hasKeyValue(map, "TIMELIMIT")) {
				holder.timeLimit.setText(map.get("TIMELIMIT"));
			}
			if (MapUtils.hasKeyValue(map, "CONTMONEY")) {
				holder.contMoney.setText(map.get("CONTMONEY"));
			}
			if (MapUtils.hasKeyValue(map, "COMM")) {
				holder.comm.setText(map.get("COMM"));
			}
			if (MapUtils.hasKeyValue(map, "TAOCANNAME")) {
				holder.taocanName.setText(map.get("TAOCANNAME"));
			}
			// Because a new listener is created on every bind with the current map, a recycled
			// view never submits the data of the row it showed before.
			holder.submitButton.setOnClickListener(new ComboSubmitClickListener(this, map));
		}

		return convertView;
	}

	private static final class ComboDoViewHolder {
		TextView timeLimit;
		TextView contMoney;
		TextView comm;
		TextView taocanName;
		Button submitButton;
	}
}
