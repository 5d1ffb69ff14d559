/*
 * Receiving side of IMusicServiceCallback: a Binder whose onTransact checks the token, decodes
 * arguments for codes 1 to 7 and calls the abstract methods that a subclass implements. Void calls
 * break out to a shared no-exception reply, while isPlaying returns early after writing its own
 * status and result. asInterface returns the local object in-process and a
 * MusicServiceCallbackProxy otherwise.
 */
package jp.pelrerex.hotplayer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class MusicServiceCallbackStub
  extends Binder
  implements IMusicServiceCallback
{
  public MusicServiceCallbackStub()
  {
    // Registering under the descriptor lets queryLocalInterface find this object, so in-process
    // callers bypass parcels.
    attachInterface(this, "jp.pelrerex.hotplayer.IMusicServiceCallback");
  }
  
  public static IMusicServiceCallback asInterface(IBinder binder)
  {
    if (binder == null) {
      return null;
    }
    IInterface localInterface = binder.queryLocalInterface("jp.pelrerex.hotplayer.IMusicServiceCallback");
    if ((localInterface != null) && ((localInterface instanceof IMusicServiceCallback))) {
      return (IMusicServiceCallback)localInterface;
    }
    return new MusicServiceCallbackProxy(binder);
  }
  
  public static IMusicServiceCallback getDefaultImpl()
  {
    return MusicServiceCallbackProxy.sDefaultImpl;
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
      reply.writeString("jp.pelrerex.hotplayer.IMusicServiceCallback");
      return true;
    case 1: 
      data.enforceInterface("jp.pelrerex.hotplayer.IMusicServiceCallback");
      onPlayProgress(data.readInt(), data.readInt());
      break;
    case 2: 
      data.enforceInterface("jp.pelrerex.hotplayer.IMusicServiceCallback");
      onPlayCompleted();
      break;
    case 3: 
      data.enforceInterface("jp.pelrerex.hotplayer.IMusicServiceCallback");
      onPlayPrepared();
      break;
    case 4: 
      data.enforceInterface("jp.pelrerex.hotplayer.IMusicServiceCallback");
      // The no-exception marker must be written before the int, since the proxy reads them in that
      // order.
      boolean playing = isPlaying();
      reply.writeNoException();
      reply.writeInt(playing ? 1 : 0);
      return true;
    case 5: 
      data.enforceInterface("jp.pelrerex.hotplayer.IMusicServiceCallback");
      onTrackChanged(data.readString(), data.readString(), data.readString());
      break;
    case 6: 
      data.enforceInterface("jp.pelrerex.hotplayer.IMusicServiceCallback");
      // register and unregister take an IMusicServiceCallback, so the incoming binder is wrapped
      // with this class's own asInterface. A null binder gives null.
      register(asInterface(data.readStrongBinder()));
      break;
    case 7: 
      data.enforceInterface("jp.pelrerex.hotplayer.IMusicServiceCallback");
      unregister(asInterface(data.readStrongBinder()));
      break;
    }
    // Every void code from 1 to 7 ends here with an empty success reply.
    reply.writeNoException();
    return true;
  }
}
