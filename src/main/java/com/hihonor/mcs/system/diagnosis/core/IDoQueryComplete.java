/*
 * Same single-call Binder contract shape as IDoPlayloadComplete, except that onQueryComplete is
 * one-way. The proxy transacts with flag 1 and no reply parcel, so the caller neither waits for
 * the receiver nor sees its exceptions. Stub.onTransact likewise writes nothing to the reply after
 * dispatching, and an unhandled code still falls back to the static default implementation if one
 * is set.
 */
package com.hihonor.mcs.system.diagnosis.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDoQueryComplete
  extends IInterface
{
  public abstract void onQueryComplete(IBinder paramIBinder)
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements IDoQueryComplete
  {
    public Stub()
    {
      attachInterface(this, "com.hihonor.mcs.system.diagnosis.core.IDoQueryComplete");
    }
    
    /**
     * Null in gives null out. An in-process binder implementing this interface is returned as is,
     * and any other binder is wrapped in a new proxy.
     */
    public static IDoQueryComplete asInterface(IBinder iBinder)
    {
      if (iBinder == null) {
        return null;
      }
      IInterface iInterface = iBinder.queryLocalInterface("com.hihonor.mcs.system.diagnosis.core.IDoQueryComplete");
      if ((iInterface != null) && ((iInterface instanceof IDoQueryComplete))) {
        return (IDoQueryComplete)iInterface;
      }
      return new QueryCompleteProxy(iBinder);
    }
    
    public static IDoQueryComplete getDefaultImpl()
    {
      return QueryCompleteProxy.defaultImpl;
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
      throws RemoteException
    {
      Object localObject = "com.hihonor.mcs.system.diagnosis.core.IDoQueryComplete";
      if (paramInt1 != 1)
      {
        if (paramInt1 != 1598968902) {
          return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
        }
        paramParcel2.writeString((String)localObject);
        return true;
      }
      paramParcel1.enforceInterface("com.hihonor.mcs.system.diagnosis.core.IDoQueryComplete");
      onQueryComplete(paramParcel1.readStrongBinder());
      // No writeNoException here: a one-way caller supplies no reply to read, which matches the
      // proxy's null reply parcel.
      return true;
    }
    
    private static class QueryCompleteProxy
      implements IDoQueryComplete
    {
      public static IDoQueryComplete defaultImpl;
      private IBinder remote;
      
      QueryCompleteProxy(IBinder paramIBinder)
      {
        this.remote = paramIBinder;
      }
      
      public IBinder asBinder()
      {
        return this.remote;
      }
      
      public void onQueryComplete(IBinder paramIBinder)
        throws RemoteException
      {
        // Only a request parcel is obtained, because a one-way transaction returns no reply data.
        Parcel localParcel = Parcel.obtain();
        try
        {
          localParcel.writeInterfaceToken("com.hihonor.mcs.system.diagnosis.core.IDoQueryComplete");
          localParcel.writeStrongBinder(paramIBinder);
          // Flag 1 marks the call one-way, so transact returns without waiting for onQueryComplete
          // to run on the other side.
          boolean bool = this.remote.transact(1, localParcel, null, 1);
          // A false result still routes the call to the default implementation when one is set,
          // exactly as in the two-way contracts.
          if ((!bool) && (IDoQueryComplete.Stub.getDefaultImpl() != null))
          {
            IDoQueryComplete.Stub.getDefaultImpl().onQueryComplete(paramIBinder);
            return;
          }
          return;
        }
        finally
        {
          localParcel.recycle();
        }
      }
    }
  }
  
  public static class Default
    implements IDoQueryComplete
  {
    public IBinder asBinder()
    {
      return null;
    }
    
    public void onQueryComplete(IBinder paramIBinder) {}
  }
}
