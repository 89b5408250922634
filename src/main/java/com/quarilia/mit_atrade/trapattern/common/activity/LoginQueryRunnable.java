/*
 * Runs off the UI thread. It queries the server with the activity's device info through
 * CommonAdapter.queryMt1002 and posts the resulting map to the login handler as message 2.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.os.Message;

import com.quarilia.mit_atrade.adapter.CommonAdapter;

import java.util.HashMap;
import java.util.Map;

final class LoginQueryRunnable implements Runnable{
	/**
	 * 以设备信息向服务器发起查询
	 */
	
	LoginQueryRunnable (final AtyLogin aty){
		this.aty = aty;
	};
	
	final AtyLogin aty;
	
	@Override
	public void run() {
		Message msg = aty.handler.obtainMessage(2);
		Map<String, Object> map = new HashMap<String, Object>();
		CommonAdapter adapter = new CommonAdapter();
		try {
			map = adapter.queryMt1002(aty.deviceInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If the query threw, map is still the empty map created above, so a failed query still
		// sends a message.
		msg.obj = map;
		msg.sendToTarget();
	}
}
