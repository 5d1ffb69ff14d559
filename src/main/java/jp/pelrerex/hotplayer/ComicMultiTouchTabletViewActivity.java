/*
 * Shows a comic as two-page spreads on a tablet by stitching the image at currentPage and the one
 * after it into one bitmap, under a grid of overlay buttons whose roles come from label strings in
 * the "SettingActivity" preferences. onCreate builds a root frame holding a ViewFlipper with the
 * page view plus the inflated button overlay, binds each button by its label text, then renders
 * the first spread. nextSpread and previousSpread move currentPage by two and re-render, and the
 * back and menu keys move between list mode, the sliding menu and finishing. Bookmarks for each
 * comic are kept as a comma-joined string in the activity's private preferences, and the page
 * reached is saved on pause for resuming.
 */
package jp.pelrerex.hotplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

import jp.pelrerex.hotplayer.adapter.PageNumberAdapter;
import jp.pelrerex.hotplayer.settings.AppConfig;
import jp.pelrerex.hotplayer.settings.ResourceHelper;
import jp.pelrerex.hotplayer.library2.ImageItem;
import jp.pelrerex.hotplayer.task.DelayedUpdateTask;
import jp.pelrerex.hotplayer.ui.CustomToast;
import jp.pelrerex.hotplayer.utility.AnimationUtil;
import jp.pelrerex.hotplayer.utility.DensityUtil;
import jp.pelrerex.hotplayer.utility.FileUtils2;

/**
 * Implements AnimationListener so that the end of the menu slide-out can hide and detach
 * menuLayout.
 */
public class ComicMultiTouchTabletViewActivity extends BaseActivity implements Animation.AnimationListener {
	/**
	 * 1 while a page or bookmark list has replaced the content view, 0 while spreads are shown;
	 * the back key checks it.
	 */
	private int listMode = 0;
	/**
	 * 1 while the menu has been slid in by the menu key, 0 otherwise.
	 */
	private int menuOpen = 0;
	String topLeftKey = "TOP_LEFT";
	String topCenterKey = "TOP_CENTER";
	String topRightKey = "TOP_RIGHT";
	String centerLeftKey = "CENTER_LEFT";
	String centerCenterKey = "CENTER_CENTER";
	String centerRightKey = "CENTER_RIGHT";
	String bottomLeftKey = "BOTTOM_LEFT";
	String bottomCenterKey = "BOTTOM_CENTER";
	String bottomCenterLeftKey = "BOTTOM_CENTER_LEFT";
	String bottomRightKey = "BOTTOM_RIGHT";
	/**
	 * Maps each position key above to an Integer view id in the settings layout; findViewByKey and
	 * hideLayoutBackgrounds look ids up through it.
	 */
	private HashMap layoutIds = new TabletButtonIdMap(this);

	private Animation inAnimation = null;
	private Animation outAnimation = null;
	ArrayList galleries = null;
	int comicId = 0;

	FrameLayout root = null;
	private FrameLayout settingsView = null;
	private LinearLayout menuLayout = null;
	private ListView listView = null;
	private ViewFlipper flipper = null;
	private TabletImageView pageView = null;
	private TextView nextButton = null;
	private TextView prevButton = null;
	private TextView pageNumberLabel = null;
	private TextView secondPageLabel = null;
	TextView bookmarkToggleButton = null;
	private TextView bookmarkListButton = null;
	private TextView pageListButton = null;
	int currentPage = 0;
	private int pageCount = 0;
	/**
	 * Set true on the first call of startPrefetch so that its blank-and-restore block and the
	 * delayed task start only once.
	 */
	private boolean prefetching = false;
	private Bitmap currentBitmap = null;
	private SharedPreferences prefs = null;
	ArrayList selectedPages = null;
	boolean leftToRight = true;

	private TranslateAnimation menuInAnimation = null; 
	private TranslateAnimation menuOutAnimation = null;
	private HashMap labels = new HashMap();
	
	//横幅
	float screenWidth;
	//縦幅
	private float screenHeight;
	//メモリーエラーフラグ
	private boolean outOfMemory = false;
	/**
	 * Set false by nextSpread and true by previousSpread to record the direction of the last page
	 * turn.
	 */
	boolean movingBackward = false;
	boolean spreadReady = true;
	

	/**
	 * Reads the whole file into a byte array and decodes it; returns null on any failure, and on
	 * OutOfMemoryError also sets outOfMemory, which buildSpread checks and clears.
	 */
	private Bitmap scanFolder(String path) {
		Bitmap bitmap = null;
		RandomAccessFile bf = null;

		try {
				File file = new File(path);

				bf = new RandomAccessFile(file , "r");
				int size = (int) bf.length();
				byte[] b = new byte[size];
				int pbsize;

				// Small files read a head rounded down to a multiple of 16 bytes, e.g. 1000 bytes
				// gives a 992-byte head and 8 more bytes read after it; larger files read a 64 KB
				// head.
				if (size < 1024 * 64) {
					pbsize = (size / 16) * 16;
				} else {
					pbsize = 1024 * 64;
				}

				byte[] pb = new byte[pbsize];

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 1;
				// Asks the decoder for purgeable pixel memory so the system may reclaim it under
				// memory pressure.
				options.inPurgeable = true;

				bf.seek(0);
				bf.read(pb, 0, pbsize);
				// the head goes first, the rest of the file after it
				System.arraycopy(pb, 0, b, 0, pbsize);
				bf.read(b, pbsize, size - pbsize);

				InputStream stream = new ByteArrayInputStream(b);
				bitmap = BitmapFactory.decodeStream(stream, null, options);

		} catch (OutOfMemoryError e) {
			this.outOfMemory = true;
			System.gc();
		} catch (IOException e) {
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (bf != null) {
					bf.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
	
	/**
	 * Joins the page strings with commas and drops the trailing comma, e.g. ["3","0"] becomes
	 * "3,0" and an empty list becomes ""; stored under the comic id as key.
	 */
	private void saveList(int comicId, ArrayList marks) {
		StringBuilder builder = new StringBuilder();
		for (String s : (ArrayList<String>) marks) {
			builder.append(s);
			builder.append(",");
		}
		if (builder.length() > 0) {
			builder.deleteCharAt(builder.length() - 1);
		}
		prefs = super.getPreferences(Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString(String.valueOf(comicId), builder.toString());
		editor.commit();
	}

	private View findViewByKey(String key) {
		return settingsView.findViewById((Integer) this.layoutIds.get(key));
	}

	/**
	 * Needs prefs already set, as onCreate does. Java's "".split(",") gives one empty element, so
	 * a missing or empty entry is caught by the second test and yields an empty list.
	 */
	private ArrayList loadList(int comicId) {
		String str = prefs.getString(String.valueOf(comicId), "");
		String[] list = str.split(",");
		ArrayList marks;
		if (list.length == 0 || list[0].length() == 0) {
			marks = new ArrayList(21);
		} else {
			marks = new ArrayList(Arrays.asList(list));
		}
		return marks;
	}

	/**
	 * Loads currentPage and the page after it; a lone first page is returned as is. A lone second
	 * page moves currentPage forward by one and pairs it with the page after that. Otherwise both
	 * are drawn onto one bitmap twice the first page's width.
	 */
	private Bitmap buildSpread() {
		Bitmap bitmap = null;
		Bitmap image1 = null;
		Bitmap image2 = null;

		if (galleries.size() > currentPage && 0 <= currentPage) {
			image1 = scanFolder(((ImageItem) galleries.get(currentPage)).getImageUrl());
		}

		if (galleries.size() > currentPage + 1 && 0 <= currentPage + 1) {
			image2 = scanFolder(((ImageItem) galleries.get(currentPage + 1)).getImageUrl());
		}
		
		// A memory failure in either load gives null, which makes renderSpread show a placeholder
		// and start a reload thread.
		if (this.outOfMemory) {
			this.outOfMemory = false;
			return null;
		}

		if (image1 != null && image2 == null) {
			return image1;
		} else if (image1 == null && image2 != null) {
			// Happens after previousSpread steps from page 1 to -1: only page 0 loads, so
			// currentPage becomes 0 and the spread is pages 0 and 1.
			this.currentPage = this.currentPage + 1;
			if (galleries.size() <= this.currentPage + 1) {
				return image2;
			}
			Bitmap blank = scanFolder(((ImageItem) galleries.get(this.currentPage + 1)).getImageUrl());
			image1 = image2;
			image2 = blank;
		}

		int width = image1.getWidth();
		int height = image1.getHeight();
		try{
			// E.g. an 800x1200 first page gives a 1600x1200 RGB_565 canvas.
			bitmap = Bitmap.createBitmap(width * 2, height, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);

			// 1枚目を右半分、2枚目を左半分に描画
			canvas.drawBitmap(image1, width, 0, null);
			canvas.drawBitmap(image2, 0, 0, null);
			
			if (image1 != null) {
				// Both source pages can be recycled because their pixels now live in the combined
				// bitmap.
				image1.recycle();
			}
			if (image2 != null) {
				image2.recycle();
			}
		}catch(OutOfMemoryError e){
			System.gc();
		}

		return bitmap;
	}

	/**
	 * Each of the ten positions gets the action label chosen in the settings screen. The default
	 * is page list top left, bookmark toggle top centre, bookmark list top right, next bottom left
	 * and previous bottom right. Every other position defaults to "設定不可".
	 */
	private void loadLabels() {
		SharedPreferences pref = this.getSharedPreferences("SettingActivity",
				MODE_PRIVATE);
		labels.put(this.topLeftKey, pref.getString("top_left", "ページ一覧"));
		labels.put(this.topCenterKey,
				pref.getString("top_center", "しおりを挟む/外す"));
		labels.put(this.topRightKey, pref.getString("top_right", "しおり一覧"));
		labels.put(this.centerLeftKey, pref.getString("center_left", "設定不可"));
		labels.put(this.centerCenterKey,
				pref.getString("center_center", "設定不可"));
		labels.put(this.centerRightKey,
				pref.getString("center_right", "設定不可"));

		labels.put(this.bottomLeftKey, pref.getString("bottom_left", "次へ"));
		labels.put(this.bottomCenterKey,
				pref.getString("bottom_center", "設定不可"));
		labels.put(this.bottomRightKey, pref.getString("bottom_right", "前へ"));
		labels.put(this.bottomCenterLeftKey,
				pref.getString("bottom_center_left", "設定不可"));
	}

	private void hideLayoutBackgrounds() {
		try{
			// Alpha 0, so every cell of the overlay grid lets the page show through.
			int transparent = Color.parseColor("#00FFFFFF");
			settingsView.findViewById(R.id.top_left_layout).setBackgroundColor(transparent);
			settingsView.findViewById(R.id.top_center_layout).setBackgroundColor(transparent);
			settingsView.findViewById(R.id.top_right_layout).setBackgroundColor(transparent);

			settingsView.findViewById(R.id.center_left_layout).setBackgroundColor(transparent);
			settingsView.findViewById(R.id.center_center_layout).setBackgroundColor(transparent);
			settingsView.findViewById(R.id.center_right_layout).setBackgroundColor(transparent);

			settingsView.findViewById(R.id.bottom_left_layout).setBackgroundColor(transparent);
			settingsView.findViewById(R.id.bottom_center_layout).setBackgroundColor(transparent);
			settingsView.findViewById(R.id.bottom_right_layout).setBackgroundColor(transparent);

			for (String id : (Set<String>) layoutIds.keySet()) {
				settingsView.findViewById((Integer) layoutIds.get(id)).setBackgroundColor(transparent);
			}
		}catch(NullPointerException e){
			e.printStackTrace();
		}
	}

	/**
	 * Finds the button for each role by its label text, so the role follows the settings rather
	 * than the position. Unassigned positions are hidden, except bottom centre, which always holds
	 * the page number.
	 */
	private void bindButtons() {
		Set<String> keys = labels.keySet();
		for (String key : keys) {
			String label = (String) labels.get(key);
			if (label.equals("設定不可") && !(key.equals(this.bottomCenterKey))) {
				findViewByKey(key).setVisibility(View.INVISIBLE);
				continue;

			}
			TextView view = (TextView) findViewByKey(key);
			if (label.equals("前へ")) {
				this.prevButton = view;
			} else if (label.equals("次へ")) {
				this.nextButton = view;
			} else if (label.equals("しおりを挟む/外す")) {
				this.bookmarkToggleButton = view;
			} else if (label.equals("しおり一覧")) {
				this.bookmarkListButton = view;
			} else if (label.equals("ページ一覧")) {
				this.pageListButton = view;
			}
		}
		// These two labels are tied to fixed positions whatever the settings hold.
		this.pageNumberLabel = (TextView) findViewByKey(this.bottomCenterKey);
		this.secondPageLabel = (TextView) findViewByKey(this.bottomCenterLeftKey);
	}

	/**
	 * First restores every label, then overrides the previous and next texts for the first and
	 * last spreads. E.g. with 10 pages and currentPage 8, next shows "LAST PAGE" and the second
	 * label shows "10/10"; at currentPage 9 the second label is hidden.
	 */
	private void refreshLabels() {
		Set<String> keys = labels.keySet();
		for (String key : keys) {
			String label = (String) labels.get(key);
			((TextView) findViewByKey(key)).setText(label);
		}

		if (currentPage <= 0) {
			this.prevButton.setText("");
			this.nextButton.setText("次へ");
		} else if (currentPage + 1 >= pageCount) {
			this.prevButton.setText("前へ");
			this.nextButton.setText("LAST PAGE");
		} else {
			this.prevButton.setText("前へ");
			this.nextButton.setText("次へ");
		}

		pageNumberLabel.setText(String.valueOf(currentPage + 1) + "/"
				+ String.valueOf(pageCount));
		// Reads the stored bookmark list on each refresh to choose between the "remove" and
		// "insert" texts.
		if (isMarked(comicId, currentPage)) {
			bookmarkToggleButton.setText("しおりを外す");
		} else {
			bookmarkToggleButton.setText("しおりを挟む");
		}

		if(currentPage + 2 == pageCount){
			this.prevButton.setText("前へ");
			this.nextButton.setText("LAST PAGE");
		}
		if (currentPage + 2 <= pageCount) {
			secondPageLabel
					.setText(String.valueOf(currentPage + 2) + "/"
							+ String.valueOf(pageCount));
			secondPageLabel.setVisibility(View.VISIBLE);
		} else {
			secondPageLabel.setVisibility(View.GONE);
		}
	}

	protected final void removeFromList(int comicId, int pageNumber) {
		ArrayList history = loadList(comicId);
		// Removing a String picks remove(Object), not removal by index; an absent page leaves the
		// list unchanged.
		history.remove(String.valueOf(pageNumber));
		saveList(this.comicId, history);
	}
	
	/**
	 * With marked true, lists only bookmarked pages, showing a toast and staying on the spread
	 * when there are none; otherwise lists every page. The list replaces the content view until
	 * the back key restores the spread.
	 */
	protected final void showList(boolean marked) {
		ArrayList pages = loadList(this.comicId);
		PageNumberAdapter adapter;
		if (marked) {
			if (pages.size() == 0) {
				Toast i = CustomToast.makeCustomToast(
						getApplicationContext(),
						ResourceHelper.getStringResource(this, R.string.I0007),
						Toast.LENGTH_SHORT);
				i.show();
				return;
			}
			selectedPages = new ArrayList();
			for (String str : (ArrayList<String>) pages) {
				// Stored entries are page indices into galleries.
				int index = Integer.parseInt(str);
				selectedPages.add(galleries.get(index));
			}
			adapter = new PageNumberAdapter(this, selectedPages);
			adapter.setMarks(this.galleries);
		} else {
			adapter = new PageNumberAdapter(this, this.galleries);
		}
		listMode = 1;
		adapter.setMarkedPages(pages);
		this.listView = new ListView(this);
		this.listView.setAdapter(adapter);
		this.listView.setFastScrollEnabled(true);
		// Treats rows as 40 dp high to centre the current page, e.g. 1200 px of height with 80 px
		// rows gives 15 rows and an offset of 7, so page 20 scrolls to row 13.
		float size = screenHeight
				/ (float) DensityUtil.dpToPx(this, 40);
		int offset = (int) (size / 2.0f);
		int jumpTo = currentPage - offset;
		if (jumpTo <= 0) {
			jumpTo = 0;
		} else if (jumpTo >= this.pageCount) {
			jumpTo = pageCount;
		}
		this.listView.setSelection(jumpTo);
		super.setContentView(this.listView);

		this.listView.setOnItemClickListener(new TabletItemClickListener(this, marked));
	}
	
	/**
	 * refreshLabels runs after buildSpread because building may move currentPage. Returns false
	 * only if an exception escapes.
	 */
	public final boolean renderSpread(ImageView viewFrame) {
		try {
			this.currentBitmap = buildSpread();
			refreshLabels();
			if (currentBitmap == null) {
				//再スキャンフック
				currentBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
				final Handler handler = new Handler();
				Thread t = new Thread(new TabletPageLoadRunnable(this, handler, viewFrame));
				t.start();
			}
			viewFrame.setAdjustViewBounds(true);
			viewFrame.setScaleType(ImageView.ScaleType.FIT_CENTER);
			viewFrame.setClickable(false);
			viewFrame.setFocusable(false);
			viewFrame.setFocusableInTouchMode(false);
			viewFrame.setImageBitmap(this.currentBitmap);
			this.pageView.setImageSize(currentBitmap);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		spreadReady = true;

		return true;
	}

	protected final boolean isMarked(int comicId, int pageNum) {
		ArrayList history = loadList(comicId);
		return history.contains(String.valueOf(pageNum));
	}

	/**
	 * Moves the page to the front without duplicates and keeps at most 20 entries, e.g. adding a
	 * new page to a full list of 20 drops the oldest at the end.
	 */
	protected final void addToHistory(int comicId, int pageNumber) {
		ArrayList history = loadList(comicId);
		history.remove(String.valueOf(pageNumber));
		history.add(0, String.valueOf(pageNumber));
		if (history.size() > 20) {
			history.remove(history.size() - 1);
		}
		saveList(comicId, history);
	}

	/**
	 * Leaves list mode and re-renders into the page view.
	 */
	public final boolean resetToSpread() {
		listMode = 0;
		return this.renderSpread(this.pageView);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		System.gc();
		prefs = super.getPreferences(MODE_PRIVATE);
		// 0 when the intent carries no id; onPause then skips saving the resume page.
		this.comicId = super.getIntent().getIntExtra("id", 0);      
		loadLabels();
		prefs = super.getPreferences(MODE_PRIVATE);
		// The resume page is stored as a string under the comic id followed by "resume_page", as
		// written by onPause.
		if (super.getIntent().getBooleanExtra("resume", false)) {
			String currentPage = prefs.getString(this.comicId + "resume_page",
					"");
			this.currentPage = (currentPage == null || currentPage == "" ? 0
					: Integer.valueOf(currentPage));
		}
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// Kept for showList, which sizes its scroll offset from the screen height.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();		
		// Slides the menu down from one parent height above into place; fillAfter keeps it at the
		// end position.
		menuInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1,
				Animation.RELATIVE_TO_PARENT, 0);
		menuInAnimation.setDuration(500);
		menuInAnimation.setFillAfter(true);
		// Slides the menu back up by one parent height.
		menuOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
				0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, -1);
		menuOutAnimation.setDuration(500);
		menuOutAnimation.setFillAfter(true);
		this.galleries = (ArrayList) super.getIntent().getSerializableExtra("galleries");
		this.pageCount = this.galleries.size();
		String pageLabel = String.valueOf(this.currentPage + 1) + "/"
				+ String.valueOf(this.pageCount);
		this.settingsView = (FrameLayout) ((LayoutInflater) this
				.getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.setting, null);
		this.root = new FrameLayout(this.getApplicationContext());
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));
		this.root.setLayoutParams(params);

		this.pageView = new TabletImageView(this, this.getApplicationContext());
		this.pageView
				.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
		this.flipper = new ViewFlipper(this.getApplicationContext());
		this.flipper.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		this.flipper.addView(this.pageView);

		this.root.addView(this.flipper);
		loadLabels();
		hideLayoutBackgrounds();
		this.bindButtons();
		// With "next" at bottom left, pages advance leftwards, so leftToRight is false and the
		// flip animations are swapped.
		String setting = (String) labels.get(bottomLeftKey);
		if (setting.equals("次へ")) {
			this.leftToRight = false;
		} else {
			this.leftToRight = true;
		}
		refreshLabels();
		this.resetToSpread();
		// Added after the flipper so the button overlay draws above the page.
		this.root.addView(this.settingsView);
		this.menuLayout = new LinearLayout(this);
		// Starts hidden and detached; the menu key attaches it.
		this.menuLayout.setVisibility(View.GONE);
		super.setContentView(this.root);

		super.onCreate(savedInstanceState);

		// pageLabel was computed before rendering, so this shows the starting page even if
		// buildSpread moved currentPage.
		this.pageNumberLabel.setText(pageLabel);
		if (this.leftToRight) {
			this.inAnimation = AnimationUtil.forwardAnimation();
			this.outAnimation = AnimationUtil.backwardAnimation();
		} else {
			this.inAnimation = AnimationUtil.backwardAnimation();
			this.outAnimation = AnimationUtil.forwardAnimation();
		}
		this.prevButton.setOnClickListener(new TabletPrimaryClickListener(this));
		this.nextButton.setOnClickListener(new TabletSecondaryClickListener(this));

		this.bookmarkListButton.setOnClickListener(new TabletEnableClickListener(this));
		this.pageListButton.setOnClickListener(new TabletDisableClickListener(this));
		this.bookmarkToggleButton.setOnClickListener(new TabletBookmarkClickListener(this));
		startPrefetch();
	}

	@Override
	protected void onDestroy() {
		// Removes the temporary sample archive and its extracted folder from the save directory;
		// failures are ignored.
		try {
			//テンポラリファイルの削除
			FileUtils2.delete(new File(AppConfig.saveDirectory + "comic_sample.zip"));
			FileUtils2.delete(new File(AppConfig.saveDirectory + "comic_sample"));
			Thread.sleep(500);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		final int currentPage = this.currentPage;
		final int comicId = this.comicId;
		// Without a comic id there is no key to store the page under.
		if (comicId == 0) {
			return;
		}
		Editor editor = this.prefs.edit();
		editor.putString(comicId + "resume_page", String.valueOf(currentPage));
		editor.commit();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			//バックキーが押されたなら
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// リストモードの時は見開き表示に戻る
				if(listMode == 1){					
					resetToSpread();
					this.setContentView(this.root);
					return true;
				} else {
					// An open menu is slid out first; only a second press finishes.
					if (menuOpen == 1) {
						this.menuOpen = 0;
						this.menuOutAnimation.setAnimationListener(this);
						this.menuLayout.startAnimation(menuOutAnimation);
						return true;
					}					
					super.finish();
					result = true;
				}
			}
			//メニューキー
			else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				if (menuOpen == 0) {
					this.menuOpen = 1;
					// Removing before adding keeps the menu from being added twice and puts it on
					// top.
					this.root.removeView(this.menuLayout);
					this.root.addView(this.menuLayout);
					this.menuLayout.setVisibility(View.VISIBLE);
					this.menuLayout.startAnimation(menuInAnimation);
				} else {
					this.menuOpen = 0;
					// The listener lets onAnimationEnd detach the menu once the slide-out
					// finishes.
					this.menuOutAnimation.setAnimationListener(this);
					this.menuLayout.startAnimation(menuOutAnimation);
				}
				result = true;
			}
		}
		// Keys not handled here go on to the normal dispatch.
		return (result) ? true : super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		this.menuLayout.setVisibility(View.GONE);
		this.root.removeView(this.menuLayout);
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch refreshes the labels before normal dispatch.
		startPrefetch();
		return super.dispatchTouchEvent(ev);
	}

	public synchronized final boolean nextSpread() {
		// With 10 pages, currentPage 8 is the last spread, so the page is refitted instead of
		// turned.
		if (currentPage + 2 >= pageCount) {
			this.pageView.fitToView(pageView);
			return false;
		}
		movingBackward = false;
		currentPage = currentPage + 2;
		resetToSpread();
		flipper.setInAnimation(inAnimation);
		// The flipper holds only the page view, so this replays the in animation on the newly
		// rendered spread.
		flipper.showNext();
		return true;
	}

	public synchronized final boolean previousSpread() {
		if (currentPage <= 0) {
			this.pageView.fitToView(pageView);
			return false;
		}
		movingBackward = true;
		// From page 1 this gives -1, which buildSpread corrects to 0.
		currentPage = currentPage - 2;
		resetToSpread();
		flipper.setInAnimation(outAnimation);
		flipper.showPrevious();
		return true;
	}// end previous

	/**
	 * Locks on the activity so it cannot interleave with nextSpread and previousSpread. On the
	 * first call only, blanks and then restores every button text, then starts DelayedUpdateTask
	 * with 5000.
	 */
	public final void startPrefetch() {
		synchronized (this) {
			refreshLabels();
			if (!this.prefetching) {
				this.prefetching = true;
				for (String key : (Set<String>) labels.keySet()) {
					String blank = "      ";
					((TextView) findViewByKey(key)).setText(blank);
				}
				for (String key : (Set<String>) labels.keySet()) {
					String label = (String) labels.get(key);
					((TextView) findViewByKey(key)).setText(label);
				}
				refreshLabels();
				new DelayedUpdateTask(this).execute(Integer.valueOf(5000));
			}
		}
	}

}//end ComicMultiTouchTabletViewActivity
