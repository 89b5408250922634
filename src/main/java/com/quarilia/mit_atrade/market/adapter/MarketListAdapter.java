/*
 * Renders rows of market quotes, each a string map, into item views, and routes each row's two
 * buttons to a handler supplied by the caller. getView inflates one view per position the first
 * time that position is asked for, then returns that same view for it on every later call,
 * refilling a holder of text views. The side set through setSide picks which order-book fields
 * fill the price and quantity cells and what the delist button says: "S" uses the buy-side fields
 * and "B" the sell-side ones. Button clicks become handler messages through
 * PriceTrendClickListener (10001, position) and DelistBuyClickListener (10002, item map), and both
 * listeners read the handler from this adapter.
 */
package com.quarilia.mit_atrade.market.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.adapter.BaseArrayAdapter;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.map.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.Map;

public final class MarketListAdapter<T> extends BaseArrayAdapter<T> {

	/**
	 * Holds the looked-up views of one inflated row, stored as the row root's tag, so a cached row
	 * is refilled without calling findViewById again.
	 */
	private static final class MarketItemHolder {
		// wareid
		TextView wareIdText;
		// warename
		TextView wareNameText;
		// 详情
		Button detailBtn;
		// 涨跌幅
		TextView zdfText;
		/**
		 * Label in front of priceText; getView sets it to 购价 or 售价 depending on side.
		 */
		TextView tipPriceText;
		// 购价或售价
		TextView priceText;
		// NewPrice
		TextView newPriceText;
		/**
		 * Label in front of numText; getView sets it per side in the same way as tipPriceText.
		 */
		TextView tipNumText;
		// 购量或售量
		TextView numText;
		// CountMoney
		TextView contMoneyText;
		// OpenPrice
		TextView openPriceText;
		// SetPrice
		TextView yclosePriceText;
		// HighPrice
		TextView highPriceText;
		// LowPrice
		TextView lowPriceText;
		// ContNum
		TextView contNumText;
		// HodeNum
		TextView holdNumText;
		// 查看走势
		Button trendBtn;
		// 我要摘牌...
		Button delistBuyBtn;
	}

	/**
	 * Row views keyed by list position. Entries are only ever added, and convertView is ignored,
	 * so one view is kept for every distinct position shown for as long as the adapter lives.
	 */
	private SparseArray<View> viewCache = new SparseArray<View>();

	/**
	 * Target of the click messages; it is package-visible so the two listener classes in this
	 * package can read it.
	 */
	Handler handler;

	/**
	 * Either "S" or "B" selects a set of fields. Any other value, including the default "0",
	 * leaves the labels, price, quantity and button text as they already are.
	 */
	String side = "0";

	public MarketListAdapter(Context context, ArrayList<T> dataList, Handler handler) {
		super(context, dataList);
		this.handler = handler;
	}

	/**
	 * The value is only read in getView, so rows already on screen keep the old side until they
	 * are bound again.
	 */
	public final void setSide(String side) {
		this.side = side;
	}

	@Override
	@SuppressLint("InflateParams")
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view;
		MarketItemHolder holder;
		// The cache is checked by position rather than through convertView, so a given position
		// always gets back the view first inflated for it.
		if (viewCache.get(position) == null) {
			holder = new MarketItemHolder();
			// The row is inflated with a null root, so the layout_ attributes on the row root in
			// the XML are not applied.
			view = ((Activity) context).getLayoutInflater().inflate(R.layout.market_list_item, null);
			holder.wareIdText = (TextView) view.findViewById(R.id.tv_ware_id);
			holder.wareNameText = (TextView) view.findViewById(R.id.tv_ware_name);
			holder.detailBtn = (Button) view.findViewById(R.id.btn_ware_details);
			holder.zdfText = (TextView) view.findViewById(R.id.tv_zdf);
			holder.tipPriceText = (TextView) view.findViewById(R.id.tv_tip_price);
			holder.priceText = (TextView) view.findViewById(R.id.tv_price);
			holder.newPriceText = (TextView) view.findViewById(R.id.tv_new_price);
			holder.tipNumText = (TextView) view.findViewById(R.id.tv_tip_num);
			holder.numText = (TextView) view.findViewById(R.id.tv_num);
			holder.contMoneyText = (TextView) view.findViewById(R.id.tv_cont_money);
			holder.openPriceText = (TextView) view.findViewById(R.id.tv_open_price);
			holder.yclosePriceText = (TextView) view.findViewById(R.id.tv_yclose_price);
			holder.highPriceText = (TextView) view.findViewById(R.id.tv_high_price);
			holder.lowPriceText = (TextView) view.findViewById(R.id.tv_low_price);
			holder.contNumText = (TextView) view.findViewById(R.id.tv_cont_num);
			holder.holdNumText = (TextView) view.findViewById(R.id.tv_hold_num);
			// 查看走势
			holder.trendBtn = (Button) view.findViewById(R.id.btn_price_trend);
			// 我要摘牌...
			holder.delistBuyBtn = (Button) view.findViewById(R.id.btn_delist_buy);
			view.setTag(holder);
			viewCache.put(position, view);
		} else {
			view = viewCache.get(position);
			holder = (MarketItemHolder) view.getTag();
		}
		// Whatever T is, getItem's result is cast to a string map, so this binding only works when
		// the list holds Map<String, String> items.
		@SuppressWarnings("unchecked")
		Map<String, String> itemMap = (Map<String, String>) this.getItem(position);
		// A null item leaves the cached view showing its last content and leaves its buttons as
		// they were bound before.
		if (itemMap != null) {
			// Each field is written only when MapUtils.hasKeyValue accepts it. A missing field
			// leaves the text this cached view showed on its previous bind.
			if (MapUtils.hasKeyValue(itemMap, "WAREID")) {
				holder.wareIdText.setText(itemMap.get("WAREID"));
			}
			if (MapUtils.hasKeyValue(itemMap, "WARENAME")) {
				holder.wareNameText.setText(itemMap.get("WARENAME"));
			}
			// The "S" side shows the first buy level (BUYPRICE1, BUYQTY1) and labels the button
			// 摘牌销售.
			if ("S".equals(side)) {
				holder.tipPriceText.setText("购价：");
				holder.tipNumText.setText("购量：");
				holder.delistBuyBtn.setText("摘牌销售");
				if (MapUtils.hasKeyValue(itemMap, "ZDF")) {
					// The colour of the change cell depends only on the sign of ZDF. For example,
					// "-1.25" is green, while "0.00" and "1.25" are red.
					if (itemMap.get("ZDF").startsWith("-")) {
						holder.zdfText.setTextColor(ViewFormatUtils.COLOR_GREEN);
					} else {
						holder.zdfText.setTextColor(ViewFormatUtils.COLOR_RED);
					}
					// Combines RAISELOSE and ZDF into "change(percent%)", both formatted with
					// formatWithPlaceholder and argument 2. RAISELOSE is not checked for presence
					// here.
					holder.zdfText.setText(NumberUtils.formatWithPlaceholder(itemMap.get("RAISELOSE"), 2) + "("
							+ NumberUtils.formatWithPlaceholder(itemMap.get("ZDF"), 2) + "%)");
				}
				if (MapUtils.hasKeyValue(itemMap, "BUYPRICE1")) {
					// The price colour comes from comparing the price against SETPRICE, the same
					// reference used below for the new, open, high and low prices.
					int colorId = ViewFormatUtils.compareColor(itemMap.get("BUYPRICE1"), itemMap.get("SETPRICE"));
					holder.priceText.setTextColor(colorId);
					holder.priceText.setText(NumberUtils.formatTwoDecimals(itemMap.get("BUYPRICE1"), 1));
				}
				if (MapUtils.hasKeyValue(itemMap, "BUYQTY1")) {
					holder.numText.setText(NumberUtils.formatWithPlaceholder(itemMap.get("BUYQTY1"), 1));
				}
			} else if ("B".equals(side)) {
				holder.tipPriceText.setText("售价：");
				holder.tipNumText.setText("售量：");
				holder.delistBuyBtn.setText("摘牌采购");
				if (MapUtils.hasKeyValue(itemMap, "ZDF")) {
					if (itemMap.get("ZDF").startsWith("-")) {
						holder.zdfText.setTextColor(ViewFormatUtils.COLOR_GREEN);
					} else {
						holder.zdfText.setTextColor(ViewFormatUtils.COLOR_RED);
					}
					holder.zdfText.setText(NumberUtils.formatWithPlaceholder(itemMap.get("RAISELOSE"), 2) + "("
							+ NumberUtils.formatWithPlaceholder(itemMap.get("ZDF"), 2) + "%)");
				}
				if (MapUtils.hasKeyValue(itemMap, "SALPRICE1")) {
					int colorId = ViewFormatUtils.compareColor(itemMap.get("SALPRICE1"), itemMap.get("SETPRICE"));
					holder.priceText.setTextColor(colorId);
					holder.priceText.setText(NumberUtils.formatTwoDecimals(itemMap.get("SALPRICE1"), 1));
				}
				if (MapUtils.hasKeyValue(itemMap, "SALQTY1")) {
					holder.numText.setText(NumberUtils.formatWithPlaceholder(itemMap.get("SALQTY1"), 1));
				}
			}
			// The fields from here on are filled whatever the side is.
			if (MapUtils.hasKeyValue(itemMap, "NEWPRICE")) {
				int colorId = ViewFormatUtils.compareColor(itemMap.get("NEWPRICE"), itemMap.get("SETPRICE"));
				holder.newPriceText.setTextColor(colorId);
				holder.newPriceText.setText(NumberUtils.formatTwoDecimals(itemMap.get("NEWPRICE"), 1));
			}
			if (MapUtils.hasKeyValue(itemMap, "COUNTMONEY")) {
				holder.contMoneyText.setText(NumberUtils.formatWithPlaceholder(itemMap.get("COUNTMONEY"), 1));
			}
			if (MapUtils.hasKeyValue(itemMap, "OPENPRICE")) {
				holder.openPriceText.setTextColor(ViewFormatUtils.compareColor(itemMap.get("OPENPRICE"),
						itemMap.get("SETPRICE")));
				holder.openPriceText.setText(NumberUtils.formatTwoDecimals(itemMap.get("OPENPRICE"), 1));
			}
			if (MapUtils.hasKeyValue(itemMap, "SETPRICE")) {
				holder.yclosePriceText.setText(NumberUtils.formatTwoDecimals(itemMap.get("SETPRICE"), 1));
			}
			if (MapUtils.hasKeyValue(itemMap, "HIGHPRICE")) {
				holder.highPriceText.setTextColor(ViewFormatUtils.compareColor(itemMap.get("HIGHPRICE"),
						itemMap.get("SETPRICE")));
				holder.highPriceText.setText(NumberUtils.formatTwoDecimals(itemMap.get("HIGHPRICE"), 1));
			}
			if (MapUtils.hasKeyValue(itemMap, "LOWPRICE")) {
				holder.lowPriceText
						.setTextColor(ViewFormatUtils.compareColor(itemMap.get("LOWPRICE"), itemMap.get("SETPRICE")));
				holder.lowPriceText.setText(NumberUtils.formatTwoDecimals(itemMap.get("LOWPRICE"), 1));
			}
			if (MapUtils.hasKeyValue(itemMap, "CONTNUM")) {
				holder.contNumText.setText(NumberUtils.formatWithPlaceholder(itemMap.get("CONTNUM"), 1));
			}
			if (MapUtils.hasKeyValue(itemMap, "HODENUM")) {
				// HODENUM is formatted with formatTwoDecimals, while CONTNUM above uses
				// formatWithPlaceholder.
				holder.holdNumText.setText(NumberUtils.formatTwoDecimals(itemMap.get("HODENUM"), 1));
			}
			// The trend button carries only the position, while the delist button carries the
			// whole item map, which DelistBuyClickListener reads back from the tag.
			holder.trendBtn.setTag(position);
			// A new listener is created on every bind; each one holds only a reference to this
			// adapter.
			holder.trendBtn.setOnClickListener(new PriceTrendClickListener(this));
			holder.delistBuyBtn.setTag(itemMap);
			holder.delistBuyBtn.setOnClickListener(new DelistBuyClickListener(this));
		}
		return view;
	}

}
