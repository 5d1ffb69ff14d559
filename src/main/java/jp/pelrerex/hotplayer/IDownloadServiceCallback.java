/*
 * Events DownloadService sends to clients; onComplete receives the item id, and onProgress an id
 * such as "12+3".
 */
package jp.pelrerex.hotplayer;

import android.os.IInterface;
import android.os.RemoteException;

public interface IDownloadServiceCallback extends IInterface {
	void onProgress(String id, long current, long total) throws RemoteException;
	void onStart() throws RemoteException;
	void onComplete(String path) throws RemoteException;
	void onError(String id) throws RemoteException;
}
