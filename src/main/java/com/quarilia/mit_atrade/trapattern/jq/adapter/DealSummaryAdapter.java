/*
 * Renders one deal summary row per ware: total quantity, buy and sell contract counts, frozen
 * transfer counts, and average prices. Like the detail list, it caches one inflated view per list
 * position in a SparseArray and ignores convertView. Each of the ten fields is written only when
 * MapUtils.hasKeyValue accepts its key, and every number is formatted with a scale of 2. Long ware
 * ids get a smaller font.
 */
package com.quarilia.mit_atrade.trapattern.jq.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.adapter.BaseArrayAdapter;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.util.screen.ScreenUtil;
import com.quarilia.mit_atrade.commons.util.map.MapUtils;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 功能说明 成交汇总表数据适配器
 */
public final class DealSummaryAdapter<T> extends BaseArrayAdapter<T> {
	/**
	 * Keyed by list position. After the first inflate, a position always gets back the same view,
	 * with its holder in the tag.
	 */
	private SparseArray<View> viewCache;

	public DealSummaryAdapter(Context context, ArrayList<T> items) {
		super(context, items);
		viewCache = new SparseArray<View>();
	}

	/**
	 * The layout is inflated without a parent, so its root layout_ attributes are not resolved
	 * against the list. The lint warning is suppressed for that.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DealSummaryHolder holder;
		View view;
		// Only an empty cache slot causes an inflate. The context is cast to Activity here, so it
		// must be one.
		if (viewCache.get(position) == null) {
			holder = new DealSummaryHolder();
			view = ((Activity) context).getLayoutInflater().inflate(
					R.layout.jq_trade_deal_summary_list_item, null);
			holder.wareId = (TextView) view.findViewById(R.id.tv_ware_id);
			holder.contNum = (TextView) view.findViewById(R.id.tv_cont_num);
			holder.bContNum = (TextView) view.findViewById(R.id.tv_b_cont_num);
			holder.sFlatNum = (TextView) view.findViewById(R.id.tv_s_flat_num);
			holder.bAvgPrice = (TextView) view.findViewById(R.id.tv_b_avg_price);
			holder.zsAvgPrice = (TextView) view.findViewById(R.id.tv_z_s_avg_price);
			holder.sContNum = (TextView) view.findViewById(R.id.tv_s_cont_num);
			holder.bFlatNum = (TextView) view.findViewById(R.id.tv_b_flat_num);
			holder.sAvgPrice = (TextView) view.findViewById(R.id.tv_s_avg_price);
			holder.zbAvgPrice = (TextView) view.findViewById(R.id.tv_z_b_avg_price);
			view.setTag(holder);
			viewCache.put(position, view);
		} else {
			view = viewCache.get(position);
			holder = (DealSummaryHolder) view.getTag();
		}
		// 数据绑定
		Map<String, String> item = (Map<String, String>) getItem(position);
		if (item != null) {
			// 商品号
			if (MapUtils.hasKeyValue(item, "WAREID")) {
				// A ware id longer than five characters, such as "ABC1234" (7 characters),
				// switches to lesser_font_size, converted from pixels through ScreenUtil.pxToSp.
				// Because the view is cached per position, the smaller size stays for that
				// position even if a shorter id is bound later.
				if (item.get("WAREID").length()>5) {
					holder.wareId.setTextSize(ScreenUtil.pxToSp(context
							.getResources().getDimension(
									R.dimen.lesser_font_size)));
					
				}
				holder.wareId.setText(item.get("WAREID"));
			}
			// 成交数量
			if (MapUtils.hasKeyValue(item, "CONTNUM")) {
				// Each numeric field is formatted at scale 2. A missing key leaves that TextView
				// as it was.
				holder.contNum.setText(NumberUtils.formatWithPlaceholder(item.get("CONTNUM"),2));
			}
			// 本日采购合同数量
			if (MapUtils.hasKeyValue(item, "BCONTNUM")) {
				holder.bContNum.setText(NumberUtils.formatWithPlaceholder(item.get("BCONTNUM"),2));
			}
			// 本日已冻结销售合转数量
			if (MapUtils.hasKeyValue(item, "SFLATNUM")) {
				holder.sFlatNum.setText(NumberUtils.formatWithPlaceholder(item.get("SFLATNUM"),2));
			}
			// 本日采购平均价格
			if (MapUtils.hasKeyValue(item, "BAVGPRICE")) {
				holder.bAvgPrice.setText(NumberUtils.formatWithPlaceholder(item.get("BAVGPRICE"),2));
			}
			// 转/散平均价格
			if (MapUtils.hasKeyValue(item, "ZSAVGPRICE")) {
				// ZSAVGPRICE fills zsAvgPrice on the buy-side column and ZBAVGPRICE fills
				// zbAvgPrice on the sell-side column. The holder fields follow the layout ids, so
				// renaming one means changing both.
				holder.zsAvgPrice.setText(NumberUtils.formatWithPlaceholder(item.get("ZSAVGPRICE"),2));
			}
			// 本日销售合同数量
			if (MapUtils.hasKeyValue(item, "SCONTNUM")) {
				holder.sContNum.setText(NumberUtils.formatWithPlaceholder(item.get("SCONTNUM"),2));
			}
			// 本日已冻结采购转数量
			if (MapUtils.hasKeyValue(item, "BFLATNUM")) {
				holder.bFlatNum.setText(NumberUtils.formatWithPlaceholder(item.get("BFLATNUM"), 2));
			}
			// 本日销售平均价格
			if (MapUtils.hasKeyValue(item, "SAVGPRICE")) {
				holder.sAvgPrice.setText(NumberUtils.formatWithPlaceholder(item.get("SAVGPRICE"), 2));
			}
			// 转/散平均价格
			if (MapUtils.hasKeyValue(item, "ZBAVGPRICE")) {
				holder.zbAvgPrice.setText(NumberUtils.formatWithPlaceholder(item.get("ZBAVGPRICE"), 2));
			}
		}
		return view;
	}

	/**
	 * 功能说明 成交汇总表适配器ViewHolder静态类对象
	 */
	private static final class DealSummaryHolder {
		private TextView wareId;
		private TextView contNum;
		private TextView sFlatNum;
		private TextView bContNum;
		private TextView zsAvgPrice;
		private TextView bAvgPrice;
		private TextView sContNum;
		private TextView bFlatNum;
		private TextView sAvgPrice;
		private TextView zbAvgPrice;
	}
}
