/*
 * Binds each FundsItem to a list row whose label color, direction icon and value color are picked
 * from the item's kind, sign and style codes. A row is inflated once, and its child views are
 * cached in a FundsItemHolder kept as the view's tag. Each code is applied only for the values its
 * switch lists, and a row is reused for other items, so any unlisted code leaves whatever that row
 * was last given.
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
 * 资金详情列表的数据适配器。
 */
public final class FundsListAdapter extends BaseArrayAdapter<FundsItem> {
	
	/** 上下文 */
	private Activity activity;
	
	/** 构造函数，初始化适配器中的数据项 */
	public FundsListAdapter(Activity context, ArrayList<FundsItem> list) {
		super(context, list);
		this.activity = context;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		FundsItemHolder holder;
		// The first bind inflates the row and caches its views in the holder; later binds of a
		// recycled row read the holder back from the tag.
		if (convertView == null) {
			holder = new FundsItemHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.jq_trade_funds_list_item, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.jq_trade_funds_item_name);
			holder.directionImage = (ImageView) convertView.findViewById(R.id.jq_trade_funds_item_direc);
			holder.valueText = (TextView) convertView.findViewById(R.id.jq_trade_funds_item_value);
			convertView.setTag(holder);
		} else {
			holder = (FundsItemHolder) convertView.getTag();
		}
		FundsItem item = items.get(position);
		// kind，定义字段类型
		TextView nameText = holder.nameText;
		nameText.setText(item.label);
		// kind 2 makes the label white and kind 3 makes it light gray. Any other kind keeps the
		// label's current color, which on a recycled row is the color of the item it showed
		// before.
		switch (item.kind) {
		case 2:
			nameText.setTextColor(activity.getResources().getColor(R.color.white));
			break;
		case 3:
			nameText.setTextColor(activity.getResources().getColor(R.color.light_gray));
			break;
		default:
		}
		// sign，定义正负以及是否居中
		ImageView directionImage = holder.directionImage;
		// sign 1 shows the add icon and -1 the reduce icon. 0 sets a transparent drawable, so the
		// icon disappears but the ImageView stays visible. Any other sign keeps the previous
		// image.
		switch (item.sign) {
		case 1:
			directionImage.setImageResource(R.drawable.ic_add);
			break;
		case -1:
			directionImage.setImageResource(R.drawable.ic_reduce);
			break;
		case 0:
			directionImage.setImageResource(android.R.color.transparent);
			break;
		default:
		}
		TextView valueText = holder.valueText;
		valueText.setText(item.value);
		// style，定义正负
		switch (item.style) {
		// style 8 is red, 4 is green, and 1 to 3 are white; any other style keeps the value's
		// current color.
		case 8:
			valueText.setTextColor(activity.getResources().getColor(R.color.red));
			break;
		case 4:
			valueText.setTextColor(activity.getResources().getColor(R.color.green));
			break;
		case 1:
		case 2:
		case 3:
			valueText.setTextColor(activity.getResources().getColor(R.color.white));
			break;
		default:
		}
		return convertView;
	}

	/** 资金列表项的注记 */
	private final class FundsItemHolder {
		TextView nameText;
		ImageView directionImage;
		TextView valueText;
	}

}
