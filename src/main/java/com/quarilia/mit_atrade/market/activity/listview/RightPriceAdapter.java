/*
 * Adapter that draws one row of quote columns per EntyMarket. It reads string values from
 * getData() by key and highlight codes from getChangeMap(). Each column is first written through
 * ViewFormatUtils. Price columns are coloured against the row's SETPRICE, and quantity columns use
 * the yellow style. Then, if the change map holds that column's key, a green or red code paints
 * the cell's background in that colour with white text. A COLOR_SELECT code paints only the
 * background of a quantity cell. Backgrounds are reset at the start of each getView because row
 * views are recycled.
 */
package com.quarilia.mit_atrade.market.activity.listview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.EntyMarket;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.math.BigDecimal;
import java.util.List;

/**
 * The field names follow the quote columns. The data keys differ in places: the sell columns read
 * SAL* keys and the volume column reads CONTNUM.
 */
public final class RightPriceAdapter extends BaseAdapter {

	private Context context;

	/**
	 * The caller's list is stored as given, not copied, so changes made to it show up when rows
	 * are next drawn.
	 */
	List<EntyMarket> items = null;

	public RightPriceAdapter(Context context, List<EntyMarket> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, which keeps getView from being asked for a row.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return items != null ? items.get(i) : null;
	}

	@Override
	public long getItemId(int id) {
		// The position doubles as the id.
		return id;
	}

	/**
	 * Caches the fifteen cell views of one row in the row's tag, so a recycled row skips the
	 * findViewById calls.
	 */
	final class RightViewHolder {
		TextView newPrice;
		TextView raiseLose;
		TextView zdf;
		TextView openPrice;
		TextView setPrice;
		TextView highPrice;
		TextView lowPrice;
		TextView nowNum;
		TextView buyPrice;
		TextView buyNum;
		TextView sellPrice;
		TextView sellNum;
		TextView avgPrice;
		TextView countNum;
		TextView countMoney;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		RightViewHolder viewHolder = null;
		// Only a freshly inflated row looks up its cells; a recycled row takes the same holder
		// back from its tag.
		if (convertView == null) {
			viewHolder = new RightViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.jq_layout_right_item, null);
			viewHolder.newPrice =  (TextView) convertView
					.findViewById(R.id.tv_new_price);
			viewHolder.raiseLose = (TextView) convertView
					.findViewById(R.id.tv_raise_lose);
			viewHolder.zdf = (TextView) convertView.findViewById(R.id.tv_zdf);
			viewHolder.openPrice = (TextView) convertView
					.findViewById(R.id.tv_open_price);
			viewHolder.setPrice = (TextView) convertView
					.findViewById(R.id.tv_setprice);
			viewHolder.highPrice = (TextView) convertView
					.findViewById(R.id.tv_high_price);
			viewHolder.lowPrice = (TextView) convertView
					.findViewById(R.id.tv_low_price);
			viewHolder.nowNum = (TextView) convertView
					.findViewById(R.id.tv_now_num);
			viewHolder.buyPrice = (TextView) convertView
					.findViewById(R.id.tv_buy_price);
			viewHolder.buyNum = (TextView) convertView
					.findViewById(R.id.tv_buy_num);
			viewHolder.sellPrice = (TextView) convertView
					.findViewById(R.id.tv_sell_price);
			viewHolder.sellNum = (TextView) convertView
					.findViewById(R.id.tv_sell_num);
			viewHolder.avgPrice = (TextView) convertView
					.findViewById(R.id.tv_avg_price);
			viewHolder.countNum = (TextView) convertView
					.findViewById(R.id.tv_count_num);
			viewHolder.countMoney = (TextView) convertView
					.findViewById(R.id.tv_count_money);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RightViewHolder) convertView.getTag();
		}
		// The twelve listed cells are the only ones that can get a highlight below. Clearing them
		// first stops a recycled row from keeping a colour meant for another item. openPrice and
		// setPrice are not in this list and never get a background here.
		for (TextView tv : new TextView[] { viewHolder.newPrice, viewHolder.raiseLose,
				viewHolder.zdf, viewHolder.highPrice, viewHolder.lowPrice, viewHolder.nowNum,
				viewHolder.buyPrice, viewHolder.buyNum, viewHolder.sellPrice,
				viewHolder.sellNum, viewHolder.avgPrice, viewHolder.countNum }) {
			tv.setBackgroundColor(Color.TRANSPARENT);
		}

		// 最新价
		ViewFormatUtils.setChangeColoredText(viewHolder.newPrice, items
				.get(position).getData().get("SETPRICE"), items.get(position)
				.getData().get("NEWPRICE"),ViewFormatUtils.FORMAT_PRICE_1);
		// Backgrounds are cleared above for each row; the change map then sets a highlight color.
		if(items.get(position).getChangeMap().size() > 0) {
			// The change map's values are colour ints compared directly with ViewFormatUtils
			// constants. Any value other than green or red leaves the cell transparent from the
			// reset above.
			if(items.get(position).getChangeMap().containsKey("NEWPRICE")) {
				if(ViewFormatUtils.COLOR_GREEN == items.get(position).getChangeMap().get("NEWPRICE").intValue()) {
					viewHolder.newPrice.setBackgroundColor(ViewFormatUtils.COLOR_GREEN);
					viewHolder.newPrice.setTextColor(ViewFormatUtils.COLOR_WHITE);
				}else if(ViewFormatUtils.COLOR_RED == items.get(position).getChangeMap().get("NEWPRICE").intValue()) {
					viewHolder.newPrice.setBackgroundColor(ViewFormatUtils.COLOR_RED);
					viewHolder.newPrice.setTextColor(ViewFormatUtils.COLOR_WHITE);
				}
			}
		}
		
		// 涨跌
		ViewFormatUtils.setColoredText(viewHolder.raiseLose,
				ViewFormatUtils.STYLE_CHANGE,
				items.get(position).getData().get("RAISELOSE"));
		// Same rule for the change column: a green or red code gives a matching background with
		// white text.
		if(items.get(position).getChangeMap().size() > 0) {
			if(items.get(position).getChangeMap().containsKey("RAISELOSE")) {
				if(ViewFormatUtils.COLOR_GREEN == items.get(position).getChangeMap().get("RAISELOSE").intValue()) {
					viewHolder.raiseLose.setBackgroundColor(ViewFormatUtils.COLOR_GREEN);
					viewHolder.raiseLose.setTextColor(ViewFormatUtils.COLOR_WHITE);
				}else if(ViewFormatUtils.COLOR_RED == items.get(position).getChangeMap().get("RAISELOSE").intValue()) {
					viewHolder.raiseLose.setBackgroundColor(ViewFormatUtils.COLOR_RED);
					viewHolder.raiseLose.setTextColor(ViewFormatUtils.COLOR_WHITE);
				}
			}
		}
		
		// 涨幅
		ViewFormatUtils.setColoredText(viewHolder.zdf, ViewFormatUtils.STYLE_CHANGE, items.get(position).getData().get("ZDF"));
		// The helper's text is replaced by a two-place rounding only when the value is not "--",
		// not null, not the text "null", and NumberUtils.parseDoubleOrZero gives a non-zero
		// result. A zero value keeps the helper's output.
		String str_zdf = items.get(position).getData().get("ZDF");
		if(!"--".equals(str_zdf)) {
			if(str_zdf != null && !str_zdf.equals("null")) {
				if (0.0 != NumberUtils.parseDoubleOrZero(str_zdf)) {
					java.math.BigDecimal zdf = new BigDecimal(str_zdf);
					// HALF_UP rounds away from zero on a tie: "1.235" becomes "1.24" and "-0.125"
					// becomes "-0.13". setText keeps the colour the helper set just above.
					str_zdf = zdf.setScale(2,BigDecimal.ROUND_HALF_UP).toString();
					viewHolder.zdf.setText(str_zdf);
				}
			}
		}
	
		// The percentage change cell is highlighted after its text is final, using the same green
		// and red rule.
		if(items.get(position).getChangeMap().size() > 0) {
			if(items.get(position).getChangeMap().containsKey("ZDF")) {
				if(ViewFormatUtils.COLOR_GREEN == items.get(position).getChangeMap().get("ZDF").intValue()) {
					viewHolder.zdf.setBackgroundColor(ViewFormatUtils.COLOR_GREEN);
					viewHolder.zdf.setTextColor(ViewFormatUtils.COLOR_WHITE);
				}else if(ViewFormatUtils.COLOR_RED == items.get(position).getChangeMap().get("ZDF").intValue()) {
					viewHolder.zdf.setBackgroundColor(ViewFormatUtils.COLOR_RED);
					viewHolder.zdf.setTextColor(ViewFormatUtils.COLOR_WHITE);
				}
			}
		}
		// 开盘价
		ViewFormatUtils.setChangeColoredText(viewHolder.openPrice, items
				.get(position).getData().get("SETPRICE"), items.get(position)
				.getData().get("OPENPRICE"),ViewFormatUtils.FORMAT_PRICE_1);
		// 结算价
		ViewFormatUtils.setChangeColoredText(viewHolder.setPrice, items
				.get(position).getData().get("SETPRICE"), items.get(position)
				.getData().get("SETPRICE"),ViewFormatUtils.FORMAT_PRICE_1);
		// 最高价
		ViewFormatUtils.setChangeColoredText(viewHolder.highPrice, items
				.get(position).getData().get("SETPRICE"), items.get(position)
				.getData().get("HIGHPRICE"),ViewFormatUtils.FORMAT_PRICE_1);
		// The high price is highlighted by the same rule. The open and settlement prices written
		// just above have no highlight step.
		if(items.get(position).getChangeMap().size() > 0) {
			if(items.get(position).getChangeMap().containsKey("HIGHPRICE")) {
				if(ViewFormatUtils.COLOR_GREEN == items.get(position).getChangeMap().get("HIGHPRICE").intValue()) {
					viewHolder.highPrice.setBackgroundColor(ViewFormatUtils.COLOR_GREEN);
					viewHolder.highPrice.setTextColor(ViewFormatUtils.COLOR_WHITE);
				}else if(ViewFormatUtils.COLOR_RED == items.get(position).getChangeMap().get("HIGHPRICE").intValue()) {
					viewHolder.highPrice.setBackgroundColor(ViewFormatUtils.COLOR_RED);
					viewHolder.highPrice.setTextColor(ViewFormatUtils.COLOR_WHITE);
				}
			}
		}
		
		// 最低价
		ViewFormatUtils.setChangeColoredText(viewHolder.lowPrice, items
				.get(position).getData().get("SETPRICE"), items.get(position)
				.getData().get("LOWPRICE"),ViewFormatUtils.FORMAT_PRICE_1);
		// The low price uses the same green and red rule.
		if(items.get(position).getChangeMap().size() > 0) {
			if(items.get(position).getChangeMap().containsKey("LOWPRICE")) {
				if(ViewFormatUtils.COLOR_GREEN == items.get(position).getChangeMap().get("LOWPRICE").intValue()) {
					viewHolder.lowPrice.setBackgroundColor(ViewFormatUtils.COLOR_GREEN);
					viewHolder.lowPrice.setTextColor(ViewFormatUtils.COLOR_WHITE);
				}else if(ViewFormatUtils.COLOR_RED == items.get(position).getChangeMap().get("LOWPRICE").intValue()) {
					viewHolder.lowPrice.setBackgroundColor(ViewFormatUtils.COLOR_RED);
					viewHolder.lowPrice.setTextColor(ViewFormatUtils.COLOR_WHITE);
				}
			}
		}
		
		// 持仓量
		ViewFormatUtils.setColoredText(viewHolder.nowNum,
				ViewFormatUtils.STYLE_YELLOW,
				items.get(position).getData().get("HODENUM"));
		// Quantity cells only take COLOR_SELECT as a background and keep the text colour that the
		// yellow style gave them.
		if(items.get(position).getChangeMap().size() > 0) {
			if(items.get(position).getChangeMap().containsKey("HOLDNUM")) {
				if(ViewFormatUtils.COLOR_SELECT == items.get(position).getChangeMap().get("HOLDNUM").intValue()) {
					viewHolder.nowNum.setBackgroundColor(ViewFormatUtils.COLOR_SELECT);
				}
			}
		}
		
		// 买入报价
		ViewFormatUtils.setChangeColoredText(viewHolder.buyPrice, items
				.get(position).getData().get("SETPRICE"), items.get(position)
				.getData().get("BUYPRICE1"),ViewFormatUtils.FORMAT_PRICE_1);
		// The best buy price is coloured against SETPRICE and then highlighted green or red.
		if(items.get(position).getChangeMap().size() > 0) {
			if(items.get(position).getChangeMap().containsKey("BUYPRICE1")) {
				if(ViewFormatUtils.COLOR_GREEN == items.get(position).getChangeMap().get("BUYPRICE1").intValue()) {
					viewHolder.buyPrice.setBackgroundColor(ViewFormatUtils.COLOR_GREEN);
					viewHolder.buyPrice.setTextColor(ViewFormatUtils.COLOR_WHITE);
				}else if(ViewFormatUtils.COLOR_RED == items.get(position).getChangeMap().get("BUYPRICE1").intValue()) {
					viewHolder.buyPrice.setBackgroundColor(ViewFormatUtils.COLOR_RED);
					viewHolder.buyPrice.setTextColor(ViewFormatUtils.COLOR_WHITE);
				}
			}
		}
		
		// 买入量
		ViewFormatUtils.setColoredText(viewHolder.buyNum,
				ViewFormatUtils.STYLE_YELLOW,
				items.get(position).getData().get("BUYQTY1"));
		// The best buy quantity only gets the COLOR_SELECT background.
		if(items.get(position).getChangeMap().size() > 0) {
			if(items.get(position).getChangeMap().containsKey("BUYQTY1")) {
				if(ViewFormatUtils.COLOR_SELECT == items.get(position).getChangeMap().get("BUYQTY1").intValue()) {
					viewHolder.buyNum.setBackgroundColor(ViewFormatUtils.COLOR_SELECT);
				}
			}
		}
		
		// 卖出报价
		ViewFormatUtils.setChangeColoredText(viewHolder.sellPrice, items
				.get(position).getData().get("SETPRICE"), items.get(position)
				.getData().get("SALPRICE1"),ViewFormatUtils.FORMAT_PRICE_1);
		// The best sell price comes from SALPRICE1 and is highlighted by the same green and red
		// rule.
		if(items.get(position).getChangeMap().size() > 0) {
			if(items.get(position).getChangeMap().containsKey("SALPRICE1")) {
				if(ViewFormatUtils.COLOR_GREEN == items.get(position).getChangeMap().get("SALPRICE1").intValue()) {
					viewHolder.sellPrice.setBackgroundColor(ViewFormatUtils.COLOR_GREEN);
					viewHolder.sellPrice.setTextColor(ViewFormatUtils.COLOR_WHITE);
				}else if(ViewFormatUtils.COLOR_RED == items.get(position).getChangeMap().get("SALPRICE1").intValue()) {
					viewHolder.sellPrice.setBackgroundColor(ViewFormatUtils.COLOR_RED);
					viewHolder.sellPrice.setTextColor(ViewFormatUtils.COLOR_WHITE);
				}
			}
		}
		
		// 卖出量
		ViewFormatUtils.setColoredText(viewHolder.sellNum,
				ViewFormatUtils.STYLE_YELLOW,
				items.get(position).getData().get("SALQTY1"));
		// The best sell quantity comes from SALQTY1 and only takes the COLOR_SELECT background.
		if(items.get(position).getChangeMap().size() > 0) {
			if(items.get(position).getChangeMap().containsKey("SALQTY1")) {
				if(ViewFormatUtils.COLOR_SELECT == items.get(position).getChangeMap().get("SALQTY1").intValue()) {
					viewHolder.sellNum.setBackgroundColor(ViewFormatUtils.COLOR_SELECT);
				}
			}
		}
		
		// 均价
		String avgPrice = items.get(position).getData().get("AVGPRICE");
		// The average price is coloured against SETPRICE like the other prices.
		ViewFormatUtils.setChangeColoredText(viewHolder.avgPrice, items.get(position).getData().get("SETPRICE"),avgPrice,ViewFormatUtils.FORMAT_PRICE_1);
		// The average price uses the green and red highlight rule.
		if(items.get(position).getChangeMap().size() > 0) {
			if(items.get(position).getChangeMap().containsKey("AVGPRICE")) {
				if(ViewFormatUtils.COLOR_GREEN == items.get(position).getChangeMap().get("AVGPRICE").intValue()) {
					viewHolder.avgPrice.setBackgroundColor(ViewFormatUtils.COLOR_GREEN);
					viewHolder.avgPrice.setTextColor(ViewFormatUtils.COLOR_WHITE);
				}else if(ViewFormatUtils.COLOR_RED == items.get(position).getChangeMap().get("AVGPRICE").intValue()) {
					viewHolder.avgPrice.setBackgroundColor(ViewFormatUtils.COLOR_RED);
					viewHolder.avgPrice.setTextColor(ViewFormatUtils.COLOR_WHITE);
				}
			}
		}
		
		// 成交量
		ViewFormatUtils.setColoredText(viewHolder.countNum,
				ViewFormatUtils.STYLE_YELLOW,
				items.get(position).getData().get("CONTNUM"));
		// The volume cell follows the quantity rule, keyed by CONTNUM.
		if(items.get(position).getChangeMap().size() > 0) {
			if(items.get(position).getChangeMap().containsKey("CONTNUM")) {
				if(ViewFormatUtils.COLOR_SELECT == items.get(position).getChangeMap().get("CONTNUM").intValue()) {
					viewHolder.countNum.setBackgroundColor(ViewFormatUtils.COLOR_SELECT);
				}
			}
		}

		return convertView;
	}
	
}
