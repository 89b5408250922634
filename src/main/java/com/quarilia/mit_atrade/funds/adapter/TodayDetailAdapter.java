/*
 * Shows the day's transfer records, each a string map, as list rows in reverse order, so the last
 * item in the list is drawn first. getView reads each field only when its key is present and
 * formats the time with ViewFormatUtils. getCheckedState combines the CHECKSTATE and WATERSTATE
 * codes into a single status label. Row views are cached in a TodayItemHolder kept as the view's
 * tag.
 */
package com.quarilia.mit_atrade.funds.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.adapter.BaseArrayAdapter;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 今日划转列表
 */
public final class TodayDetailAdapter extends BaseArrayAdapter<Map<String, String>> {
	
	/** 上下文 */
	private Activity activity;
	
	/** 构造函数 */
	public TodayDetailAdapter(Activity context, ArrayList<Map<String, String>> list) {
		super(context, list);
		activity = context;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TodayItemHolder holder;
		// A new row is inflated only when there is none to recycle; otherwise the five cached
		// TextViews come back from the tag.
		if (convertView == null) {
			holder = new TodayItemHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.trade_funds_today_detail_item, null);
			holder.compWaterIdText = (TextView) convertView.findViewById(R.id.trade_funds_today_tv_compwaterid);
			holder.tradeTimeText = (TextView) convertView.findViewById(R.id.trade_funds_today_tv_tradetime);
			holder.tradeTypeText = (TextView) convertView.findViewById(R.id.trade_funds_today_tv_tradetype);
			holder.changeMoneyText = (TextView) convertView.findViewById(R.id.trade_funds_today_tv_changemoney);
			holder.stateText = (TextView) convertView.findViewById(R.id.trade_funds_today_tv_state);
			convertView.setTag(holder);
		} else {
			holder = (TodayItemHolder) convertView.getTag();
		}
		// The index is size - 1 - position: with 5 items, position 0 reads item 4 and position 4
		// reads item 0. If items is null or empty, the row is returned without any text set.
		if (null != items && items.size() > 0) {
			// 列表倒序显示
			Map<String, String> map = items.get(items.size() - 1 - position);
			// Each field is written only when its key exists, so a missing key leaves the text the
			// recycled row already had.
			if (map.containsKey("COMPWATERID")) {
				holder.compWaterIdText.setText(map.get("COMPWATERID"));
			}
			if (map.containsKey("TRADETIME")) {
				ViewFormatUtils.setFormattedText(holder.tradeTimeText, ViewFormatUtils.STYLE_LIGHT_GRAY, map.get("TRADETIME"), ViewFormatUtils.FORMAT_TIME);
			}
			if (map.containsKey("TRADETYPE")) {
				// Only "0" gives 转出, and every other value, including unknown codes, gives 转入. A
				// key that is present but maps to null makes equals throw a NullPointerException
				// here.
				holder.tradeTypeText.setText(map.get("TRADETYPE").equals("0") ? "转出" : "转入");
			}
			if (map.containsKey("CHANGEMONEY")) {
				holder.changeMoneyText.setText(map.get("CHANGEMONEY"));
			}
			if (map.containsKey("CHECKSTATE")) {
				// Reached only when CHECKSTATE is present; getCheckedState then returns "" if its
				// value is null.
				holder.stateText.setText(getCheckedState(map));
			}
		}
		return convertView;
	}

	/**
	 * 转账状态
	 * 
	 * @param map
	 *            数据项
	 * @return 状态名称
	 */
	private String getCheckedState(Map<String, String> map) {
		// Starts at "" and keeps it when CHECKSTATE is missing or null, so the row gets empty
		// text.
		String state = "";
		if (map.containsKey("CHECKSTATE") && map.get("CHECKSTATE") != null) {
			// CHECKSTATE "1" takes the label from WATERSTATE: "0" to "4" map in turn to 成功, 存疑,
			// 失败, 已冲正 and 流水不存在. For example, CHECKSTATE "1" with WATERSTATE "2" gives 失败. An
			// unlisted WATERSTATE, or a missing or null one, stays "".
			if ("1".equals(map.get("CHECKSTATE"))) {
				if (map.containsKey("WATERSTATE") && map.get("WATERSTATE") != null) {
					if ("0".equals(map.get("WATERSTATE"))) {
						state = "成功";
					} else if ("1".equals(map.get("WATERSTATE"))) {
						state = "存疑";
					} else if ("2".equals(map.get("WATERSTATE"))) {
						state = "失败";
					} else if ("3".equals(map.get("WATERSTATE"))) {
						state = "已冲正";
					} else if ("4".equals(map.get("WATERSTATE"))) {
						state = "流水不存在";
					}
				} else {
					state = "";
				}
			} else if ("3".equals(map.get("CHECKSTATE")) || "4".equals(map.get("CHECKSTATE"))) {
				state = "已否决";
			} else {
				state = "审核中";
			}
		}
		return state;
	}

	/**
	 * Holds the five TextViews of one row so that recycled rows skip the lookups.
	 */
	private final class TodayItemHolder {
		TextView compWaterIdText;
		TextView tradeTimeText;
		TextView tradeTypeText;
		TextView changeMoneyText;
		TextView stateText;
	}

}
