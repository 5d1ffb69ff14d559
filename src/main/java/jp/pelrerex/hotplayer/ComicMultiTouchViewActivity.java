/*
 * Full-screen comic page reader that decodes each page image from a file path, shows it in a
 * zoomable view inside a flipper, and overlays a 3×3 grid of tap buttons whose roles come from
 * saved labels. onCreate builds the view tree, binds the buttons by label text and loads the first
 * or resumed page. Page turns move currentPage and then reload through refreshPage and
 * loadCurrentPage. Bookmarks are a comma-joined list of page indices kept in the activity's
 * private preferences under the comic id, and the resume page is saved in onPause. The page list
 * and bookmark list swap the content view, and the back key restores the reader.
 */
package jp.pelrerex.hotplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import jp.pelrerex.hotplayer.adapter.PageNumberAdapter;
import jp.pelrerex.hotplayer.task.DelayedUpdateTask;
import jp.pelrerex.hotplayer.library2.ImageItem;
import jp.pelrerex.hotplayer.settings.AppConfig;
import jp.pelrerex.hotplayer.settings.ResourceHelper;
import jp.pelrerex.hotplayer.ui.CustomToast;
import jp.pelrerex.hotplayer.utility.AnimationUtil;
import jp.pelrerex.hotplayer.utility.DensityUtil;
import jp.pelrerex.hotplayer.utility.FileUtils2;

public class ComicMultiTouchViewActivity extends BaseActivity implements Animation.AnimationListener {
	// ===========================================================
	// Fields
	// ===========================================================

	private int SETTING_MENU = 0;
	/**
	 * Holds MENU_HIDE or MENU_SHOW; the menu key toggles it and the back key only hides the menu
	 * while it is MENU_SHOW.
	 */
	private int MENU_VISIBLE = 0;
	private float screenHeight;
	private static final int MENU_HIDE = 0;

	private static final int MENU_SHOW = 1;

	private static final int MENU_NONE = 0;
	private static final int MENU_LIST_ALL = 1;

	
	/**
	 * Keys for the nine grid positions, used both in labels and in buttonIdMap; each must map to a
	 * view id inside settingLayout, or findButton fails unboxing a null Integer.
	 */
	String TOP_LEFT = "TOP_LEFT";
	String TOP_CENTER = "TOP_CENTER";
	String TOP_RIGHT = "TOP_RIGHT";	
	String CENTER_LEFT = "CENTER_LEFT";
	String CENTER_CENTER = "CENTER_CENTER";
	String CENTER_RIGHT = "CENTER_RIGHT";
	String BOTTOM_LEFT = "BOTTOM_LEFT";
	String BOTTOM_CENTER = "BOTTOM_CENTER";
	String BOTTOM_RIGHT = "BOTTOM_RIGHT";

	private HashMap buttonIdMap = new ViewButtonIdMap(this);

	/* アニメーション処理 */
	private Animation nextAnimation = null;
	private Animation prevAnimation = null;

	/* 漫画のデータ */
	ArrayList galleries = null;
	/**
	 * Key for both the bookmark list and the resume page in preferences; 0, the default when the
	 * intent carries no "id", makes onPause skip saving.
	 */
	int comicId = 0;

	/* 設定画面用 */
	FrameLayout rootLayout = null;
	private FrameLayout settingLayout = null;
	private LinearLayout menuLayout = null;
	private ListView galleryListView = null;

	/* 画像表示用 */
	private ViewFlipper viewFlipper = null;
	private ZoomableImageView pageView = null;
	/* ボタン関連 */
	private TextView nextButton = null;
	private TextView prevButton = null;
	private TextView pageIndicator = null;
	TextView bookmarkButton = null;
	private TextView bookmarkListButton = null;
	private TextView pageListButton = null;


	int currentPage = 0;
	private int pageCount = 0;
	
	/**
	 * Set by startUpdate and cleared only by clearUpdating, so at most one DelayedUpdateTask is
	 * started until it is cleared.
	 */
	private boolean updating = false;

	/**
	 * Shared between scanFolder and loadCurrentPage; scanFolder recycles the previous bitmap
	 * before decoding the next one.
	 */
	private Bitmap pageBitmap = null;
	
	private SharedPreferences prefs = null;

	ArrayList selectedGalleries = null;
	/**
	 * False when the bottom-left position carries "次へ"; it decides which AnimationUtil animation
	 * is used for next and previous page turns.
	 */
	boolean nextOnLeft = true;

	private TranslateAnimation menuShowAnimation = null;
	private TranslateAnimation menuHideAnimation = null;
	/**
	 * Position key to button label, filled from the SettingActivity preferences; iteration order
	 * follows the HashMap and is not fixed.
	 */
	private HashMap labels = new HashMap();
	
	// ===========================================================
	// ラベル類
	// ===========================================================
	
	private Bitmap scanFolder(String path)
	{
		// Reads the whole file into memory and decodes it as a bitmap, returning null on read
		// errors or when memory runs out.
		RandomAccessFile is = null;
		try {
			is = new RandomAccessFile(new File(path), "r");
			int origLength = (int) is.length();
			// Head size is the file length capped at 65536 and rounded down to a multiple of 16; a
			// 100000-byte file gives 65536 head bytes and 34464 after it, a 40-byte file gives 32
			// and 8.
			int bufferLength = origLength >= 65536 ? 65536 : ((int) origLength / 16) * 16;
			BitmapFactory.Options options = new BitmapFactory.Options();

			options.inSampleSize = 1;
			options.inPurgeable = true;

			byte[] src = new byte[origLength];
			byte[] dst = new byte[bufferLength];
			is.seek(0);
			is.read(dst, 0, bufferLength);
			// the head goes first, the rest of the file after it
			System.arraycopy(dst, 0, src, 0, bufferLength);
			is.read(src, bufferLength, origLength - bufferLength);
			ByteArrayInputStream bais = new ByteArrayInputStream(src);
			// The old page bitmap is recycled before decoding so two full pages are not held at
			// once.
			if (pageBitmap != null)
				pageBitmap.recycle();
			pageBitmap = BitmapFactory.decodeStream(bais, null, options);

		} catch (OutOfMemoryError e) {
			// Out of memory leaves no page bitmap and asks for a collection so a later attempt has
			// room.
			pageBitmap = null;
			System.gc();
		} catch (IOException e) {
			// read errors return null so the old page is not shown
			pageBitmap = null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return pageBitmap;
	}
	
	private void saveGalleryIds(int id, ArrayList selected)
	{
		StringBuilder buffer = new StringBuilder();
		// Joins page indices with commas and drops the trailing one, so ["5","2"] is stored as
		// "5,2" and an empty list as "".
		for (String s :(ArrayList<String>) selected)
		{
			buffer.append(s).append(","); 
		}
		if (buffer.length() > 0)
			buffer.deleteCharAt(buffer.length()-1);
		
		prefs = getPreferences(MODE_PRIVATE);
		Editor ed = prefs.edit();
		ed.putString(String.valueOf(id), buffer.toString());
		ed.commit();
	}
	
	private View findButton(String label)
	{
		return settingLayout.findViewById((Integer) buttonIdMap.get(label));
	}
	
	private ArrayList loadGalleryIds(int id)
	{
		// Uses the prefs field, so it must be set first (onCreate does this). An empty stored
		// value splits into a single empty string, which is turned into an empty list.
		String ids = prefs.getString(String.valueOf(id), "");
		String[] splitIds = ids.split(",");
		if (splitIds.length == 0 || splitIds[0].length() == 0 )
		{
			ArrayList array = new ArrayList(21);
			return array;
		}
		// Wrapped in a new ArrayList so callers can add and remove entries, which Arrays.asList
		// alone does not allow.
		ArrayList result = new ArrayList(Arrays.asList(splitIds));
		return result;
	}
	
	private void loadLabels()
	{
		// Each position falls back to a default role: page list, bookmark toggle and bookmark list
		// on the top row, next on the bottom left, previous on the bottom right, and "設定不可" (not
		// configurable) elsewhere.
		SharedPreferences prefs = this.getSharedPreferences("SettingActivity", MODE_PRIVATE);
		labels.put(TOP_LEFT, prefs.getString("top_left", "ページ一覧"));
		labels.put(TOP_CENTER, prefs.getString("top_center", "しおりを挟む/外す"));
		labels.put(TOP_RIGHT, prefs.getString("top_right", "しおり一覧"));	
		labels.put(CENTER_LEFT, prefs.getString("center_left", "設定不可"));
		labels.put(CENTER_CENTER, prefs.getString("center_center", "設定不可"));
		labels.put(CENTER_RIGHT, prefs.getString("center_right", "設定不可"));
		labels.put(BOTTOM_LEFT, prefs.getString("bottom_left", "次へ"));
		labels.put(BOTTOM_CENTER, prefs.getString("bottom_center", "設定不可"));
		labels.put(BOTTOM_RIGHT, prefs.getString("bottom_right", "前へ"));
	}
	
	private void resetBackgrounds()
	{
		// Alpha 00 makes every grid cell and button fully transparent so the page stays visible
		// under the grid.
		int alpha = Color.parseColor("#00FFFFFF");
		settingLayout.findViewById(R.id.top_left_layout).setBackgroundColor(alpha);
		settingLayout.findViewById(R.id.top_center_layout).setBackgroundColor(alpha);
		settingLayout.findViewById(R.id.top_right_layout).setBackgroundColor(alpha);	
		settingLayout.findViewById(R.id.center_left_layout).setBackgroundColor(alpha);
		settingLayout.findViewById(R.id.center_center_layout).setBackgroundColor(alpha);
		settingLayout.findViewById(R.id.center_right_layout).setBackgroundColor(alpha);
		settingLayout.findViewById(R.id.bottom_left_layout).setBackgroundColor(alpha);
		settingLayout.findViewById(R.id.bottom_center_layout).setBackgroundColor(alpha);
		settingLayout.findViewById(R.id.bottom_right_layout).setBackgroundColor(alpha);
		
		Set keys = buttonIdMap.keySet();
		for (Iterator iterator = keys.iterator(); iterator
				.hasNext();) {
			String key = (String) iterator.next();
			settingLayout.findViewById((Integer) buttonIdMap.get(key)).setBackgroundColor(alpha);
		}
	}
	private void bindButtons(){
		Iterator iterator = labels.keySet().iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			String label = (String) labels.get(key);
			// Unconfigurable positions are hidden, except bottom center, which is kept as the page
			// indicator. Roles are matched by exact label text, and a role whose label appears
			// nowhere keeps its field null, which onCreate then uses for its click listeners.
			if (label.equals("設定不可") && !key.equals(BOTTOM_CENTER)) {
				this.findButton(key).setVisibility(TextView.INVISIBLE);
			} else {
				TextView view = (TextView) this.findButton(key);
				if (label.equals("前へ")) {
					prevButton = view;
				} else if (label.equals("次へ")) {
					nextButton = view;
				} else if (label.equals("しおりを挟む/外す")) {
					bookmarkButton = view;
				} else if (label.equals("しおり一覧")) {
					bookmarkListButton = view;
				} else if (label.equals("ページ一覧")) {
					pageListButton = view;
				}
			}
		}
		this.pageIndicator = (TextView) this.findButton(this.BOTTOM_CENTER);
	}
	
	private void updateLabels(){
		Iterator iterator = this.labels.keySet().iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			TextView view = (TextView) this.findButton(key);
			view.setText((String) this.labels.get(key));
		}
		// Start from the saved labels, then override the turn buttons by position: on the first
		// page prev is blank, on the last next reads "LAST PAGE". A one-page comic takes the first
		// branch, so next still reads "次へ".
		if (this.currentPage <= 0) {
			this.prevButton.setText("");
			this.nextButton.setText("次へ");
		} else if (this.currentPage + 1 >= this.pageCount) {
			this.prevButton.setText("前へ");
			this.nextButton.setText("LAST PAGE");
		} else {
			this.prevButton.setText("前へ");
			this.nextButton.setText("次へ");
		}
		// The indicator shows one-based numbering, so currentPage 0 of 10 pages reads "1/10".
		this.pageIndicator.setText(String.valueOf(this.currentPage + 1) + "/" + String.valueOf(this.pageCount));
		if (isBookmarked(this.comicId, this.currentPage)) {
			this.bookmarkButton.setText("しおりを外す");
		} else {
			this.bookmarkButton.setText("しおりを挟む");
		}
	}
	
	// ===========================================================
	// ページ一覧、しおり一覧
	// ===========================================================
	protected final void removeGalleryId(int comicId, int pageNumber)
	{
		ArrayList ids = this.loadGalleryIds(comicId);
		// Bookmarks are stored as strings, so the page index is converted before removal to match
		// by equals.
		ids.remove(String.valueOf(pageNumber));
		saveGalleryIds(this.comicId, ids);
	}
	
	protected final void showGalleryList(boolean bookmarkOnly)
	{
		ArrayList ids = this.loadGalleryIds(this.comicId);
		PageNumberAdapter adapter;
		if (bookmarkOnly) {
			// With no bookmarks a toast is shown and the reader stays on screen, since the content
			// view is not replaced.
			if ( ids.size() == 0 ) {
				Toast toast = CustomToast.makeCustomToast(
						this.getApplicationContext(),
						ResourceHelper.getStringResource(this, R.string.I0007),
						Toast.LENGTH_SHORT);
				toast.show();
				return;
			}
			this.selectedGalleries = new ArrayList();
			// Bookmarked pages are listed in stored order, which addBookmark keeps most recent
			// first.
			for (String s :(ArrayList<String>) ids)
			{
				this.selectedGalleries.add(galleries.get(Integer.parseInt(s)));
			}
			adapter = new PageNumberAdapter(this, this.selectedGalleries);
			adapter.setMarks(this.galleries);
		} else {
			adapter = new PageNumberAdapter(this, this.galleries);
		}
		// Marks a list as shown, so the back key returns to the reader instead of finishing.
		this.SETTING_MENU = MENU_LIST_ALL;
		adapter.setMarkedPages(ids);
		this.galleryListView = new ListView(this);
		this.galleryListView.setAdapter(adapter);
		this.galleryListView.setFastScrollEnabled(true);

		float itemHeight = DensityUtil.dpToPx(this, 40);
		// Half the number of 40dp rows that fit the screen: with an 800 px screen and 80 px rows
		// this is 5, so currentPage 12 selects row 7 and the current page sits near the middle.
		int page = (int) (this.screenHeight / itemHeight / 2.0F);

		int selectedPage = this.currentPage - page;
		if ( selectedPage <= 0 )
		{
			selectedPage = 0;
		}
		else if ( selectedPage >= this.pageCount )
		{
			selectedPage = this.pageCount;
		}

		this.galleryListView.setSelection(selectedPage);
		super.setContentView(this.galleryListView);
		this.galleryListView.setOnItemClickListener(new ViewItemClickListener(this, bookmarkOnly));
	}


	public final boolean loadCurrentPage(ImageView imageView){
		try{
			// On a failed decode a 1×1 placeholder is shown at once and a background thread is
			// started with a Handler made on this thread and the target view.
			pageBitmap = scanFolder(((ImageItem) galleries.get(currentPage)).getImageUrl());

			if ( pageBitmap == null )
			{
				pageBitmap = Bitmap.createBitmap(1,1, Bitmap.Config.RGB_565);
				Handler handler = new Handler();
				Thread thread = new Thread(new ViewPageLoadRunnable(this,handler, imageView));
				thread.start();
			}

			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setClickable(false);
			imageView.setFocusable(false);
			imageView.setFocusableInTouchMode(false);
			imageView.setImageBitmap(pageBitmap);
			this.pageView.setBitmapSize(pageBitmap);
			
		}catch(Exception e){
			e.printStackTrace();
			// Any failure while setting up the view reports false and leaves needsRefresh
			// unchanged.
			return false;
		}
		needsRefresh = true;
		return true;
	}
	
	public final void clearUpdating()
	{
		// The only place updating returns to false, allowing the next startUpdate to start a new
		// delayed task.
		updating = false;
	}

	boolean needsRefresh = true;
	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// Back on the reader hides an open menu first and otherwise finishes; back on a
				// list reloads the page, which resets SETTING_MENU, and restores the reader
				// layout.
				if (this.SETTING_MENU == ComicMultiTouchViewActivity.MENU_NONE) {
					if (this.MENU_VISIBLE == MENU_SHOW) {
						this.MENU_VISIBLE = ComicMultiTouchViewActivity.MENU_HIDE;
						menuHideAnimation.setAnimationListener(this);
						menuLayout.startAnimation(menuHideAnimation);
						return true;
					}
					super.finish();
				} else {
					this.refreshPage();
					setContentView(this.rootLayout);
				}
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				if (this.MENU_VISIBLE == MENU_HIDE) {
					this.MENU_VISIBLE = ComicMultiTouchViewActivity.MENU_SHOW;
					// Removing before adding keeps menuLayout from being added twice, since
					// addView rejects a child that already has a parent; onAnimationEnd removes it
					// again after hiding.
					this.rootLayout.removeView(this.menuLayout);
					this.rootLayout.addView(this.menuLayout);
					this.menuLayout.setVisibility(LinearLayout.VISIBLE);
					this.menuLayout.startAnimation(this.menuShowAnimation);
				} else {
					this.MENU_VISIBLE = ComicMultiTouchViewActivity.MENU_HIDE;
					menuHideAnimation.setAnimationListener(this);
					menuLayout.startAnimation(menuHideAnimation);
				}
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Every touch refreshes the button labels before normal dispatch.
		startUpdate();
		return super.dispatchTouchEvent(ev);
	}

	public final void startUpdate()
	{
		// Labels are refreshed on each call; only the first call while updating is false blanks
		// them, restores them and starts a DelayedUpdateTask with 5000, and later calls stop after
		// the refresh.
		synchronized (this)
		{
			updateLabels();
			if ( !this.updating )
			{
				this.updating = true;
				blankLabels();
				
				Iterator iterator = this.labels.keySet().iterator();
				while (iterator.hasNext()) {
					String key = (String) iterator.next();
					TextView view = (TextView) this.findButton(key);
					view.setText((String) this.labels.get(key));
				}
				updateLabels();
				new DelayedUpdateTask(this).execute(new Integer[] { 5000 });
			}
			else
			{
				return;
			}
		}
	}
	public final void blankLabels(){
		
		Iterator iterator = this.labels.keySet().iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			TextView view = (TextView) this.findButton(key);
			// Six spaces rather than an empty string, so each label keeps some text width.
			view.setText("      ");
		}
	}
	
	public final synchronized boolean nextPage(){
		
		// Returns false at the last page. The index moves first so updateLabels and refreshPage
		// both see the new page.
		if (this.currentPage + 1 >= this.pageCount) {
			return false;
		}
		this.currentPage = this.currentPage + 1;
		this.updateLabels();
		refreshPage();
		this.viewFlipper.setInAnimation(nextAnimation);
		// The flipper holds only pageView in this code, so showNext redisplays it and the
		// in-animation is what the reader sees.
		this.viewFlipper.showNext();
		return true;
	}

	public final synchronized boolean prevPage(){
		
		// Returns false on the first page; otherwise it mirrors nextPage with the other animation.
		if(this.currentPage <=  0) {
			return false;
		} 
		this.currentPage = this.currentPage - 1;
		this.updateLabels();
		refreshPage();
		this.viewFlipper.setInAnimation(prevAnimation);
		this.viewFlipper.showPrevious();
		return true;
	}

	public final boolean refreshPage(){
		// Resetting to MENU_NONE makes the back key act as on the reader again.
		this.SETTING_MENU = MENU_NONE;
		return loadCurrentPage(this.pageView);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Registered only on the hide animation, so this runs when the menu finishes sliding out.
		this.menuLayout.setVisibility(LinearLayout.GONE);
		this.rootLayout.removeView(this.menuLayout);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * 指定されたidのマンガが指定されたページIDでしおり登録されているか
	 * @param comicId マンガID
	 * @param pageId 判定するページインデックス
	 * @return しおり登録されている場合、true
	 */
	protected final boolean isBookmarked(int comicId, int pageId){

		ArrayList ids = loadGalleryIds(comicId);
		// Page indices are stored as strings, so the lookup compares string forms.
		return ids.contains(String.valueOf(pageId));
	}

	/**
	 * 指定されたidのマンガの、指定されたページをしおり登録する。
	 * @param comicId マンガID
	 * @param pageId ページインデックス
	 */
	protected final void addBookmark(int comicId, int pageId){
		ArrayList idArray = this.loadGalleryIds(comicId);
		// An existing entry is moved to the front instead of duplicated. A 21st entry drops the
		// last one, the oldest, so at most 20 are kept.
		idArray.remove(String.valueOf(pageId));
		idArray.add(0, String.valueOf(pageId));
		if ( idArray.size() > 20 )
			idArray.remove(idArray.size() -1);
		saveGalleryIds(comicId, idArray);
	}

	/* Activity methods */
	@Override
	public void onCreate(Bundle bundle) {
		System.gc();
		prefs = this.getPreferences(MODE_PRIVATE);
		comicId = super.getIntent().getIntExtra("id", 0);
		this.loadLabels();
		prefs = this.getPreferences(MODE_PRIVATE);
		boolean resume = false;
		resume = super.getIntent().getBooleanExtra("resume", resume);
		String loadedPage = "";
		if (resume) {
			// Resume page is read from the key written by onPause, "<comicId>resume_page".
			loadedPage = prefs.getString(comicId + "resume_page", "");
			this.currentPage = loadedPage == null || loadedPage == "" ? 0
					: Integer.valueOf(loadedPage);
		}

		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		screenHeight = display.getHeight();

		// For menu Animation
		menuShowAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		menuShowAnimation.setDuration(500);
		menuShowAnimation.setFillAfter(true);

		menuHideAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f);
		menuHideAnimation.setDuration(500);
		menuHideAnimation.setFillAfter(true);

		galleries = (ArrayList) super.getIntent().getSerializableExtra(
				"galleries");
		// The intent must carry the galleries list; every page index and the page count come from
		// it.
		this.pageCount = galleries.size();

		String pageIndicatorLabel = String.valueOf(this.currentPage + 1) + "/"
				+ String.valueOf(this.pageCount);

		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		this.settingLayout = (FrameLayout) inflater.inflate(
				R.layout.setting, null);
		this.rootLayout = new FrameLayout(this.getApplicationContext());
		this.rootLayout.setLayoutParams(new ViewGroup.LayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT)));
		pageView = new ZoomableImageView(this, this.getApplicationContext());
		
		this.viewFlipper = new ViewFlipper(this.getApplicationContext());
		viewFlipper.addView(this.pageView);
		this.rootLayout.addView(this.viewFlipper);
		// The first page is loaded before settingLayout is added, and the later child of the
		// FrameLayout draws on top, so the button grid overlays the page.
		this.refreshPage();
	

		this.rootLayout.addView(this.settingLayout);
		this.menuLayout = new LinearLayout(this);
		this.menuLayout.setVisibility(LinearLayout.GONE);
		setContentView(this.rootLayout);
		super.onCreate(bundle);
		// Labels are loaded again before resetBackgrounds and bindButtons, which need
		// settingLayout in place.
		this.loadLabels();
		this.resetBackgrounds();
		this.bindButtons();
		if ( this.labels.get(this.BOTTOM_LEFT).equals("次へ"))
			this.nextOnLeft = false;
		else
			this.nextOnLeft = true;
		
		this.updateLabels();
		// Overwrites the indicator with the text computed earlier from the start page, which
		// matches updateLabels.
		this.pageIndicator.setText(pageIndicatorLabel);
		
		if (nextOnLeft) {
			nextAnimation = AnimationUtil.forwardAnimation();
			prevAnimation = AnimationUtil.backwardAnimation();
		} else {
			nextAnimation = AnimationUtil.backwardAnimation();
			prevAnimation = AnimationUtil.forwardAnimation();
		}
		
		prevButton.setOnClickListener(new ViewNextClickListener(this));

		nextButton.setOnClickListener(new ViewPrevClickListener(this));
		
		pageListButton.setOnClickListener(new ViewDisableClickListener(this));

		bookmarkListButton.setOnClickListener(new ViewEnableClickListener(this));

		bookmarkButton
				.setOnClickListener(new ViewBookmarkClickListener(this));

		this.startUpdate();
	}

	@Override
	protected void onDestroy() {
		try
		{

			// Removes the sample archive and its extracted folder under the save directory; errors
			// are ignored so super.onDestroy always runs.
			FileUtils2.delete(new File(AppConfig.saveDirectory + "comic_sample.zip"));
			FileUtils2.delete(new File(AppConfig.saveDirectory + "comic_sample"));
			Thread.sleep(500);
		}
		catch(Exception e)
		{
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		int currentPage = this.currentPage;
		// Without a comic id there is no key to save under, so nothing is written.
		if (comicId == 0) {
			return;
		}
		SharedPreferences sharedPref = this.prefs;
		Editor editor = sharedPref.edit();
		editor.putString(comicId + "resume_page", String.valueOf(currentPage));
		editor.commit();
	}
}
