/*
 * Applies the fragment's background results and selection changes on the thread that created it,
 * and is the only writer of the fragment's list, selected set and revoke button state here. Code
 * 10007 replaces the rows with today's orders. Code 10010 applies a check or uncheck from the row
 * listener and relabels the button. Code 10011 handles the revoke reply: it drops the revoked
 * rows, clears every selection and shows a dialog. Replies that are not successful go to the
 * session's handler with the fragment's context.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.trade.financial;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 本界面消息处理器 */
final class ApplyMessageHandler extends Handler {
	final TodayApplyRevokeFragment owner;

	ApplyMessageHandler(TodayApplyRevokeFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// The progress bar is hidden first, so it stops even when the reply is null, fails or
		// throws.
		case 10007:// 今日委托信息
			owner.progressBar.setVisibility(View.GONE);
			if (msg.obj != null) {
				try {
					Map<String, Object> resultMap = (Map<String, Object>) msg.obj;
					if (ViewFormatUtils.isSuccess(resultMap)) {
						List<Map<String, String>> datas = (ArrayList<Map<String, String>>) resultMap.get("DATAS");
						// An empty result leaves the previous rows and the list's enabled state
						// unchanged.
						if (datas.size() > 0) {
							owner.applyItems.clear();
							owner.applyItems.addAll(datas);
							synchronized (owner.adapter) {
								owner.adapter.notifyDataSetChanged();
							}
							owner.applyListView.setEnabled(true);
						}
					} else {
						owner.session.handle(null, owner.context, resultMap, true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 10010:// 记录选中
			switch (msg.arg1) {
			case 20002:// 表项被选中
				owner.selectedSerials.add(msg.obj.toString());// 保存选中项委托编号的集合
				break;
			case 20003:// 表项取消选中
				owner.selectedSerials.remove(msg.obj.toString());// 清除取消的项
				break;
			}
			// Example: with two rows checked the button reads 已选择2条，确认撤单 and gets the active
			// background; back to zero it shows the plain label on gray.
			if (owner.selectedSerials.size() > 0) {
				owner.revokeButton.setText(new StringBuffer().append("已选择").append(owner.selectedSerials.size()).append("条，确认撤单").toString());
				owner.revokeButton.setBackgroundResource(R.drawable.bg_btn_trans_revoke);
			} else {
				owner.revokeButton.setText("确认撤单");
				owner.revokeButton.setBackgroundResource(R.drawable.bg_btn_gray);
			}
			break;
		case 10011:// 撤单
			// 关闭撤单提示对话框
			owner.loadingDialog.dismiss();
			owner.revokeButton.setEnabled(true);
			if (msg.obj != null) {
				try {
					Map<String, Object> resultMap = (Map<String, Object>) msg.obj;
					if (ViewFormatUtils.isSuccess(resultMap)) {// 撤单成功
						if (owner.applyItems != null) {
							owner.revokedItems.clear();
							// 统计撤单项
							for (Map<String, String> item : owner.applyItems) {
								// Rows are matched by SERIALNO against the selected set, which
								// holds the row check box tags.
								if (owner.selectedSerials.contains(item.get("SERIALNO"))) {
									owner.revokedItems.add(item);
								}
							}
							// The matches are collected first and removed after the loop, because
							// removing from applyItems while iterating it would throw a
							// ConcurrentModificationException.
							owner.applyItems.removeAll(owner.revokedItems);
						}
						if (ViewFormatUtils.hasMessage(resultMap)) {
							owner.showConfirmDialog(owner.getActivity(), resultMap.get("MSG").toString());
						} else {
							owner.showConfirmDialog(owner.getActivity(), "撤单成功");
						}
						// The adapter's check marks and the selected set are cleared together so
						// they stay in step, and the list is redrawn last so the removed rows
						// disappear.
						owner.adapter.clearChecked();
						owner.selectedSerials.clear();
						owner.revokeButton.setText("确认撤单");
						owner.revokeButton.setBackgroundResource(R.drawable.bg_btn_gray);
						owner.adapter.notifyDataSetChanged();
					} else {
						owner.session.handle(null, owner.context, resultMap, true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}
}
