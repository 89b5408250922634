/*
 * Renders one row per deal detail from string maps. It derives the side from which of two quantity
 * fields is positive and shrinks the name font for longer name-plus-id text. Profit and ratio are
 * colored by sign. Rows are inflated once per position, cached, and refilled from the current item
 * on each getView call. Numeric fields are parsed with Double.valueOf, so they must hold parsable
 * numbers or NumberFormatException is thrown.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.adapter.BaseArrayAdapter;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.map.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.util.screen.ScreenUtil;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 成交明细适配器
 * 
 */
public final class OrderDetailAdapter<T> extends BaseArrayAdapter<T> {

	private static final class ViewHolder {
		TextView buyOrSale, wareName, num, consultFlat, flatScale, consultCost,consultMarkVal;
		

	}


	/**
	 * Keeps one row per position for the adapter's lifetime; the convertView passed in is replaced
	 * by the cached or newly inflated row.
	 */
	private SparseArray<View> views = new SparseArray<View>();

	/**
	 * 构造函数
	 */
	public OrderDetailAdapter(Context context, ArrayList<T> list) {
		super(context, list);
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A miss inflates the layout and stores the holder in the tag. A hit reuses both.
		if (views.get(position) == null) {
			holder = new ViewHolder();
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.xg_trade_order_detail_list_item, null);

			holder.buyOrSale = (TextView) convertView.findViewById(R.id.tv_buy_or_sale);
			holder.wareName = (TextView) convertView.findViewById(R.id.tv_ware_name);
			holder.num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.consultFlat = (TextView) convertView.findViewById(R.id.tv_consult_flat);
			holder.flatScale = (TextView) convertView.findViewById(R.id.tv_flat_scale);
			holder.consultCost = (TextView) convertView.findViewById(R.id.tv_consulat_cost);
			holder.consultMarkVal = (TextView) convertView.findViewById(R.id.tv_consulat_mark_val);
			convertView.setTag(holder);
			views.put(position, convertView);
		} else {
			convertView = views.get(position);
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置显示值
		Map<String, String> map = (Map<String, String>) this.getItem(position);

		// The item must be a Map for the unchecked cast to work. A null item leaves the row
		// unchanged.
		if (map != null) {

			// Both keys must pass hasKeyValue before either is read. GOODSNUM above zero wins and
			// is shown in red as "采购". Otherwise a positive RHNUMBER is shown in green as "销售".
			// For example, GOODSNUM "0" and RHNUMBER "12" take the second branch and show 12
			// formatted. If neither is positive, the label and number keep their earlier text.
			if (MapUtils.hasKeyValue(map, "GOODSNUM") && MapUtils.hasKeyValue(map, "RHNUMBER")) {
				if (Double.valueOf(map.get("GOODSNUM").toString()) > 0) {
					holder.buyOrSale.setTextColor(ViewFormatUtils.COLOR_RED); // 红字
					holder.buyOrSale.setText("采购");
					holder.num.setText(NumberUtils.formatWithPlaceholder(map.get("GOODSNUM"), 2));
					
				} else if (Double.valueOf(map.get("RHNUMBER").toString()) > 0) {
					holder.buyOrSale.setTextColor(ViewFormatUtils.COLOR_GREEN); // 绿字
					holder.buyOrSale.setText("销售");
					holder.num.setText(NumberUtils.formatWithPlaceholder(map.get("RHNUMBER").toString(), 2));
				}
			}

			if (MapUtils.hasKeyValue(map, "WAREID") && MapUtils.hasKeyValue(map, "SWARENAME")) {
			
				// The test uses the length of SWARENAME followed by WAREID. For example, "AB" plus
				// "123" gives length 5, which exceeds 4 and selects the little font; "AB" plus
				// "12" gives 4 and keeps the normal size.
				if (((map.get("SWARENAME")+map.get("WAREID")).length())>4) {
					// getDimension returns pixels, which ScreenUtil.pxToSp converts because
					// setTextSize(float) takes sp units.
					holder.wareName.setTextSize(ScreenUtil.pxToSp(context.getResources().getDimension(R.dimen.little_font_size)));
				} else {
					holder.wareName.setTextSize(ScreenUtil.pxToSp(context.getResources().getDimension(R.dimen.normal_font_size)));
				}
				
				holder.wareName.setText(map.get("SWARENAME") + map.get("WAREID"));
			}

			// CONSULTFLAT is green when negative, white when zero and red when positive. For
			// example, -1.5 turns green and 0 turns white. The text itself goes through
			// formatWithPlaceholder with argument 2.
			if (MapUtils.hasKeyValue(map, "CONSULTFLAT")) {
				if (Double.valueOf(map.get("CONSULTFLAT").toString()) < 0) {
					holder.consultFlat.setTextColor(ViewFormatUtils.COLOR_GREEN);
				} else if (Double.valueOf(map.get("CONSULTFLAT").toString()) == 0) {
					holder.consultFlat.setTextColor(ViewFormatUtils.COLOR_WHITE);
				} else {
					holder.consultFlat.setTextColor(ViewFormatUtils.COLOR_RED);
				}
				holder.consultFlat.setText(NumberUtils.formatWithPlaceholder(map.get("CONSULTFLAT"), 2));
			}

		
			// Same sign coloring as CONSULTFLAT. The percent sign is appended to the text already
			// set, so the shown value is the formatted number plus "%".
			if (MapUtils.hasKeyValue(map, "FLATSCALE")) {
				if (Double.valueOf(map.get("FLATSCALE").toString()) < 0) {
					holder.flatScale.setTextColor(ViewFormatUtils.COLOR_GREEN);
				} else if (Double.valueOf(map.get("FLATSCALE").toString()) == 0) {
					holder.flatScale.setTextColor(ViewFormatUtils.COLOR_WHITE);
				} else {
					holder.flatScale.setTextColor(ViewFormatUtils.COLOR_RED);
				}
				holder.flatScale.setText(NumberUtils.formatWithPlaceholder(map.get("FLATSCALE"), 2));
				holder.flatScale.setText(holder.flatScale.getText()+"%");
			}

		
			// Cost and market value are formatted the same way but keep the layout's text color.
			if (MapUtils.hasKeyValue(map, "CONSULTCOST")) {
				holder.consultCost.setText(NumberUtils.formatWithPlaceholder(map.get("CONSULTCOST"), 2));
			}

			if (MapUtils.hasKeyValue(map, "CONSULTMARKVAL")) {
				holder.consultMarkVal.setText(NumberUtils.formatWithPlaceholder(map.get("CONSULTMARKVAL"), 2));
			}
		}

		return convertView;
	}

}
