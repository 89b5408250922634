/*
 * Binds holdings rows, one string map per item, into recycled row layouts using the convertView
 * and ViewHolder scheme instead of a position cache. Each of the eight fields passes through
 * ViewFormatUtils with a style and a format. The floating profit uses the change style, and the
 * sellable amount uses yellow.
 */
package com.quarilia.mit_atrade.trapattern.sale.adapter;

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
 * 交易-库存 adapter
 *
 */
public final class TradeStoreAdapter extends BaseArrayAdapter<Map<String, String>> {

	/**
	 * 构造方法
	 * 
	 * @param activity
	 *            上下文
	 * @param items
	 *            列表数据
	 */
	public TradeStoreAdapter(Activity activity, ArrayList<Map<String, String>> items) {
		super(activity, items);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A null convertView means Android has no row to reuse, so one is inflated and its eight
		// views are looked up and stored in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			// The context must be an Activity; the item is inflated without a parent.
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

		// Reads the items list directly instead of calling getItem, so position must be within its
		// bounds.
		Map<String, String> map = this.items.get(position);
		// Maps with three or fewer entries are skipped, so a recycled row then keeps the text of
		// whichever item it showed before.
		if (map != null && map.size() > 3) {
			ViewFormatUtils.setFormattedText(holder.code, ViewFormatUtils.STYLE_WHITE,
					map.get("WAREID"),
					ViewFormatUtils.FORMAT_PLAIN);// 代码
			ViewFormatUtils.setFormattedText(holder.name, ViewFormatUtils.STYLE_WHITE,
					map.get("WARENAME"),
					ViewFormatUtils.FORMAT_PLAIN);// 名称
			// The share amounts and all prices use FORMAT_PRICE_1; only the code and name are
			// plain.
			ViewFormatUtils.setFormattedText(holder.quotient, ViewFormatUtils.STYLE_WHITE,
					map.get("WAREREMAIN"),
					ViewFormatUtils.FORMAT_PRICE_1);// 商品份额
			ViewFormatUtils.setFormattedText(holder.sellNum, ViewFormatUtils.STYLE_YELLOW,
					map.get("CANSNUM"),
					ViewFormatUtils.FORMAT_PRICE_1);// 可卖份额
			ViewFormatUtils.setFormattedText(holder.cost, ViewFormatUtils.STYLE_WHITE,
					map.get("COSTPRICE"),
					ViewFormatUtils.FORMAT_PRICE_1);// 成本价
			ViewFormatUtils.setFormattedText(holder.price, ViewFormatUtils.STYLE_WHITE,
					map.get("NEWPRICE"),
					ViewFormatUtils.FORMAT_PRICE_1);// 最新价
			ViewFormatUtils.setFormattedText(holder.profit, ViewFormatUtils.STYLE_CHANGE,
					map.get("HOLDLOSS"),
					ViewFormatUtils.FORMAT_PRICE_1);// 浮动盈亏
			ViewFormatUtils.setFormattedText(holder.marketValue, ViewFormatUtils.STYLE_WHITE,
					map.get("MARKETVAL"),
					ViewFormatUtils.FORMAT_PRICE_1);// 市值
		}

		return convertView;
	}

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

}
