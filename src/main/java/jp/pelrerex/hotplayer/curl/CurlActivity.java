/*
 * Shows a comic as page-curl spreads in a CurlView, with a control bar, a page counter and a page
 * grid layered over it. onCreate turns the intent extras into pageList by walking a plain or keyed
 * folder or by listing a zip. It then pads the list to an even length and converts the saved
 * resume page into a spread index for the view. Spread indices count down from pageList.size() /
 * 2, and onCreate, jumpToPage, getViewIndex and onPause each convert between pages and spreads
 * with that rule. The back key closes the grid first; otherwise it may show a review dialog,
 * depending on hasReview, which ReviewStatusChecker fills in from a worker thread. A configuration
 * change passes the same extras to ComicGLSurfaceViewActivity and finishes this activity.
 */
package jp.pelrerex.hotplayer.curl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import jp.pelrerex.hotplayer.ComicGLSurfaceViewActivity;
import jp.pelrerex.hotplayer.GaActivity;
import jp.pelrerex.hotplayer.MainActivity;
import jp.pelrerex.hotplayer.R;
import jp.pelrerex.hotplayer.adapter.BookmarkCoverAdapter;
import jp.pelrerex.hotplayer.cache2.BitmapCache;
import jp.pelrerex.hotplayer.collections.ArchiveFileList;
import jp.pelrerex.hotplayer.library2.ImageItem;
import jp.pelrerex.hotplayer.settings.AppConfig;
import jp.pelrerex.hotplayer.settings.ResourceHelper;
import jp.pelrerex.hotplayer.ui.CustomToast;
import jp.pelrerex.hotplayer.ui.DialogEx;
import jp.pelrerex.hotplayer.utility.BookmarkStore;
import jp.pelrerex.hotplayer.utility.CryptoUtil;
import jp.pelrerex.hotplayer.utility.DebugLog;
import jp.pelrerex.hotplayer.utility.DensityUtil;
import jp.pelrerex.hotplayer.utility.FileUtils;
import jp.pelrerex.hotplayer.utility.FileUtils2;
import jp.pelrerex.hotplayer.utility.NetworkUtils;
import jp.pelrerex.hotplayer.utility.ReferrerStore;
import jp.pelrerex.hotplayer.utility.ZipUtil;

public class CurlActivity extends GaActivity {

	/**
	 * All pages in reading order. After onCreate it also holds one blank ImageItem with no image
	 * URL when the real count was odd.
	 */
	ArchiveFileList pageList = null;

	CurlView curlView;

	private FrameLayout rootLayout = null;
	private FrameLayout pageTextLayout = null;
	private FrameLayout controlLayout = null;

	GridView pageGrid = null;
	private TextView pageText = null;

	ImageView rotateButton = null;

	private ImageView bookmarkListButton = null;
	ImageView bookmarkButton = null;

	private ImageView pageListButton = null;

	private ImageView backButton = null;

	/**
	 * Number of real pages, read before the blank padding page is added. The page counter and the
	 * grid position are clamped to it.
	 */
	private int lastImageIndex = 0;

	/**
	 * Whether the control bar and page counter are showing; toggleMenu, hideControls and showGrid
	 * keep it in step with their visibility.
	 */
	private boolean menuVisible = false;

	boolean isSample = false;

	String contentId;

	ArchiveFileList filteredPages = null;
	/**
	 * Page bitmaps keyed by index; jumpToPage locks on this map while it recycles them.
	 */
	TreeMap<Integer, Bitmap> bitmapCache = new TreeMap<>();

	/**
	 * 1 while the page grid is open, 0 otherwise; the back key only closes the grid when this is
	 * 1.
	 */
	int gridState = 0;
	private String comicId;
	final Handler handler = new Handler();

	boolean handlingBack = false;
	/**
	 * Set by onConfigurationChanged so that onDestroy skips deleting the sample files.
	 */
	private boolean configurationChanging = false;
	String userId;
	private String filePath = null;
	private String decryptionKey = null;
	private String detailPageUrl = null;
	/**
	 * When true, onDestroy returns to MainActivity with AppEnd instead of opening detailPageUrl.
	 */
	protected boolean appEnd = false;

	BitmapCache pageStore = null;

	/**
	 * Written by ReviewStatusChecker on a worker thread and read by the back-key handler; stays
	 * false until that request succeeds.
	 */
	boolean hasReview = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isSample = super.getIntent().getBooleanExtra("is_sample", false);

		userId = super.getIntent().getStringExtra("user_id");
		contentId = super.getIntent().getStringExtra("content_id");
		comicId = contentId;
		filePath = super.getIntent().getStringExtra("file_path");
		decryptionKey = super.getIntent().getStringExtra("decryption_key");
		detailPageUrl = super.getIntent().getStringExtra("detail_page_url");
		appEnd = super.getIntent().getBooleanExtra("AppEnd", false);
		pageList = new ArchiveFileList();
		pageList.setDecryptionKey(decryptionKey);

		pageStore = new BitmapCache(pageList, decryptionKey);

		// comicId drops everything from the first "sample" on, so "abc123sample" becomes "abc123";
		// without that substring it equals contentId.
		int index = contentId.indexOf("sample");

		if (index != -1) {
			comicId = contentId.substring(0, index);
		}

		// Analytics are skipped when the intent carries configuration_changed, as
		// onConfigurationChanged sets it on relaunch, so a rotation is not counted as a new play.
		if (!super.getIntent().getBooleanExtra("configuration_changed", false)) {

			String action = null;

			if (isSample) {
				screenName = "SampleComic";
				action = "play-sample";
			} else {
				screenName = "Comic";
				action = "play";
			}

			if (comicId != null && comicId.length() > 0) {
				trackEvent("Comic", action, comicId);
			}
		}

		gestureDetector = new GestureDetector(CurlActivity.this, gestureListener);

		File contentFolder;

		// Three sources: a folder that already holds images, a zip path read as an archive, or a
		// downloaded folder that needs decryptionKey.
		if (FileUtils.findFirstImagePath(filePath) != null) {
			// 直接中身の画像パスが渡ってきた場合
			contentFolder = new File(filePath);
			collectPages(contentFolder);
			
		} else if (FileUtils.isZipPath(filePath)) {
			pageList.setZip(true);
			pageList.setDirectory(filePath);
			contentFolder = new File(filePath);
			collectPages(contentFolder);
		} else {
			if (decryptionKey == null) {
				// ダウンロード済みディレクトリでコミック指定なのに
				// 復号キーがないのはおかしい
				finish();
			} else {
				pageList.setDirectory(filePath);
				contentFolder = new File(filePath);
				collectPages(contentFolder);
			}
		}

		// Bookmarks and review status are fetched only for keyed content while online; the review
		// check runs on its own thread so onCreate does not wait on the network.
		if (decryptionKey != null) {
			if (NetworkUtils.isNetworkConnected(this)) {
				BookmarkStore.fetchBookmarks(this, contentId, userId);

				final String contentIdClone = contentId;
				final String userIdClone = userId;
				final String keyClone = decryptionKey;

				if (keyClone != null) {
					// サーバーからレビューステータス取得
					String baseUrl = ReferrerStore.getBaseUrl(CurlActivity.this);
					DebugLog.logTrace(baseUrl);
					if (baseUrl != null) {
						final String finalBaseUrl = baseUrl;

						new Thread(new ReviewStatusChecker(this, finalBaseUrl, contentIdClone, userIdClone)).start();
					}
				}
			}
		}


		setContentView(R.layout.curl);

		// Read before padding, so 7 real pages give lastImageIndex 7 and a list of 8 whose eighth
		// entry is blank.
		lastImageIndex = pageList.size();

		// 偶数にする
		if (pageList.size() % 2 != 0) {
			pageList.add(new ImageItem());
		}

		// code = size() / 2 - 既読数 / 2

		int currentPageIndex = pageList.size() / 2;

		// The resume extra defaults to true. With a list of 10, a saved page of 4 gives a start
		// index of 5 - 2.0 = 3, and a saved page of 3 gives 3.5, truncated to 3.
		boolean isResume = super.getIntent().getBooleanExtra("resume", true);
		if (isResume) {
			float viewed = BookmarkStore.getResumePage(this, contentId);
			currentPageIndex = (int) (currentPageIndex - viewed / 2.0f);
			DebugLog.logTrace("contentId=" + contentId + " isResume" + isResume + " resumePage=" + viewed);
		} else {
			DebugLog.logTrace("contentId=" + contentId + " isResume" + isResume + " index=" + currentPageIndex);
		}

		rootLayout = (FrameLayout) findViewById(R.id.frame);

		curlView = (CurlView) findViewById(R.id.curl);

		curlView.setPageProvider(new CurlPageProvider(this));
		curlView.setSizeChangedListener(new ViewSizeListener(this));

		curlView.setCurrentIndex(currentPageIndex);
		curlView.setBackgroundColor(0xFF202830);

		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The grid, control bar and page counter are added over the CurlView in that order, and
		// all start hidden.
		pageGrid = new GridView(this);
		// ｸﾞﾘｯﾄﾞＶｉｅｗの背景色を半透明にする。
		pageGrid.setBackgroundColor(Color.parseColor("#AA000000"));
		pageGrid.setNumColumns(5);
		pageGrid.setVerticalSpacing((int) DensityUtil.dpToPx(this, 10));

		pageGrid.setHorizontalSpacing((int) DensityUtil.dpToPx(this, 10));
		pageGrid.setVisibility(View.GONE);
		rootLayout.addView(pageGrid);

		FrameLayout top = (FrameLayout) inflater.inflate(R.layout.mode_change_layout_top, null);
		menuVisible = false;
		top.setVisibility(View.GONE);

		// The icon reflects the stored auto-rotate flag; RotateToggleListener swaps it on each
		// tap.
		rotateButton = (ImageView) top.findViewById(R.id.change);
		if (rotateButton != null) {
			rotateButton.setOnClickListener(new RotateToggleListener(this));

			if (BookmarkStore.isRotate(this)) {
				rotateButton.setImageResource(R.drawable.rotate_icon);
			} else {
				rotateButton.setImageResource(R.drawable.norotate_icon);
			}
		}

		bookmarkButton = (ImageView) top.findViewById(R.id.bookmark_change);
		if (bookmarkButton != null) {
			// Samples hide both bookmark buttons.
			if (isSample) {
				bookmarkButton.setVisibility(View.GONE);
			}

			bookmarkButton.setOnClickListener(new BookmarkClickListener(
					this));
		}

		bookmarkListButton = (ImageView) top.findViewById(R.id.bookmark_list);

		if (bookmarkListButton != null) {
			if (isSample) {
				bookmarkListButton.setVisibility(View.GONE);
			}

			bookmarkListButton.setOnClickListener(new ShowPanelClickListener(this));
		}

		pageListButton = (ImageView) top.findViewById(R.id.page_list);

		if (pageListButton != null) {
			pageListButton.setOnClickListener(new HidePanelClickListener(this));
		}

		backButton = (ImageView) top.findViewById(R.id.back);

		if (backButton != null) {
			backButton.setOnClickListener(new CloseClickListener(this));
		}

		controlLayout = top;
		rootLayout.addView(controlLayout);

		FrameLayout pageTextLayout = (FrameLayout) inflater.inflate(R.layout.show_page_layout, null);
		pageTextLayout.setVisibility(View.GONE);
		pageText = (TextView) pageTextLayout.findViewById(R.id.page_text);
		this.pageTextLayout = pageTextLayout;
		rootLayout.addView(this.pageTextLayout);

	}

	/**
	 * Appends pages to pageList depth-first. A zip given as contentFolder is listed in full
	 * through ZipUtil with decryptionKey, and that ends the walk. A folder's entries are sorted by
	 * FileNameComparator, so "p2" comes before "p10"; subfolders are walked at their sorted
	 * position, and image or dog files are added by canonical path. A folder that cannot be listed
	 * adds nothing.
	 */
	private void collectPages(File contentFolder) {

		File[] files;
		if (FileUtils.isZipFile(contentFolder)) {
			ArrayList<String> list = ZipUtil.listEntries(contentFolder.getAbsolutePath(), decryptionKey);

			for (String path : list) {
				ImageItem imageItem = new ImageItem();
				imageItem.setImageUrl(path);
				pageList.add(imageItem);
			}

			return;
		} else {
			files = contentFolder.listFiles();
			if (files == null) {
				return;
			}
			Arrays.sort(files, new FileNameComparator(this));
		}

		for (File file : files) {
			if (file.isDirectory()) {
				collectPages(file);
				
			} else if (FileUtils.isImageFile(file) || FileUtils.isDogFile(file)) {
				try {
					ImageItem imageItem = new ImageItem();
					imageItem.setImageUrl(file.getCanonicalPath());

					pageList.add(imageItem);
				} catch (IOException e) {
				}
			}
		}
	}

	// キャッシュ済みのBitmapを解放して指定ページから表示し直す
	void jumpToPage(int page) {
		// Every cached bitmap is recycled before the pages are rebuilt. The map entries themselves
		// stay in place. The lock keeps a running preloader from changing the map meanwhile.
		synchronized (bitmapCache) {
			for (Object entry : bitmapCache.entrySet()) {
				Bitmap bitmap = (Bitmap) bitmapCache.get(((Map.Entry) entry).getKey());
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}

		// Half the page number is rounded up: with a list of 10, page 4 gives 5 - 2 = 3 and page 5
		// gives 5 - 3 = 2.
		int index = pageList.size() / 2 - (int) Math.abs(Math.floor(-(float) page / 2.0f));
		// The view is cleared and given a new provider before the index is set, since the cached
		// bitmaps were just recycled.
		curlView.clearAll();
		curlView.setPageProvider(new CurlPageProvider(this));
		curlView.setCurrentIndex(index);
	}

	/**
	 * Maps the current spread back to a page index. With 10 pages, left 2 and right 3 give (5 - 3)
	 * * 2 = 4. The result is clamped to the last real page.
	 */
	final int getViewIndex() {
		int pages = (int) (pageList.size() / 2.0f);
		int leftIndex = curlView.getLeftIndex();
		int rightIndex = curlView.getRightIndex();
		// A left index on or past the last spread, with no right index, is the opening spread and
		// maps to page 0.
		if ((leftIndex >= pages - 1) && rightIndex == 0) {
			return 0;
		}

		if (leftIndex < 0 || rightIndex != 0) {
			return Math.min((pages - (leftIndex + 1)) * 2, lastImageIndex - 1);
		} else {
			// With a list of 10 and lastImageIndex 9 this yields min(10, 8) = 8.
			return  Math.min(pages *2, lastImageIndex - 1);
		}
	}

	@Override
	protected void onDestroy() {

		try {
			// The sample zip and its extracted folder are deleted on every destroy except one
			// caused by onConfigurationChanged. Any failure here, including an interrupted 500 ms
			// sleep, is ignored.
			if (!configurationChanging) {
				File sampleZipPath = new File(AppConfig.saveDirectory + "comic_sample.zip");
				FileUtils2.delete(sampleZipPath);

				File sampleFilePath = new File(AppConfig.saveDirectory + "comic_sample");

				FileUtils2.delete(sampleFilePath);
			}
			Thread.sleep(500);
		} catch (Exception e) {

		}

		if (appEnd) {
			// アプリ完了のActivityに遷移
			Intent intent = new Intent(this, MainActivity.class);
			// CLEAR_TOP with SINGLE_TOP reuses a running MainActivity and closes the activities
			// above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("AppEnd", true);
			startActivity(intent);
		}

		
		if (detailPageUrl != null && appEnd != true) {
			// Uriをパース.
			Uri uri = Uri.parse(detailPageUrl);
			// Intentをつくる.
			Intent pageViewIntent = new Intent(Intent.ACTION_VIEW, uri);
			// 遷移する
			startActivity(pageViewIntent);
		}
		super.onDestroy();
	}

	/**
	 * On showing, the bookmark icon is chosen for the page from getViewIndex and the counter text
	 * is refreshed; hiding drops both overlays.
	 */
	final void toggleMenu() {
		if (menuVisible) {
			menuVisible = false;

			controlLayout.setVisibility(View.GONE);
			pageTextLayout.setVisibility(View.GONE);
		} else {
			menuVisible = true;

			controlLayout.setVisibility(View.VISIBLE);
			if (BookmarkStore.isBookmarked(this, contentId, getViewIndex())) {
				bookmarkButton.setImageResource(R.drawable.re_bookmark_icon);
			} else {
				bookmarkButton.setImageResource(R.drawable.add_bookmark_icon);
			}

			pageTextLayout.setVisibility(View.VISIBLE);
			refreshNavigation();
		}
	}

	/**
	 * Hides the overlay and marks the grid closed, as after a pick from the page grid.
	 */
	static void hideControls(CurlActivity activity) {
		activity.menuVisible = false;
		activity.controlLayout.setVisibility(View.GONE);
		activity.pageTextLayout.setVisibility(View.GONE);
		activity.gridState = 0;
	}

	public final synchronized void refreshNavigation() {
		updateNavigation(getViewIndex());
	}

	/**
	 * Shows a 1-based counter clamped to 1..lastImageIndex. With lastImageIndex 9, viewPage 0 or
	 * below shows 1/9, viewPage 3 shows 4/9 and viewPage 9 shows 9/9. The bookmark icon only
	 * changes while the menu is open.
	 */
	public final synchronized void updateNavigation(int viewPage) {
		if (menuVisible) {
			if (BookmarkStore.isBookmarked(this, contentId, viewPage)) {
				bookmarkButton.setImageResource(R.drawable.re_bookmark_icon);
			} else {
				bookmarkButton.setImageResource(R.drawable.add_bookmark_icon);
			}
		}

		int nowPage = viewPage + 1;

		if (viewPage <= 0) {
			nowPage = 1;
		} else {
			if (nowPage >= lastImageIndex) {
				// 最初で終端
				nowPage = lastImageIndex;
			}
		}
		DebugLog.logTrace("setNavigationText viewPage=" + viewPage + " nowPage=" + nowPage + " lastImageIndex=" + lastImageIndex);

		pageText.setText(String.valueOf(nowPage) + "/" + lastImageIndex);
	}

	// true: 現在の向きに固定 / false: 固定を解除
	public final void lockOrientation(Boolean lock) {
		if (lock) {
			// Orientations other than landscape and portrait leave the current request unchanged.
			Configuration config = getResources().getConfiguration();
			if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	@Override
	public void onPause() {
		// This inverts the start-index rule: a list of 10 at index 3 saves 10 - 6 = 4, which
		// onCreate turns back into index 3. Results are clamped to 0..size-1.
		int resumePage = 0;
		if (pageList == null || curlView == null) {
			resumePage = 0;
		} else {
			resumePage = pageList.size() - curlView.getCurrentIndex() * 2;
		}

		if (resumePage < 0) {
			resumePage = 0;
		} else {
			if (resumePage >= pageList.size()) {
				resumePage = pageList.size() - 1;
			}
		}

		super.onPause();
		curlView.onPause();

		BookmarkStore.saveResumePage(this, contentId, resumePage);
	}

	@Override
	public void onResume() {
		// The app-wide AppConfig receives this context and a new UI-thread Handler each time the
		// reader resumes.
		AppConfig.getInstance().context = getApplicationContext();
		AppConfig.getInstance().handler = new Handler();

		super.onResume();
		curlView.onResume();

		// Created on the UI thread, so DelayedLoadRunnable can post work back to it from its own
		// thread.
		final Handler handler = new Handler();

		new Thread(new DelayedLoadRunnable(this, handler)).start();

	}

	/**
	 * Opens the page grid over the reader, listing every real page or only bookmarked ones.
	 * Bookmarks are stored as page-number strings; negative numbers, missing items and the blank
	 * padding page are left out. With no bookmarks a toast is shown and the grid stays closed. The
	 * grid scrolls to the current page, the overlay is hidden, and gridState becomes 1 so the back
	 * key closes the grid.
	 */
	protected final void showGrid(boolean isMarked) {

		final ArrayList<String> marked = BookmarkStore.getBookmarks(this, contentId);
		BookmarkCoverAdapter adapter;

		if (isMarked) {
			if (marked.size() == 0) {
				CustomToast.makeCustomToast(getApplicationContext(), ResourceHelper.getStringResource(this, R.string.I0007),
						Toast.LENGTH_SHORT).show();
				return;
			}
			filteredPages = new ArchiveFileList();

			filteredPages.setDecryptionKey(pageList.getDecryptionKey());
			filteredPages.setDirectory(pageList.getDirectory());
			filteredPages.setZip(pageList.isZip());

			for (String page : marked) {
				int index = Integer.parseInt(page);
				if (index < 0) {
					continue;
				}

				ImageItem item = pageList.get(index);
				if (item == null)  {
					continue;
				} else if (item.getImageUrl() == null) {
					continue;
				}
				filteredPages.add(item);
			}

			adapter = new BookmarkCoverAdapter(CurlActivity.this, filteredPages, 5);
			adapter.setFilter(pageList);
		} else {
			filteredPages = new ArchiveFileList();
			filteredPages.setDecryptionKey(pageList.getDecryptionKey());
			filteredPages.setDirectory(pageList.getDirectory());
			filteredPages.setZip(pageList.isZip());

			for (ImageItem item : pageList) {
				if (item == null)  {
					continue;
				} else if (item.getImageUrl() == null) {
					continue;
				}
				filteredPages.add(item);
			}
			adapter = new BookmarkCoverAdapter(CurlActivity.this, filteredPages, 5);
		}
		gridState = 1;
		// ｸﾞﾘｯﾄﾞ画像画面のみしおりマークを表示
		adapter.setMarkedPages(marked);

		pageGrid.setAdapter(adapter);
		pageGrid.setNumColumns(5);
		pageGrid.setVerticalSpacing((int) DensityUtil.dpToPx(this, 10));

		pageGrid.setHorizontalSpacing((int) DensityUtil.dpToPx(this, 10));

		// ﾌｧｽﾄｽｸﾛｰﾙを有効にする
		pageGrid.setFastScrollEnabled(true);

		int top = getViewIndex();

		if (top <= 0) {
			top = 0;
		} else {
			if (top >= lastImageIndex) {
				top = lastImageIndex;
			}
		}

		menuVisible = false;
		controlLayout.setVisibility(View.GONE);
		pageTextLayout.setVisibility(View.GONE);

		pageGrid.setSelection(top);

		pageGrid.setVisibility(View.VISIBLE);

		// The item listener is told which mode is showing, since filteredPages indices differ from
		// pageList indices in bookmark mode.
		pageGrid.setOnTouchListener(new TapDetectListener(this));
		pageGrid.setOnItemClickListener(new ItemClickListener(this, isMarked));
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-down events are handled here, and every back press is consumed. When the grid
		// is closed, keyed, non-sample content with no review on record and a connection gets a
		// review dialog instead of finishing. The reader closes directly only when no dialog is
		// shown.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if (gridState == 1) {
					gridState = 0;
					pageGrid.setVisibility(View.GONE);
					return true;
				}

				boolean gotoReview = false;
				Map<String, Object> ga = null;

				if (hasReview != true && decryptionKey != null) {
					if (isSample != true && NetworkUtils.isNetworkConnected(this)) {

						String baseUrl = ReferrerStore.getBaseUrl(this);
						if (baseUrl != null) {
							final String reviewContentId = comicId;
							final String reviewUserId = userId;
							final String secretKey = decryptionKey;
							String gotoUrl = baseUrl;

							// The URL uses comicId, the id without its sample suffix, and ends
							// with CryptoUtil.hmacSign of the decryption key.
							gotoUrl += "wv/recommend/" + reviewContentId + "/"
									+ reviewUserId + "/"
									+ CryptoUtil.hmacSign(secretKey);
							ga = new HashMap<String, Object>();
							ga.put("contentId", reviewContentId);
							ga.put("application", super.getApplication());
							ga.put("category", "Comic");
							ga.put("action", "Review");
							new DialogEx.Builder(CurlActivity.this)
									.setUrl(gotoUrl, true)
									.setGaObject(ga)
									.setOnDismisListener(
											new DismissFinishListener(CurlActivity.this))
									.show();
							gotoReview = true;
						}
					}
				}

				if (gotoReview) {
					return true;
				}

				// super.finish() bypasses this class's finish(), so this exit runs without the
				// fade transition.
				super.finish();
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				toggleMenu();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent me) {
		// Every touch goes to the gesture detector first; its result is ignored, so the CurlView
		// and grid still receive the event.
		gestureDetector.onTouchEvent(me);
		return super.dispatchTouchEvent(me);
	}

	private GestureDetector gestureDetector;
	/**
	 * Built when the activity is constructed, so it exists before onCreate wraps it in
	 * gestureDetector.
	 */
	private final GestureDetector.SimpleOnGestureListener gestureListener = new CurlGestureListener(
			this);

	@Override
	public void finish() {
		super.finish();

		// Every call to this finish(), including the one in onConfigurationChanged, ends with the
		// fade transition.
		overridePendingTransition(R.anim.activity_fadein,
				R.anim.activity_fadeout);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		DebugLog.logTrace("onConfigurationChanged");

		super.onConfigurationChanged(newConfig);

		configurationChanging = true;

		int pageSize = pageList.size();

		ImageItem lastItem = pageSize > 0 ? pageList.get(pageSize - 1) : null;
		// 偶数にあわせた際の空ページを削除
		if (lastItem != null && lastItem.getImageUrl() == null) {
			pageList.remove(lastItem);
		}

		// The relaunched activity gets the same extras plus configuration_changed.
		Intent intent = new Intent(this, ComicGLSurfaceViewActivity.class);

		intent.putExtra("user_id", userId);
		intent.putExtra("content_id", contentId);
		intent.putExtra("is_sample", isSample);
		intent.putExtra("file_path", filePath);
		intent.putExtra("decryption_key", decryptionKey);
		intent.putExtra("AppEnd", appEnd);
		intent.putExtra("detail_page_url", detailPageUrl);
		intent.putExtra("configuration_changed", true);

		// Cleared so this instance's onDestroy neither returns to MainActivity nor opens the
		// detail page; the new activity carries both values.
		appEnd = false;
		detailPageUrl = null;

		startActivity(intent);
		finish();
	}
}
