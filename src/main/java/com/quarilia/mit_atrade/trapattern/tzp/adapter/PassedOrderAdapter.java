/*
 * Shows expired-order rows, each a string map, using convertView recycling: a view is inflated and
 * given a holder only when the list passes no view to reuse. Every field of a non-null row is
 * written through ViewFormatUtils.setFormattedText with a style and a format constant, so the
 * formatting rules live in that helper. Rows come from the base class items list by position.
 */
package com.quarilia.mit_atrade.trapattern.tzp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.adapter.BaseArrayAdapter;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 过期委托单列表的Adapter
 */
public final class PassedOrderAdapter extends BaseArrayAdapter<Map<String, String>> {

	/**
	 * Six TextViews cached as the row view's tag, so a recycled view needs no findViewById
	 * lookups.
	 */
	private static final class ViewHolder {
		TextView wareId;
		TextView wareName;
		TextView lotDate;
		TextView num;
		TextView price;
		TextView reqMoney;
	}

	public PassedOrderAdapter(Activity activity, ArrayList<Map<String, String>> resource) {
		super(activity, resource);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A recycled convertView already carries a ViewHolder tag from an earlier pass through
		// this branch, and the else branch relies on that tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.tzp_trade_passed_order_item, null);

			holder.wareId = (TextView) convertView.findViewById(R.id.tv_ware_id);
			holder.wareName = (TextView) convertView.findViewById(R.id.tv_ware_name);
			holder.lotDate = (TextView) convertView.findViewById(R.id.tv_lot_date);
			holder.num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.reqMoney = (TextView) convertView.findViewById(R.id.tv_req_money);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Values are passed on as they are, including null for an absent key, and what is shown in
		// that case depends on setFormattedText. A null row leaves the recycled view's previous
		// text in place.
		Map<String, String> row = items.get(position);
		// 设置文本内容
		if (row != null) {
			// 货代ID
			ViewFormatUtils.setFormattedText(holder.wareId, ViewFormatUtils.STYLE_WHITE, row.get("WAREID"),
					ViewFormatUtils.FORMAT_PLAIN);

			// 货代名称
			ViewFormatUtils.setFormattedText(holder.wareName, ViewFormatUtils.STYLE_WHITE, row.get("WARENAME"),
					ViewFormatUtils.FORMAT_PLAIN);

			// 入库日期
			ViewFormatUtils.setFormattedText(holder.lotDate, ViewFormatUtils.STYLE_WHITE, row.get("LOTDATE"),
					ViewFormatUtils.FORMAT_DATE);

			// 委托价格（委托量）
			ViewFormatUtils.setFormattedText(holder.num, ViewFormatUtils.STYLE_CHANGE, row.get("PRICE"),
					ViewFormatUtils.FORMAT_PRICE_1);
			// 委托量（委托价格）
			ViewFormatUtils.setFormattedText(holder.price, ViewFormatUtils.STYLE_YELLOW, row.get("NUM"),
					ViewFormatUtils.FORMAT_PRICE_1);

			// 申请资金
			ViewFormatUtils.setFormattedText(holder.reqMoney, ViewFormatUtils.STYLE_YELLOW, row.get("REQMONEY"),
					ViewFormatUtils.FORMAT_PRICE_1);
		}

		return convertView;
	}

}
