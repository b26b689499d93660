/*
 * Binder contract for delivering, one-way, a PressureCallbackPayload together with an
 * IDoPlayloadComplete object the receiver can call back. The payload is written as a presence flag
 * followed by its own parcel data. The completion object goes as a binder that Stub.onTransact
 * rewraps with IDoPlayloadComplete.Stub.asInterface before calling deliverPayload. Unlike the
 * other contracts here there is no static default implementation, and the proxy ignores the
 * boolean that transact returns.
 */
package com.hihonor.mcs.system.diagnosis.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IPressureCallbackPayload
  extends IInterface
{
  public abstract void deliverPayload(PressureCallbackPayload paramPressureCallbackPayload, IDoPlayloadComplete paramIDoPlayloadComplete);
  
  public static abstract class Stub
    extends Binder
    implements IPressureCallbackPayload
  {
    public Stub()
    {
      attachInterface(this, "com.hihonor.mcs.system.diagnosis.core.IPressureCallbackPayload");
    }
    
    /**
     * Returns null for null, the local object when the binder is in-process and implements this
     * interface, and otherwise a new proxy.
     */
    public static IPressureCallbackPayload asInterface(IBinder paramIBinder)
    {
      if (paramIBinder == null) {
        return null;
      }
      IInterface localIInterface = paramIBinder.queryLocalInterface("com.hihonor.mcs.system.diagnosis.core.IPressureCallbackPayload");
      if ((localIInterface != null) && ((localIInterface instanceof IPressureCallbackPayload))) {
        return (IPressureCallbackPayload)localIInterface;
      }
      return new PressurePayloadProxy(paramIBinder);
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
      throws RemoteException
    {
      Object localObject = "com.hihonor.mcs.system.diagnosis.core.IPressureCallbackPayload";
      if (paramInt1 != 1)
      {
        if (paramInt1 != 1598968902) {
          return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
        }
        paramParcel2.writeString((String)localObject);
        return true;
      }
      paramParcel1.enforceInterface("com.hihonor.mcs.system.diagnosis.core.IPressureCallbackPayload");
      PressureCallbackPayload localPressureCallbackPayload;
      // A leading int of 0 means the sender passed null, and any other value means payload fields
      // follow and are read by PressureCallbackPayload.CREATOR. For example, a null payload makes
      // the proxy write 0, so this branch yields null and no payload bytes are consumed before the
      // binder.
      if (paramParcel1.readInt() != 0) {
        localPressureCallbackPayload = PressureCallbackPayload.CREATOR.createFromParcel(paramParcel1);
      } else {
        localPressureCallbackPayload = null;
      }
      // The completion binder comes after the payload, matching the proxy's write order. Reading
      // it first would take payload bytes as a binder.
      IDoPlayloadComplete localIDoPlayloadComplete = IDoPlayloadComplete.Stub.asInterface(paramParcel1.readStrongBinder());
      deliverPayload(localPressureCallbackPayload, localIDoPlayloadComplete);
      // Nothing is written to the reply, since the proxy sends this call one-way without a reply
      // parcel.
      return true;
    }
    
    private static class PressurePayloadProxy
      implements IPressureCallbackPayload
    {
      private IBinder remote;
      
      PressurePayloadProxy(IBinder paramIBinder)
      {
        this.remote = paramIBinder;
      }
      
      public IBinder asBinder()
      {
        return this.remote;
      }
      
      public void deliverPayload(PressureCallbackPayload paramPressureCallbackPayload, IDoPlayloadComplete paramIDoPlayloadComplete)
      {
        Parcel localParcel = Parcel.obtain();
        try
        {
          localParcel.writeInterfaceToken("com.hihonor.mcs.system.diagnosis.core.IPressureCallbackPayload");
          // The flag written here is what onTransact tests: 1 means writeToParcel data follows, 0
          // means the payload was null.
          if (paramPressureCallbackPayload != null)
          {
            localParcel.writeInt(1);
            paramPressureCallbackPayload.writeToParcel(localParcel, 0);
          }
          else
          {
            localParcel.writeInt(0);
          }
          // A null completion object is sent as a null binder, and the stub's asInterface turns it
          // back into null.
          localParcel.writeStrongBinder(paramIDoPlayloadComplete != null ? paramIDoPlayloadComplete.asBinder() : null);
          // one-way call: the receiving side writes no reply
          this.remote.transact(1, localParcel, null, 1);
        }
        catch (RemoteException localRemoteException)
        {
          // deliverPayload declares no RemoteException, so a failed call is dropped
        }
        finally
        {
          localParcel.recycle();
        }
      }
    }
  }
  
  public static class Default
    implements IPressureCallbackPayload
  {
    public IBinder asBinder()
    {
      return null;
    }
    
    public void deliverPayload(PressureCallbackPayload paramPressureCallbackPayload, IDoPlayloadComplete paramIDoPlayloadComplete) {}
  }
}
