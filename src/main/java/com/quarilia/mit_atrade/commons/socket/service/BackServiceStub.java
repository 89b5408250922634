/*
 * Binder stub that stores each message in BackService.subscribedCode, then passes it to
 * BackService.send and returns whether the write succeeded.
 */
package com.quarilia.mit_atrade.commons.socket.service;

import android.os.RemoteException;

final class BackServiceStub extends IBackService.Stub {

    final BackService service;

    BackServiceStub(BackService service) {
        this.service = service;
    }

    @Override
    public final boolean send(String message) throws RemoteException {
        BackService.subscribedCode = message; //重订阅
        return service.send(message);
    }
}
