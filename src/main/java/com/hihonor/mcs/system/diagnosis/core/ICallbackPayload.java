/*
 * Binder interface with one oneway call, deliverPayload, which carries a nullable CallbackPayload
 * and a completion callback. asInterface gives callers either the local Stub object or a Proxy2.
 * Proxy2 writes the interface token, a presence flag, the payload and the callback's binder into a
 * Parcel and sends them without waiting. Stub.onTransact reads the same fields in the same order
 * and calls the receiver's deliverPayload, so both sides must keep that order. Default does
 * nothing.
 */
package com.hihonor.mcs.system.diagnosis.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICallbackPayload extends IInterface {
    abstract class Stub extends Binder implements ICallbackPayload {
        static final String DESCRIPTOR = "com.hihonor.mcs.system.diagnosis.core.ICallbackPayload";

        public Stub() {
            // Registering under the descriptor lets queryLocalInterface in asInterface return this
            // object when the caller is in the same process.
            this.attachInterface(this, "com.hihonor.mcs.system.diagnosis.core.ICallbackPayload");
        }

        public static ICallbackPayload asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A local binder yields the Stub itself, so calls skip parceling. A remote binder is
            // wrapped in a Proxy2.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ICallbackPayload))) {
                return ((ICallbackPayload) iin);
            }
            return new Proxy2(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_deliverPayload: {
                    // Rejects a parcel whose leading token differs from DESCRIPTOR, which Proxy2
                    // writes first.
                    data.enforceInterface(DESCRIPTOR);
                    CallbackPayload _arg0;
                    // This reads Proxy2's presence flag. A value of 1 means a CallbackPayload
                    // follows, and 0 means the payload is null.
                    if ((0 != data.readInt())) {
                        _arg0 = CallbackPayload.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    IDoPlayloadComplete _arg1;
                    _arg1 = com.hihonor.mcs.system.diagnosis.core.IDoPlayloadComplete.Stub.asInterface(data.readStrongBinder());
                    this.deliverPayload(_arg0, _arg1);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * The first user transaction code. Proxy2 and onTransact must use the same value.
         */
        static final int TRANSACTION_deliverPayload = (IBinder.FIRST_CALL_TRANSACTION + 0);

        private static class Proxy2 implements ICallbackPayload {
            private IBinder remote;

            Proxy2(IBinder binder) {
                remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void deliverPayload(CallbackPayload payload, IDoPlayloadComplete onComplete) {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (payload != null) {
                        data.writeInt(1);
                        payload.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Writes null when there is no callback. The transact that follows uses
                    // FLAG_ONEWAY, so it returns without waiting for the receiver.
                    data.writeStrongBinder((onComplete != null) ? onComplete.asBinder() : null);
                    // the receiving side writes no reply
                    remote.transact(Stub.TRANSACTION_deliverPayload, data, null, IBinder.FLAG_ONEWAY);
                } catch (RemoteException e) {
                    // deliverPayload declares no RemoteException, so a failed transact is rethrown
                    // unchecked.
                    throw new RuntimeException(e);
                } finally {
                    // The parcel is recycled on every path, including failure.
                    data.recycle();
                }
            }

        }

    }

    void deliverPayload(CallbackPayload payload, IDoPlayloadComplete onComplete);

    class Default implements ICallbackPayload {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void deliverPayload(CallbackPayload payload, IDoPlayloadComplete onComplete) {
        }
    }
}
