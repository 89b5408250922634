/*
 * Shows historical order rows, each a string map, using convertView recycling with a ViewHolder
 * tag. Every field is written through ViewFormatUtils.setFormattedText. The order side is the only
 * value chosen here: B becomes a red 采购 label and any other value a green 销售 label. Date and time
 * come from FDATE and FTIME and the order number from SERIALNO; the price uses FORMAT_PRICE_2
 * while the quantity uses FORMAT_PRICE_1.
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

public final class TradeHisOrderAdapter extends BaseArrayAdapter<Map<String, String>> {

	/**
	 * Holder for the eight row TextViews, found once per inflated view.
	 */
	private static final class ViewHolder {
		TextView code;
		TextView name;
		TextView agentDate;
		TextView agentTime;
		TextView agentNo;
		TextView agentType;
		TextView agentPrice;
		TextView agentNum;
	}

	public TradeHisOrderAdapter(Activity activity, ArrayList<Map<String, String>> resource) {
		super(activity, resource);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A view is inflated only when the list has none to recycle; a recycled view already holds
		// its ViewHolder tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.tzp_trade_his_order_item, null);

			holder.code = (TextView) convertView.findViewById(R.id.txtCode);
			holder.name = (TextView) convertView.findViewById(R.id.txtName);
			holder.agentDate = (TextView) convertView.findViewById(R.id.txtAgentDate);
			holder.agentTime = (TextView) convertView.findViewById(R.id.txtAgentTime);
			holder.agentNo = (TextView) convertView.findViewById(R.id.txtAgentNo);
			holder.agentType = (TextView) convertView.findViewById(R.id.txtAgentType);
			holder.agentPrice = (TextView) convertView.findViewById(R.id.txtAgentPrice);
			holder.agentNum = (TextView) convertView.findViewById(R.id.txtAgentNum);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Rows are read from the base class items list by position; a null row leaves the recycled
		// view's previous text in place.
		Map<String, String> row = items.get(position);

		if (row != null) {
			// 货代ID
			ViewFormatUtils.setFormattedText(holder.code, ViewFormatUtils.STYLE_WHITE, row.get("WAREID"),
					ViewFormatUtils.FORMAT_PLAIN);

			// 货代名称
			ViewFormatUtils.setFormattedText(holder.name, ViewFormatUtils.STYLE_WHITE, row.get("WARENAME"),
					ViewFormatUtils.FORMAT_PLAIN);

			// 委托日期
			ViewFormatUtils.setFormattedText(holder.agentDate, ViewFormatUtils.STYLE_WHITE, row.get("FDATE"),
					ViewFormatUtils.FORMAT_DATE);

			// 委托时间
			ViewFormatUtils.setFormattedText(holder.agentTime, ViewFormatUtils.STYLE_LIGHT_GRAY, row.get("FTIME"),
					ViewFormatUtils.FORMAT_TIME);

			// 委托单号
			ViewFormatUtils.setFormattedText(holder.agentNo, ViewFormatUtils.STYLE_WHITE, row.get("SERIALNO"),
					ViewFormatUtils.FORMAT_PLAIN);

			// 委托类型
			if (row.get("BUYORSAL").equals("B")) {
				// Reached only when BUYORSAL is exactly B. The comparison above calls equals on
				// the value directly, so a row without that key throws NullPointerException before
				// either branch.
				ViewFormatUtils.setFormattedText(holder.agentType, ViewFormatUtils.STYLE_RED, "采购",
						ViewFormatUtils.FORMAT_PLAIN);
			} else {
				// Any side other than B, including S or an unknown code, is shown as a sale in
				// green.
				ViewFormatUtils.setFormattedText(holder.agentType, ViewFormatUtils.STYLE_GREEN, "销售",
						ViewFormatUtils.FORMAT_PLAIN);
			}

			// 委托价格
			ViewFormatUtils.setFormattedText(holder.agentPrice, ViewFormatUtils.STYLE_CHANGE, row.get("PRICE"),
					ViewFormatUtils.FORMAT_PRICE_2);

			// 委托量
			ViewFormatUtils.setFormattedText(holder.agentNum, ViewFormatUtils.STYLE_YELLOW, row.get("NUM"),
					ViewFormatUtils.FORMAT_PRICE_1);
		}

		return convertView;
	}

}
