/*
 * Binder stub that stores each incoming message in BackGoService.wareId, then forwards it to the
 * service's sendMessage and returns that result.
 */
package com.quarilia.mit_atrade.commons.socket.service;

import android.os.RemoteException;

import com.quarilia.mit_atrade.commons.base.log.LogUtil;

final class BackGoStub extends IBackService.Stub {

    final BackGoService service;

    BackGoStub(BackGoService service) {
        this.service = service;
    }

	@Override
    public final boolean send(String message) throws RemoteException {
		LogUtil.error(BackGoService.TAG,"###当前订阅品种更新为：" + message);
		// Stored before sending, so it changes even when the send fails.
		BackGoService.wareId =message; //更新行情品种号
    	return service.sendMessage(message);
    }
}
