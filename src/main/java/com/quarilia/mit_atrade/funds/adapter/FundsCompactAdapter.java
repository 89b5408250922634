/*
 * Binds each FundsItem to a list row that shows only its label and value, with the direction icon
 * always hidden. A row is inflated once, and its three child views are cached in a
 * CompactItemHolder stored as the view's tag, so a recycled row skips the findViewById lookups.
 */
package com.quarilia.mit_atrade.funds.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.adapter.BaseArrayAdapter;
import com.quarilia.mit_atrade.funds.FundsDetailFragment.FundsItem;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;

/**
 * 精简报表的数据适配器。
 */
public final class FundsCompactAdapter extends BaseArrayAdapter<FundsItem> {

	/** 上下文 */
	private Activity activity;

	/** 构造函数，初始化数据列表 */
	public FundsCompactAdapter(Activity context, ArrayList<FundsItem> list) {
		// The base adapter keeps the list as items, which getView indexes by position; the
		// Activity is kept separately because inflating needs its LayoutInflater.
		super(context, list);
		this.activity = context;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		CompactItemHolder holder;
		// A null convertView means the list has no row to recycle, so a new row is inflated and
		// its holder is built; otherwise the holder comes back from the tag set here.
		if (convertView == null) {
			holder = new CompactItemHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.jq_trade_funds_list_item, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.jq_trade_funds_item_name);
			holder.directionImage = (ImageView) convertView.findViewById(R.id.jq_trade_funds_item_direc);
			holder.valueText = (TextView) convertView.findViewById(R.id.jq_trade_funds_item_value);
			convertView.setTag(holder);
		} else {
			holder = (CompactItemHolder) convertView.getTag();
		}
		// Hidden on every bind, not only at inflate time, so new and recycled rows both end up
		// with no icon.
		holder.directionImage.setVisibility(View.GONE);
		FundsItem item = items.get(position);
		holder.nameText.setText(item.label);
		holder.valueText.setText(item.value);
		return convertView;
	}

	/** 精简报表列表项的注记 */
	private final class CompactItemHolder {
		/**
		 * Filled once when the row is inflated and reused on each later bind of that row.
		 */
		TextView nameText;
		ImageView directionImage;
		TextView valueText;
	}
}
