/*
 * Binder interface for a service that logs in to a server, disconnects, sends messages and
 * replies, and registers callbacks. Stub is the service side: onTransact checks the interface
 * token, reads the arguments in the order Proxy wrote them, and calls the matching method. Proxy
 * is the client side: each call packs the token and arguments into a Parcel, makes a blocking
 * transact, and rethrows any exception the service wrote into the reply. asInterface hands back
 * the local object in the same process and a Proxy otherwise.
 */
package fenvaren.com.redis.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RedisAidlInterface extends IInterface {
    void sendMsg(String Command, String Value) throws RemoteException;

    void disconnectRedisServer(String username) throws RemoteException;

    void loginRedisServer(String username, String pwd, String Server) throws RemoteException;

    void sendRedisMessage(String to, String msg) throws RemoteException;

    void registerCallback(RedisAidlCallback cb, int type) throws RemoteException;

    void unregisterCallback(RedisAidlCallback cb) throws RemoteException;

    void sendMsgReply(String MsgCode, String extraData) throws RemoteException;

    abstract class Stub extends Binder implements RedisAidlInterface {
        /**
         * Written first in every request and checked by enforceInterface, so both sides must use
         * this exact string.
         */
        private static final String DESCRIPTOR = "fenvaren.com.redis.aidl.RedisAidlInterface";
        /**
         * Proxy and onTransact must use the same code for each method, or a request reaches the
         * wrong method.
         */
        static final int TRANSACTION_sendMsg = 1;
        static final int TRANSACTION_disconnectRedisServer = 2;
        static final int TRANSACTION_loginRedisServer = 3;
        static final int TRANSACTION_sendRedisMessage = 4;
        static final int TRANSACTION_registerCallback = 5;
        static final int TRANSACTION_unregisterCallback = 6;
        static final int TRANSACTION_sendMsgReply = 7;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static RedisAidlInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // In the service's own process, queryLocalInterface returns the Stub itself and
                // calls skip parceling. A binder from another process gets a Proxy.
                return iin != null && iin instanceof RedisAidlInterface ? (RedisAidlInterface) iin : new Proxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String _arg0;
            String _arg1;
            switch (code) {
                // The three two-string methods share one path: it reads both strings in order,
                // then dispatches on code again.
                case TRANSACTION_sendMsg:
                case TRANSACTION_sendRedisMessage:
                case TRANSACTION_sendMsgReply:
                    data.enforceInterface(DESCRIPTOR);
                    // The read order must match the write order in Proxy.strings: first argument
                    // first.
                    _arg0 = data.readString();
                    _arg1 = data.readString();
                    if (code == TRANSACTION_sendMsg) this.sendMsg(_arg0, _arg1);
                    else if (code == TRANSACTION_sendRedisMessage) this.sendRedisMessage(_arg0, _arg1);
                    else this.sendMsgReply(_arg0, _arg1);
                    // Writes the success marker that readException in Proxy.call expects; without
                    // it the client would misread the reply.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_disconnectRedisServer:
                    data.enforceInterface(DESCRIPTOR);
                    this.disconnectRedisServer(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_loginRedisServer:
                    data.enforceInterface(DESCRIPTOR);
                    _arg0 = data.readString();
                    _arg1 = data.readString();
                    // The third readString runs after _arg0 and _arg1, which keeps the username,
                    // pwd, Server order.
                    this.loginRedisServer(_arg0, _arg1, data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // The binder is read before the int type, matching the order registerCallback
                    // in Proxy writes them.
                    RedisAidlCallback cb = RedisAidlCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(cb, data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    this.unregisterCallback(RedisAidlCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                // The framework's query for the descriptor is answered with the descriptor alone,
                // without a token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements RedisAidlInterface {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Flags 0 make transact block until the service returns. The finally block recycles
             * both parcels even when transact or readException throws, so callers must not touch
             * _data afterwards.
             */
            private void call(int code, Parcel _data) throws RemoteException {
                Parcel _reply = Parcel.obtain();
                try {
                    this.mRemote.transact(code, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * With no arguments it still returns a parcel holding just the token, which
             * registerCallback and unregisterCallback then extend.
             */
            private Parcel strings(String... args) {
                Parcel _data = Parcel.obtain();
                _data.writeInterfaceToken(DESCRIPTOR);
                for (String s : args) _data.writeString(s);
                return _data;
            }

            @Override
            public void sendMsg(String Command, String Value) throws RemoteException {
                call(Stub.TRANSACTION_sendMsg, strings(Command, Value));
            }

            @Override
            public void disconnectRedisServer(String username) throws RemoteException {
                call(Stub.TRANSACTION_disconnectRedisServer, strings(username));
            }

            @Override
            public void loginRedisServer(String username, String pwd, String Server) throws RemoteException {
                call(Stub.TRANSACTION_loginRedisServer, strings(username, pwd, Server));
            }

            @Override
            public void sendRedisMessage(String to, String msg) throws RemoteException {
                call(Stub.TRANSACTION_sendRedisMessage, strings(to, msg));
            }

            @Override
            public void registerCallback(RedisAidlCallback cb, int type) throws RemoteException {
                Parcel _data = strings();
                // A null callback is written as a null binder rather than failing on the client
                // side.
                _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                _data.writeInt(type);
                call(Stub.TRANSACTION_registerCallback, _data);
            }

            @Override
            public void unregisterCallback(RedisAidlCallback cb) throws RemoteException {
                Parcel _data = strings();
                _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                call(Stub.TRANSACTION_unregisterCallback, _data);
            }

            @Override
            public void sendMsgReply(String MsgCode, String extraData) throws RemoteException {
                call(Stub.TRANSACTION_sendMsgReply, strings(MsgCode, extraData));
            }
        }
    }
}
