/*
 * Binds each article map to a list row that shows its TITLE and TIME. Row views are cached in a
 * static nested holder kept as the view's tag. Each field is written only when
 * MapUtils.hasKeyValue accepts it, so a skipped field keeps the text the recycled row already had.
 */
package com.quarilia.mit_atrade.information.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.adapter.BaseArrayAdapter;
import com.quarilia.mit_atrade.commons.util.map.MapUtils;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 资讯栏目列表的适配器。
 */
public final class InforListAdapter extends BaseArrayAdapter<Map<String, String>> {
	/**
	 * Stores no Activity field; getView casts the base adapter's context back to Activity instead.
	 */
	public InforListAdapter(Activity context, ArrayList<Map<String, String>> list) {
		super(context, list);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		InforItemHolder holder;
		if (convertView == null) {
			holder = new InforItemHolder();
			// The cast relies on the constructor having received an Activity.
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.infor_item, null);
			holder.titleText = (TextView) convertView.findViewById(R.id.infor_item_tv_title);
			holder.timeText = (TextView) convertView.findViewById(R.id.infor_item_tv_time);
			convertView.setTag(holder);
		} else {
			holder = (InforItemHolder) convertView.getTag();
		}
		Map<String, String> map = items.get(position);

		// A null entry leaves the recycled row's earlier title and time as they were.
		if (map != null) {
			// 标题
			if (MapUtils.hasKeyValue(map, "TITLE")) {
				// The title is written only when MapUtils.hasKeyValue accepts TITLE for this map.
				holder.titleText.setText(map.get("TITLE"));
			}
			// 发布时间
			if (MapUtils.hasKeyValue(map, "TIME")) {
				// TIME is set as plain text with no formatting.
				holder.timeText.setText(map.get("TIME"));
			}
		}
		return convertView;
	}

	/** 注记 */
	private final static class InforItemHolder {
		/** 标题 */
		TextView titleText;
		/** 发布时间 */
		TextView timeText;
	}
}
