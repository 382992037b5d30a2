/*
 * Defines a binder interface for two string-only callbacks, delivering an incoming message and a
 * reply, across process boundaries. Stub runs on the receiving side: onTransact checks the
 * interface token, reads the strings in order and calls the implementation. Proxy runs on the
 * calling side and writes the same strings in the same order before a blocking transact.
 * asInterface picks between a direct local object and a Proxy. Both sides must agree on
 * DESCRIPTOR, the transaction codes and argument order, or calls fail or get mismatched values.
 */
package fenvaren.com.redis.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RedisAidlCallback extends IInterface {
    void onRedisReceive(String msgType, String from, String to, String msgContent, String InTime, String OutTime) throws RemoteException;

    void sendMsgReply(String msg, String value) throws RemoteException;

    abstract class Stub extends Binder implements RedisAidlCallback {
        /**
         * Written first by Proxy and checked by enforceInterface, so both ends must use this exact
         * text.
         */
        private static final String DESCRIPTOR = "fenvaren.com.redis.aidl.RedisAidlCallback";
        /**
         * Codes start at 1, the first user transaction code; the switch in onTransact and the
         * Proxy calls rely on these same numbers.
         */
        static final int TRANSACTION_onRedisReceive = 1;
        static final int TRANSACTION_sendMsgReply = 2;

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface finds it when caller
            // and receiver share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static RedisAidlCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // In the same process the Stub itself is returned and calls skip parceling;
                // otherwise a Proxy wraps the remote binder.
                return iin != null && iin instanceof RedisAidlCallback ? (RedisAidlCallback) iin : new Proxy(obj);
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
                case TRANSACTION_onRedisReceive:
                    // Throws if the caller's token differs, before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    _arg0 = data.readString();
                    _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    String _arg4 = data.readString();
                    String _arg5 = data.readString();
                    // Arguments are read in the order Proxy writes them; writeNoException lets the
                    // caller's readException return normally.
                    this.onRedisReceive(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendMsgReply:
                    data.enforceInterface(DESCRIPTOR);
                    _arg0 = data.readString();
                    _arg1 = data.readString();
                    this.sendMsgReply(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                // Answers interface-descriptor queries with DESCRIPTOR.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements RedisAidlCallback {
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

            @Override
            public void onRedisReceive(String msgType, String from, String to, String msgContent, String InTime, String OutTime) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(msgType);
                    _data.writeString(from);
                    _data.writeString(to);
                    _data.writeString(msgContent);
                    _data.writeString(InTime);
                    _data.writeString(OutTime);
                    // Flags 0 make this a blocking call that waits for the reply; readException
                    // rethrows an exception the remote side wrote into it.
                    this.mRemote.transact(Stub.TRANSACTION_onRedisReceive, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even if transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void sendMsgReply(String msg, String value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(msg);
                    _data.writeString(value);
                    this.mRemote.transact(Stub.TRANSACTION_sendMsgReply, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
