/*
 * Binder contract for sending one string to the socket service and getting back whether it was
 * written. Stub turns incoming transactions into calls to send, and Proxy turns calls on a remote
 * binder into transactions. asInterface picks between the two, and both sides identify the
 * interface by the same descriptor string and transaction code. sendMessage is a Java default
 * method, so on a Proxy it becomes the same single send transaction.
 */
package com.quarilia.mit_atrade.commons.socket.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 后台服务通过发送接口或广播接收Socket返回消息
 *
 */
public interface IBackService extends IInterface {
    /**
     * 发送Socket请求
     *
     * @param message 消息体
     * @return 是否发送成功
     * @throws RemoteException
     */
    boolean send(String message) throws RemoteException;

    /**
     * 发送Socket请求，同 send
     */
    default boolean sendMessage(String message) throws RemoteException {
        return send(message);
    }

    abstract class Stub extends Binder implements IBackService {
        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface in the same
            // process finds it.
            attachInterface(this, "com.quarilia.mit_atrade.commons.socket.service.IBackService");
        }

        /**
         * Cast an IBinder object into an IBackService interface,
         * generating a proxy if needed.
         */
        public static IBackService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the caller's own process this yields the stub itself and calls skip marshalling;
            // otherwise a Proxy wraps the binder.
            IInterface iin = obj.queryLocalInterface("com.quarilia.mit_atrade.commons.socket.service.IBackService");
            if (((iin != null) && (iin instanceof IBackService))) {
                return ((IBackService) iin);
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.quarilia.mit_atrade.commons.socket.service.IBackService");
                    return true;
                }
                case TRANSACTION_send: {
                    // Reads must mirror Proxy.send: the interface token comes first, then the
                    // message string. The reply carries an exception header, then 1 for true or 0
                    // for false.
                    data.enforceInterface("com.quarilia.mit_atrade.commons.socket.service.IBackService");
                    String _arg0;
                    _arg0 = data.readString();
                    boolean _result = this.send(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * First application-defined code; Stub and Proxy must agree on it.
         */
        static final int TRANSACTION_send = (IBinder.FIRST_CALL_TRANSACTION + 0);


        private static final class Proxy implements IBackService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean send(String message) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken("com.quarilia.mit_atrade.commons.socket.service.IBackService");
                    _data.writeString(message);
                    // Flags 0 make this a blocking call that waits for the reply.
                    remote.transact(TRANSACTION_send, _data, _reply, 0);
                    // Rethrows any exception the remote side wrote into the reply before the
                    // result is read.
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }


        }
    }
}
