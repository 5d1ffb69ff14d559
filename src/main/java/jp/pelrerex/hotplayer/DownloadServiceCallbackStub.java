/*
 * Receiving side of IDownloadServiceCallback: a Binder subclass whose onTransact checks the
 * interface token, unpacks arguments in the order the proxy wrote them and calls the abstract
 * callback methods that a subclass supplies. asInterface returns a direct reference when the
 * binder belongs to this process and a DownloadServiceCallbackProxy otherwise.
 */
package jp.pelrerex.hotplayer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class DownloadServiceCallbackStub
  extends Binder
  implements IDownloadServiceCallback
{
  public DownloadServiceCallbackStub()
  {
    // Registering this object under the descriptor lets queryLocalInterface find it, so
    // same-process callers skip parcel marshalling.
    attachInterface(this, "jp.pelrerex.hotplayer.IDownloadServiceCallback");
  }
  
  public static IDownloadServiceCallback asInterface(IBinder binder)
  {
    if (binder == null) {
      return null;
    }
    IInterface localInterface = binder.queryLocalInterface("jp.pelrerex.hotplayer.IDownloadServiceCallback");
    if ((localInterface != null) && ((localInterface instanceof IDownloadServiceCallback))) {
      return (IDownloadServiceCallback)localInterface;
    }
    // A binder from another process has no local interface, so calls to it go through a proxy.
    return new DownloadServiceCallbackProxy(binder);
  }
  
  public static IDownloadServiceCallback getDefaultImpl()
  {
    return DownloadServiceCallbackProxy.sDefaultImpl;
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
      reply.writeString("jp.pelrerex.hotplayer.IDownloadServiceCallback");
      return true;
    case 1: 
      data.enforceInterface("jp.pelrerex.hotplayer.IDownloadServiceCallback");
      // Arguments are read in the order the proxy writes them: key, then total, then current.
      onProgress(data.readString(), data.readLong(), data.readLong());
      break;
    case 2: 
      data.enforceInterface("jp.pelrerex.hotplayer.IDownloadServiceCallback");
      onComplete(data.readString());
      break;
    case 3: 
      data.enforceInterface("jp.pelrerex.hotplayer.IDownloadServiceCallback");
      onError(data.readString());
      break;
    case 4: 
      data.enforceInterface("jp.pelrerex.hotplayer.IDownloadServiceCallback");
      onStart();
      break;
    }
    // Codes 1 to 4 break out of the switch to here, so each successful call writes an empty
    // no-exception reply.
    reply.writeNoException();
    return true;
  }
}
