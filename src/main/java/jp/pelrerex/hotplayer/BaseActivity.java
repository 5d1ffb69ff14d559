/*
 * Abstract base for the app's screens that builds shelf rows and wraps activity navigation.
 * createContentsData first scans AppConfig.saveDirectory through scanFolder and saves each found
 * item to the library. It then reloads the sorted library entries, filters them by category,
 * search text and file state, and groups them into ShelfList rows for grid or list display.
 * Starting activities is gated by canStartActivity, which onCreate and onResume set and
 * startActivity clears, so repeat taps before the next resume are ignored. An "AppEnd" extra is
 * read into appEnd, and finish passes it back through exitApp to MainActivity.
 */
package jp.pelrerex.hotplayer;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.pelrerex.hotplayer.library.LibraryDao;
import jp.pelrerex.hotplayer.library2.ContentItem;
import jp.pelrerex.hotplayer.library2.ShelfList;
import jp.pelrerex.hotplayer.settings.AppConfig;
import jp.pelrerex.hotplayer.settings.ViewMode;
import jp.pelrerex.hotplayer.ui.EmptyDialog;
import jp.pelrerex.hotplayer.utility.AppSettings;
import jp.pelrerex.hotplayer.utility.BitmapLoader;
import jp.pelrerex.hotplayer.utility.DebugLog;
import jp.pelrerex.hotplayer.utility.DensityUtil;
import jp.pelrerex.hotplayer.utility.FileUtils;
import jp.pelrerex.hotplayer.utility.FileUtils2;
import jp.pelrerex.hotplayer.utility.ZipUtil;

public abstract class BaseActivity extends GaActivity {

	/**
	 * Static, so the value is shared by every screen; updateColumnCount recomputes it from the
	 * display width on each onResume.
	 */
	public static int columns = 4;
	
	public final int tabCount = 3;
	public final int listColumns = 4;
	public final int animDuration = 350;

	/**
	 * Set true in onCreate and onResume and cleared by the first startActivity call, so later
	 * calls do nothing until the activity resumes again.
	 */
	protected boolean canStartActivity = false;
	protected boolean landscape = false;
	protected boolean initialized = false;
	/**
	 * Read from the "AppEnd" intent extra in onCreate; when true, finish() calls exitApp to pass
	 * the end request on.
	 */
	protected boolean appEnd = false;

	private EmptyDialog progressDialog = null;
	protected Handler handler = new ToastHandler(this);

	public BaseActivity() {
	}

	/**
	 * Walks only the direct children of folderPath and makes one ContentItem per recognised entry,
	 * testing image content, then video, audio and zip in that order; other entries are skipped. A
	 * null listFiles result (missing path or not a directory) gives an empty list, and an
	 * exception on one file is printed and only that file is dropped.
	 */
	private ArrayList<ContentItem> scanFolder(String folderPath) {

		ArrayList<ContentItem> results = new ArrayList<ContentItem>();

		File folder = new File(folderPath);
		File[] files = folder.listFiles();
		if (files != null) {
			for (File file : files) {

				String baseName = FileUtils.getBaseName(file.getName());

				try {
					ContentItem item = new ContentItem();
					// Stays "0" for the image branch; only the video, audio and zip branches
					// measure the size.
					String fileSize = "0";

					// The hidden-name check applies only to this branch; names starting with "."
					// can still match the video, audio or zip branches.
					if (FileUtils.containsImage(file) && !file.getName().startsWith(".")) {

						//Uriとしてfileパスを格納
						item.setContentId(URLEncoder.encode(file.getName()));

						item.setCategoryName("image");
						item.setContentType("comic");
						item.setCoverPath(FileUtils.findFirstImage(file));

						item.setTitle(URLEncoder.encode(file.getName()));

						item.setLocalPath(folderPath);

						item.setFilePath(file.getName());

					} else if (FileUtils.isVideoFile(file)) {
						item.setContentId(URLEncoder.encode(file.getName()));
						item.setCategoryName("movie");
						item.setContentType("movie");

						item.setTitle(URLEncoder.encode(file.getName()));

						item.setLocalPath(folderPath);
						item.setFilePath(file.getName());
						
						//サムネイル
						String targetPath = item.getFullPath();
						// The thumbnail is taken from the file's full path and saved by
						// BitmapLoader under the URL-encoded path, and the returned path becomes
						// the cover.
						Bitmap frame = ThumbnailUtils.createVideoThumbnail(targetPath,
								MediaStore.Images.Thumbnails.MINI_KIND);
						String thumbnailPath = BitmapLoader.saveBitmap(frame, URLEncoder.encode(targetPath));
						item.setCoverPath(thumbnailPath);

						fileSize = String.valueOf(FileUtils2.getSize(file));
						
					} else if(FileUtils.isAudioFile(file)){
						
						item.setContentId(URLEncoder.encode(file.getName()));
						item.setCategoryName("music");
						item.setContentType("music");

						item.setCoverPath(FileUtils.findFirstImage(file));
						item.setTitle(URLEncoder.encode(file.getName()));

						item.setLocalPath(folderPath);
						item.setFilePath(file.getName());
						
						fileSize = String.valueOf(FileUtils2.getSize(file));

						
					} else if(FileUtils.isZipFile(file)){
											
						// A zip is listed only when hasDogEntry is false and
						// hasMatchingEntry(path, null) is true; either test failing skips the
						// file.
						if(!ZipUtil.hasDogEntry(file.getCanonicalPath())){
							item.setContentId(URLEncoder.encode(file.getName()));
							item.setCategoryName("zip");
							item.setContentType("comic");
							
							if(!ZipUtil.hasMatchingEntry(file.getCanonicalPath(), null)){
								continue;
							}
							
							item.setTitle(URLEncoder.encode(file.getName()));
							item.setLocalPath(folderPath);
							item.setFilePath(file.getName());
							// Each zip item carries the decryption key currently held in
							// AppSettings.
							item.setDecryptionKey(AppSettings.getDecryptionKey(BaseActivity.this));
							fileSize = String.valueOf(FileUtils2.getSize(file));
						}else{
							continue;
						}
						
					} else {
						continue;
					}
					// Common tail for every accepted item; filePath was already set in each branch
					// and is set again here.
					item.setFileSize(fileSize);
					item.setFilePath(file.getName());

					results.add(item);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		return results;
	}

	/**
	 * 既にあるコンテントと一致したアイテムを返す。
	 * 
	 * @param data
	 * @param item
	 */
	protected static ContentItem findMatchingItem(List<ShelfList> data, ContentItem item) {

		// Returns null when either id is missing. Otherwise every shelf row is searched for an
		// entry with the same file id and content id, and the stored entry is returned. When
		// nothing matches, the argument itself comes back.
		String targetFileId = item.getFileId();
		String targetContentId = item.getContentId();

		if (targetFileId == null) {
			return null;
		}

		if (targetContentId == null) {
			return null;
		}

		//マッチするものが無ければ、自分自信を返す

		for (ShelfList shelfList : data) {
			for (ContentItem contentItem : (ArrayList<ContentItem>) shelfList.shelves) {

				String compareFileId = contentItem.getFileId();
				if (compareFileId.equals(targetFileId)) {

					if (targetContentId.equals(contentItem.getContentId())) {
						return contentItem;
					}
				}

			}
		}
		return item;
	}

	/**
	 * 指定するインテントを処理できるアクテビティがあるか判断する
	 * 
	 * @param intent
	 */
	private static boolean canResolveIntent(Context context, Intent intent) {

		// Used by both startActivity overrides to drop an intent that no installed activity can
		// handle, rather than launching it.
		final PackageManager pm = context.getPackageManager();

		final List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
		if (!(list.size() > 0)) {
			return false;
		}
		return true;
	}

	/**
	 * サービスがすでに起動しているか判断する
	 * 
	 * @param serviceClass
	 */
	public static boolean isServiceRunning(Context context, Class<?> serviceClass){
		
	    ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	    // Compares fully qualified class names against every running service.
	    for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (serviceClass.getName().equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    
	    return false;
	}	

	/**
	 * リスト見開きに適合したデータ配列へ
	 */
	protected final ArrayList createContentsData(ViewMode vmode, int cols,
			String categoryId, String filter){

		//sdカードからローカルDBへ
		for (ContentItem libraryItem : scanFolder(AppConfig.saveDirectory)) {
			// Saving before the database read lets files newly found on storage appear in the same
			// call.
			libraryItem.saveToLibrary(this, false);
		}
		
		//DBで同期済のリストを取得
		ArrayList<ContentItem> result = new ArrayList<ContentItem>();
		
		LibraryDao libraryDao = new LibraryDao(this);
		
		// Each sorted entry is reloaded below by content id and file id so that the full item is
		// filtered and returned.
		ArrayList<ContentItem> dbResult = libraryDao.getSortedItems(getApplicationContext());
		
		if (dbResult != null && dbResult.size() > 0) {

			for (ContentItem libraryItem : dbResult) {

				ContentItem item = new ContentItem();
				item.loadFromLibrary(this, libraryItem.getContentId(),
						libraryItem.getFileId());

				//カテゴリ一致
				if (!categoryId.equalsIgnoreCase(item.getContentType())
						&& !"all".equalsIgnoreCase(categoryId)) {
					// Reached when the content type differs from categoryId and categoryId is not
					// "all", both compared ignoring case; for example categoryId "movie" drops an
					// item of type "comic".
					DebugLog.logTrace("createContentsData:continue1!!!!contentId="
							+ item.getContentId());
					continue;
				}

				//フィルター
				if (filter != null) {
					// A null filter means no search, so every item passes this step.
					if (!item.matchesSearch(filter)) {
						continue;
					}
				}
				
				// Visibility rules: with an auth key and a file present the item is shown; with an
				// auth key and no file it is shown only while getDownloadingFilePath is non-null;
				// with no auth key and no file it is hidden. With no auth key but a file present,
				// no branch applies and the item is shown.
				if(item.getAuthKey()!=null && item.hasFile()){//展開済のファイル
					//OK
				}else if(item.getAuthKey()!=null && !item.hasFile()){//ファイル取得中を確認
					//ダウンロード中
					DebugLog.logTrace("hasDownloadingFile start");
					
					//ファイルが存在すれば表示
					boolean hasDownloadingFile = false;
					
					if(item.getDownloadingFilePath()!=null){
						hasDownloadingFile = true;
					}
					
					if(hasDownloadingFile){
						
					}else{
						continue;
					}
					
				}else if(item.getAuthKey()==null && !item.hasFile()){
					//購入対象外　＆　展開済のファイルなし、表示しない
					continue;
				}
				
				result.add(item);

			}
		}
		
		
		ArrayList<ShelfList> list = new ArrayList<ShelfList>();

		// Fills rows of cols items; for example 10 items with cols 4 give rows of 4, 4 and 2. If
		// cols is zero or less, cnt never equals cols, so all items end up in one row.
		if (vmode == ViewMode.GRID) {

			int cnt = 0; //アイテム数
			ShelfList shelfList = new ShelfList();
			
			// An empty result returns an empty list rather than one empty row.
			if (result.size() > 0) {

				//アイテムを見開きに配置
				Iterator<ContentItem> iter = result.iterator();
				while (iter.hasNext()) {
					ContentItem f = (ContentItem) iter.next();
					shelfList.shelves.add(f);

					cnt++;

					//1行に入る件数に達した時に追加
					if (cnt == cols) {
						list.add(shelfList);
						cnt = 0;
						shelfList = new ShelfList();
					}
				}
				//最終行（件数が合わない時）
				if (cnt > 0) {
					list.add(shelfList);
				}
			}

		} else { //LIST
			// List mode puts exactly one item in each row.
			for (ContentItem f : result) {
				ShelfList shelfList = new ShelfList();
				shelfList.shelves.add(f);

				list.add(shelfList);
			}
		}

		return list;
	}

	protected final void updateColumnCount() {

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Display width in pixels divided by the 83dp cell converted to pixels, truncated; for
		// example, if 83dp converts to 249px, a 1080px display gives 4 columns (4.33 rounded
		// down).
		int _width = display.getWidth();
		float _cellWidth = DensityUtil.dpToPx(this, 83);
		columns = (int) (_width / _cellWidth);		

	}

	/**
	 * Gives the tab whose id equals currentViewId its selected icon and the other two tabs their
	 * enabled icon. Tabs that are absent from the current layout are skipped.
	 */
	protected final void updateMiniTabs(int currentViewId) {

		TabItem[] tabs = new TabItem[3];
	
		tabs[0] = new TabItem(this, R.id.minitab_all);
		tabs[1] = new TabItem(this, R.id.minitab_movie);
		tabs[2] = new TabItem(this, R.id.minitab_comic);
				
		for (int i = 0; i < tabs.length; i++) {

			TabItem tabInfo = tabs[i];

			Button button = (Button) super.findViewById(tabInfo.tabId);

			if (button != null) {

				int resId;

				if (currentViewId == tabInfo.tabId) {
					resId = tabInfo.selectedIcon;
				} else {
					resId = tabInfo.enabledIcon;
				}

				button.setBackgroundDrawable(super.getResources().getDrawable(resId));
			}
		}
	}

	/**
	 * Brings MainActivity to the top with the "AppEnd" flag. This goes through the overridden
	 * startActivity, so it does nothing if canStartActivity is already false.
	 */
	public final void exitApp() {

		//インテントの作成
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		//アプリ終了フラグ
		intent.putExtra("AppEnd", true);
	
		startActivity(intent);
		// Calls the parent finish directly, bypassing the override below, which would otherwise
		// call exitApp again while appEnd is set.
		BaseActivity.super.finish();

	}
	
	/**
	 * Applies the fade transition, then forwards an app-end request when this activity was itself
	 * started with one.
	 */
	@Override
	public void finish() {		
		super.finish();
		overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);

		if(appEnd){
			exitApp();
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DebugLog.logTrace("BaseActivity onCreate isAppEnd=" + appEnd);
		
		//画面情報
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();

		//アプリ終了できるか判定用
		Intent intent = getIntent();
		// Consumed by finish(), which chains the end request on to MainActivity.
		appEnd = intent.getBooleanExtra("AppEnd", false);

		canStartActivity = true;

		System.gc();

		// 向き
		Resources res = getResources();
		Configuration config;
		try {
			config = res.getConfiguration();
			// Recorded once at creation; an exception while reading the configuration leaves
			// landscape unchanged.
			if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				landscape = true;
			} else {
				landscape = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onPause() {
		DebugLog.logTrace("onPause");

		DebugLog.logTrace("dismissProgressDialog");
		// The dialog is dismissed and released before pausing; a failure while dismissing is only
		// logged, and the reference is cleared anyway.
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception ex) {
				DebugLog.logTrace("ex=" + ex);
				ex.printStackTrace();
			}
			progressDialog = null;
		}

		super.onPause();
	}

	@Override
	protected void onResume() {

		// 画面自動消灯の防止を解除
		Window window = getWindow();
		// Undoes any keep-screen-on flag a previous screen may have set on this window.
		window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		//アプリケーション
		AppConfig config = AppConfig.getInstance();
		// The shared AppConfig singleton is pointed at this activity's application context and a
		// new Handler on the current thread on every resume.
		config.context = this.getApplicationContext();
		config.handler = new Handler();

		updateColumnCount();

		// Re-arms the launch gate that the last startActivity call cleared.
		canStartActivity = true;
		super.onResume();
	}

	@Override
	public void startActivity(Intent intent) {
		if (canStartActivity) {
			// The gate is cleared before the resolve check, so an unresolvable intent also blocks
			// further launches until the next resume.
			canStartActivity = false;

			if (!canResolveIntent(this, intent)) {
				DebugLog.logError("startActivity intent implicit");
				return;
			}

			super.startActivity(intent);
			overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
		}
	}

	/**
	 * Unlike startActivity there is no repeat-launch gate here; only null and unresolvable intents
	 * are dropped.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {

		if (intent == null) {
			return;
		}

		if (!canResolveIntent(this, intent)) {
			DebugLog.logError("startActivityForResult intent implicit");
			return;
		}

		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
	}

}
