/*
 * Shows the user's packages, each row holding package name, amount and date taken from a string
 * map. Views are recycled through convertView and a ViewHolder.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.adapter.BaseArrayAdapter;
import com.quarilia.mit_atrade.commons.util.map.MapUtils;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 我的套餐列表Adapter
 * 
 */
public final class ComboMyAdapter extends BaseArrayAdapter<Map<String, String>> {

	/**
	 * The Activity type matters, because getView casts the stored context to Activity to inflate
	 * rows.
	 */
	public ComboMyAdapter(Activity ctx,
			ArrayList<Map<String, String>> items) {
		super(ctx, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ComboMyViewHolder holder;
		if (convertView == null) {
			holder = new ComboMyViewHolder();
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.xg_trade_combo_my_item, null);
			holder.taocanName = (TextView) convertView
					.findViewById(R.id.xg_combo_my_tv_taocanname);
			holder.contMoney = (TextView) convertView
					.findViewById(R.id.xg_combo_my_tv_contmoney);
			holder.fDate = (TextView) convertView
					.findViewById(R.id.xg_revoke_item_tv_fdate);
			convertView.setTag(holder);
		} else {
			holder = (ComboMyViewHolder) convertView.getTag();
		}

		Map<String, String> map = items.get(position);
		// Values are set only when present, so a recycled row can keep the previous name, amount
		// or date when a key is missing.
		if (map != null) {
			if (MapUtils.hasKeyValue(map, "TAOCANNAME")) {
				holder.taocanName.setText(map.get("TAOCANNAME"));
			}
			if (MapUtils.hasKeyValue(map, "CONTMONEY")) {
				holder.contMoney.setText(map.get("CONTMONEY"));
			}
			if (MapUtils.hasKeyValue(map, "FDATE")) {
				holder.fDate.setText(map.get("FDATE"));
			}
		}

		return convertView;
	}

	private static final class ComboMyViewHolder {
		TextView taocanName, contMoney, fDate;
	}
}
