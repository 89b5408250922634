/*
 * Binds five-level quote rows, each a map with NAME, PRICE and QTY values. The price color
 * compares against a reference price set by setReferencePrice. Row views are recycled through a
 * holder in the tag. Font sizes shrink when the price or quantity text is longer than five
 * characters, and a zero price shows as "--". All binding runs inside one try block, so any
 * exception is printed and the partly bound view is still returned.
 */
package com.quarilia.mit_atrade.trapattern.jq.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.adapter.BaseArrayAdapter;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.util.screen.ScreenUtil;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 功能说明 5挡行情数据适配器
 */
public final class FiveSpeedAdapter extends
		BaseArrayAdapter<Map<String, Object>> {
	// 参考价
	private String referencePrice = null;
	public FiveSpeedAdapter(Context context,ArrayList<Map<String, Object>> items) {
		super(context, items);
	}

	/**
	 * Takes effect on the next getView call. While it is null, no price coloring happens.
	 */
	public void setReferencePrice(final String referencePrice) {
		this.referencePrice = referencePrice;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FiveSpeedHolder holder;
		// A recycled row reuses its holder. Color and font size are set again only on the paths
		// that reach them.
		if (convertView == null) {
			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.five_speed_list_item, null);
			holder = new FiveSpeedHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.amount = (TextView) convertView.findViewById(R.id.tv_amount);
			convertView.setTag(holder);
		} else {
			holder = (FiveSpeedHolder) convertView.getTag();
		}
		// 数据绑定
		try {
			// The items list must be non-null and non-empty, but the position itself is not
			// checked against the size.
			if (items != null && items.size() > 0) {// 5挡行情绑定数据
				// 设置名称
				if (items.get(position).containsKey("NAME")
						&& items.get(position).get("NAME") != null) {
					holder.name.setText(items.get(position).get("NAME")
							.toString());
				}
				// 设置价格
				if (items.get(position).containsKey("PRICE")
						&& items.get(position).get("PRICE") != null) {
					// Coloring needs a reference price and a PRICE text without "-". For example,
					// with reference "10.5", a price of "10.2" turns green, "10.5" turns white and
					// "10.8" turns red. Equality compares the two parsed objects with equals, not
					// doubleValue.
					if ((referencePrice != null)
							&& (!items.get(position).get("PRICE").toString()
							.contains("-"))) {
						if (NumberUtils.parseDouble(referencePrice)
								.doubleValue() > NumberUtils
								.parseDouble(
										items.get(position).get("PRICE")
												.toString()).doubleValue()) {// "参考价" 大于 "成交价"
							holder.price
									.setTextColor(ViewFormatUtils.COLOR_GREEN);
						} else if (NumberUtils.parseDouble(referencePrice)
								.equals(NumberUtils.parseDouble(items.get(
										position).get("PRICE").toString()))) {// "参考价" 等于 "成交价"
							holder.price.setTextColor(ViewFormatUtils.COLOR_WHITE);
						} else {// "参考价" 小于 "成交价"
							holder.price.setTextColor(ViewFormatUtils.COLOR_RED);
						}
					}
					// This reads QTY only when it is present, so a missing QTY does not skip the
					// rest of this row's binding.
					if (items.get(position).get("PRICE").toString().length() > 5
							|| (items.get(position).get("QTY") != null && items.get(position).get("QTY").toString()
									.length() > 5)) {
						// This is the long-text case: a PRICE or QTY longer than five characters,
						// such as price "12345.6" (7 characters). All three cells switch to
						// little_font_size together; otherwise all three use lesser_font_size.
						holder.name.setTextSize(ScreenUtil.pxToSp(context
								.getResources().getDimension(
										R.dimen.little_font_size)));
						holder.price.setTextSize(ScreenUtil.pxToSp(context
								.getResources().getDimension(
										R.dimen.little_font_size)));
						holder.amount.setTextSize(ScreenUtil.pxToSp(context
								.getResources().getDimension(
										R.dimen.little_font_size)));
					} else {
						holder.name.setTextSize(ScreenUtil.pxToSp(context
								.getResources().getDimension(
										R.dimen.lesser_font_size)));
						holder.price.setTextSize(ScreenUtil.pxToSp(context
								.getResources().getDimension(
										R.dimen.lesser_font_size)));
						holder.amount.setTextSize(ScreenUtil.pxToSp(context
								.getResources().getDimension(
										R.dimen.lesser_font_size)));
					}
					// A price that parses to exactly 0.0, such as "0.00", is shown as "--" instead
					// of the number.
					if (NumberUtils.parseDouble(
							items.get(position).get("PRICE").toString())
							.doubleValue() == 0.0D) {
						holder.price.setText("--");
					} else {
						holder.price.setText(items.get(position).get("PRICE")
								.toString());
					}
				}
				// 设置委托量
				if (items.get(position).containsKey("QTY")
						&& items.get(position).get("QTY") != null) {
					// The amount size is decided again from QTY alone, and this overrides the size
					// set above. A long price with a short QTY like "20" leaves name and price
					// small but returns amount to lesser_font_size.
					if (items.get(position).get("QTY").toString().length() > 5) {
						holder.amount.setTextSize(ScreenUtil.pxToSp(context
								.getResources().getDimension(
										R.dimen.little_font_size)));
					} else {
						holder.amount.setTextSize(ScreenUtil.pxToSp(context
								.getResources().getDimension(
										R.dimen.lesser_font_size)));
					}
					holder.amount.setText(NumberUtils.formatTwoDecimals(items
							.get(position).get("QTY").toString(), 1));
				}
			}
		} catch (Exception e) {
			// An exception stops binding midway, for example a price string that fails to parse.
			// It is printed and the row keeps whatever was already set.
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Holds the three cells looked up once per inflated row. It is reused through the view tag.
	 */
	static final class FiveSpeedHolder {
		TextView name;
		TextView price;
		TextView amount;
	}
}
