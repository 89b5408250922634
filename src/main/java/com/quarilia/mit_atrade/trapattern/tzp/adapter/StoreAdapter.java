/*
 * Shows stock-holding rows, each a string map, using convertView recycling: a view is inflated and
 * given a ViewHolder only when none is handed in, otherwise the holder is read back from the tag.
 * It covers the same keys as OrderDetailAdapter2, from WAREID through MARKETVAL, but formats them
 * all through ViewFormatUtils.setFormattedText with a style and format constant per field. Missing
 * keys are not skipped; their null values go to the helper.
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

public final class StoreAdapter extends BaseArrayAdapter<Map<String, String>> {

	/**
	 * Eight TextViews found once and kept as the row view's tag.
	 */
	private static final class ViewHolder {
		TextView code;
		TextView name;
		TextView quotient;
		TextView sellNum;
		TextView cost;
		TextView price;
		TextView profit;
		TextView marketValue;
	}

	public StoreAdapter(Activity activity, ArrayList<Map<String, String>> resource) {
		super(activity, resource);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Only views inflated here carry the holder, so convertView must come from this adapter
		// for the tag cast in the else branch to work.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.tzp_trade_store_item, null);

			holder.code = (TextView) convertView.findViewById(R.id.txtCode);
			holder.name = (TextView) convertView.findViewById(R.id.txtName);
			holder.quotient = (TextView) convertView.findViewById(R.id.txtQuotient);
			holder.sellNum = (TextView) convertView.findViewById(R.id.txtSellNum);
			holder.cost = (TextView) convertView.findViewById(R.id.txtCost);
			holder.price = (TextView) convertView.findViewById(R.id.txtPrice);
			holder.profit = (TextView) convertView.findViewById(R.id.txtProfit);
			holder.marketValue = (TextView) convertView.findViewById(R.id.txtMarketValue);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Positions index the base class items list directly; a null entry leaves the recycled
		// view showing the previous row's text.
		Map<String, String> row = items.get(position);

		if (row != null) {
			// 货代ID
			ViewFormatUtils.setFormattedText(holder.code, ViewFormatUtils.STYLE_WHITE, row.get("WAREID"),
					ViewFormatUtils.FORMAT_PLAIN);

			// 货代名称
			ViewFormatUtils.setFormattedText(holder.name, ViewFormatUtils.STYLE_LIGHT_GRAY, row.get("WARENAME"),
					ViewFormatUtils.FORMAT_PLAIN);

			// 库存量
			ViewFormatUtils.setFormattedText(holder.quotient, ViewFormatUtils.STYLE_YELLOW, row.get("WAREREMAIN"),
					ViewFormatUtils.FORMAT_PRICE_1);

			// 可销售量
			ViewFormatUtils.setFormattedText(holder.sellNum, ViewFormatUtils.STYLE_YELLOW, row.get("CANSNUM"),
					ViewFormatUtils.FORMAT_PRICE_1);

			// 成本价
			ViewFormatUtils.setFormattedText(holder.cost, ViewFormatUtils.STYLE_WHITE, row.get("COSTPRICE"),
					ViewFormatUtils.FORMAT_PRICE_1);

			// 最新价
			ViewFormatUtils.setFormattedText(holder.price, ViewFormatUtils.STYLE_WHITE, row.get("NEWPRICE"),
					ViewFormatUtils.FORMAT_PRICE_1);

			// 浮动盈亏
			ViewFormatUtils.setFormattedText(holder.profit, ViewFormatUtils.STYLE_CHANGE, row.get("BSFLOAT"),
					ViewFormatUtils.FORMAT_PRICE_1);

			// 市值
			ViewFormatUtils.setFormattedText(holder.marketValue, ViewFormatUtils.STYLE_WHITE, row.get("MARKETVAL"),
					ViewFormatUtils.FORMAT_PRICE_1);
		}

		return convertView;
	}

}
