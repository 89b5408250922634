/*
 * Builds rows of a financing application list from string maps, showing ware id, name, quantity
 * and consult value. Each row's apply button gets a click listener bound to this adapter. Row
 * views are cached per position in a SparseArray and reused whatever convertView holds, so each
 * position keeps its own inflated view for the adapter's lifetime.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.adapter.BaseArrayAdapter;
import com.quarilia.mit_atrade.commons.util.map.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 融资申请列表Adapter
 * 
 */
public final class ApplyForAdapter<T> extends BaseArrayAdapter<T> {
	/** 按位置缓存的行视图 */
	private SparseArray<View> views = new SparseArray<View>();

	/** 消息处理器 */
	Handler handler;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param items
	 *            数据
	 * @param handler
	 *            消息处理器
	 */
	public ApplyForAdapter(Context context, ArrayList<T> items, Handler handler) {
		super(context, items);
		this.handler = handler;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ApplyForViewHolder holder;
		View contentView;
		// The cache is keyed by position and never cleared here. If the item list changes, the old
		// view for a position is reused and only refilled with the new map.
		if (views.get(position) == null) {
			holder = new ApplyForViewHolder();
			contentView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.xg_trade_financial_apply_for_list_item, null);
			holder.swareName = (TextView) contentView
					.findViewById(R.id.tv_ware_name);
			holder.wareId = (TextView) contentView.findViewById(R.id.tv_ware_id);
			holder.num = (TextView) contentView.findViewById(R.id.tv_num);
			holder.consultMarkVal = (TextView) contentView
					.findViewById(R.id.tv_consulat_mark_val);
			holder.applyFor = (TextView) contentView
					.findViewById(R.id.tv_apply_for);
			contentView.setTag(holder);
			views.put(position, contentView);
		} else {
			contentView = views.get(position);
			holder = (ApplyForViewHolder) contentView.getTag();
		}

		// Items are read as string maps whatever T is. A null item returns the cached row with its
		// old text.
		Map<String, String> map = (Map<String, String>) getItem(position);
		if (map != null) {
			// Fields are written only when MapUtils reports the key present, so a missing key
			// keeps the text the view already had.
			if (MapUtils.hasKeyValue(map, "WAREID")) {
				holder.wareId.setText(map.get("WAREID"));
			}
			if (MapUtils.hasKeyValue(map, "SWARENAME")) {
				holder.swareName.setText(map.get("SWARENAME"));
			}
			if (MapUtils.hasKeyValue(map, "GOODSNUM")) {
				// Quantity and consult value both go through NumberUtils with two decimal places.
				holder.num.setText(NumberUtils.formatWithPlaceholder(map.get(
						"GOODSNUM").toString(), 2));
			}
			if (MapUtils.hasKeyValue(map, "CONSULTMARKVAL")) {
				holder.consultMarkVal.setText(NumberUtils.formatWithPlaceholder(map
						.get("CONSULTMARKVAL").toString(),
						2));
			}
			// The row map is stored as the button's tag and a fresh listener is attached on each
			// bind, so a click can read the row that the button belongs to.
			holder.applyFor.setTag(map);
			holder.applyFor.setOnClickListener(new ApplyForClickListener(this));
		}
		return contentView;
	}

	private static final class ApplyForViewHolder {
		TextView swareName, wareId, num, consultMarkVal, applyFor;
	}

}
