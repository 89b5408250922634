/*
 * Checks for a new version on a worker thread. It sends the update-market type and the current
 * version through CommonAdapter.queryMt1002 and encodes the outcome in message 123456 for
 * updateHandler. arg1 is 0 on success. It is 1 for an empty reply, a STATE other than "0", or an
 * exception. obj holds the update flag, a comma-joined summary, an error text, or nothing.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.os.Message;

import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.HashMap;
import java.util.Map;

final class SetVersionCheckRunnable implements Runnable{
	/**
	 * 检测新版本信息
	 */
	
	SetVersionCheckRunnable (final AtySet aty){
		this.aty = aty;
	};
	
	final AtySet aty;
	
	@Override
	public void run() {
		Message msg = aty.updateHandler.obtainMessage(123456);
		CommonAdapter adapter = new CommonAdapter();
		Map<String, String> data = new HashMap<String, String>();
		data.put("TYPE", aty.getResources().getString(
				R.string.update_market));
		data.put("VERSION", aty.currentVersion);
		Map<String, Object> map;
		try {
			map = adapter.queryMt1002(data);
			LogUtil.info(AtySet.TAG, "1、版本检测返回=====>" + map);
			if (map == null|| map.size()<=0) {// 无响应
				msg.arg1 = 1;
			} else {// 返回信息
				// If the STATE key is missing, toString throws, and the catch block reports arg1 =
				// 1.
				if ("0"
						.equals(map.get("STATE").toString())) {
					msg.arg1 = 0;
					// Flag "A" sends only the flag. Any other flag sends
					// "flag,log,version,date,url" as one comma-joined string.
					if ("A"
							.equals(map.get("UPDATEFLG").toString())) {
						msg.obj = map.get("UPDATEFLG")
								.toString();
					} else {
						msg.obj = map.get("UPDATEFLG")
								.toString()
								+ ","
								+ map.get("UPDATELOG")
										.toString()
								+ ","
								+ map.get("CURVER")
										.toString()
								+ ","
								+ map.get("RELEASEDATE")
										.toString()
								+ ","
								+ map.get("DOWNURL")
										.toString();
					}
				} else {
					msg.arg1 = 1;// 返回错误
					// Without a MSG value, obj stays null, so the receiver gets arg1 = 1 with no
					// text.
					if(map.containsKey("MSG") && null!=map.get("MSG") ){
						msg.obj = map.get("MSG");
					}
				}
			}
		} catch (Exception e) {
			// Any exception, whether from the query or from a missing field, is reported as arg1 =
			// 1 with the exception's message as obj.
			msg.arg1 = 1;
			msg.obj = e.getMessage();
			e.printStackTrace();
		}
		// Exactly one message is sent per run, whichever path was taken.
		msg.sendToTarget();
		
	}
}
