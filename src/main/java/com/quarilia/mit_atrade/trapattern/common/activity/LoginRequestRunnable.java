/*
 * Builds the login request on a worker thread and posts the reply to the login activity's handler
 * as message 1. The request holds the password, the verification code and the session id, all
 * taken from the activity, plus the trader id. Patterns JQ, TZP and SALE send it through
 * CommonAdapter.queryMt1003, and NFXG sends it through NfxgApi.request011001. Whichever call runs,
 * the map it returns becomes the message's obj.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.os.Message;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;
import com.quarilia.mit_atrade.trapattern.nfxg.NfxgApi;

import java.util.HashMap;
import java.util.Map;

final class LoginRequestRunnable implements Runnable{
	/**
	 * 向服务器请求，校验用户信息
	 */
	
	LoginRequestRunnable (final AtyLogin aty){
		this.aty = aty;
	};
	
	final AtyLogin aty;
	
	@Override
	public void run() {
		// Message 1 is how the login handler tells this login reply apart from the device query,
		// which uses message 2.
		Message msg = aty.handler.obtainMessage(1);
		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, String> data = new HashMap<String, String>();
		data.put("TRADEPWD", aty.passwordEdit.getText().toString().trim());
		data.put("VALIDATECODE", aty.checkCodeEdit.getText().toString().trim());
		data.put("SID", aty.sessionId);
		try {
			// TRADERID is added inside each branch. For a pattern type other than these four, no
			// request is made and the empty map is sent.
			if (PatternType.JQ
					.equals(ATradeApp.patternType)) {
				CommonAdapter adapter = new CommonAdapter();
				data.put("TRADERID", aty.accountEdit.getText().toString().trim());
				map = adapter.queryMt1003(data);
			}else if(PatternType.TZP.equals(ATradeApp.patternType)){
				CommonAdapter adapter = new CommonAdapter();
				data.put("TRADERID", aty.accountEdit.getText().toString().trim());
				map = adapter.queryMt1003(data);
			}else if(PatternType.NFXG.equals(ATradeApp.patternType)){
				NfxgApi adapter = new NfxgApi();
				data.put("TRADERID", aty.accountEdit.getText().toString().trim());
				map = adapter.request011001(data);
			}else if(PatternType.SALE.equals(ATradeApp.patternType)){
				CommonAdapter adapter = new CommonAdapter();
				data.put("TRADERID", aty.accountEdit.getText().toString().trim());
				map = adapter.queryMt1003(data);
			}		
			// Logging runs only after a call has returned. An exception from the request skips
			// both the log and the assignment to map.
			LogUtil.debug(AtyLogin.TAG, map.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The message is sent on every path. It carries the empty map if the request itself threw.
		msg.obj = map;
		msg.sendToTarget();
	}
}
