/*
 * Shows tick-by-tick detail rows of time, price and volume from string maps, colouring each price
 * against a reference price. The reference is parsed from a string at construction or through
 * setBasePrice. getView reuses convertView through a holder, sets a minimum row height by screen
 * orientation, then fills the cells. A zero price or a zero volume is shown as dashes.
 */
package com.quarilia.mit_atrade.market.adapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.adapter.BaseArrayAdapter;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.sort.CollectionUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public final class TimeShareKlineDetailAdapter extends BaseArrayAdapter<Map<String, String>> {

	private static final String PATTERN_TIME = "HH:mm:ss";
	private static final String PATTERN_DATETIME = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Used as a pair to cut HQTIME down from a full "yyyy-MM-dd HH:mm:ss" string to its "HH:mm:ss"
	 * part. Both instances are shared by every row.
	 */
	SimpleDateFormat timeFormat = new SimpleDateFormat(PATTERN_TIME, Locale.CHINA);
	SimpleDateFormat dateTimeFormat = new SimpleDateFormat(PATTERN_DATETIME, Locale.CHINA);

	/**
	 * Reference price for colouring a row: a newer price above it is red, below it green, and
	 * equal to it COLOR_WHITE2.
	 */
	private double sp;

	public TimeShareKlineDetailAdapter(Activity context, ArrayList<Map<String, String>> items, String sp) {
		super(context, items);
		this.sp = NumberUtils.parseDouble(sp);
	}

	public final void setBasePrice(String basePrice) {
		this.sp = NumberUtils.parseDouble(basePrice);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		DetailHolder holder;
		if (convertView == null) {
			holder = new DetailHolder();
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.timesharingkline_tab2_item, null);
			holder.timeText = (TextView) convertView.findViewById(R.id.txtvKDetailTime);
			holder.priceText = (TextView) convertView.findViewById(R.id.txtvKDetailPri);
			holder.numText = (TextView) convertView.findViewById(R.id.txtvKDetailNum);
			// The minimum height is taken from a different dimension for landscape and for
			// portrait, and is applied only when a row is first inflated.
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)// 横屏
				holder.timeText.setMinimumHeight((int) context.getResources().getDimension(R.dimen.mxhtemheight));
			else
				// 竖屏
				holder.timeText.setMinimumHeight((int) context.getResources().getDimension(R.dimen.mxitemheight));
			convertView.setTag(holder);
		} else {
			holder = (DetailHolder) convertView.getTag();
		}
		if (!CollectionUtils.isEmpty(items)) {
			// 根据现价验证颜色
			if (NumberUtils.isNumeric(items.get(position).get("NEWPRICE"))) {
				// For example, with sp at 10.0, a NEWPRICE of "10.5" is red, "9.8" is green and
				// "10.0" is COLOR_WHITE2. A non-numeric price is also COLOR_WHITE2.
				double newprice = NumberUtils.parseDouble(items.get(position).get("NEWPRICE")), pre_price = sp;
				if (newprice > pre_price) {
					holder.priceText.setTextColor(ViewFormatUtils.COLOR_RED);
				} else if (newprice < pre_price) {
					holder.priceText.setTextColor(ViewFormatUtils.COLOR_GREEN);
				} else {
					holder.priceText.setTextColor(ViewFormatUtils.COLOR_WHITE2);
				}
			} else {
				holder.priceText.setTextColor(ViewFormatUtils.COLOR_WHITE2);
			}

			// 设置值
			if (NumberUtils.parseDouble(items.get(position).get("NEWPRICE")) == 0) {
				holder.timeText.setText("--:--:--");
				holder.numText.setText("--");
				holder.priceText.setText("--");
			} else {
				try {
					holder.timeText.setText(this.timeFormat.format(this.dateTimeFormat
							.parse(items.get(position).get("HQTIME"))));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				holder.priceText.setText(items.get(position).get("NEWPRICE"));
				holder.numText.setText(items.get(position).get("NOWNUM"));
			}
			// This check runs after both branches and overrides the volume cell, so a zero NOWNUM
			// shows "--" even when the price is valid.
			if (NumberUtils.parseDouble(items.get(position).get("NOWNUM")) == 0) {
				holder.numText.setText("--");
			} else {
				holder.numText.setText(items.get(position).get("NOWNUM"));
			}
		}
		return convertView;
	}

	private final class DetailHolder {
		public TextView timeText;
		public TextView priceText;
		public TextView numText;
	}
}
