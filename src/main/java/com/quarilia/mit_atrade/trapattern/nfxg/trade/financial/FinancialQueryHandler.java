package com.quarilia.mit_atrade.trapattern.nfxg.trade.financial;

import android.os.Handler;
import android.os.Message;

import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.map.MapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Handles message 10009 and replaces the fragment's items with the page it receives.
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
							// Every non-empty reply replaces the whole list, so each page takes
							// the place of the one before; an empty page keeps the current rows.
							if (datas.size() > 0) {
								fragment.items.clear();
								fragment.items.addAll(datas);
								synchronized (fragment.adapter) {
									fragment.adapter
											.notifyDataSetChanged();
								}
								fragment.listView.setEnabled(true);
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
