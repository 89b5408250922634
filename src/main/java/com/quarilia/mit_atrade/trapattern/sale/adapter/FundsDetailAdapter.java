/*
 * Renders a list of name/value pairs, taking one Map item per row, into the sale funds details
 * layout. getView keeps one inflated row per position in viewCache, then binds NAME and VALUE.
 * VALUE is colored only for the floating profit and loss row: red above zero, white2 at zero and
 * green below.
 */
package com.quarilia.mit_atrade.trapattern.sale.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.adapter.BaseArrayAdapter;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.map.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.Map;

public class FundsDetailAdapter<T> extends BaseArrayAdapter<T> {

	/** 日志标签 */
	private static final String TAG = LogUtil.simpleNameOf(FundsDetailAdapter.class);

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
	public FundsDetailAdapter(Context context, ArrayList<T> data) {
		super(context, data);
	}

	/**
	 * The convertView handed in by the list is ignored. The row for a position is inflated once,
	 * stored in viewCache, and returned again on every later call for that position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FundsDetailViewHolder holder;
		if (viewCache.get(position) == null) {
			holder = new FundsDetailViewHolder();
			// The cast requires the adapter's context to be an Activity, and the row is inflated
			// with no parent.
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.sale_funds_details_list_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.valueView = (TextView) convertView.findViewById(R.id.tv_value);

			// 为此convertView注册一个holder
			convertView.setTag(holder);
			// 缓存
			viewCache.put(position, convertView);
		} else {
			convertView = viewCache.get(position);
			holder = (FundsDetailViewHolder) convertView.getTag();
		}

		@SuppressWarnings("unchecked") Map<String, String> map = (Map<String, String>) getItem(position);
		// Rows without a NAME are left untouched, so a row taken from the cache keeps whatever it
		// showed before.
		if (map != null && MapUtils.hasKeyValue(map, "NAME")) {
			holder.nameView.setText(map.get("NAME"));
			if("浮动盈亏".equals(map.get("NAME"))) {
				if (MapUtils.hasKeyValue(map, "VALUE")) {
					// Thousands separators are removed before parsing. "1,250.30" becomes 1250.3,
					// which is above zero and turns the text red; "-8.00" turns it green.
					if (NumberUtils.parseDoubleOrZero(map.get("VALUE").replace(",", "")) > 0) {
						holder.valueView.setTextColor(context.getResources().getColor(R.color.red));
					} else if (NumberUtils.parseDoubleOrZero(map.get("VALUE").replace(",", "")) == 0) {
						holder.valueView.setTextColor(context.getResources().getColor(R.color.white2));
					} else {
						holder.valueView.setTextColor(context.getResources().getColor(R.color.green));
					}
					holder.valueView.setText(map.get("VALUE"));
				}
			} else {
				if (MapUtils.hasKeyValue(map, "VALUE")) {
					holder.valueView.setText(map.get("VALUE"));
				}
			}
		}

		return convertView;
	}

	/**
	 * ViewHolder
	 */
	private static final class FundsDetailViewHolder {
		/** 资金名称 */
		TextView nameView;
		/** 资金值 */
		TextView valueView;
	}

}
