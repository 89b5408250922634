/*
 * Opens the detail screen for a tapped message row. The MsgInfo is read from the activity's
 * msgList at position - 1, so row 1 maps to index 0. It is then marked with status "2" and saved
 * through NotificationDao. Its id, title, content, activity, action type and update time are
 * passed to AtyMsgInfoDetail as intent extras.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quarilia.mit_atrade.commons.util.NotificationDao;
import com.quarilia.mit_atrade.trapattern.common.model.MsgInfo;

/**
 * 消息列表项点击事件
 */
final class MsgListItemClickListener implements AdapterView.OnItemClickListener {

	MsgListItemClickListener(final AtyMsgList aty) {
		this.aty = aty;
	};

	final AtyMsgList aty;

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		Intent msgIntent = new Intent(aty, AtyMsgInfoDetail.class);

		// 修改消息状态
		MsgInfo info = (MsgInfo) aty.msgList.get(position - 1);
		// The new status is saved to the DAO before the detail activity starts.
		info.setStatus("2");
		NotificationDao notificationDao = NotificationDao.getInstance(aty);
		notificationDao.update(info);
		// 获取消息信息传递到详情页中
		msgIntent.putExtra("msg_id", info.getMsgId());
		msgIntent.putExtra("title", info.getTitle());
		msgIntent.putExtra("content", info.getContent());
		msgIntent.putExtra("activity", info.getActivity());
		msgIntent.putExtra("notificationActionType", info.getNotificationActionType());
		msgIntent.putExtra("update_time", info.getUpdateTime());
		aty.startActivity(msgIntent);
	}

}
