package jp.pelrerex.hotplayer;

import android.Manifest;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import biz.appvisor.push.android.sdk.AppVisorPush;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.pelrerex.hotplayer.adapter.CoverAdapter;
import jp.pelrerex.hotplayer.library2.ContentItem;
import jp.pelrerex.hotplayer.library2.ShelfList;
import jp.pelrerex.hotplayer.curl.CurlActivity;
import jp.pelrerex.hotplayer.library.LibraryDao;
import jp.pelrerex.hotplayer.task.WebAccessLoader;
import jp.pelrerex.hotplayer.settings.AppConfig;
import jp.pelrerex.hotplayer.settings.ResourceHelper;
import jp.pelrerex.hotplayer.settings.ViewMode;
import jp.pelrerex.hotplayer.ui.CustomToast;
import jp.pelrerex.hotplayer.ui.DialogEx;
import jp.pelrerex.hotplayer.utility.AppSettings;
import jp.pelrerex.hotplayer.utility.CryptoUtil;
import jp.pelrerex.hotplayer.utility.DateUtil;
import jp.pelrerex.hotplayer.utility.DebugLog;
import jp.pelrerex.hotplayer.utility.DialogHelper;
import jp.pelrerex.hotplayer.utility.FileUtils;
import jp.pelrerex.hotplayer.utility.FileUtils2;
import jp.pelrerex.hotplayer.utility.NetworkUtils;
import jp.pelrerex.hotplayer.utility.ReferrerStore;
import jp.pelrerex.hotplayer.utility.ZipUtil;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * メインとなるLibrary画面
 */
public class MainActivity extends BaseActivity implements LoaderManager.LoaderCallbacks, TextWatcher {
	
	/**
	 * Assigned in onCreate to the instance being created and returned by getInstance; nothing in
	 * this class resets it.
	 */
	private static MainActivity _instance;

	/**
	 * Created and acquired in setupEnvironment and released in onDestroy if still held.
	 */
	private PowerManager.WakeLock _wl = null;
	private WifiManager.WifiLock _wifi = null;

	boolean listHeaderCreate = false;
	/**
	 * Found lazily in showList inside the search header; when it holds text, that text becomes the
	 * filter word for the rows.
	 */
	EditText search_text;
	private ListView lv;
	/**
	 * Header row holding the search box, inflated once and added to the ListView only on the first
	 * wiring of the list.
	 */
	private View searchView;
	private View search_hide;
	private Button store;

	/**
	 * Starts as GRID and is replaced in onCreate by the saved setting; it selects the row layout,
	 * header background and divider height in showList.
	 */
	ViewMode viewMode = ViewMode.GRID;

	/**
	 * Backing rows handed to the adapter; showList clears and refills this same object instead of
	 * assigning a new list.
	 */
	ArrayList shelves = new ArrayList();
	CoverAdapter adapter;

	/**
	 * reloadView makes onResume rebuild the rows; reloadList, set by onPause, makes it redraw
	 * without a forced rebuild.
	 */
	private boolean reloadView = false;
	private boolean reloadList = false;
	
	/**
	 * Registered as the adapter's listener, used to open items found by a link, and called on
	 * every search edit.
	 */
	LibraryActions libHanler = new LibraryActions(this);
	/**
	 * Dropped by startDistribution when a new referrer arrives while no host had been stored.
	 */
	PopupWindow popup_mm = null;
	/**
	 * Sort identifier sequences; the short array holds the first four entries of the long one.
	 */
	int[] sortIds = new int[] { 1, 0, 7, 6, 9, 8 };
	int[] shortSortIds = new int[] { 1, 0, 7, 6 };

	private AppVisorPush pushController = null;
	/**
	 * When non-null, startDistribution launches it with AppEnd set and reports the intent as
	 * handled.
	 */
	private Intent startIntent = null;
	
	boolean resumed = false;
	/**
	 * Pushed to the adapter on every showList call.
	 */
	boolean deleteMode = false;
	/**
	 * The default type is also the initial showType, which showList then sets to whatever type it
	 * last displayed.
	 */
	private String defaultType = "all";
	String showType = defaultType;
	
	/**
	 * mIsBounded keeps the bindService result from onCreate. mDownloadService is read by
	 * getItemCount, isCurrentDownload and removeDownload.
	 */
	boolean mIsBounded = false;
	IDownloadService mDownloadService = null;
	
	/**
	 * Passed to bindService in onCreate for the download service binding.
	 */
	private ServiceConnection mConnection = new PlayerServiceConnection(this);
	
	IDownloadServiceCallback mCallback = new DownloadProgressCallback(this);
	
	private Handler reloadHandler = new EmptyMessageHandler(this);
	
	Handler rhandler = new DownloadProgressHandler(this);
	
	Handler ehandler = new StartDownloadHandler(this);
	
	Handler shandler = new DownloadCompleteHandler(this);
	
	/**
	 * True while the last created loader had a recognised id (1 to 5); onLoadFinished ignores
	 * results when it is false.
	 */
	boolean runLoader = false;
	
	// リカバリ対象のファイル一覧
	ArrayList recoveryFiles = null;
	
	/**
	 * Returns the instance recorded in onCreate, or null before any onCreate has run.
	 */
	public static MainActivity getInstance(){
		return _instance;
	}
	
	/**
	 * URLのパス中で "meta" で始まる要素の次の要素を返す
	 * @param url URL
	 * @return 該当する要素。無い場合はnull
	 */
	static String getPathAfterMeta(String url) {
		String[] urlSplit = url.split("/");
		for (int i = 0; i < urlSplit.length - 1; i++) {
			if (urlSplit[i].startsWith("meta") && urlSplit.length - 1 > i) {
				return urlSplit[i + 1];
			}
		}
		return null;
	}
	
	/**
	 * Package-level entry point to normalizeSiteCode for collaborating classes.
	 */
	static String getSiteCode(String site_code, String service_code) {
		return normalizeSiteCode(site_code, service_code);
	}
	
	/**
	 * Userプロパティの設定
	 * @param key
	 * @param val
	 */
	private void setUserProperty(String key, int val) {
		// Needs pushController created by setupPush first; each call sets one grouped property and
		// synchronizes at once.
		pushController.setUserPropertyWithGroup(key, val);
		pushController.synchronizeUserProperties();
	}

	/**
	 * ContentTypeをセットしてリストを表示する
	 * @param contentType コンテントの種別
	 * @param word 検索文字列
	 * @param isReload 再ロード指定
	 * @param isScroll リストの再作成指定
	 */
	private void showList(String contentType, String word, boolean isReload, boolean isScroll) {
		DebugLog.logTrace("showList showContentType=" + contentType +" text=" + word + " isReload=" + isReload + " isUpdateList=" + isScroll);
		showType = contentType;
		int index = 0;
		int top = 0;
		// Captures the first visible row and its pixel offset before any rebuild so the position
		// can be restored below; with no child view both stay zero.
		if (isReload && lv != null && lv.getChildAt(0) != null) {
			index = lv.getFirstVisiblePosition();
			top = (lv.getChildAt(0)).getTop();
		}

		// Rows are regenerated only when the list is empty or a rebuild is requested; otherwise
		// the existing rows stay and only layout settings change.
		if (shelves.size() == 0 || isScroll) {
			ArrayList altShelves = createContentsData(viewMode, columns, contentType, word);
			// Removing index 0 once per original element empties the list in place, so the shelves
			// object given to the adapter receives the new rows.
			for (int i = 0, n = shelves.size(); i < n; i++) {
				shelves.remove(0);
			}
			for (ShelfList shelf : (ArrayList<ShelfList>)altShelves) {
				shelves.add(shelf);
			}
		}

		boolean isAdapterCreate = false;
		// The adapter is created once with the row layout for the current mode; later calls only
		// switch its layout id and column count, so a mode toggle or rotation reuses it.
		if (adapter == null) {
			isAdapterCreate = true;
			if (viewMode == ViewMode.LIST) {
				adapter = new CoverAdapter(this, R.layout.library_row_list, shelves, columns);
			} else {
				adapter = new CoverAdapter(this, R.layout.library_row_grid, shelves, columns);
			}
			adapter.setListener(libHanler);
		} else {
			adapter.setItemsPerRow(columns);
			if (viewMode == ViewMode.LIST) {
				adapter.setLayoutId(R.layout.library_row_list);
			} else {
				adapter.setLayoutId(R.layout.library_row_grid);
			}
		}
		// Screen measurement, visible row count and delete mode are refreshed on every call,
		// because columns, row count and editing state can change between calls.
		adapter.measureScreen(this);
		adapter.setVisibleRows(shelves.size());
		adapter.setDeleteMode(deleteMode);

		LayoutInflater lf = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The search header is inflated once; only its background follows the mode, none in list
		// mode and the search drawable in grid mode.
		if (searchView == null) {
			searchView = lf.inflate(R.layout.library_row_search, null, false);
		}
		if (viewMode == ViewMode.LIST) {
			searchView.setBackgroundDrawable(null);
		} else {
			searchView.setBackgroundResource(R.drawable.library_bg_search);
		}

		// The ListView is wired only on the first call; the header is added before setAdapter, and
		// the search_text guard keeps it from being added twice.
		if (lv == null) {
			lv = (ListView) this.findViewById(R.id.grid);
			if (search_text == null) {
				
				search_text = (EditText) searchView.findViewById(R.id.search_text_list);
				//検索イベントの追加
				search_text.addTextChangedListener(this);
				
				// The Enter key on the search box goes to EnterKeyListener2, while each text
				// change reaches afterTextChanged through this activity as TextWatcher.
				search_text.setOnKeyListener(new EnterKeyListener2(this));
				//ソフトキーボードを自動で呼び出さないようにする
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				lv.addHeaderView(searchView);
			}
			if (search_hide == null) {
				search_hide = (View) searchView.findViewById(R.id.search_delete_button);
				search_hide.setOnClickListener(
					new ClearSearchTextListener(this)
				);
			}
			lv.setAdapter(this.adapter);
			//リストビューの処理のスムーズさ図るためのもの
			lv.setFastScrollEnabled(true);
			Drawable divider = getResources().getDrawable(R.color.listview_divide_color);
			lv.setDivider(divider);
		}
		
		// Restores the position captured above; zero index and offset scroll to the top.
		if (isReload) {
			lv.setSelectionFromTop(index, top);
		}
		// Grid rows draw no divider; list rows use a one-pixel divider in the colour set when the
		// ListView was first wired.
		if (viewMode == ViewMode.GRID) {
			lv.setDividerHeight(0);
		} else {
			lv.setDividerHeight(1);
		}
		// A full refresh is pushed only for a new adapter or rebuilt rows; other calls keep the
		// adapter's current data.
		if (isAdapterCreate || isScroll) {
			adapter.setViewMode(viewMode);
			adapter.setVisibleRows(shelves.size());
			adapter.notifyDataSetChanged();
			lv.invalidateViews();
		}
	}
	
	/**
	 * Passes null rather than an empty string when the search box is empty or not yet created.
	 */
	private void showList(String contentType, boolean isReload, boolean isScroll) {
		String word = (search_text != null && search_text.getText().toString().length() > 0) ? search_text.getText().toString() : null;
		showList(contentType, word, isReload, isScroll);
	}
	
	/**
	 * Contents表示Activityの表示
	 * @param c
	 * @param contentItem
	 * @param singleMode
	 */
	final void startContentActivity(Context c, ContentItem contentItem, boolean singleMode, boolean sampleMode, boolean isPlayDown) {
		DebugLog.logTrace("isSample=" + sampleMode);
		// Checks run in a fixed order. Content with an expiration date goes to PlaybackStartTask
		// on a worker thread, and content with a play-check URL goes to LoadAndPlayRunnable. Only
		// the rest starts a player here. The Handler made on this thread lets those workers post
		// back to it.
		Handler handler = new Handler();
		// A null expiration date also takes this route because "".equals(null) is false; only an
		// empty string falls through.
		if (!"".equals(contentItem.getExpirationDate())) {
			new Thread(new PlaybackStartTask(this, c, contentItem, handler)).start();
			return;
		}
		if (contentItem.getPlayCheckUrl() != null && contentItem.getPlayCheckUrl().length() > 0) {
			new Thread(new LoadAndPlayRunnable(this, contentItem, c, handler)).start();
			return;
		}
		Intent i = null;
		// A sample played from the download list (isPlayDown) passes only the file. Otherwise the
		// sample screen also gets ids, detail URL, VR settings and the AppEnd flag.
		if (sampleMode) {
			i = new Intent(c, SampleVideoActivity.class);
			if (!isPlayDown) {
				i.putExtra("content_id", contentItem.getContentId());
				i.putExtra("file", contentItem.getFilePath());
				i.putExtra("detail_page_url", contentItem.getDetailPageUrl());
				i.putExtra("AppEnd", singleMode);	// 通知から開いたかのフラグ
				i.putExtra("is_vr", contentItem.isVr());
				i.putExtra("vr_type", contentItem.getVrType());
			} else {
				i.putExtra("file", contentItem.getFilePath());
			}
		} else {
			// For owned content, the "content_id" extra carries the file id while "id" carries the
			// content id, and the file id also serves as the file name.
			i = new Intent(c, VideoActivity.class);
			i.putExtra("filepath", contentItem.getStreamPath());
			i.putExtra("filename", String.valueOf(contentItem.getFileId()));
			i.putExtra("id", contentItem.getContentId());
			i.putExtra("content_id", contentItem.getFileId());
			i.putExtra("resume", true);
			i.putExtra("decryption_key", contentItem.getDecryptionKey());
			i.putExtra("is_vr", contentItem.isVr());
			i.putExtra("vr_type", contentItem.getVrType());
			Log.e("test", "MainActivity:isVr=" + contentItem.isVr());

		}
		// Request code 0; onActivityResult reads only the returned extras and does not distinguish
		// request codes.
		startActivityForResult(i, 0);
	}
	
	/**
	 * 音楽プレイヤーの表示
	 */
	static void startMusicPlayer(MainActivity activity, Context context, String filePath, String title) {
		// Opens the music player for a local file with no cover or decryption key, marked as not a
		// sample and with AppEnd false.
		Intent intent = new Intent(context, MusicPlayerActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("file_path", filePath);
		intent.putExtra("cover_url", (String) null);
		intent.putExtra("decryption_key", (String) null);
		intent.putExtra("is_sample", false);
		intent.putExtra("AppEnd", false);
		activity.startActivityForResult(intent, 0);
	}
	
	/**
	 * ストリーミング再生の開始
	 */
	static void startStreamingVideo(MainActivity activity, Context context, String userId, String url, String contentId,
			String id, int mode, String decryptionKey, boolean isVr, String vrType, boolean appEnd) {
		// Uses request code 1 and forwards appEnd, key, VR settings and resume to the video
		// player.
		Intent intent = new Intent(context, VideoActivity.class);
		intent.putExtra("content_id", contentId);
		intent.putExtra("filename", contentId);
		intent.putExtra("id", id);
		intent.putExtra("url", url);
		intent.putExtra("mode", mode);
		intent.putExtra("user_id", userId);
		intent.putExtra("AppEnd", appEnd);
		intent.putExtra("decryption_key", decryptionKey);
		intent.putExtra("resume", true);
		intent.putExtra("is_vr", isVr);
		intent.putExtra("vr_type", vrType);
		DebugLog.logTrace("Streaming Video Start AppEnd=" + appEnd);
		activity.startActivityForResult(intent, 1);
	}
	
	/**
	 * Sample mode with isPlayDown true, so only the file path reaches SampleVideoActivity.
	 */
	static void startSamplePlayDown(MainActivity activity, Context context, ContentItem contentItem) {
		activity.startContentActivity(context, contentItem, false, true, true);
	}
	
	static void startExpireCheck(MainActivity activity, Context context, ContentItem contentItem, Date currentDate,
			Handler handler, Runnable runnable) {
		// The expiry check runs on a new thread; the handler and runnable are handed to
		// ExpirationCheckRunnable for what follows the check.
		new Thread(new ExpirationCheckRunnable(activity, context, contentItem, currentDate, handler, runnable)).start();
	}
	
	static void startContent(MainActivity activity, Context context, ContentItem contentItem, boolean singleMode,
			boolean sampleMode) {
		// isPlayDown false, so a sample receives the full set of extras.
		activity.startContentActivity(context, contentItem, singleMode, sampleMode, false);
	}
	
	static void showListWithReload(MainActivity activity, String contentType) {
		// Rebuilds the rows and restores the previous scroll position.
		activity.showList(contentType, true, true);
	}
	
	static void updateUserProperty(MainActivity activity, String key, int val) {
		// Forwards to setUserProperty, which needs push already set up.
		activity.setUserProperty(key, val);
	}
	
	/**
	 * "user" を持つ最初の要素からユーザー属性を更新する
	 */
	static void handleUserArray(MainActivity activity, JSONArray array) throws JSONException {
		// Only the first element with a "user" key is used. Its value is read as a string and
		// parsed again, so it must hold JSON text. An array without such an element changes
		// nothing.
		for (int i = 0; i < array.length(); i++) {
			JSONObject jsonObj = array.getJSONObject(i);
			if (jsonObj.has("user")) {
				String user = jsonObj.getString("user");
				activity.handleServiceInfo(new JSONObject(user));
				return;
			}
		}
	}
	
	static void applyServiceInfo(MainActivity activity, JSONObject jsonObj) throws JSONException {
		activity.handleServiceInfo(jsonObj);
	}
	
	/**
	 * The normalized site code becomes the property key, and the service code picks the value: 1
	 * for the first recognised code and 2 for the second. A missing or empty code, a "null" code,
	 * or any other service code sets nothing.
	 */
	private void handleServiceInfo (JSONObject jsonObj) throws JSONException {
		// データ処理し、ユーザー属性を更新する
		String service_code = jsonObj.has("service_code") ? jsonObj.getString("service_code") : null;
		// The text "null" in any letter case is treated like a missing value, as is an empty
		// string.
		if (service_code != null && ("null".equals(service_code.toLowerCase()) || "".equals(service_code))) {
			service_code = null;
		}
		String site_id = null;
		if (service_code != null && jsonObj.has("site_code")) {
			site_id = normalizeSiteCode(jsonObj.getString("site_code"), service_code);
		}
		if (service_code != null && site_id != null) {
			if (service_code.equals("hbox")) {
				this.setUserProperty(site_id, 1);
			} else if (service_code.equals("gigicomi")) {
				this.setUserProperty(site_id, 2);
			}
		}
	}

	private boolean startDistribution(Intent intent, boolean isLaunched) {
		if (intent ==null) {
			return false;
		}
		Uri data = intent.getData();
		if (data == null) {
			return false;
		}
		String uriString = data.toString();
		DebugLog.logTrace("MainActivity:startDistribution uriString=" + uriString);
		boolean nofity = false;
		if (uriString.startsWith("hotplayer://")) {
			uriString = uriString.substring(12);
			String[] uriSplit = uriString.split("/");
			try {
				// Only marks the link as handled; the method then falls through and returns true.
				if ("library".equals(uriSplit[0])) {
					nofity = true;
				} else if ("show".equals(uriSplit[0])) {
					String metaUrl = uriString.substring(uriSplit[0].length() + 1 + uriSplit[1].length() + 1);
					String oldReferer = ReferrerStore.getReferrerUrl(this);
					String newReferer = "http://" + Uri.parse(metaUrl).getEncodedAuthority() + "/";
					// A different host replaces the stored referrer and host. The popup is dropped
					// if no host was stored before, and the store button and push are turned on
					// when the button exists. The same block repeats for show_hls, show_streaming
					// and recovery.
					if (oldReferer == null || !oldReferer.equals(newReferer)) {
						if (ReferrerStore.getHostUrl(this) == null && popup_mm != null) {
							if (popup_mm.isShowing()) {
								popup_mm.dismiss();
							}
							popup_mm = null;
						}
						ReferrerStore.setReferrerUrl(this, newReferer + "home/index");
						ReferrerStore.setHostUrl(this, newReferer);
						if (store != null) {
							store.setVisibility(View.VISIBLE);
							if (pushController == null) {
								//push 通知のセットアップ
								setupPush();
							}
						}
					}
					final Bundle bundle = new Bundle();
					bundle.putString(uriSplit[1], metaUrl);
					final String contentType = uriSplit[1];
					// Other types under "show" fall through and return false unless a startIntent
					// is pending.
					if ("movie".equals(contentType)
							|| "sample_movie".equals(contentType)
							|| "comic".equals(contentType)
							|| "sample_comic".equals(contentType)) {
						DebugLog.logTrace("MainActivity:showContent metaUrl[" + metaUrl + "]");
						if (metaUrl != null) {
							// The last two segments of the meta URL are read as user id and card
							// label, so ".../a/b" gives user "a" and label "b". A one-segment URL
							// throws here and ends in false.
							String[] metaSplit = metaUrl.split("/");
							if (metaSplit.length > 0) {
								String userId = metaSplit[metaSplit.length - 2];
								String cardLabel = metaSplit[metaSplit.length - 1];
								ContentItem contentItem = new ContentItem();
								contentItem.loadFromLibrary(this, cardLabel, userId);
								// A non-empty user id after the local lookup means the item is
								// opened directly, without any network request.
								if (!"".equals(contentItem.getUserId())) {
									DebugLog.logTrace("MainActivity:showContent librarygetUserId != null");
									// With downloads queued, the library action gets false; with
									// an empty queue it gets true.
									final boolean isPlayDown = getItemCount() > 0 ? true : false;	// ダウンロード中からのパス（再生・削除）
									libHanler.startLibraryAction(contentItem,!isPlayDown);
									return true;
								}
							}
							// Without a connection only a dialog is shown, yet the link still
							// counts as handled.
							if (!NetworkUtils.isNetworkConnected(this)) {
								DialogHelper.showInternetRequired(this);
							} else {
								Thread t = new Thread(new ShowContentTask(MainActivity.this, metaUrl));
								t.start();
							}
						}
						return true;
					}
				} else if ("show_hls".equals(uriSplit[0])) {
					String metaUrl = uriString.substring(uriSplit[0].length() + 1 + uriSplit[1].length() + 1);
					String oldReferer = ReferrerStore.getReferrerUrl(this);
					String newReferer = "http://" + Uri.parse(metaUrl).getEncodedAuthority() + "/";
					if (oldReferer == null || !oldReferer.equals(newReferer)) {
						if (ReferrerStore.getHostUrl(this) == null && popup_mm != null) {
							if (popup_mm.isShowing()) {
								popup_mm.dismiss();
							}
							popup_mm = null;
						}
						ReferrerStore.setReferrerUrl(this, newReferer + "home/index");
						ReferrerStore.setHostUrl(this, newReferer);
						if (store != null) {
							store.setVisibility(View.VISIBLE);
							if (pushController == null) {
								//push 通知のセットアップ
								setupPush();
							}
						}
					}
					// A link from onNewIntent (isLaunched true) gives isRetry false; one read in
					// onCreate or after the permission grant gives true.
					final boolean isRetry = !isLaunched;
					if (metaUrl != null) {
						if (NetworkUtils.isNetworkConnected(this)) {
							Thread t = new Thread(new RestartLoader2Task(MainActivity.this, isRetry, metaUrl));
							t.start();
						} else {
							DialogHelper.showInternetRequired(this);
						}
					}
				} else if ("show_streaming".equals(uriSplit[0])) {
					// Same handling as show_hls, restarting through RestartLoader3Task instead.
					String metaUrl = uriString.substring(uriSplit[0].length() + 1 + uriSplit[1].length() + 1);
					String oldReferer = ReferrerStore.getReferrerUrl(this);
					String newReferer = "http://" + Uri.parse(metaUrl).getEncodedAuthority() + "/";
					if (oldReferer == null || !oldReferer.equals(newReferer)) {
						if (ReferrerStore.getHostUrl(this) == null && popup_mm != null) {
							if (popup_mm.isShowing()) {
								popup_mm.dismiss();
							}
							popup_mm = null;
						}
						ReferrerStore.setReferrerUrl(this, newReferer + "home/index");
						ReferrerStore.setHostUrl(this, newReferer);
						if (store != null) {
							store.setVisibility(View.VISIBLE);
							if (pushController == null) {
								//push 通知のセットアップ
								setupPush();
							}
						}
					}
					final boolean isRetry = !isLaunched;
					if (metaUrl != null) {
						if (NetworkUtils.isNetworkConnected(this)) {
							Thread t = new Thread(new RestartLoader3Task(MainActivity.this, isRetry, metaUrl));
							t.start();
						} else {
							DialogHelper.showInternetRequired(this);
						}
					}
				} else if ("delete".equals(uriSplit[0])) {
					// Delete links have the form delete/type/user/file. Each target is resolved
					// under external storage and must lie inside the user directory, which must
					// itself lie inside the storage root.
					final String contentType = uriSplit[1];
					final String userId = uriSplit[2];
					final String fileName = uriSplit[3];
					try{
						String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
						File rootDir = new File(rootPath);
						File userDir = new File(rootDir, userId);
						// A failed containment check throws, and the catch below shows the failure
						// toast; a user id of ".." resolves outside the root and is refused.
						if (!isInsideDirectory(rootDir, userDir)) {
							throw new IllegalArgumentException(userId);
						}
						// A comic clears its saved info and deletes its zip and extracted
						// directory. Types other than comic and audio delete nothing but still
						// show the success toast.
						if ("comic".equals(contentType)) {
							File zipFile = new File(rootPath + "/" + userId + "/" + fileName + ".zip");
							File comicDir = new File(rootPath + "/" + userId + "/comic/" + fileName);
							if (!isInsideDirectory(userDir, zipFile) || !isInsideDirectory(userDir, comicDir)) {
								throw new IllegalArgumentException(fileName);
							}
							//SharedPreferenceの消去
							SharedPreferences sp = getSharedPreferences("ComicInfo", Context.MODE_PRIVATE);
							Editor edit = sp.edit();
							// Storing null for the key removes the saved entry.
							edit.putString(fileName, null);
							edit.commit();
							//ファイルの削除
							FileUtils2.delete(zipFile);
							FileUtils2.delete(comicDir);
						} else if ("audio".equals(contentType)) {
							final String gdcdFilePath = rootPath + "/" + userId + "/" + fileName + ".gdcd";
							if (!isInsideDirectory(userDir, new File(gdcdFilePath))) {
								throw new IllegalArgumentException(fileName);
							}
							//SharedPreferenceの消去
							SharedPreferences sp = getSharedPreferences("MusicInfo", Context.MODE_PRIVATE);
							Editor edit = sp.edit();
							edit.putString(fileName, null);
							edit.commit();
							//SharedPreferenceの消去
							SharedPreferences spf = getSharedPreferences("MusicFileInfo", Context.MODE_PRIVATE);
							Editor editf = spf.edit();
							editf.putString(URLEncoder.encode(gdcdFilePath), null);
							editf.commit();
							FileUtils2.delete(new File(gdcdFilePath));
						}
						CustomToast.makeCustomToast(this, "ファイルを削除しました。", Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						CustomToast.makeCustomToast(this, "ファイルを削除できませんでした。", Toast.LENGTH_SHORT).show();
					}
					// After a delete link the screen closes unless the music service is still
					// running.
					if (!isServiceRunning(this, MusicService.class)) {
						finish();
					}
					return true;
				} else if ("recovery".equals(uriSplit[0])) {
					// Recovery links carry the meta URL right after the first segment, while show
					// links skip two segments.
					final String metaUrl = uriString.substring(uriSplit[0].length() + 1);
					String oldReferer = ReferrerStore.getReferrerUrl(this);
					String newReferer = "http://" + Uri.parse(metaUrl).getEncodedAuthority() + "/";
					if (oldReferer == null || !oldReferer.equals(newReferer)) {
						if (ReferrerStore.getHostUrl(this) == null && popup_mm != null) {
							if (popup_mm.isShowing()) {
								popup_mm.dismiss();
							}
							popup_mm = null;
						}
						ReferrerStore.setReferrerUrl(this, newReferer + "home/index");
						ReferrerStore.setHostUrl(this, newReferer);
						if (store != null) {
							store.setVisibility(View.VISIBLE);
							if (pushController == null) {
								//push 通知のセットアップ
								setupPush();
							}
						}
					}
					if (metaUrl != null) {
						if (!NetworkUtils.isNetworkConnected(this)) {
							DialogHelper.showInternetRequired(this);
						} else {
							CustomToast.makeCustomToast(getApplicationContext(),"コンテンツ情報を復元しています・・・", Toast.LENGTH_LONG).show();
							// The metadata is loaded on a worker thread after the long toast.
							Thread t = new Thread(new LoadMetaTask(this, metaUrl));
							t.start();
						}
					}
					return true;
				} else {
					// Any other first segment is read as a query-string link. Only a present
					// meta_url starts LoadMetaIdTask, and the id may be null.
					String contentId = data.getQueryParameter( "id" );
					String metaUrl = data.getQueryParameter( "meta_url" );
					DebugLog.logTrace("MainActivity:startDistribution file_id[" + contentId + "] meta_url["+ metaUrl + "]");
					if (metaUrl != null) {
						DebugLog.logTrace("getMeta id=" + contentId);
						DebugLog.logTrace("metaUrl=" + metaUrl);
						if (metaUrl != null) {
							if (NetworkUtils.isNetworkConnected(this)) {
								Thread t = new Thread(new LoadMetaIdTask(MainActivity.this, contentId, metaUrl));
								t.start();
							} else {
								DebugLog.logTrace("WebUtil.netWorkCheck");
								DialogHelper.showInternetRequired(this);
							}
						}
					}
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				return false;
			}
		}
		// Reached by branches that did not return above and by intents without the scheme; a
		// pending startIntent is launched with AppEnd set to true.
		if (startIntent != null) {
			startIntent.putExtra("AppEnd", true);
			startActivityForResult(startIntent, 0);
			return true;
		}
		// Among the links that fall through, only "library" yields true here.
		return nofity;
	}

	static boolean checkExpired(String expire, Date currentDate) {
		return isExpired(expire, currentDate);
	}

	/**
	 * Compares canonical paths after ".." and symbolic links are resolved. Because the separator
	 * is appended to the base, neither the base itself nor a sibling such as "/sdcard2" next to
	 * "/sdcard" counts as inside.
	 */
	private static boolean isInsideDirectory(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * ダウンロード中の先頭アイテムが指定のコンテンツかどうか
	 */
	static boolean isCurrentDownload(MainActivity activity, String contentId, String fileId) throws RemoteException {
		// Compares only the head of the download queue, and a null id on either side gives false.
		boolean result = false;
		if (contentId != null && fileId != null) {
			List list = activity.mDownloadService.getDownloads();
			if (list != null && list.size() > 0) {
				ContentItem item = (ContentItem) list.get(0);
				if (contentId.equals(item.getContentId()) && fileId.equals(item.getFileId())) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * The text "null" in any case becomes a per-service default for the two recognised service
	 * codes and null for the rest. Null or empty input gives null, and any other value is returned
	 * unchanged.
	 */
	private static String normalizeSiteCode (String site_code, String service_code) {
		if (site_code != null) {
			if ("null".equals(site_code.toLowerCase())) {
				if ("hbox".equals(service_code)) {
					site_code = "01_hbox";
				} else if ("gigicomi".equals(service_code)) {
					site_code = "01_gigicomi";
				} else {
					site_code = null;
				}
			} else if ("".equals(site_code)) {
				site_code = null;
			}
		} else {
			site_code = null;
		}
		return site_code;
	}
	
	/**
	 * A null user id gives null, so the loader gets no params. Otherwise the key is the MD5 hex of
	 * "userId,requestDate", built from the same date sent as request-date.
	 */
	private static Map buildRequestParams(String userId) {
		if (userId == null) {
			return null;
		}
		String requestDate = DateUtil.getRequestDate();
		Map params = new HashMap();
		params.put("id", userId);
		params.put("request-date", requestDate);
		params.put("key", CryptoUtil.md5Hex(userId + "," + requestDate));
		return params;
	}

	/**
	 * コミック表示Activityの表示
	 */
	static void startComicActivity(MainActivity activity, Context context, ContentItem contentItem, boolean appEnd,
			boolean isSample) {
		Intent intent;
		// Landscape picks CurlActivity and portrait ComicGLSurfaceViewActivity; landscape is
		// recomputed in onConfigurationChanged.
		if (activity.landscape) {
			DebugLog.logTrace("startComicActivity:isLandscape=" + activity.landscape + " CurlActivity");
			intent = new Intent(context, CurlActivity.class);
		} else {
			DebugLog.logTrace("startComicActivity:isLandscape=" + activity.landscape + " comicGlSurfaceView");
			intent = new Intent(context, ComicGLSurfaceViewActivity.class);
		}
		intent.putExtra("file_path", contentItem.getFilePath());
		intent.putExtra("content_id", contentItem.getContentId());
		intent.putExtra("user_id", contentItem.getUserId());
		intent.putExtra("decryption_key", contentItem.getDecryptionKey());
		intent.putExtra("AppEnd", appEnd);
		intent.putExtra("is_sample", isSample);
		DebugLog.logTrace("isSample=" + isSample);
		intent.putExtra("detail_page_url", contentItem.getDetailPageUrl());
		activity.startActivityForResult(intent, 0);
	}

	static void refreshList(MainActivity activity, String contentType) {
		// Rebuilds the rows for the type without restoring the previous scroll position.
		activity.showList(contentType, false, true);
	}

	/**
	 * ダウンロード一覧から指定のコンテンツを取り除く
	 */
	static void removeDownload(MainActivity activity, String contentId, String fileId) throws RemoteException {
		// Removes the first queue entry whose content and file ids both match; null ids or no
		// match leave the list unchanged.
		if (contentId != null && fileId != null) {
			List list = activity.mDownloadService.getDownloads();
			ContentItem target = null;
			for (ContentItem item : (List<ContentItem>) list) {
				if (contentId.equals(item.getContentId()) && fileId.equals(item.getFileId())) {
					target = item;
					break;
				}
			}
			if (target != null) {
				list.remove(target);
			}
		}
	}

	/**
	 * Appends " 23:59:59" so a yyyy-MM-dd expiry lasts to the end of that day in the default time
	 * zone. The item is expired only when currentDate is strictly after that moment. Null or
	 * unparsable input gives false.
	 */
	private static boolean isExpired(String expire, Date currentDate) {
		boolean isExpire = false;
		if (expire != null) {
			try {
				String expireTime = expire + " 23:59:59";
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = format.parse(expireTime);
				isExpire = currentDate.after(date) ? true : false;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return isExpire;
	}

	/**
	 * SDカードの使用可能チェック
	 */
	private boolean setupEnvironment() {
		// Returns false at once when external storage is not mounted, and then no directories,
		// locks or retry thread are set up.
		boolean result = true;
		String extStorageState = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(extStorageState)) {
			result = false;
			return result;
		} else {
			// mkdir creates only the last path level, so the parent of each directory must already
			// exist.
			File dir = new File(AppConfig.externalDir);
			if (!dir.exists()) {
				dir.mkdir();
			}
			// The save directory is created separately only when it differs from the external
			// directory.
			if (!AppConfig.externalDir.equals(AppConfig.saveDirectory)) {
				File saveDir = new File(AppConfig.saveDirectory);
				if (!saveDir.exists()) {
					saveDir.mkdir();
				}
			}
			// The hide-empty setting follows whether an active network is available at this
			// moment.
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null && ni.isAvailable()) {
				AppConfig.getInstance().setHideEmpty(true);
			} else {
				AppConfig.getInstance().setHideEmpty(false);
			}
		}
		// Each lock is freshly created, released if held and then acquired, and both stay held
		// until onDestroy. The partial wake lock keeps the CPU running with the screen off.
		PowerManager pm = (PowerManager) super.getSystemService(Context.POWER_SERVICE);
		_wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "GiGicomi");
		if (_wl.isHeld()) {
			_wl.release();
		}
		_wl.acquire();
		WifiManager wm = (WifiManager) super.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		_wifi = wm.createWifiLock("hotplayer");
		if (_wifi.isHeld()) {
			_wifi.release();
		}
		_wifi.acquire();

		try {
			// RetryDelayRunnable runs on its own thread, so setup does not wait for it.
			Thread t = new Thread(new RetryDelayRunnable(this));
			t.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 端末モデルの取得
		AppConfig.getInstance().setUserAgent(Build.MODEL);
		// マルチタッチ対応の判定
		try{
			// Auto refresh is off for one specific device model. Elsewhere it is on only if
			// MotionEvent has the ACTION_POINTER_1_DOWN field, since getField throws when the
			// field is absent and the catch sets false.
			final String model = AppConfig.getInstance().getUserAgent();
			if(model.equals("SO-01B")){
				AppConfig.getInstance().setAutoRefresh(false);
			}else{
				Class.forName(MotionEvent.class.getName()).getField("ACTION_POINTER_1_DOWN");
				AppConfig.getInstance().setAutoRefresh(true);
			}					
		}catch(Exception e){
			AppConfig.getInstance().setAutoRefresh(false);
		}
		return result;
	}
	
	/**
	 * Any failure, including an unbound service, yields 0, so callers then see an empty queue.
	 */
	final int getItemCount() {
		int count = 0;
		try{
			count = this.mDownloadService.getDownloads().size();
		}catch (Exception e){
			e.printStackTrace();
		}
		return count;		
	}
	
	/**
	 * push通知の処理
	 */
	private void setupPush() {
		// Initialises the push SDK singleton with app info, notification channel and icons, with
		// this activity as the notification target, then tracks the push that opened it. It is
		// called once a host URL has been stored.
		pushController = AppVisorPush.sharedInstance();
		pushController.setAppInfor(getApplicationContext(), "YOUR_APPVISOR_APP_ID");
		pushController.setNotificationChannel("hotplayer", "hotplayer cloud message");
		pushController.startPush("YOUR_SENDER_ID", R.drawable.icon_notify_push_s, R.drawable.icon_notify_push, MainActivity.class,
				getString(R.string.app_name));
		// トラッキングする
		pushController.trackPushWithActivity(this);
	}
	
	/**
	 * ダウンロードを開始する
	 * @param context コンテキスト
	 * @param contentItem コンテントアイテム
	 * @param singleMode アプリ終了フラグ
	 */
	public final void startDownloadService(Context context, final ContentItem contentItem, boolean singleMode) {
		// A sample is downloaded in-app behind a progress dialog; anything else is handed to
		// DownloadService through an intent.
		DebugLog.logTrace("MainActivity:startDownloadService");
		// A missing save folder shows an error whose button finishes the activity, and nothing is
		// downloaded.
		File downloadFolder = new File(AppConfig.saveDirectory);
		if (!downloadFolder.exists()) {
			new DialogEx.Builder(context)
				.setTitle("エラー")
				.setMessage("保存先フォルダが見つかりませんでした。\nアプリを再起動してください。")
				.setPositiveButton("閉じる", new FinishActivityOnClickListener(this))
				.show();
			return;
		}
		if (contentItem.isSample()) {
			// isRetry is the inverse of singleMode and goes to the PlayerHandler.
			final boolean isRetry = !singleMode;
			String destFileName = null;
			// Non-movie samples are saved as "<contentId>.zip" and movies as "<fileId>.dod". An
			// earlier copy and its ".downloading" partial are deleted first.
			if (!"movie".equals(contentItem.getContentType())) {
				destFileName = contentItem.getContentId() + ".zip";
			} else {
				destFileName = contentItem.getFileId() + ".dod";
			}
			FileUtils2.delete(new File(AppConfig.saveDirectory + destFileName));
			FileUtils2.delete(new File(AppConfig.saveDirectory + destFileName + ".downloading"));
			
			// Cancelling goes to CancelRefreshListener. The dialog is built before the download
			// thread starts and shown after it, and a failure to show is only logged.
			DialogEx spmDialog = new DialogEx.Builder(this)
				.setTitle("サンプル")
				.setMessage("準備中...")
				.setShowProgess(true)
				.setShowProgessLayout(true)
				.setOnCancelListener(new CancelRefreshListener(MainActivity.this, contentItem, this))
				.create();

			final String selectedFileName = destFileName;

			PlayerHandler currentHandler = new PlayerHandler(MainActivity.this, spmDialog, contentItem, this, selectedFileName, isRetry);
			Thread t = new Thread(new DownloadTask(MainActivity.this, this, contentItem, selectedFileName, spmDialog, currentHandler));
			t.start();

			try {
				spmDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// The service is started with file id, content id and auth token as extras, even
			// though it is also bound.
			Intent i = new Intent(context, DownloadService.class);		// Service起動
			i.putExtra("fileId", contentItem.getFileId());
			i.putExtra("contentId", contentItem.getContentId());
			i.putExtra("token", contentItem.getAuthKey());
			//HLSの容量制限チェック用
			i.putExtra("hls_file_size", contentItem.getHLSFileSize(context));
			startService(i);
		}
	}
	
	/**
	 * 一覧リストを再配置する
	 */
	public final void reloadList(boolean isScroll) {
		DebugLog.logTrace("reloadList");
		// Keeps the current type and restores the scroll position; isScroll decides whether rows
		// are rebuilt.
		showList(showType, true, isScroll);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every edit of the search box starts a library search with the full current text.
		libHanler.searchLibrary(s.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void finish(){
		//Intentオブジェクトを生成
		Intent intent = new Intent(MainActivity.this, MusicService.class);
		//サービスを停止
		stopService(intent);
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DebugLog.logTrace("onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
		if (data != null) {
			// AppEnd in the result closes this screen unless downloads are queued and music is
			// playing at the same time.
			final boolean isSingleActivity = data.getBooleanExtra("AppEnd", false);
			if (isSingleActivity && getItemCount() == 0) {
				finish();
				return;
			} else if (isSingleActivity && !isServiceRunning(this, MusicService.class)) {
				finish();
				return;
			}
			// A missing is_reload extra clears any pending rebuild, since its default is false.
			reloadView = data.getBooleanExtra("is_reload", false);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DebugLog.logTrace("onConfigurationChanged");
		Resources r = getResources();
		try {
			// Orientation is recomputed before the column count, and the rows are then rebuilt for
			// the new columns.
			landscape = r.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
			super.updateColumnCount();
		} catch (Exception e) {
			e.printStackTrace();
		}
		reloadList(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Save directory, sort order, download service start and binding, view mode, user agent
		// and version name are all prepared before super.onCreate and before the layout exists.
		DebugLog.logTrace("onCreate");
		_instance = this;
		/* 保存ディレクトリの指定 */
		if (AppConfig.overLollipop) {
			// A false result from applySaveDirectory only shows a dialog; offline mode then
			// follows whether a tree URI is stored.
			if (!AppConfig.getInstance().applySaveDirectory(true, this)) {
				new DialogEx.Builder(this)
					.setTitle("確認")
					.setMessage("保存フォルダが読み取れなかったため、保存フォルダの設定を初期化しました。")
					.setPositiveButton("閉じる", null)
					.show();
			}
			DebugLog.logTrace("gettingTreeUri=" + AppSettings.isSettingTreeUri(this));
			AppConfig.getInstance().setOffline(AppSettings.isSettingTreeUri(this));
		} else {
			AppConfig.getInstance();
		}

		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// The Wi-Fi MAC address string read here is passed to setSortOrder.
		String macAddress = wifiInfo.getMacAddress();

		AppConfig.getInstance().setSortOrder(macAddress);

		// Started before binding, so the service keeps running independently of this binding.
		startService(new Intent(this, DownloadService.class));
		// The bind intent is the AIDL interface name, restricted to this package.
		Intent serviceIntent = new Intent(IDownloadService.class.getName());
		serviceIntent.setPackage("jp.pelrerex.hotplayer");
		mIsBounded = bindService(serviceIntent, mConnection, BIND_AUTO_CREATE);

		//一覧表示のモードを取得する
		viewMode = AppSettings.getListInfo(this);
		
		//UserAgentの取得 -- WebViewのバージョン違いでUserAgentが変わるので必須
		WebView tmp_webview = new WebView(this);
		// A throwaway WebView is created only to read its default user agent string.
		AppConfig.getInstance().setQuery(tmp_webview.getSettings().getUserAgentString());
		
		//アプリのバージョン名の取得
		try {
		    PackageManager packageManager = super.getPackageManager();
		    PackageInfo packageInfo = packageManager.getPackageInfo("jp.pelrerex.hotplayer", 0);
		    // The installed version name is stored through setReferer.
		    AppConfig.getInstance().setReferer(packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		super.onCreate(savedInstanceState);
		screenName = "Main";
		
		//ストレージアクセスの権限確認
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
			DebugLog.logTrace("req_permission");
			ActivityCompat.requestPermissions(this, new String[] {
				Manifest.permission.WRITE_EXTERNAL_STORAGE
			}, 0);
		}else{
			setupEnvironment();
			//Intentからの起動時処理
			startDistribution(getIntent(), false);
		}
		// The layout is set after link handling, so startDistribution runs in onCreate while store
		// is null and skips the store-button step.
		super.setContentView(R.layout.main);

		store = (Button) findViewById(R.id.store);
		if (store != null) {
			String referer = ReferrerStore.getHostUrl(this);
			// Without a stored host the button is hidden and push stays off; the listener receives
			// the host read here.
			if (referer == null) {
				store.setVisibility(View.GONE);
			} else {
				//push 通知のセットアップ
				setupPush();
			}
			store.setOnClickListener(new HomeClickListener(this, referer)
			);
		}
		View sort = findViewById(R.id.sort_button);
		if (sort != null) {
			sort.setOnClickListener(new SortMenuClickListener(this)
			);
		}
		View setting = findViewById(R.id.setting_button);
		if (setting != null) {
			setting.setOnClickListener(new SettingClickListener(this)
			);
		}
		final View mode = findViewById(R.id.change_list);
		if (mode != null) {
			mode.setOnClickListener(new ViewToggleListener(this, mode)
			);

			// The toggle shows the mode it switches to: list mode offers icons, and grid mode
			// offers the list.
			if (MainActivity.this.viewMode == ViewMode.LIST) {
				((TextView) mode.findViewById(R.id.change_list_text)).setText("アイコン");
				((ImageView) mode.findViewById(R.id.change_list_image)).setBackgroundResource(R.drawable.mediashelf_grid);
			} else {
				((TextView) mode.findViewById(R.id.change_list_text)).setText("リスト");
				((ImageView) mode.findViewById(R.id.change_list_image)).setBackgroundResource(R.drawable.mediashelf_list);
			}
		}
		View edit = findViewById(R.id.edit);
		if (edit != null) {
			edit.setOnClickListener(
				new ToggleClickListener2(this)
			);
		}
		Button mallButton = (Button) findViewById(R.id.minitab_all);
		if (mallButton != null) {
			// The "all" tab is highlighted at start, matching the default showType.
			updateMiniTabs(R.id.minitab_all);
			mallButton.setOnClickListener(
				new AllTabClickListener(this)
			);
		}
		Button mmovieButton = (Button) findViewById(R.id.minitab_movie);
		if (mmovieButton != null) {
			mmovieButton.setOnClickListener(
				new MovieTabClickListener(this)
			);
		}
		Button mcomicButton = (Button) findViewById(R.id.minitab_comic);
		if (mcomicButton != null) {
			mcomicButton.setOnClickListener(
				new ComicTabClickListener(this)
			);
		}
		// Makes the first onResume build the list.
		reloadView = true;
	}

	@Override
	public Loader onCreateLoader(int id, Bundle bundle) {
		// Ids 1 to 3 fetch metadata with signed params, 4 posts local recovery candidates, and 5
		// fetches by content id without params. Other ids return null and clear runLoader.
		DebugLog.logTrace("onCreateLoader id=" + id);
		if (id == 1 || id == 2 || id == 3) {
			runLoader = true;
			// The bundle must hold "url"; a null "user_id" gives null params.
			String query = bundle.getString("url");
			String userId = bundle.getString("user_id");
			DebugLog.logTrace("url[" + query + "] userid[" + userId + "]");
			return new WebAccessLoader(this, "SHOW_KEY", query, buildRequestParams(userId));
		} else if (id == 4) {
			runLoader = true;
			String query = bundle.getString("url");
			String userId = bundle.getString("user_id");
			LibraryDao libDao = new LibraryDao(MainActivity.this.getApplicationContext());
			ArrayList fileList = new ArrayList();
			String videoIds = "";
			String comicIds = "";
			File dir = new File(AppConfig.saveDirectory);
			File[] fileArray = dir.listFiles();
			if (fileArray != null) {
				for (File file : fileArray) {
					try {
						// Only names of at most 16 characters are checked. A ".dod" file is a
						// movie keyed by its base name as file id. Other files count as comics
						// when the archive has the expected entry, keyed by base name as content
						// id. Files already in the library are skipped.
						if (file.getName().length() <= 16) {
							String ext = FileUtils.getExtension(file.getName());
							if ("dod".equalsIgnoreCase(ext)) {
								String fileId = FileUtils.getBaseName(file.getName());
								if (!libDao.existsByFileId(fileId)) {
									fileList.add(file);
									// Ids are joined with commas, growing from "" to "12" to
									// "12,34".
									videoIds += (videoIds.equals("") ? "" : ",") + fileId;
								}
							} else if (ZipUtil.hasDogEntry(file.getCanonicalPath())) {
								String contentId = FileUtils.getBaseName(file.getName());
								if (!libDao.existsByContentId(contentId)) {
									fileList.add(file);
									comicIds += (comicIds.equals("") ? "" : ",") + contentId;
								}
							}
						}
					} catch (Exception e) {
						// A failing file is only logged, so the scan goes on with the rest.
						e.printStackTrace();
					}
				}
			}
			// Candidates are ordered by FileModifiedComparator and kept in recoveryFiles.
			Collections.sort(fileList, new FileModifiedComparator(this));
			List params = new ArrayList();
			params.add(new BasicNameValuePair("movie", videoIds));
			params.add(new BasicNameValuePair("comic", comicIds));
			recoveryFiles = fileList;
			WebAccessLoader loader = new WebAccessLoader(this, "SHOW_RECOVERY_KEY", query, buildRequestParams(userId));
			// This loader posts the two id lists as form fields named movie and comic.
			loader.enablePost();
			loader.setFieldNames(params);
			return loader;
		} else if (id == 5) {
			runLoader = true;
			String contentId = bundle.getString("id");
			String query = bundle.getString("url");
			return new WebAccessLoader(this, contentId, query, null);
		} else {
			runLoader = false;
			return null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DebugLog.logTrace("onDestroy");
		// Locks are released and all cookies removed before the process is killed, so nothing runs
		// after this method.
		if (_wl != null && _wl.isHeld()) {
			_wl.release();
		}
		if (_wifi != null && _wifi.isHeld()) {
			_wifi.release();
		}
		CookieManager mCookieManager = CookieManager.getInstance();  
		mCookieManager.removeAllCookie();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation and consumes the key while downloads are queued or music is
		// playing; otherwise default handling applies.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			String message = null;
			if (getItemCount() > 0) {
				message = ResourceHelper.getStringResource(this, R.string.I0025);
			} else if (isServiceRunning(this, MusicService.class)) {
				message = ResourceHelper.getStringResource(this, R.string.I0027);
			}
			if (message != null) {
				new DialogEx.Builder(this)
					.setTitle("終了確認")
					.setMessage(message)
					.setPositiveButton("はい", new FinishActivityListener(this))
					.setNegativeButton("いいえ", new NoOpDialogListener(this))
					.show();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLoadFinished(Loader loader, Object object) {
		// Every value in the map is read and the last one wins, so a single-entry map gives its
		// only value. Empty results, "error" and results arriving while runLoader is false stop
		// here. The rest is processed on a new thread with a handler created on this callback's
		// thread.
		Map data = (Map)object;
		DebugLog.logTrace("onLoadFinished start");
		if (data == null || data.size() == 0) {
			DebugLog.logTrace("onLoadFinished data=" + data);
			return;
		}
		String result = null;
		Set keys = data.keySet();
		for (Object key : keys) {
			result = (String)data.get(key);
		}
		if (result == null || result.length() == 0) {
			DebugLog.logTrace("onLoadFinished data=" + result);
			return;
		}
		if ("error".equals(result)) {
			new DialogEx.Builder(this)
				.setTitle("確認")
				.setMessage("データの取得に失敗しました。\nもう一度お試し下さい。")
				.setPositiveButton("閉じる", null)
				.show();
			return;
		}
		if (!runLoader) {
			DebugLog.logTrace("onLoadFinished runLoader=" + runLoader);
			return;
		}
		DebugLog.logTrace("onLoadFinished");
		final String fResult = result;
		final Loader fLoader = loader;
		final Handler finhandler = new Handler();
		Thread loadThread = new Thread(new LoadFinishedRunnable(MainActivity.this, fResult, fLoader, this, finhandler));
		loadThread.start();
	}

	@Override
	public void onLoaderReset(Loader loader) { }

	@Override
	protected void onNewIntent(Intent intent) {
		DebugLog.logTrace("onNewIntent");
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent.
		setIntent(intent);
		this.canStartActivity = true;

		final Intent newIntent = intent;

		// AppEnd closes the screen. A nested "intent" extra is launched by DelayedActivityLauncher
		// on a worker thread. Other intents go to startDistribution with isLaunched true.
		boolean isEnd = intent.getBooleanExtra("AppEnd", false);
		if (isEnd) {
			finish();
			return;
		} else if (intent.getParcelableExtra("intent") != null) {
			final Handler handler = new Handler();
			Thread t = new Thread(new DelayedActivityLauncher(MainActivity.this, handler, newIntent));
			t.start();
			return;
		} else if (startDistribution(intent, true)) {
			// 配信スキーマからの起動
		}
	}

	@Override
	protected void onPause() {
		DebugLog.logTrace("onPause");
		// Marks the list for a redraw on the next resume.
		reloadList = true;
		super.onPause();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		// Request code 0 is the storage request from onCreate; denial finishes and moves the task
		// to the back.
		if (requestCode == 0) {
			if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				setupEnvironment();
				//Intentからの起動時処理
				startDistribution(getIntent(), false);
			} else {
				finish();
				moveTaskToBack(true);
			}
		}
	}

	@Override
	protected void onResume() {
		DebugLog.logTrace("onResume haveToReloadView=" + reloadView + " haveToReloadList=" + reloadList);
		super.onResume();
		// reloadView takes precedence over reloadList, and each flag is cleared before use, so one
		// resume does one refresh.
		if (reloadView) {
			reloadView = false;
			showList(showType, true, true);
		} else if (reloadList) {
			reloadList = false;
			reloadList(false);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		DebugLog.logTrace("onStop");
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
