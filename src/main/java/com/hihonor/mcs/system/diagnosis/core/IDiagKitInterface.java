/*
 * Defines a Binder remote-call contract for a diagnosis service with two sides: Stub, which a
 * service extends to receive calls, and a private proxy, which a client gets from Stub.asInterface
 * to send them. Each proxy method writes the interface descriptor and its arguments into a Parcel,
 * sends them under a fixed transaction code, then reads back any exception and result.
 * Stub.onTransact reads the same fields in the same order, calls the matching abstract method and
 * writes the reply. Callback objects travel as binders and are rewrapped on the receiving side by
 * the Stub.asInterface of their own type. Default is an implementation that does nothing and whose
 * getters return null.
 */
package com.hihonor.mcs.system.diagnosis.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.mcs.system.diagnosis.core.resource.IPowerUsageCallback;
import com.hihonor.mcs.system.diagnosis.core.status.DexoptStatus;

import java.util.List;

/**
 * Each method maps to a transaction code that the proxy and Stub.onTransact must agree on.
 * Declaration order here does not follow the codes: startScan is 1, addCallback 2, startQuery 3,
 * removeCallback 4, stopScan 5, setCallbackListener 6, startPressureTest 7,
 * registerPressureCallback 8, getServiceVersion 9, selectItem 10, queryPowerUsage 11 and
 * queryDexoptStatus 12.
 */
public interface IDiagKitInterface
  extends IInterface
{
  public abstract void setCallbackListener(ICallbackPayload paramICallbackPayload)
    throws RemoteException;
  
  public abstract void removeCallback(ICallbackPayload paramICallbackPayload);
  
  public abstract void startQuery(List<String> paramList, ICallbackPayload paramICallbackPayload)
    throws RemoteException;
  
  public abstract void registerPressureCallback(IPressureCallbackPayload paramIPressureCallbackPayload)
    throws RemoteException;
  
  /**
   * The two longs are written by the proxy and read by onTransact in this same order, so
   * reordering them on only one side would silently swap the values.
   */
  public abstract void queryPowerUsage(long paramLong1, long paramLong2, IPowerUsageCallback paramIPowerUsageCallback)
    throws RemoteException;
  
  public abstract String getServiceVersion()
    throws RemoteException;
  
  public abstract void addCallback(ICallbackPayload paramICallbackPayload)
    throws RemoteException;
  
  public abstract void startPressureTest(List<String> paramList, IPressureCallbackPayload paramIPressureCallbackPayload)
    throws RemoteException;
  
  public abstract void stopScan(List<String> paramList, ICallbackPayload paramICallbackPayload)
    throws RemoteException;
  
  public abstract void selectItem(String paramString)
    throws RemoteException;
  
  public abstract List<DexoptStatus> queryDexoptStatus()
    throws RemoteException;
  
  public abstract void startScan(List<String> paramList, ICallbackPayload paramICallbackPayload)
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements IDiagKitInterface
  {
    /**
     * Attaching under the descriptor lets queryLocalInterface in the same process find this
     * object, so asInterface hands it back directly instead of wrapping it in a proxy.
     */
    public Stub()
    {
      attachInterface(this, "com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface");
    }
    
    /**
     * Returns null for a null binder. It returns the object itself when the binder lives in this
     * process and implements this interface, and otherwise a new proxy around the binder. In the
     * cross-process case each call therefore builds a fresh proxy; only the static defaultImpl is
     * shared between proxies.
     */
    public static IDiagKitInterface asInterface(IBinder iBinder)
    {
      if (iBinder == null) {
        return null;
      }
      IInterface iInterface = iBinder.queryLocalInterface("com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface");
      if ((iInterface != null) && ((iInterface instanceof IDiagKitInterface))) {
        return (IDiagKitInterface)iInterface;
      }
      return new DiagKitProxy(iBinder);
    }
    
    /**
     * Returns the fallback that every proxy method uses when transact reports the code as
     * unhandled. The field stays null until something assigns it, and in that case no fallback
     * runs.
     */
    public static IDiagKitInterface getDefaultImpl()
    {
      return DiagKitProxy.defaultImpl;
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    /**
     * These two are redeclared here without a throws clause, so a Stub subclass must implement
     * getServiceVersion and queryDexoptStatus without throwing RemoteException, even though the
     * interface allows it.
     */
    public abstract String getServiceVersion();
    
    public abstract List<DexoptStatus> queryDexoptStatus();
    
    /**
     * The first int is the transaction code, the two parcels are the request and the reply, and
     * the last int carries the call flags. Returning true tells Binder the code was handled. Any
     * code that is neither 1 to 12 nor the descriptor request goes to Binder's own handling.
     */
    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
      throws RemoteException
    {
      Object localObject = "com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface";
      // Only the descriptor-request code skips the switch and reaches the reply at the end; every
      // other code is decided inside the switch.
      if (paramInt1 != 1598968902)
      {
        switch (paramInt1)
        {
        default: 
          return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
        case 12: 
          // enforceInterface rejects a request whose leading token is not this descriptor, so a
          // parcel built for another interface never reaches the method. Each case starts this way
          // to match the token every proxy method writes first.
          paramParcel1.enforceInterface("com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface");
          List<DexoptStatus> localList = queryDexoptStatus();
          // writeNoException has to come before any result, because the proxy calls readException
          // first and only then reads the value.
          paramParcel2.writeNoException();
          // writeTypedList here pairs with createTypedArrayList(DexoptStatus.CREATOR) in the
          // proxy, so the list is rebuilt element by element on the client side.
          paramParcel2.writeTypedList(localList);
          return true;
        case 11: 
          paramParcel1.enforceInterface("com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface");
          // Arguments are read in write order: the two longs first, then the callback binder.
          // IPowerUsageCallback.Stub.asInterface turns that binder into a local object, a proxy,
          // or null when the client sent none.
          queryPowerUsage(paramParcel1.readLong(), paramParcel1.readLong(), IPowerUsageCallback.Stub.asInterface(paramParcel1.readStrongBinder()));
          paramParcel2.writeNoException();
          return true;
        case 10: 
          paramParcel1.enforceInterface("com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface");
          // The string is read exactly as the proxy wrote it with writeString.
          selectItem(paramParcel1.readString());
          paramParcel2.writeNoException();
          return true;
        case 9: 
          paramParcel1.enforceInterface("com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface");
          // The version is computed before writeNoException. If getServiceVersion throws, neither
          // the marker nor a value is written by this code.
          String str = getServiceVersion();
          paramParcel2.writeNoException();
          paramParcel2.writeString(str);
          return true;
        case 8: 
          paramParcel1.enforceInterface("com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface");
          registerPressureCallback(IPressureCallbackPayload.Stub.asInterface(paramParcel1.readStrongBinder()));
          paramParcel2.writeNoException();
          return true;
        case 7: 
          paramParcel1.enforceInterface("com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface");
          // createStringArrayList pairs with the proxy's writeStringList, and the pressure
          // callback that follows is rewrapped through IPressureCallbackPayload.Stub.asInterface.
          startPressureTest(paramParcel1.createStringArrayList(), IPressureCallbackPayload.Stub.asInterface(paramParcel1.readStrongBinder()));
          paramParcel2.writeNoException();
          return true;
        case 6: 
          paramParcel1.enforceInterface("com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface");
          setCallbackListener(ICallbackPayload.Stub.asInterface(paramParcel1.readStrongBinder()));
          paramParcel2.writeNoException();
          return true;
        case 5: 
          paramParcel1.enforceInterface("com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface");
          stopScan(paramParcel1.createStringArrayList(), ICallbackPayload.Stub.asInterface(paramParcel1.readStrongBinder()));
          paramParcel2.writeNoException();
          return true;
        case 4: 
          paramParcel1.enforceInterface("com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface");
          removeCallback(ICallbackPayload.Stub.asInterface(paramParcel1.readStrongBinder()));
          paramParcel2.writeNoException();
          return true;
        case 3: 
          paramParcel1.enforceInterface("com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface");
          // startQuery, stopScan and startScan share one layout: a string list followed by an
          // ICallbackPayload binder. Only the transaction code (3, 5 or 1) tells them apart.
          startQuery(paramParcel1.createStringArrayList(), ICallbackPayload.Stub.asInterface(paramParcel1.readStrongBinder()));
          paramParcel2.writeNoException();
          return true;
        case 2: 
          paramParcel1.enforceInterface("com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface");
          addCallback(ICallbackPayload.Stub.asInterface(paramParcel1.readStrongBinder()));
          paramParcel2.writeNoException();
          return true;
        case 1: 
          paramParcel1.enforceInterface("com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface");
          startScan(paramParcel1.createStringArrayList(), ICallbackPayload.Stub.asInterface(paramParcel1.readStrongBinder()));
          paramParcel2.writeNoException();
          return true;
        }
      }
      // The reply to the descriptor request is the bare descriptor string. No token is checked and
      // no exception marker is written.
      paramParcel2.writeString((String)localObject);
      return true;
    }
    
    /**
     * Client-side implementation that forwards each call over the wrapped binder. Besides that
     * binder it holds no per-instance state.
     */
    private static class DiagKitProxy
      implements IDiagKitInterface
    {
      /**
       * A static field, so it is shared by every proxy of this interface. It is consulted only
       * when transact returns false.
       */
      public static IDiagKitInterface defaultImpl;
      private IBinder remote;
      
      DiagKitProxy(IBinder paramIBinder)
      {
        this.remote = paramIBinder;
      }
      
      public IBinder asBinder()
      {
        return this.remote;
      }
      
      /**
       * Shows the pattern every method below follows: obtain request and reply parcels, write the
       * token and the arguments, and transact synchronously with flag 0. If the call went
       * unhandled and a default is set, it runs there; otherwise any service-side exception is
       * rethrown. Both parcels are recycled in finally, so they go back to the pool on every path,
       * including a throw.
       */
      public void queryPowerUsage(long paramLong1, long paramLong2, IPowerUsageCallback paramIPowerUsageCallback)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface");
          localParcel1.writeLong(paramLong1);
          localParcel1.writeLong(paramLong2);
          // A null callback is sent as a null binder, which Stub.onTransact turns back into null
          // through asInterface.
          localParcel1.writeStrongBinder(paramIPowerUsageCallback != null ? paramIPowerUsageCallback.asBinder() : null);
          boolean bool = this.remote.transact(11, localParcel1, localParcel2, 0);
          // When transact returns false the service did not handle code 11. If a default
          // implementation is set, the same arguments go to it and the reply parcel is never read.
          if ((!bool) && (IDiagKitInterface.Stub.getDefaultImpl() != null))
          {
            IDiagKitInterface.Stub.getDefaultImpl().queryPowerUsage(paramLong1, paramLong2, paramIPowerUsageCallback);
            return;
          }
          // readException throws on the client side any exception the service recorded in place of
          // the no-exception marker; otherwise it consumes that marker.
          localParcel2.readException();
          return;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
      
      public String getServiceVersion()
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface");
          boolean bool = this.remote.transact(9, localParcel1, localParcel2, 0);
          if ((!bool) && (IDiagKitInterface.Stub.getDefaultImpl() != null)) {
            return IDiagKitInterface.Stub.getDefaultImpl().getServiceVersion();
          }
          localParcel2.readException();
          // The string is read after the marker, mirroring writeNoException followed by
          // writeString in onTransact.
          return localParcel2.readString();
        }
        finally
        {
          // The reply is recycled before the request, and the returned string has already been
          // read out, so recycling here cannot affect the result.
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
      
      public void addCallback(ICallbackPayload paramICallbackPayload)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface");
          localParcel1.writeStrongBinder(paramICallbackPayload != null ? paramICallbackPayload.asBinder() : null);
          boolean bool = this.remote.transact(2, localParcel1, localParcel2, 0);
          if ((!bool) && (IDiagKitInterface.Stub.getDefaultImpl() != null))
          {
            IDiagKitInterface.Stub.getDefaultImpl().addCallback(paramICallbackPayload);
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
      
      public void removeCallback(ICallbackPayload paramICallbackPayload)
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface");
          localParcel1.writeStrongBinder(paramICallbackPayload != null ? paramICallbackPayload.asBinder() : null);
          // This method still transacts synchronously and reads the reply marker. A service-side
          // exception reaches readException and ends in the catch below.
          boolean bool = this.remote.transact(4, localParcel1, localParcel2, 0);
          if ((!bool) && (IDiagKitInterface.Stub.getDefaultImpl() != null))
          {
            IDiagKitInterface.Stub.getDefaultImpl().removeCallback(paramICallbackPayload);
            return;
          }
          localParcel2.readException();
          return;
        }
        catch (RemoteException localRemoteException)
        {
          // removeCallback declares no RemoteException, so a failed call is dropped
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
      
      public void startPressureTest(List<String> paramList, IPressureCallbackPayload paramIPressureCallbackPayload)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface");
          // writeStringList records the list's length before its elements. The service rebuilds
          // the list with createStringArrayList, in the same order.
          localParcel1.writeStringList(paramList);
          localParcel1.writeStrongBinder(paramIPressureCallbackPayload != null ? paramIPressureCallbackPayload.asBinder() : null);
          boolean bool = this.remote.transact(7, localParcel1, localParcel2, 0);
          if ((!bool) && (IDiagKitInterface.Stub.getDefaultImpl() != null))
          {
            IDiagKitInterface.Stub.getDefaultImpl().startPressureTest(paramList, paramIPressureCallbackPayload);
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
      
      public void stopScan(List<String> paramList, ICallbackPayload paramICallbackPayload)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface");
          localParcel1.writeStringList(paramList);
          localParcel1.writeStrongBinder(paramICallbackPayload != null ? paramICallbackPayload.asBinder() : null);
          boolean bool = this.remote.transact(5, localParcel1, localParcel2, 0);
          if ((!bool) && (IDiagKitInterface.Stub.getDefaultImpl() != null))
          {
            IDiagKitInterface.Stub.getDefaultImpl().stopScan(paramList, paramICallbackPayload);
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
      
      public void registerPressureCallback(IPressureCallbackPayload paramIPressureCallbackPayload)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface");
          localParcel1.writeStrongBinder(paramIPressureCallbackPayload != null ? paramIPressureCallbackPayload.asBinder() : null);
          boolean bool = this.remote.transact(8, localParcel1, localParcel2, 0);
          if ((!bool) && (IDiagKitInterface.Stub.getDefaultImpl() != null))
          {
            IDiagKitInterface.Stub.getDefaultImpl().registerPressureCallback(paramIPressureCallbackPayload);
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
      
      public void selectItem(String paramString)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface");
          localParcel1.writeString(paramString);
          // Code 10 pairs with the selectItem case, whose only argument is this string.
          boolean bool = this.remote.transact(10, localParcel1, localParcel2, 0);
          if ((!bool) && (IDiagKitInterface.Stub.getDefaultImpl() != null))
          {
            IDiagKitInterface.Stub.getDefaultImpl().selectItem(paramString);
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
      
      public void setCallbackListener(ICallbackPayload paramICallbackPayload)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface");
          localParcel1.writeStrongBinder(paramICallbackPayload != null ? paramICallbackPayload.asBinder() : null);
          boolean bool = this.remote.transact(6, localParcel1, localParcel2, 0);
          if ((!bool) && (IDiagKitInterface.Stub.getDefaultImpl() != null))
          {
            IDiagKitInterface.Stub.getDefaultImpl().setCallbackListener(paramICallbackPayload);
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
      
      public List<DexoptStatus> queryDexoptStatus()
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface");
          boolean bool = this.remote.transact(12, localParcel1, localParcel2, 0);
          if ((!bool) && (IDiagKitInterface.Stub.getDefaultImpl() != null)) {
            return IDiagKitInterface.Stub.getDefaultImpl().queryDexoptStatus();
          }
          localParcel2.readException();
          // createTypedArrayList rebuilds each element with DexoptStatus.CREATOR, reading what
          // writeTypedList wrote on the service side. The list is stored in a local variable so it
          // is complete before the finally block recycles the reply parcel.
          List<DexoptStatus> localList = localParcel2.createTypedArrayList(DexoptStatus.CREATOR);
          return localList;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
      
      public void startQuery(List<String> paramList, ICallbackPayload paramICallbackPayload)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface");
          localParcel1.writeStringList(paramList);
          localParcel1.writeStrongBinder(paramICallbackPayload != null ? paramICallbackPayload.asBinder() : null);
          boolean bool = this.remote.transact(3, localParcel1, localParcel2, 0);
          if ((!bool) && (IDiagKitInterface.Stub.getDefaultImpl() != null))
          {
            IDiagKitInterface.Stub.getDefaultImpl().startQuery(paramList, paramICallbackPayload);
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
      
      public void startScan(List<String> paramList, ICallbackPayload paramICallbackPayload)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.hihonor.mcs.system.diagnosis.core.IDiagKitInterface");
          localParcel1.writeStringList(paramList);
          localParcel1.writeStrongBinder(paramICallbackPayload != null ? paramICallbackPayload.asBinder() : null);
          // Code 1 is startScan. The string list and callback layout here is the same as in
          // startQuery and stopScan, so only the code selects the method.
          boolean bool = this.remote.transact(1, localParcel1, localParcel2, 0);
          if ((!bool) && (IDiagKitInterface.Stub.getDefaultImpl() != null))
          {
            IDiagKitInterface.Stub.getDefaultImpl().startScan(paramList, paramICallbackPayload);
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
  
  /**
   * A no-op implementation: void methods return at once, and getServiceVersion, queryDexoptStatus
   * and asBinder return null. Because asBinder is null, passing a Default as a callback through a
   * proxy sends a null binder, and the service receives null.
   */
  public static class Default
    implements IDiagKitInterface
  {
    public IBinder asBinder()
    {
      return null;
    }
    
    public void queryPowerUsage(long paramLong1, long paramLong2, IPowerUsageCallback paramIPowerUsageCallback) {}
    
    public String getServiceVersion()
    {
      return null;
    }
    
    public void addCallback(ICallbackPayload paramICallbackPayload) {}
    
    public void removeCallback(ICallbackPayload paramICallbackPayload) {}
    
    public void startPressureTest(List<String> paramList, IPressureCallbackPayload paramIPressureCallbackPayload) {}
    
    public void stopScan(List<String> paramList, ICallbackPayload paramICallbackPayload) {}
    
    public void registerPressureCallback(IPressureCallbackPayload paramIPressureCallbackPayload) {}
    
    public void selectItem(String paramString) {}
    
    public void setCallbackListener(ICallbackPayload paramICallbackPayload) {}
    
    public List<DexoptStatus> queryDexoptStatus()
    {
      return null;
    }
    
    public void startQuery(List<String> paramList, ICallbackPayload paramICallbackPayload) {}
    
    public void startScan(List<String> paramList, ICallbackPayload paramICallbackPayload) {}
  }
}
