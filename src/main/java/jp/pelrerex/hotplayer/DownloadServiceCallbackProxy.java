/*
 * Client-side binder proxy for IDownloadServiceCallback. Each method writes the interface token
 * and its arguments into a pooled Parcel, sends them under a fixed transaction code and waits for
 * the reply. Codes 1 to 4 and the argument order must match what
 * DownloadServiceCallbackStub.onTransact reads. If transact returns false and a default
 * implementation is set, the call goes to that object instead; otherwise readException rethrows
 * any exception the remote side reported.
 */
package jp.pelrerex.hotplayer;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class DownloadServiceCallbackProxy
  implements IDownloadServiceCallback
{
  /**
   * Static, so one fallback serves every proxy instance. It is read only through
   * DownloadServiceCallbackStub.getDefaultImpl, and while it is null every call goes to
   * readException.
   */
  public static IDownloadServiceCallback sDefaultImpl;
  private IBinder remote;
  
  DownloadServiceCallbackProxy(IBinder remote)
  {
    this.remote = remote;
  }
  
  @Override
  public final IBinder asBinder()
  {
    return this.remote;
  }
  
  @Override
  public final void onComplete(String fileKey)
    throws RemoteException
  {
    // Both parcels come from the platform pool and are returned in the finally block, even when
    // transact or readException throws.
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("jp.pelrerex.hotplayer.IDownloadServiceCallback");
      data.writeString(fileKey);
      // Flags 0 makes this a two-way call, so the calling thread waits for the stub's reply before
      // reading it.
      if ((!this.remote.transact(2, data, reply, 0)) && (DownloadServiceCallbackStub.getDefaultImpl() != null)) {
        DownloadServiceCallbackStub.getDefaultImpl().onComplete(fileKey);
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
  public final void onError(String fileKey)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("jp.pelrerex.hotplayer.IDownloadServiceCallback");
      data.writeString(fileKey);
      if ((!this.remote.transact(3, data, reply, 0)) && (DownloadServiceCallbackStub.getDefaultImpl() != null)) {
        DownloadServiceCallbackStub.getDefaultImpl().onError(fileKey);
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
  public final void onProgress(String fileKey, long total, long current)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("jp.pelrerex.hotplayer.IDownloadServiceCallback");
      data.writeString(fileKey);
      // total is written before current, and the stub reads the two longs in that same order.
      // Swapping these writes would swap the values on the receiving side.
      data.writeLong(total);
      data.writeLong(current);
      if ((!this.remote.transact(1, data, reply, 0)) && (DownloadServiceCallbackStub.getDefaultImpl() != null)) {
        DownloadServiceCallbackStub.getDefaultImpl().onProgress(fileKey, total, current);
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
  public final void onStart()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("jp.pelrerex.hotplayer.IDownloadServiceCallback");
      // onStart sends only the token, with no arguments.
      if ((!this.remote.transact(4, data, reply, 0)) && (DownloadServiceCallbackStub.getDefaultImpl() != null)) {
        DownloadServiceCallbackStub.getDefaultImpl().onStart();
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
