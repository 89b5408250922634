/*
 * Dispatches on msg.what for the apply-for screen. Code 10004 carries the list query result and
 * refills the fragment's orders. Code 10006 shows the reply's MSG in a confirm dialog and reloads
 * the list. Code 10008 carries a row in a SerializableMap and opens the apply dialog, wired to
 * ApplyConfirmListener, CancelDialogListener and ApplyTermsClickListener. A failed 10004 or 10006
 * reply is passed to the fragment's session for error handling.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.trade.financial;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.widget.dialog.ConfirmDialog;
import com.quarilia.mit_atrade.trapattern.common.model.SerializableMap;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ApplyForHandler extends Handler {

	final ApplyForFragment fragment;

	ApplyForHandler(ApplyForFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 10004: { // 查询申请
				if (msg.obj != null) {
					try {
						Map<String, Object> obj = (Map<String, Object>) msg.obj;
						if (ViewFormatUtils.isSuccess(obj)) {
							List<Map<String, String>> datas = (ArrayList<Map<String, String>>) obj
									.get("DATAS");
							// An empty DATAS leaves the old rows on screen instead of clearing
							// them.
							if (datas.size() > 0) {
								// Cleared and refilled in place because the adapter holds this
								// same list.
								fragment.orders.clear();
								fragment.orders.addAll(datas);
								synchronized (fragment.adapter) {
									fragment.adapter
											.notifyDataSetChanged();
								}
								fragment.listView.setEnabled(true);
							}
						}else{
							// 错误情况处理
							fragment.session.handle(null, fragment.context, obj, true);
						}
					} catch (Exception ex) {
						// A failed cast or a missing DATAS is printed and otherwise ignored, which
						// leaves the list as it was.
						ex.printStackTrace();
					}
				}
				break;
			}

			case 10006: {
				if (msg.obj != null) {
					try {
						Map<String, Object> obj = (Map<String, Object>) msg.obj;
						if (ViewFormatUtils.isSuccess(obj)) {
							fragment.showConfirmDialog(fragment.getActivity(), obj.get("MSG").toString());
							// The reload goes through loadData, so it only happens while the
							// fragment's visible and dataLoaded flags are set.
							fragment.loadData();
						}else{
							// 错误情况处理
							fragment.session.handle(null, fragment.context, obj, true);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				break;
			}
			case 10008: {
				if (msg.getData() != null) {
					SerializableMap serMap = (SerializableMap) msg.getData()
							.getSerializable("MAP");
					// 获取商品Code以及商品信息当前可申请数量
					fragment.goodsInfo = serMap.getMap();
					ConfirmDialog.ConfirmDialogBuilder dialogBuilder = new ConfirmDialog.ConfirmDialogBuilder(
							fragment.getActivity());
					LayoutInflater inflater = LayoutInflater.from(fragment.context);
					View layout = inflater.inflate(
							R.layout.dialog_financial_apply_for,
							null, false);
					((TextView) layout.findViewById(R.id.tv_ware_id))
							.setText(fragment.goodsInfo.get("WAREID"));
					((TextView) layout.findViewById(R.id.tv_own_number))
							.setText(NumberUtils.formatWithPlaceholder(fragment.goodsInfo.get("GOODSNUM")
									.toString(), 2));

					EditText editApply = (EditText) layout
							.findViewById(R.id.edit_input_number);
					editApply.setHint("请输入申请数量");
					((TextView) layout.findViewById(R.id.tv_mark_val))
							.setText(NumberUtils.formatWithPlaceholder(fragment.goodsInfo.get("CONSULTMARKVAL"), 2));
					CheckBox cbAgree = (CheckBox) layout
							.findViewById(R.id.trade_cb_agree);
					TextView tvTerms = (TextView) layout
							.findViewById(R.id.tv_apply_for_term);

					// The terms view carries the row as its tag, alongside the amount field passed
					// to its listener.
					tvTerms.setTag(fragment.goodsInfo);
					tvTerms.setOnClickListener(new ApplyTermsClickListener(fragment, editApply));
					dialogBuilder.setTitle("理财申请");
					// The listener is given the amount field and the agreement box so it can
					// validate them when the button is pressed.
					dialogBuilder.setPositiveButton("申请",
							new ApplyConfirmListener(fragment, editApply, cbAgree));
					dialogBuilder.setNegativeButton("取消",
							new CancelDialogListener(fragment));
					dialogBuilder.setContentView(layout);
					dialogBuilder.create().show();
				}
				break;
			}
			default: {
				break;
			}

		}
	}
}
