/*
 * Shows one listing per row with its price, remaining quantity and company name, taking each row
 * from a Map item. getView builds a row once per position and later returns it from viewCache,
 * then fills only the fields whose keys pass MapUtils.hasKeyValue. Rows whose HIDE flag is not "0"
 * show the anonymous label and are drawn in red. Rows with HIDE "0" and a FIRMNAME show the firm
 * in white.
 */
package com.quarilia.mit_atrade.trapattern.sale.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.adapter.BaseArrayAdapter;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.map.MapUtils;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

/**
 * 详情列表的adapter，显示价格、剩余数量和公司名称
 * 
 * @param <T>
 */
public final class GpDetailAdapter<T> extends BaseArrayAdapter<T> {
	/** 按位置缓存的列表项视图 */
	private SparseArray<View> viewCache = new SparseArray<View>();

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文对象
	 * @param data
	 *            数据对象
	 */
	public GpDetailAdapter(Context context, ArrayList<T> data) {
		super(context, data);
	}

	@SuppressLint("InflateParams")
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		GpDetailViewHolder holder;
		// Each position gets its own inflated view on first request; the convertView passed in is
		// replaced rather than reused.
		if (viewCache.get(position) == null) {
			holder = new GpDetailViewHolder();
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.gp_details_list_item, null);
			holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
			holder.numView = (TextView) convertView.findViewById(R.id.tv_num);
			holder.companyView = (TextView) convertView.findViewById(R.id.tv_company);
			holder.containerView = (LinearLayout) convertView.findViewById(R.id.ll_bg);
			// 为此convertView注册一个holder
			convertView.setTag(holder);
			// 缓存
			viewCache.put(position, convertView);
		} else {
			convertView = viewCache.get(position);
			holder = (GpDetailViewHolder) convertView.getTag();
		}

		@SuppressWarnings("unchecked") Map<String, String> map = (Map<String, String>) getItem(position);
		if (map != null) {
			if (MapUtils.hasKeyValue(map, "PRICE")) {
				holder.priceView.setText(map.get("PRICE"));
			}
			// Remaining quantity is ORDNUM minus CONNUM, parsed with Double.parseDouble and
			// formatted with "#.##". For example, 100 and 33.333 give 66.667, shown as "66.67". A
			// non-numeric value throws NumberFormatException.
			if (MapUtils.hasKeyValue(map, "ORDNUM") && MapUtils.hasKeyValue(map, "CONNUM")) {
				holder.numView.setText(""
						+ new DecimalFormat("#.##").format(Double.parseDouble(map.get("ORDNUM")) - Double.parseDouble(map.get("CONNUM"))));
			} else if (MapUtils.hasKeyValue(map, "ORDNUM")) {
				// Without CONNUM, the ordered amount is shown unchanged.
				holder.numView.setText(map.get("ORDNUM"));
			}
			if (MapUtils.hasKeyValue(map, "HIDE")) {
				// HIDE "0" with no FIRMNAME changes nothing in the row.
				if ("0".equals(map.get("HIDE"))) {
					if (MapUtils.hasKeyValue(map, "FIRMNAME")) {

						holder.companyView.setText(map.get("FIRMNAME"));
						holder.priceView.setTextColor(ViewFormatUtils.COLOR_WHITE);
						holder.numView.setTextColor(ViewFormatUtils.COLOR_WHITE);
						holder.companyView.setTextColor(ViewFormatUtils.COLOR_WHITE);
					}
				} else {
					// Any HIDE value other than "0" hides the firm, whether or not FIRMNAME is
					// present.
					holder.companyView.setText("匿名");
					holder.priceView.setTextColor(ViewFormatUtils.COLOR_RED);
					holder.numView.setTextColor(ViewFormatUtils.COLOR_RED);
					holder.companyView.setTextColor(ViewFormatUtils.COLOR_RED);
				}
			}
		}

		return convertView;
	}

	/**
	 * ViewHolder
	 */
	private static final class GpDetailViewHolder {
		/** TextView组件 */
		TextView priceView;
		/** TextView组件 */
		TextView numView;
		/** TextView组件 */
		TextView companyView;
		/** LinearLayout组件 */
		LinearLayout containerView;
	}

}
