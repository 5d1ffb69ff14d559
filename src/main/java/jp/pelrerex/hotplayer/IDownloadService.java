/*
 * Remote download-service interface for callback registration and reading the download list; its
 * class name is the bind action DownloadService accepts.
 */
package jp.pelrerex.hotplayer;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IDownloadService extends IInterface {
    void register(IDownloadServiceCallback callback) throws RemoteException;
    void unregister(IDownloadServiceCallback callback) throws RemoteException;
    List getDownloads() throws RemoteException;
}
