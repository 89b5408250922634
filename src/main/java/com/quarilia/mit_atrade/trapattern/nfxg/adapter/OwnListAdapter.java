/*
 * Lists held positions from string maps and gives each row a button for the opposite action. A row
 * holding GOODSNUM gets a "销售" button wired to OwnSellClickListener. A row holding RHNUMBER gets a
 * "采购" button wired to OwnBuyClickListener. Unlike the position-cached adapters in this package,
 * it uses the list's convertView recycling with a tag-held ViewHolder.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.adapter.BaseArrayAdapter;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 持仓列表适配器
 */
public final class OwnListAdapter extends BaseArrayAdapter<Map<String, String>> {

	public OwnListAdapter(Activity context, ArrayList<Map<String, String>> list) {
		super(context, list);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// With recycling, a passed-in view may still carry another row's texts and click listener,
		// so the binding below overwrites them on each call.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.xg_trade_own_list_item, null);

			holder.type = ((TextView) convertView.findViewById(R.id.xg_own_lv_item_type));
			holder.wareName = ((TextView) convertView.findViewById(R.id.xg_own_lv_item_warename));
			holder.num = ((TextView) convertView.findViewById(R.id.xg_own_lv_item_num));
			holder.consultFlat = ((TextView) convertView.findViewById(R.id.xg_own_lv_item_consultflat));
			holder.flatScale = ((TextView) convertView.findViewById(R.id.xg_own_lv_item_flatscale));
			holder.consultCost = ((TextView) convertView.findViewById(R.id.xg_own_lv_item_consultcost));
			holder.newPrice = ((TextView) convertView.findViewById(R.id.xg_own_lv_item_newprice));
			holder.operate = ((Button) convertView.findViewById(R.id.xg_own_lv_item_operate));


			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Items are read directly from the list. Each map must contain GOODSNUM and RHNUMBER,
		// since equals is called on their values.
		Map<String, String> map = items.get(position);

		// Comparison is by string, so exactly one of the two must equal "0". For example, GOODSNUM
		// "5" with RHNUMBER "0" takes the first branch. "0.00" counts as nonzero. When both or
		// neither are "0", the type, number and button are left as the view last had them.
		if (!map.get("GOODSNUM").equals("0") && map.get("RHNUMBER").equals("0")) {
			ViewFormatUtils.setFormattedText(holder.type, ViewFormatUtils.STYLE_RED, "采购", ViewFormatUtils.FORMAT_PLAIN);
			holder.operate.setText("销售");
			holder.num.setText(map.get("GOODSNUM"));
			// A new listener is created on each bind and receives this adapter and this row's map.
			holder.operate.setOnClickListener(new OwnSellClickListener(this, map));
		} else if (map.get("GOODSNUM").equals("0") && !map.get("RHNUMBER").equals("0")) {
			ViewFormatUtils.setFormattedText(holder.type, ViewFormatUtils.STYLE_GREEN, "销售", ViewFormatUtils.FORMAT_PLAIN);
			holder.operate.setText("采购");
			holder.num.setText(map.get("RHNUMBER"));
			holder.operate.setOnClickListener(new OwnBuyClickListener(this, map));
		}

		holder.wareName.setText(map.get("SWARENAME"));
		holder.consultCost.setText(map.get("CONSULTCOST"));
		holder.newPrice.setText(map.get("NEWPRICE"));
		
		// Profit and its ratio use STYLE_CHANGE with FORMAT_PRICE_1. The percent sign is then
		// appended to the formatted ratio text.
		ViewFormatUtils.setFormattedText(holder.consultFlat, ViewFormatUtils.STYLE_CHANGE, map.get("CONSULTFLAT"), ViewFormatUtils.FORMAT_PRICE_1);
		ViewFormatUtils.setFormattedText(holder.flatScale, ViewFormatUtils.STYLE_CHANGE, map.get("FLATSCALE"), ViewFormatUtils.FORMAT_PRICE_1);
		holder.flatScale.setText(holder.flatScale.getText()+"%");

		return convertView;
	}

	/**
	 * Cached child views for one recycled row, stored in its tag.
	 */
	private static final class ViewHolder {
		TextView type, wareName, num, consultFlat, flatScale, consultCost,newPrice;
		
		Button operate;
	}
}
