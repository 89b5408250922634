package com.quarilia.mit_atrade.trapattern.nfxg.trade.financial;

import android.os.Handler;
import android.os.Message;

import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.map.MapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Handles message 10009: page 1 replaces the fragment's items, a later page is appended.
 */
final class FinancialQueryHandler extends Handler {

	final FinancialQueryFragment fragment;

	FinancialQueryHandler(FinancialQueryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 10009: {// 查询申请
				if (msg.obj != null) {
					try {
						Map<String, Object> obj = (Map<String, Object>) msg.obj;
						if (ViewFormatUtils.isSuccess(obj)) {
							List<Map<String, String>> datas = (ArrayList<Map<String, String>>) obj
									.get("DATAS");
							// Page 1 replaces the whole list, even when empty; a later page is
							// appended, and an empty one undoes the increment and keeps the rows.
							if (datas.size() > 0 || fragment.pageNo == 1) {
								if (fragment.pageNo == 1) {
									fragment.items.clear();
								}
								fragment.items.addAll(datas);
								synchronized (fragment.adapter) {
									fragment.adapter
											.notifyDataSetChanged();
								}
								fragment.listView.setEnabled(true);
							} else {
								fragment.pageNo--;
							}
						} else {
							// 错误情况处理
							if (MapUtils.hasValue(obj, "STATE")) {
								fragment.session.handle(null, fragment.context, obj, true);
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				break;
			}

		}
	}
}
