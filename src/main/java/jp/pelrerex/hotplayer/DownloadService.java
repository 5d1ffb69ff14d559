/*
 * Runs requested content downloads as an Android service, keeps them in a shared list, and reports
 * their progress to bound clients and to the status bar. onStart loads the requested item, skips
 * one already queued, posts a waiting notification and starts a worker thread if none is alive;
 * downloadHls runs an HLS playlist download and records the outcome on the item. Progress,
 * completion and error events go to every registered IDownloadServiceCallback. Each item's
 * notifications reuse one Notification.Builder kept per notification id. Broadcasts lock on the
 * callbacks list because a RemoteCallbackList allows only one broadcast at a time.
 */
package jp.pelrerex.hotplayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jp.pelrerex.hotplayer.download2.DownloadResult;
import jp.pelrerex.hotplayer.download2.M3u8Downloader;
import jp.pelrerex.hotplayer.library2.ContentItem;
import jp.pelrerex.hotplayer.library2.DownloadStatus;
import jp.pelrerex.hotplayer.settings.AppConfig;
import jp.pelrerex.hotplayer.settings.ResourceHelper;
import jp.pelrerex.hotplayer.ui.CustomToast;
import jp.pelrerex.hotplayer.utility.AppSettings;
import jp.pelrerex.hotplayer.utility.DebugLog;
import jp.pelrerex.hotplayer.utility.DocumentTreeHelper;

public class DownloadService extends Service {
	/**
	 * Raw list of ContentItem entries held by this service; onStart adds to it and uses it to
	 * reject a second request for the same contentId and fileId pair.
	 */
	ArrayList downloads = null;
	private DownloadThread worker = null;
	Context context = null;
	
	/**
	 * Registered client callbacks; every broadcast below locks on this object so that
	 * beginBroadcast and finishBroadcast pairs from different threads never overlap.
	 */
	final RemoteCallbackList callbacks = new RemoteCallbackList();
	
	boolean wifiOnly = false;
	DocumentTreeHelper cacheHelper = null;
	private DownloadServiceStub binder = new DownloadServiceImpl(this);
	Handler eventHandler = new ShortToastHandler(this);
	Handler controlHandler = new LongToastHandler(this);
	
	/**
	 * Set only in onDestroy, after the worker thread has been interrupted.
	 */
	boolean destroyed = false;
	NotificationManager notificationManager;
	Notification notification = null;
	/**
	 * Large notification icon, decoded on first use and then shared by every notification this
	 * service posts.
	 */
	Bitmap notifyIcon = null;
	
	/**
	 * Maps an Integer notification id to its Notification.Builder, so later updates for the same
	 * item change the existing notification instead of starting from a fresh builder.
	 */
	HashMap builders = new HashMap();
	
	/**
	 * HLS のダウンロードを実行し、結果に応じて状態を更新する。
	 */
	DownloadResult downloadHls(ContentItem item, String url, String path) {
		// Number of parallel download processes, read from a string resource; a non-numeric value
		// throws NumberFormatException here, before the item's status changes.
		int procNum = Integer.parseInt(getString(R.string.hls_download_proc_num));
		// Status values are stored one below the DownloadStatus constants, the same offset used
		// for the final status below and for QUEUED in onStart.
		item.setStatus(DownloadStatus.DOWNLOADING - 1);
		DownloadProgressListenerImpl callback = new DownloadProgressListenerImpl(this);
		// Blocks until the playlist download ends, with progress reported through a listener bound
		// to this service.
		DownloadResult result = new M3u8Downloader(context, procNum).downloadPlaylist(item, url, path, callback);
		int status;
		// Only DOWNLOADED or ERROR is recorded on the item; the full result is still returned so
		// the caller can inspect it.
		if (result.isSuccess()) {
			status = DownloadStatus.DOWNLOADED;
		}
		else {
			status = DownloadStatus.ERROR;
		}
		item.setStatus(status - 1);
		return result;
	}
	
	/**
	 * 登録済みのクライアントに通知し、メッセージを Handler に渡す。
	 * @param message 表示するメッセージ
	 */
	final void notifyCompleted(final String message) {
		int listenerCount;
		
		// コールバック登録しているクライアントに通知
		synchronized (callbacks) {
			listenerCount = callbacks.beginBroadcast();
			for (int i = 0; i < listenerCount; i++) {
                try {
                    ((IDownloadServiceCallback)callbacks.getBroadcastItem(i)).onStart();
                } catch (RemoteException e) {
                    // A RemoteException, for example from a client whose process has died, is only
                    // logged, so the remaining clients are still reached.
                    e.printStackTrace();
                }
            }
			// finishBroadcast must follow every beginBroadcast, even when some clients failed, or
			// the next beginBroadcast throws IllegalStateException.
			callbacks.finishBroadcast();
		}
		
		// Sent after the broadcast lock is released, with what 0 and the message text as its
		// object; the handler processes it later on its own looper.
		eventHandler.sendMessage(Message.obtain(eventHandler, 0, message));
	}
	
	/**
	 * Broadcasts onProgress for itemId to every client; onStart uses the "contentId+fileId" form,
	 * for example "12+3", with 0 of 0 to announce a newly queued item.
	 */
	void updateDownloadStatus(final String itemId, long current, long total) {
		// コールバック登録しているクライアントに進捗を通知
		synchronized (callbacks) {
			int listenerCount = callbacks.beginBroadcast();
			for (int i = 0; i < listenerCount; i++) {
                try {
                    ((IDownloadServiceCallback)callbacks.getBroadcastItem(i)).onProgress(itemId, current, total);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
			callbacks.finishBroadcast();
		}
	}
	
	/**
	 * Shows or updates one item's progress notification, with progress as a percentage on a bar of
	 * maximum 100, so 40 draws the bar 40% full. A non-numeric notificationId falls back to id 0.
	 */
	void notifyDownloading(String title, String text, String notificationId, int progress) {
		int nId = 0;
		try {
			nId = Integer.valueOf(notificationId);
		}
		catch (NumberFormatException e) {
		}
		// Get the notification manager
		if (null == notificationManager) {
			notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		}
		
		Notification.Builder builder;
		builder = (Notification.Builder)builders.get(nId);
		if (null == builder) {
			builder = newNotificationBuilder();
			builders.put(nId, builder);
		}
		
		Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
		notificationIntent.putExtra("text", "Notification Activity");
		// FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent for MainActivity and
		// creates a new one, so a tap delivers the current extras.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		
		builder.setTicker("ダウンロード中");
		builder.setContentTitle(title);
		builder.setContentText(text);
		if (null == notifyIcon) {
			notifyIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_notify_s);
		}
		builder.setLargeIcon(notifyIcon);
		builder.setSmallIcon(R.drawable.icon_notify);
		builder.setProgress(100, progress, false);
		builder.setContentIntent(contentIntent);
		builder.setAutoCancel(true);
		
		// deliver the notification
		if (Build.VERSION.SDK_INT < 16) {
			notification = builder.getNotification();
		}
		else {
			notification = builder.build();
		}
		notificationManager.notify(nId, notification);
	}
	
	/**
	 * Turns the item's notification into a finished one whose tap opens a viewer chosen by content
	 * type. A sample movie opens SampleVideoActivity; any other movie opens VideoActivity with
	 * resume set. A comic opens one of two GL viewer activities depending on AppConfig syncing.
	 * Any other type gets no new tap target.
	 */
	void notifyDownloadCompleted(String title, String text, String notificationId, ContentItem item) {
		int nId = 0;
		try {
			nId = Integer.valueOf(notificationId);
		}
		catch (NumberFormatException e) {
		}
		// Get the notification manager
		if (null == notificationManager) {
			notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		}
		
		Notification.Builder builder;
		builder = (Notification.Builder)builders.get(nId);
		if (null == builder) {
			builder = newNotificationBuilder();
			builders.put(nId, builder);
		}
		DebugLog.logTrace("downloadEnd type=" + item.getContentType() + " rowId=" + nId);
		
		// 通知から開く画面をコンテンツ種別で切り替える
		PendingIntent contentIntent = null;
		Intent viewerIntent;
		if ("movie".equalsIgnoreCase(item.getContentType())) {
			if (item.isSample()) {
				viewerIntent = new Intent(this, SampleVideoActivity.class);
				viewerIntent.putExtra("file", item.getStreamPath());
			}
			else {
				viewerIntent = new Intent(this, VideoActivity.class);
				viewerIntent.putExtra("filepath", item.getStreamPath());
				viewerIntent.putExtra("filename", String.valueOf(item.getFileId()));
				viewerIntent.putExtra("id", item.getContentId());
				viewerIntent.putExtra("content_id", item.getFileId());
				viewerIntent.putExtra("resume", true);
				viewerIntent.putExtra("decryption_key", item.getDecryptionKey());
			}
		}
		else if ("comic".equalsIgnoreCase(item.getContentType())) {
			if (AppConfig.getInstance().getSyncing()) {
				viewerIntent = new Intent(this, ComicGLSurfaceTabletViewActivity.class);
			}
			else {
				viewerIntent = new Intent(this, ComicGLSurfaceViewActivity.class);
			}
			viewerIntent.putExtra("file_path", item.getFilePath());
			viewerIntent.putExtra("content_id", item.getContentId());
			viewerIntent.putExtra("user_id", item.getUserId());
			viewerIntent.putExtra("decryption_key", item.getDecryptionKey());
		}
		else {
			// With no viewer, setContentIntent is skipped below, so a reused builder keeps
			// whatever content intent it already had.
			viewerIntent = null;
		}
		if (viewerIntent != null) {
			viewerIntent.putExtra("text", "Notification Activity");
			viewerIntent.putExtra("appWidgetId", nId);
			// Starting an activity from a service requires FLAG_ACTIVITY_NEW_TASK; CLEAR_TASK also
			// removes the activities already in that task, so the viewer starts alone.
			viewerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			contentIntent = PendingIntent.getActivity(this, 0, viewerIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			DebugLog.logTrace("file_path=" + item.getFilePath());
		}
		
		builder.setTicker("ダウンロードが完了しました");
		builder.setContentTitle(title);
		builder.setContentText(text);
		// A maximum of 0 removes the progress bar the reused builder may still carry from
		// notifyDownloading.
		builder.setProgress(0, 0, false);
		if (null == notifyIcon) {
			notifyIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_notify_s);
		}
		builder.setLargeIcon(notifyIcon);
		builder.setSmallIcon(R.drawable.icon_notify);
		if (contentIntent != null) {
			builder.setContentIntent(contentIntent);
		}
		builder.setAutoCancel(true);
		
		// deliver the notification
		if (Build.VERSION.SDK_INT < 16) {
			notification = builder.getNotification();
		}
		else {
			notification = builder.build();
		}
		notificationManager.notify(nId, notification);
	}
	
	/**
	 * Derives the notification id by adding the numeric contentId and fileId, so "12" and "3" give
	 * "15"; a non-numeric id throws NumberFormatException to the caller.
	 */
	static String getNotificationId(ContentItem item) {
		int i = Integer.valueOf(item.getContentId()).intValue();
		int j = Integer.valueOf(item.getFileId()).intValue();
		return String.valueOf(i+j);
	}
	
	/**
	 * Broadcasts onComplete with itemId to every registered client; unlike notifyCompleted it
	 * posts nothing to eventHandler.
	 */
	void setDownloadCompletedStatus(final String itemId) {
		// コールバック登録しているクライアントに通知
		synchronized (callbacks) {
			int listenerCount = callbacks.beginBroadcast();
			for (int i = 0; i < listenerCount; i++) {
                try {
                    ((IDownloadServiceCallback)callbacks.getBroadcastItem(i)).onComplete(itemId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
			callbacks.finishBroadcast();
		}
	}
	
	/**
	 * From API 26 on, a notification shows only on a channel.
	 */
	private Notification.Builder newNotificationBuilder() {
		// Below API 26 a builder takes no channel id.
		if (Build.VERSION.SDK_INT < 26) {
			return new Notification.Builder(getApplicationContext());
		}
		NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating a channel whose id already exists does not add a second one, so this can run
		// for every new builder; low importance means the notification makes no sound.
		manager.createNotificationChannel(new NotificationChannel("download", "ダウンロード", NotificationManager.IMPORTANCE_LOW));
		return new Notification.Builder(getApplicationContext(), "download");
	}
	
	/**
	 * Removes the notification for this id, using 0 when the id is not numeric, the same fallback
	 * the notify methods use.
	 */
	void cancelNotification(String notificationId) {
		int nId = 0;
		try {
			nId = Integer.valueOf(notificationId);
		}
		catch (NumberFormatException e) {
		}
		if (null == notificationManager) {
			notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		}
		notificationManager.cancel(nId);
	}
	
	/**
	 * Reports itemId to every client through onError, then queues string resource I0013 for
	 * eventHandler.
	 */
	void setAuthorizingStatus(final String itemId) {
		// コールバック登録しているクライアントにエラーを通知
		synchronized (callbacks) {
			int listenerCount = callbacks.beginBroadcast();
			for (int i = 0; i < listenerCount; i++) {
                try {
                    ((IDownloadServiceCallback)callbacks.getBroadcastItem(i)).onError(itemId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
			callbacks.finishBroadcast();
		}
		
		eventHandler.sendMessage(Message.obtain(eventHandler, 0, ResourceHelper.getStringResource(this, R.string.I0013)));
	}
	
	/**
	 * Sends string resource E0009 through notifyCompleted, so clients receive onStart and the
	 * message goes to eventHandler.
	 */
	void setNonServicedError() {
		notifyCompleted(ResourceHelper.getStringResource(this, R.string.E0009));
	}
	
	@Override
    public IBinder onBind(Intent intent) {
        // Only an intent whose action is the IDownloadService class name gets the binder; any
        // other bind request gets null and is not connected.
        if (IDownloadService.class.getName().equals(intent.getAction())) {
            return binder;
        }
        return null;
    }
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		context = this;
		
		getResources();
		
		if(downloads == null) {
			downloads = new ArrayList();
		}
		
		wifiOnly = AppSettings.isSettingTreeUri(context);
		
		return;
	}
	
	@Override
	public void onDestroy() {
		// The field is cleared before the interrupt, so a later onStart sees no worker and starts
		// a new thread.
		if(worker != null) {
			DownloadThread w = worker;
			worker = null;
			w.interrupt();
		}
		
		// 終了要求
		destroyed = true;
		super.onDestroy();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		String contentId;
		String fileId;
		
		super.onStart(intent, startId);
		
		if(intent == null) {
			return;
		}
		contentId = intent.getStringExtra("contentId");
		fileId = intent.getStringExtra("fileId");
		long hlsFileSize = intent.getLongExtra("hls_file_size", 0L);
		DebugLog.logTrace("DownloadService:onStart " + "contentId[" + contentId + "], fileId[ " + fileId + "], hlsFileSize[" + hlsFileSize + "]");
		if(contentId == null || fileId == null) {
			return;
		}
		
		ContentItem item;
		// A pair already in downloads ends the call, so a repeated request neither queues the item
		// nor notifies a second time.
		for (Iterator it = downloads.iterator(); it.hasNext();) {
			item = (ContentItem) it.next();
			if (contentId.equals(item.getContentId()) && fileId.equals(item.getFileId())) {
				return;
			}
		}
		
		item = new ContentItem();
		item.loadFromLibrary(this, contentId, fileId);
		item.saveHlsFileSize(context, hlsFileSize);
		downloads.add(item);
		
		// The new item starts at the QUEUED constant minus one, the same offset downloadHls uses.
		item.setStatus(DownloadStatus.QUEUED - 1);
		
		String showMsg = "「" + item.getTitle() + "」をダウンロードします。";
		CustomToast.makeCustomToast(context, showMsg, Toast.LENGTH_LONG).show();
		DebugLog.logTrace(showMsg);
		final String notificationId = getNotificationId(item);
		int nId = 0;
		try {
			nId = Integer.valueOf(notificationId);
		}
		catch (NumberFormatException e) {
		}
		// Get the notification manager
		if (null == notificationManager) {
			notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		}
		
		Notification.Builder builder;
		builder = (Notification.Builder)builders.get(nId);
		if (null == builder) {
			builder = newNotificationBuilder();
			builders.put(nId, builder);
		}
		
		// Tapping the waiting notification opens MainActivity in a fresh task.
		Intent notificationIntent = new Intent(this, MainActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		notificationIntent.putExtra("text", "Notification Activity");
		
		builder.setTicker("ダウンロードを待っています");
		builder.setContentTitle("ダウンロード開始待ち");
		builder.setContentText(showMsg);
		if (null == notifyIcon) {
			notifyIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_notify_s);
		}
		builder.setLargeIcon(notifyIcon);
		builder.setSmallIcon(R.drawable.icon_notify);
		builder.setAutoCancel(true);
		builder.setContentIntent(PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		
		// deliver the notification
		if (android.os.Build.VERSION.SDK_INT < 16) {
			notification = builder.getNotification();
		}
		else {
			notification = builder.build();
		}
		notificationManager.notify(nId, notification);
		
		// start the worker thread unless it is already running
		try {
			// A null or terminated worker is replaced by a new thread; a thread in any other state
			// is left as it is, and the new item is already in downloads.
			if (worker == null) {
				worker = new DownloadThread(this);
				worker.start();
			}
			else if (worker.getState() == Thread.State.TERMINATED) {
				worker = new DownloadThread(this);
				worker.start();
			}
			else if (worker.getState() == Thread.State.RUNNABLE || worker.getState() == Thread.State.BLOCKED || worker.getState() == Thread.State.NEW
					|| worker.getState() == Thread.State.TIMED_WAITING || worker.getState() == Thread.State.WAITING) {
				// リスタートしない
			}
			else {
				// リスタート
				worker.join();
				worker.start();
			}
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// Announces the new item to clients with the id "contentId+fileId", for example "12+3",
		// and progress 0 of 0.
		this.updateDownloadStatus(item.getContentId() + "+" + item.getFileId(), 0, 0);
	}
	
}
