/*
 * Binder interface that pairs a playback-state query and listener registration with callbacks for
 * prepare, progress, completion and track-change events; register and unregister take instances of
 * this same interface.
 */
package jp.pelrerex.hotplayer;

import android.os.IInterface;
import android.os.RemoteException;

public interface IMusicServiceCallback extends IInterface {
	boolean isPlaying() throws RemoteException;
	void register(IMusicServiceCallback callback) throws RemoteException;
	void unregister(IMusicServiceCallback callback) throws RemoteException;
	
	/**
	 * 再生完了の通知
	 */
	void onPlayCompleted() throws RemoteException;

	/**
	 * 再生進行状況の通知
	 * @param pos
	 * @param total
	 */
	void onPlayProgress(int pos, int total) throws RemoteException;

	/**
	 * 再生準備完了の通知
	 */
	void onPlayPrepared() throws RemoteException;

	/**
	 * トラック切替の通知
	 * @param contentId
	 * @param fileId
	 * @param filePath
	 */
	void onTrackChanged(String contentId, String fileId, String filePath) throws RemoteException;
}
