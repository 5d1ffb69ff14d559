/*
 * Receiving side of IDownloadService. For codes 1 to 3, onTransact verifies the token, calls the
 * subclass's getDownloads, register or unregister, and writes the reply; any other code goes to
 * Binder's default handling. asInterface returns the local object in-process and a
 * DownloadServiceProxy across processes.
 */
package jp.pelrerex.hotplayer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public abstract class DownloadServiceStub
  extends Binder
  implements IDownloadService
{
  public DownloadServiceStub()
  {
    attachInterface(this, "jp.pelrerex.hotplayer.IDownloadService");
  }
  
  public static IDownloadService asInterface(IBinder binder)
  {
    if (binder == null) {
      return null;
    }
    IInterface localInterface = binder.queryLocalInterface("jp.pelrerex.hotplayer.IDownloadService");
    if ((localInterface != null) && ((localInterface instanceof IDownloadService))) {
      return (IDownloadService)localInterface;
    }
    return new DownloadServiceProxy(binder);
  }
  
  public static IDownloadService getDefaultImpl()
  {
    return DownloadServiceProxy.sDefaultImpl;
  }
  
  @Override
  public IBinder asBinder()
  {
    return this;
  }
  
  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    switch (code)
    {
    default: 
      return super.onTransact(code, data, reply, flags);
    // interface descriptor query
    case 1598968902: 
      reply.writeString("jp.pelrerex.hotplayer.IDownloadService");
      return true;
    case 1: 
      data.enforceInterface("jp.pelrerex.hotplayer.IDownloadService");
      List list = getDownloads();
      reply.writeNoException();
      // writeList serializes each element, so the elements must be types a Parcel can write. The
      // reply order, status then list, is the order DownloadServiceProxy reads.
      reply.writeList(list);
      return true;
    case 2: 
      data.enforceInterface("jp.pelrerex.hotplayer.IDownloadService");
      // Callback binders are wrapped with DownloadServiceCallbackStub.asInterface, which gives the
      // local object or a callback proxy.
      register(DownloadServiceCallbackStub.asInterface(data.readStrongBinder()));
      reply.writeNoException();
      return true;
    case 3: 
      data.enforceInterface("jp.pelrerex.hotplayer.IDownloadService");
      unregister(DownloadServiceCallbackStub.asInterface(data.readStrongBinder()));
      reply.writeNoException();
      return true;
    }
  }
}
