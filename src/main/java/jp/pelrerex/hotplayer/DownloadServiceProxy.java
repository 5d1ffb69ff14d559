/*
 * Client-side proxy for IDownloadService that marshals getDownloads, register and unregister into
 * binder transactions 1, 2 and 3, matching DownloadServiceStub.onTransact. Each call obtains two
 * Parcels, writes the interface token first and recycles both parcels in finally. When transact
 * returns false and a default implementation is set, that object answers instead.
 */
package jp.pelrerex.hotplayer;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

final class DownloadServiceProxy
  implements IDownloadService
{
  public static IDownloadService sDefaultImpl;
  private IBinder remote;
  
  DownloadServiceProxy(IBinder remote)
  {
    this.remote = remote;
  }
  
  @Override
  public final IBinder asBinder()
  {
    return this.remote;
  }
  
  @Override
  public final List getDownloads()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("jp.pelrerex.hotplayer.IDownloadService");
      // On this fallback path readException is skipped entirely.
      if ((!this.remote.transact(1, data, reply, 0)) && (DownloadServiceStub.getDefaultImpl() != null)) {
        return DownloadServiceStub.getDefaultImpl().getDownloads();
      }
      reply.readException();
      // The exception status must be read before the list because the stub writes them in that
      // order. This class's loader is used to rebuild the list elements.
      return reply.readArrayList(getClass().getClassLoader());
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public final void register(IDownloadServiceCallback callback)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("jp.pelrerex.hotplayer.IDownloadService");
      // A null callback is sent as a null binder, and the stub's asInterface turns it back into
      // null.
      data.writeStrongBinder(callback != null ? callback.asBinder() : null);
      if ((!this.remote.transact(2, data, reply, 0)) && (DownloadServiceStub.getDefaultImpl() != null)) {
        DownloadServiceStub.getDefaultImpl().register(callback);
      } else {
        reply.readException();
      }
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public final void unregister(IDownloadServiceCallback callback)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("jp.pelrerex.hotplayer.IDownloadService");
      data.writeStrongBinder(callback != null ? callback.asBinder() : null);
      if ((!this.remote.transact(3, data, reply, 0)) && (DownloadServiceStub.getDefaultImpl() != null)) {
        DownloadServiceStub.getDefaultImpl().unregister(callback);
      } else {
        reply.readException();
      }
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
}
