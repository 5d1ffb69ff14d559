/*
 * Client-side proxy for IMusicServiceCallback that turns each method into a two-way binder
 * transaction: codes 1 to 7 stand for onPlayProgress, onPlayCompleted, onPlayPrepared, isPlaying,
 * onTrackChanged, register and unregister. Every call writes the interface token and then its
 * arguments in a fixed order that MusicServiceCallbackStub.onTransact reads back, and it recycles
 * both Parcels in finally. When transact returns false and MusicServiceCallbackStub.getDefaultImpl
 * gives an object, the call is repeated on that object; otherwise readException rethrows any
 * exception the remote side reported.
 */
package jp.pelrerex.hotplayer;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class MusicServiceCallbackProxy
  implements IMusicServiceCallback
{
  /**
   * Static, so one fallback serves every proxy instance. It is read only through
   * MusicServiceCallbackStub.getDefaultImpl.
   */
  public static IMusicServiceCallback sDefaultImpl;
  private IBinder remote;
  
  MusicServiceCallbackProxy(IBinder remote)
  {
    this.remote = remote;
  }
  
  @Override
  public final IBinder asBinder()
  {
    return this.remote;
  }
  
  @Override
  public final boolean isPlaying()
    throws RemoteException
  {
    // isPlaying is the only call in this proxy whose reply carries a value.
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("jp.pelrerex.hotplayer.IMusicServiceCallback");
      if ((!this.remote.transact(4, data, reply, 0)) && (MusicServiceCallbackStub.getDefaultImpl() != null)) {
        return MusicServiceCallbackStub.getDefaultImpl().isPlaying();
      }
      reply.readException();
      // The boolean travels as an int. The stub writes 1 for true and 0 for false, and any nonzero
      // value reads as true here.
      return reply.readInt() != 0;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  @Override
  public final void onPlayProgress(int position, int duration)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("jp.pelrerex.hotplayer.IMusicServiceCallback");
      // position is written before duration, and the stub reads the two ints in this order.
      data.writeInt(position);
      data.writeInt(duration);
      if ((!this.remote.transact(1, data, reply, 0)) && (MusicServiceCallbackStub.getDefaultImpl() != null)) {
        MusicServiceCallbackStub.getDefaultImpl().onPlayProgress(position, duration);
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
  public final void onPlayCompleted()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("jp.pelrerex.hotplayer.IMusicServiceCallback");
      // The completed and prepared events carry nothing beyond the token.
      if ((!this.remote.transact(2, data, reply, 0)) && (MusicServiceCallbackStub.getDefaultImpl() != null)) {
        MusicServiceCallbackStub.getDefaultImpl().onPlayCompleted();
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
  public final void onPlayPrepared()
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("jp.pelrerex.hotplayer.IMusicServiceCallback");
      if ((!this.remote.transact(3, data, reply, 0)) && (MusicServiceCallbackStub.getDefaultImpl() != null)) {
        MusicServiceCallbackStub.getDefaultImpl().onPlayPrepared();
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
  public final void onTrackChanged(String title, String artist, String album)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("jp.pelrerex.hotplayer.IMusicServiceCallback");
      // The strings go in the order title, artist, album, which is the order the stub reads them.
      // writeString also accepts null, and null arrives as null.
      data.writeString(title);
      data.writeString(artist);
      data.writeString(album);
      if ((!this.remote.transact(5, data, reply, 0)) && (MusicServiceCallbackStub.getDefaultImpl() != null)) {
        MusicServiceCallbackStub.getDefaultImpl().onTrackChanged(title, artist, album);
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
  public final void register(IMusicServiceCallback callback)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("jp.pelrerex.hotplayer.IMusicServiceCallback");
      // The callback is sent as its binder. The stub rebuilds it with asInterface, so it arrives
      // as the same local object within the process and as a proxy across processes.
      data.writeStrongBinder(callback != null ? callback.asBinder() : null);
      if ((!this.remote.transact(6, data, reply, 0)) && (MusicServiceCallbackStub.getDefaultImpl() != null)) {
        MusicServiceCallbackStub.getDefaultImpl().register(callback);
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
  public final void unregister(IMusicServiceCallback callback)
    throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("jp.pelrerex.hotplayer.IMusicServiceCallback");
      data.writeStrongBinder(callback != null ? callback.asBinder() : null);
      if ((!this.remote.transact(7, data, reply, 0)) && (MusicServiceCallbackStub.getDefaultImpl() != null)) {
        MusicServiceCallbackStub.getDefaultImpl().unregister(callback);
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
