/*
 * Binder contract for one completion call, onPayloadComplete, which carries a single raw binder.
 * The proxy sends it synchronously under code 1, waits for the reply and reads back any exception;
 * Stub.onTransact checks the token, passes the binder on and writes a no-exception marker. As in
 * the other contracts here, a false result from transact hands the call to the static default
 * implementation if one has been set.
 */
package com.hihonor.mcs.system.diagnosis.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDoPlayloadComplete
  extends IInterface
{
  public abstract void onPayloadComplete(IBinder paramIBinder)
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements IDoPlayloadComplete
  {
    public Stub()
    {
      attachInterface(this, "com.hihonor.mcs.system.diagnosis.core.IDoPlayloadComplete");
    }
    
    /**
     * Returns null for null, the local object for an in-process binder that implements this
     * interface, and otherwise a new proxy.
     */
    public static IDoPlayloadComplete asInterface(IBinder iBinder)
    {
      if (iBinder == null) {
        return null;
      }
      IInterface iInterface = iBinder.queryLocalInterface("com.hihonor.mcs.system.diagnosis.core.IDoPlayloadComplete");
      if ((iInterface != null) && ((iInterface instanceof IDoPlayloadComplete))) {
        return (IDoPlayloadComplete)iInterface;
      }
      return new PayloadCompleteProxy(iBinder);
    }
    
    public static IDoPlayloadComplete getDefaultImpl()
    {
      return PayloadCompleteProxy.defaultImpl;
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
      throws RemoteException
    {
      Object localObject = "com.hihonor.mcs.system.diagnosis.core.IDoPlayloadComplete";
      // Code 1 is the only method. The descriptor-request code gets the bare descriptor, and
      // anything else goes to Binder's default handling.
      if (paramInt1 != 1)
      {
        if (paramInt1 != 1598968902) {
          return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
        }
        paramParcel2.writeString((String)localObject);
        return true;
      }
      paramParcel1.enforceInterface("com.hihonor.mcs.system.diagnosis.core.IDoPlayloadComplete");
      // The binder argument is passed on as is, without rewrapping through any asInterface, so the
      // implementation receives a plain IBinder.
      onPayloadComplete(paramParcel1.readStrongBinder());
      paramParcel2.writeNoException();
      return true;
    }
    
    private static class PayloadCompleteProxy
      implements IDoPlayloadComplete
    {
      public static IDoPlayloadComplete defaultImpl;
      private IBinder remote;
      
      PayloadCompleteProxy(IBinder paramIBinder)
      {
        this.remote = paramIBinder;
      }
      
      public IBinder asBinder()
      {
        return this.remote;
      }
      
      public void onPayloadComplete(IBinder paramIBinder)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.hihonor.mcs.system.diagnosis.core.IDoPlayloadComplete");
          // The binder is written directly, so a null argument is sent as a null binder.
          localParcel1.writeStrongBinder(paramIBinder);
          // Flag 0 makes this a blocking two-way call, which is why a reply parcel is obtained and
          // readException is called below.
          boolean bool = this.remote.transact(1, localParcel1, localParcel2, 0);
          if ((!bool) && (IDoPlayloadComplete.Stub.getDefaultImpl() != null))
          {
            IDoPlayloadComplete.Stub.getDefaultImpl().onPayloadComplete(paramIBinder);
            return;
          }
          localParcel2.readException();
          return;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
    }
  }
  
  public static class Default
    implements IDoPlayloadComplete
  {
    public IBinder asBinder()
    {
      return null;
    }
    
    public void onPayloadComplete(IBinder paramIBinder) {}
  }
}
