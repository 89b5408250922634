/*
 * Push receiver that, after a notification has been shown, stores its message id, title, content,
 * activity and action type as a new MsgInfo through NotificationDao.
 */
package com.quarilia.mit_atrade;

import android.content.Context;

import com.quarilia.mit_atrade.commons.util.NotificationDao;
import com.quarilia.mit_atrade.commons.util.date.DateUtils;
import com.quarilia.mit_atrade.trapattern.common.model.MsgInfo;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushShowedResult;

import java.util.Date;

/**
 * 信鸽推送receiver：通知展示后存入消息列表（未读）
 *
 */
public final class PushMessageReceiver extends XGPushBaseReceiver {

	@Override
	public final void onNotifactionShowedResult(Context context, XGPushShowedResult result) {
		// The stored time is the moment this callback runs on the device, formatted by
		// DateUtils.dateTimeFormat.
		NotificationDao.getInstance(context).insert(new MsgInfo(0, result.getMsgId(), result.getTitle(), "1",
				result.getContent(), result.getActivity(), result.getNotificationActionType(),
				DateUtils.dateTimeFormat.format(new Date())));
	}

}
