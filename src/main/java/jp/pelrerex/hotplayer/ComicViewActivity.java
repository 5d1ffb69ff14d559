/*
 * Shows a list of image pages passed in the launching intent one at a time, with a grid of nine
 * configurable touch buttons laid over the page. onCreate reads the gallery id, an optional resume
 * page and the button labels from preferences, builds the view tree, decodes the current page and
 * attaches listeners. nextPage and previousPage change currentPage, refresh the labels, decode the
 * new page and animate the flipper. Bookmarks are kept per gallery id as a comma-separated list of
 * zero-based page indexes in the activity's private preferences. showControls and hideControls
 * toggle the overlay, with the pageBusy flag gating repeats until clearPageBusy runs, and onPause
 * stores the page for a later resume.
 */
package jp.pelrerex.hotplayer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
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
import android.widget.ZoomControls;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import jp.pelrerex.hotplayer.adapter.PageNumberAdapter;
import jp.pelrerex.hotplayer.task.DelayedUpdateTask;
import jp.pelrerex.hotplayer.library2.ImageItem;
import jp.pelrerex.hotplayer.settings.AppConfig;
import jp.pelrerex.hotplayer.settings.ResourceHelper;
import jp.pelrerex.hotplayer.ui.CustomToast;
import jp.pelrerex.hotplayer.ui.ScaleView;
import jp.pelrerex.hotplayer.utility.AnimationUtil;
import jp.pelrerex.hotplayer.utility.DensityUtil;
import jp.pelrerex.hotplayer.utility.FileUtils2;

/**
 * Of the gesture callbacks, only onDown does work. The animation listener role serves
 * slideOutAnimation, so onAnimationEnd detaches the menu after it slides away.
 */
public class ComicViewActivity extends BaseActivity implements GestureDetector.OnDoubleTapListener,
		GestureDetector.OnGestureListener, Animation.AnimationListener {

	/**
	 * Position keys for the nine buttons. The same key indexes both labels and viewIds, so
	 * findButton can resolve a label's key to its view.
	 */
	String KEY_TOP_LEFT = "TOP_LEFT";
	String KEY_TOP_CENTER = "TOP_CENTER";
	String KEY_TOP_RIGHT = "TOP_RIGHT";
	String KEY_CENTER_LEFT = "CENTER_LEFT";
	String KEY_CENTER_CENTER = "CENTER_CENTER";
	String KEY_CENTER_RIGHT = "CENTER_RIGHT";
	String KEY_BOTTOM_LEFT = "BOTTOM_LEFT";
	String KEY_BOTTOM_CENTER = "BOTTOM_CENTER";
	String KEY_BOTTOM_RIGHT = "BOTTOM_RIGHT";
	// button key -> resource ID
	private HashMap viewIds = new ViewIdMap(this);

	// 1 while the page list is shown
	private int pageListShown = 0;
	/**
	 * 1 while the slide-in menu is up and 0 otherwise; the MENU key toggles it and BACK clears it.
	 */
	private int menuShown = 0;
	/**
	 * Pixel size of the default display, read once in onCreate. onDown measures taps against it,
	 * and showPageList uses the height to centre the list.
	 */
	private float screenWidth;
	private float screenHeight;
	/**
	 * Set as the flipper's in-animation before each page change; which of the pair plays forward
	 * depends on rightToLeft.
	 */
	private Animation nextAnimation = null;
	private Animation prevAnimation = null;
	/**
	 * ImageItem list from the "galleries" extra; its size fixes pageCount, and page index i maps
	 * to galleries.get(i).
	 */
	ArrayList galleries = null;
	/**
	 * Preference key for this gallery's bookmarks; with "resume_page" appended, it is also the key
	 * for the resume page.
	 */
	int galleryId = 0;
	FrameLayout rootLayout = null;
	private FrameLayout settingLayout = null;
	private LinearLayout menuLayout = null;
	private ListView pageListView = null;
	private ViewFlipper pageFlipper = null;
	/* package */ScaleView scaleView = null;
	/**
	 * Width in pixels (70dp) of the bottom-corner strips where onDown turns a tap into a page
	 * turn.
	 */
	private float edgeSize;

	/**
	 * Assigned by bindButtons according to label text rather than position, and left null when no
	 * label matches; updateLabels dereferences prevButton, nextButton and bookmarkButton.
	 */
	private TextView nextButton = null;
	private TextView prevButton = null;
	private TextView pageCounter = null;

	TextView bookmarkButton = null;

	private TextView bookmarkListButton = null;
	private TextView pageListButton = null;

	// zero-based index of the page shown
	int currentPage = 0;
	// number of pages
	private int pageCount = 0;

	/**
	 * Set by showControls and cleared only through clearPageBusy; while it is set, showControls
	 * does no more than refresh the labels.
	 */
	private boolean pageBusy = false;

	// currently used
	Bitmap currentBitmap = null;
	/**
	 * Private activity preferences holding bookmarks and resume pages. onCreate assigns this
	 * before any bookmark lookup runs.
	 */
	private SharedPreferences prefs = null;

	// helper for bookmark page
	ArrayList selectedGalleries = null;

	/**
	 * Recomputed in onCreate from the bottom-left label, after the ScaleView has already been
	 * built with the initial value.
	 */
	private boolean rightToLeft = true;

	/**
	 * Zoom-out is disabled at start and after every page turn, because the scale is reset to its
	 * base.
	 */
	ZoomControls zoomControls = null;

	/**
	 * Slides the menu in from one parent height above to its place, and back out, over 500 ms;
	 * fill-after holds the end position.
	 */
	private TranslateAnimation slideInAnimation = null;
	private TranslateAnimation slideOutAnimation = null;
	/**
	 * Maps each position key to its label text, read from the "SettingActivity" preferences.
	 */
	private HashMap labels = new HashMap();
	private LinearLayout controlsLayout = null;

	boolean unusedFlag = true;

	/**
	 * Reads the file head into a buffer, recycles the previous page bitmap and decodes the new one
	 * into currentBitmap. The file is opened read-only.
	 */
	private Bitmap scanFolder(String filePath) {

		RandomAccessFile raf = null;

		// 読み込みサイズ (最大64KB)
		int byteSize;

		try {
			File file = new File(filePath);
			// Opened read-only; the finally block closes it on every path.
			raf = new RandomAccessFile(file, "r");

			// The length is cast to int, so the whole file must fit in one array.
			int lengthInt = (int) raf.length();
			// Head size is 64KB, or the length rounded down to a multiple of 16 for smaller files.
			// A 1000-byte file gives 1000/16*16 = 992.
			byteSize = 64 * 1024;
			if (lengthInt < 64 * 1024) {
				byteSize = lengthInt / 16 * 16;
			}

			// Decodes at full resolution (sample size 1) with purgeable pixel memory.
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 1;
			opts.inPurgeable = true;

			// read the head (up to 64KB)
			byte[] buf = new byte[lengthInt];
			// The head and the tail are read separately and joined in buf.
			byte dedicatedBytes[] = new byte[byteSize];
			raf.seek(0);
			raf.read(dedicatedBytes, 0, byteSize);
			// the head goes first, the rest of the file after it
			System.arraycopy(dedicatedBytes, 0, buf, 0, byteSize);
			// Reads the remainder after the head into buf. For 1000 bytes that is the last 8 bytes
			// into buf[992..999]; for 100000 bytes it is 34464 bytes after the 65536-byte head.
			raf.read(buf, byteSize, lengthInt - byteSize);
			ByteArrayInputStream bais = new ByteArrayInputStream(buf);
			// Frees the previous page's pixels before decoding the next. showPageImage hands the
			// new bitmap to the view right after, so the recycled one is not drawn.
			if (currentBitmap != null) {
				currentBitmap.recycle();
			}

			// decodeStream returns null for undecodable data, leaving currentBitmap null.
			currentBitmap = BitmapFactory.decodeStream(bais, null, opts);

		} catch (IOException e) {
			// on an I/O error no page bitmap is returned
			return null;

		} catch (Exception e2) {
			// Other exceptions are only logged and fall through to the final return.
			e2.printStackTrace();

		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// If a non-I/O exception is thrown before the decode, the field keeps its earlier value, and that
		// value is returned.
		return currentBitmap;
	}

	/**
	 * Joins the list with commas and drops the trailing one, so ["5","2"] is stored as "5,2" and
	 * an empty list as "".
	 */
	private void saveBookmarks(int galleryId, ArrayList bookmarks) {
		StringBuilder sb = new StringBuilder();
		for (Object row : bookmarks) {
			sb.append((String) row);
			sb.append(",");
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		// Preferences are fetched again here, so the write goes to the same private store that
		// loadBookmarks reads.
		prefs = super.getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(String.valueOf(galleryId), sb.toString());
		// commit writes synchronously, so the next loadBookmarks sees the change.
		editor.commit();
	}

	private boolean showPageImage(ImageView view) {
		// Showing a page means leaving the page list, so BACK no longer treats the list as open.
		pageListShown = 0;

		try {
			// A currentPage outside galleries throws here, and the catch turns that into a false
			// return.
			currentBitmap = scanFolder(((ImageItem) galleries.get(currentPage))
					.getImageUrl());
			// FIT_CENTER with adjusted bounds scales the whole page to fit the view. The view is
			// made non-clickable and non-focusable so that taps reach the overlay buttons.
			view.setAdjustViewBounds(true);
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			view.setClickable(false);
			view.setFocusable(false);
			view.setFocusableInTouchMode(false);
			view.setImageBitmap(currentBitmap);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	private View findButton(String name) {
		// The cast unboxes the stored resource id; a key absent from viewIds fails with a
		// NullPointerException.
		return settingLayout.findViewById((Integer) viewIds.get(name));
	}

	private ArrayList loadBookmarks(int galleryId) {
		// Splitting the default "" gives one empty element, which the next check turns into an
		// empty list.
		String strList = prefs.getString(String.valueOf(galleryId), "");
		String[] list = strList.split(",");
		if (list.length == 0 || list[0].length() == 0) {
			// A capacity of 21 covers addBookmark's peak size before it trims back to 20.
			return new ArrayList(21);
		} else {
			// The result is copied into an ArrayList because the list from Arrays.asList is
			// fixed-size and callers add and remove.
			return new ArrayList(Arrays.asList(list));
		}
	}

	private void loadLabels() {

		// Keys here are lowercase; the defaults give a layout whose bottom-left is "次へ", which
		// onCreate reads as left-to-right.
		SharedPreferences sp = this.getSharedPreferences("SettingActivity", MODE_PRIVATE);
		labels.put(KEY_TOP_LEFT, sp.getString("top_left", "ページ一覧"));
		labels.put(KEY_TOP_CENTER, sp.getString("top_center", "しおりを挟む/外す"));
		labels.put(KEY_TOP_RIGHT, sp.getString("top_right", "しおり一覧"));
		labels.put(KEY_CENTER_LEFT, sp.getString("center_left", "設定不可"));
		labels.put(KEY_CENTER_CENTER, sp.getString("center_center", "設定不可"));
		labels.put(KEY_CENTER_RIGHT, sp.getString("center_right", "設定不可"));
		labels.put(KEY_BOTTOM_LEFT, sp.getString("bottom_left", "次へ"));
		labels.put(KEY_BOTTOM_CENTER, sp.getString("bottom_center", "設定不可"));
		labels.put(KEY_BOTTOM_RIGHT, sp.getString("bottom_right", "前へ"));
	}

	private void colorButtons() {

		// Alpha 00 makes the colour fully transparent, so the page shows through every cell and
		// button.
		int clear = Color.parseColor("#00FFFFFF");
		/*
		 * set color for each layout.
		 */
		settingLayout.findViewById(R.id.top_left_layout).setBackgroundColor(clear);
		settingLayout.findViewById(R.id.top_center_layout).setBackgroundColor(clear);
		settingLayout.findViewById(R.id.top_right_layout).setBackgroundColor(clear);
		settingLayout.findViewById(R.id.center_left_layout).setBackgroundColor(clear);
		settingLayout.findViewById(R.id.center_center_layout).setBackgroundColor(clear);
		settingLayout.findViewById(R.id.center_right_layout).setBackgroundColor(clear);
		settingLayout.findViewById(R.id.bottom_left_layout).setBackgroundColor(clear);
		settingLayout.findViewById(R.id.bottom_center_layout).setBackgroundColor(clear);
		settingLayout.findViewById(R.id.bottom_right_layout).setBackgroundColor(clear);

		/*
		 * set color for each button.
		 */
		Iterator it = viewIds.keySet().iterator();
		// Clears each button's background in the same way as the nine cells above.
		while (it.hasNext()) {
			int resId = (Integer) viewIds.get((String) it.next());
			settingLayout.findViewById(resId).setBackgroundColor(clear);
		}
	}

	private void bindButtons() {
		String label;
		Iterator labelMap = labels.keySet().iterator();
		while (labelMap.hasNext()) {
			String buttonName = (String) labelMap.next();
			label = (String) labels.get(buttonName);
			// The label "設定不可" hides a button, except at bottom centre, which always becomes the
			// page counter.
			if (label.equals("設定不可") && !buttonName.equals(KEY_BOTTOM_CENTER)) {
				findButton(buttonName).setVisibility(View.INVISIBLE);
			} else {
				// The role comes from the label text, so moving "前へ" to another cell moves the
				// previous-page button with it.
				TextView button = (TextView) findButton(buttonName);
				if (label.equals("前へ")) {
					prevButton = button;
				} else if (label.equals("次へ")) {
					nextButton = button;
				} else if (label.equals("しおりを挟む/外す")) {
					bookmarkButton = button;
				} else if (label.equals("しおり一覧")) {
					bookmarkListButton = button;
				} else if (label.equals("ページ一覧")) {
					pageListButton = button;
				}
			}
		}
		// The counter is bound by position, whatever its label says.
		pageCounter = (TextView) findButton(KEY_BOTTOM_CENTER);
	}

	/**
	 * Note that updates labels and pageCounter.
	 */
	private void updateLabels() {

		// Writes the stored labels first; the prev, next and bookmark texts below then overwrite
		// them.
		Iterator iterator = labels.keySet().iterator();
		while (iterator.hasNext()) {
			String buttonName = (String) iterator.next();
			((TextView) findButton(buttonName)).setText((CharSequence) labels.get(buttonName));
		}
		// With 10 pages, currentPage 0 blanks prev, 9 shows "LAST PAGE" on next, and the rest show
		// both. With one page the first branch wins.
		if (currentPage <= 0) {
			prevButton.setText("");
			nextButton.setText("次へ");
		} else {
			if (currentPage + 1 >= pageCount) {
				prevButton.setText("前へ");
				nextButton.setText("LAST PAGE");
			} else {
				prevButton.setText("前へ");
				nextButton.setText("次へ");
			}
		}
		// Shown one-based, so currentPage 4 of 10 reads "5/10".
		pageCounter
				.setText(String.valueOf(currentPage + 1) + "/" + String.valueOf(pageCount));

		// Reads the bookmarks from preferences on every call.
		bookmarkButton.setText(hasBookmark(galleryId, currentPage) ? "しおりを外す"
				: "しおりを挟む");

	}

	/* package */final void removeBookmark(int galleryId, int curPage) {

		ArrayList markedPages = loadBookmarks(galleryId);
		// Removes the matching page string; a page that was not marked leaves the list unchanged.
		markedPages.remove(String.valueOf(curPage));
		saveBookmarks(this.galleryId, markedPages);

	}

	/**
	 * Shows the page list.
	 *
	 * @param bookmarkedOnly
	 */
	/* package */final void showPageList(boolean bookmarkedOnly) {
		ArrayList markedPageInGallery = loadBookmarks(galleryId);
		PageNumberAdapter adapter = null;
		if (bookmarkedOnly) {
			// Without bookmarks, a toast is shown and the content view stays as it was.
			if (markedPageInGallery.size() == 0) {
				CustomToast.makeCustomToast(
						getApplicationContext(), ResourceHelper
								.getStringResource(this, R.string.I0007),
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				// Items follow bookmark order, newest first, because addBookmark inserts at the
				// front.
				selectedGalleries = new ArrayList();

				for (Object id : markedPageInGallery) {
					// Stored indexes must be valid positions in galleries, or get throws.
					int i = Integer.parseInt((String) id);
					selectedGalleries.add(galleries.get(i));
				}
				adapter = new PageNumberAdapter(this, selectedGalleries);
				adapter.setMarks(galleries);
			}
		} else {
			adapter = new PageNumberAdapter(this, galleries);
		}
		pageListShown = 1;
		adapter.setMarkedPages(markedPageInGallery);
		pageListView = new ListView(this);
		pageListView.setAdapter(adapter);
		// Half the number of 40dp rows that fit on screen. A 1280px screen with 80px rows gives
		// 16/2 = 8, so page 20 selects row 12 and the current page sits near the middle.
		int nInc = (int) ((screenHeight / DensityUtil.dpToPx(this, 40)) / 2);

		/*
		 * set selection to upper by ITEM_SIZE/2
		 */
		int positonToMove = currentPage - nInc;
		if (positonToMove > 0) {
			// The selection is clamped to pageCount when the offset runs past the end.
			pageListView.setSelection(positonToMove < pageCount ? positonToMove : pageCount);
		} else {
			pageListView.setSelection(0);
		}
		// Replaces the whole content view; BACK restores rootLayout while pageListShown is 1.
		super.setContentView(pageListView);
		pageListView.setOnItemClickListener(new PageSelectItemClickListener(this, bookmarkedOnly));
	}

	/* package */final boolean hasBookmark(int galleryId, int targetPage) {
		return loadBookmarks(galleryId).contains(String.valueOf(targetPage));
	}

	/* package */final void addBookmark(int galleryId, int targetPage) {

		ArrayList markedPages = loadBookmarks(galleryId);
		// Removing before inserting at the front moves an existing mark to the top instead of
		// duplicating it.
		markedPages.remove(String.valueOf(targetPage));
		markedPages.add(0, String.valueOf(targetPage));
		// keep at most 20 bookmarks
		if (markedPages.size() > 20)
			markedPages.remove(markedPages.size() - 1);
		// Written under the galleryId that was passed in.
		saveBookmarks(galleryId, markedPages);
	}

	public final boolean showCurrentPage() {
		// Decodes into scaleView, the only child of the flipper.
		return showPageImage(scaleView);
	}

	public final void clearPageBusy() {
		// Lets the next showControls rebuild the overlay.
		this.pageBusy = false;
	}

	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-down events are handled; everything else goes to the default dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {

			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// Leaving the page list decodes the page again and puts the reader layout back.
				if (pageListShown == 1) {
					showCurrentPage();
					setContentView(rootLayout);
					return true;
				}

				// The menu is removed in onAnimationEnd after the slide-out finishes, not here.
				if (menuShown == 1) {
					menuShown = 0;
					slideOutAnimation.setAnimationListener(this);
					menuLayout.startAnimation(slideOutAnimation);
					return true;
				}

				super.finish();
				return true;

			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				if (menuShown == 0) {
					menuShown = 1;
					// Removing first keeps addView from rejecting a view that still has a parent,
					// for example after a slide-out that has not ended.
					rootLayout.removeView(menuLayout);
					rootLayout.addView(menuLayout);
					menuLayout.setVisibility(View.VISIBLE);
					menuLayout.startAnimation(slideInAnimation);
				} else {
					menuShown = 0;
					slideOutAnimation.setAnimationListener(this);
					menuLayout.startAnimation(slideOutAnimation);
				}
				return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}

	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#dispatchTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every touch refreshes the overlay before normal dispatch.
		showControls();
		return super.dispatchTouchEvent(event);
	}

	/*
	 * Writes the labels onto the buttons, shows the zoom controls
	 * and starts DelayedUpdateTask with a 5000 ms delay.
	 */
	public final void showControls() {
		synchronized (this) {
			// Labels are refreshed even when the busy flag makes the method return early.
			updateLabels();
			if (this.pageBusy) {
				return;
			}

			this.pageBusy = true;

			// Blanks everything before rewriting, so the labels and the counter are rebuilt from
			// labels and currentPage.
			hideControls();

			for (Iterator iterator = labels.keySet().iterator(); iterator.hasNext();) {
				String buttonName = (String) iterator.next();
				((TextView) findButton(buttonName))
						.setText((CharSequence) labels.get(buttonName));
			}

			controlsLayout.setVisibility(View.VISIBLE);
			updateLabels();

			new DelayedUpdateTask(this).execute(5000);
		}
	}

	/*
	 * Blanks the button labels and hides the zoom controls.
	 */
	public final void hideControls() {

		// Overwrites each label with spaces; the click listeners stay attached.
		for (Iterator iterator = labels.keySet().iterator(); iterator.hasNext();) {
			String buttonName = (String) iterator.next();
			((TextView) findButton(buttonName)).setText("      ");
		}

		// GONE takes the zoom controls out of layout, not just out of sight.
		controlsLayout.setVisibility(View.GONE);
	}

	/**
	 * Move to next page.<br>
	 * Nevermind left-to-right or right-to-left.
	 */
	public synchronized final boolean nextPage() {
		// With 10 pages, currentPage 9 returns false without touching the view.
		if (currentPage + 1 >= pageCount) {
			return false;
		}

		this.zoomControls.setIsZoomInEnabled(true);
		this.zoomControls.setIsZoomOutEnabled(false);
		this.scaleView.resetScale();

		// Incremented before updateLabels and showCurrentPage, since both read currentPage.
		currentPage += 1;
		updateLabels();
		showCurrentPage();
		// The flipper's single child is shown again with the in-animation, now holding the new
		// bitmap.
		pageFlipper.setInAnimation(nextAnimation);
		pageFlipper.showNext();
		return true;
	}

	/**
	 * Move to previous page.<br>
	 * Nevermind left-to-right or right-to-left.
	 */
	public synchronized final boolean previousPage() {

		// On the first page, nothing changes and false is returned.
		if (currentPage <= 0) {
			return false;
		}

		this.zoomControls.setIsZoomInEnabled(true);
		this.zoomControls.setIsZoomOutEnabled(false);
		this.scaleView.resetScale();

		currentPage -= 1;
		updateLabels();
		showCurrentPage();
		pageFlipper.setInAnimation(prevAnimation);
		pageFlipper.showPrevious();
		return true;
	}

	public final float getScreenWidth() {
		return screenWidth;
	}

	public final float getScreenHeight() {
		return screenHeight;
	}

	public final float getEdgeSize() {
		return edgeSize;
	}

	/*
	 * (非 Javadoc)
	 * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(android.view.animation.Animation)
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		// hide
		menuLayout.setVisibility(View.GONE);
		// The listener is attached only to slideOutAnimation, so this runs once the menu has left
		// the screen.
		rootLayout.removeView(menuLayout);
	}

	/*
	 * (非 Javadoc)
	 * @see android.view.animation.Animation.AnimationListener#onAnimationRepeat(android.view.animation.Animation)
	 */
	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/*
	 * (非 Javadoc)
	 * @see android.view.animation.Animation.AnimationListener#onAnimationStart(android.view.animation.Animation)
	 */
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Requests a collection before large bitmaps are decoded.
		System.gc();

		prefs = super.getPreferences(MODE_PRIVATE);
		Intent intent = super.getIntent();

		galleryId = intent.getIntExtra("id", 0);
		loadLabels();

		prefs = super.getPreferences(MODE_PRIVATE);
		if (super.getIntent().getBooleanExtra("resume", false)) {

			// The key joins the id and the suffix, so gallery 12 uses "12resume_page".
			String page = prefs.getString(galleryId + "resume_page", "");

			currentPage = (page != null && page != "") ? Integer.valueOf(page) : 0;
		}

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		screenWidth = disp.getWidth();
		screenHeight = disp.getHeight();
		// Y goes from -1.0 to 0.0 of the parent, sliding the menu down from the top; slide-out
		// reverses it.
		slideInAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		this.slideInAnimation.setDuration(500);
		this.slideInAnimation.setFillAfter(true);
		slideOutAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f);
		this.slideOutAnimation.setDuration(500);
		this.slideOutAnimation.setFillAfter(true);

		edgeSize = DensityUtil.dpToPx(this, 70);
		// A missing extra leaves galleries null, and size() then throws.
		galleries = (ArrayList) super.getIntent().getSerializableExtra("galleries");
		pageCount = galleries.size();

		// Computed now and written to the counter only after bindButtons has found the counter
		// view.
		String pageString = String.valueOf(currentPage + 1) + "/" + String.valueOf(pageCount);

		/*
		 * write components
		 */

		settingLayout = (FrameLayout) ((LayoutInflater) this
				.getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.setting, null);
		rootLayout = new FrameLayout(this.getApplicationContext());
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(
				new LinearLayout.LayoutParams(-1, -1)));
		controlsLayout = new LinearLayout(this);
		controlsLayout.setLayoutParams(new ViewGroup.LayoutParams(
				new LinearLayout.LayoutParams(-1, -1)));
		controlsLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		zoomControls = new ZoomControls(this.getApplicationContext());
		controlsLayout.addView(zoomControls,
				new LinearLayout.LayoutParams(
						(int) DensityUtil.dpToPx(this, 160),
						(int) DensityUtil.dpToPx(this, 80)));
		// Built while rightToLeft still holds its initial value true.
		scaleView = new ScaleView(this.getApplicationContext(), rightToLeft);
		this.pageFlipper = new ViewFlipper(this.getApplicationContext());
		pageFlipper.addView(scaleView);
		rootLayout.addView(this.pageFlipper);
		// Decodes the starting page before the view tree is attached.
		showCurrentPage();
		settingLayout.addView(controlsLayout);
		// Added after the flipper, so the button grid lies over the page.
		rootLayout.addView(settingLayout);
		menuLayout = new LinearLayout(this);
		menuLayout.setVisibility(View.GONE);
		setContentView(rootLayout);
		super.onCreate(savedInstanceState);

		/*
		 * bind emulated buttons to press-enable elements.
		 */
		loadLabels();
		// Buttons must be bound before updateLabels, which dereferences prevButton, nextButton and
		// bookmarkButton.
		colorButtons();
		bindButtons();
		// A bottom-left "次へ" means left-to-right reading; any other label means right-to-left.
		if (((String) labels.get(KEY_BOTTOM_LEFT)).equals("次へ")) {
			this.rightToLeft = false;
		} else {
			this.rightToLeft = true;
		}
		updateLabels();
		pageCounter.setText(pageString);
		// The two animations swap roles with the reading direction.
		if (rightToLeft) {
			nextAnimation = AnimationUtil.forwardAnimation();
			prevAnimation = AnimationUtil.backwardAnimation();
		} else {
			nextAnimation = AnimationUtil.backwardAnimation();
			prevAnimation = AnimationUtil.forwardAnimation();
		}

		/*
		 * set listeners
		 */
		zoomControls.setIsZoomOutEnabled(false);
		zoomControls.setOnZoomInClickListener(new ZoomInClickListener(this));
		zoomControls.setOnZoomOutClickListener(new ZoomOutClickListener(this));
		prevButton.setOnClickListener(new ForwardClickListener(this));
		nextButton.setOnClickListener(new BackClickListener(this));
		bookmarkListButton.setOnClickListener(new ShowBarClickListener(this));
		pageListButton.setOnClickListener(new HideBarClickListener(this));
		bookmarkButton.setOnClickListener(new BookmarkClickListener(this));
		// The overlay is shown once at start so the buttons are visible.
		showControls();

	}

	/**
	 * 一時ファイルを削除する。
	 */
	@Override
	protected void onDestroy() {
		try {
			// Removes both the archive and the folder named comic_sample under the save directory.
			// Any exception is swallowed so that super.onDestroy still runs.
			FileUtils2.delete(new File(AppConfig.saveDirectory + "comic_sample.zip"));
			FileUtils2.delete(new File(AppConfig.saveDirectory + "comic_sample"));
			// Blocks the calling thread for 500 ms before the activity is torn down.
			Thread.sleep(500);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/*
	 * (非 Javadoc)
	 * @see android.view.GestureDetector.OnDoubleTapListener#onDoubleTap(android.
	 * view.MotionEvent)
	 */
	@Override
	public boolean onDoubleTap(MotionEvent event) {
		return false;
	}

	/*
	 * (非 Javadoc)
	 * @see android.view.GestureDetector.OnDoubleTapListener#onDoubleTapEvent(
	 * android.view.MotionEvent)
	 */
	@Override
	public boolean onDoubleTapEvent(MotionEvent event) {
		return false;
	}

	/*
	 * (非 Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onDown(android.view.MotionEvent
	 * )
	 */
	@Override
	public boolean onDown(MotionEvent event) {
		showControls();
		float downX = event.getX(), downY = event.getY(), X = 0, Y = 0;
		// X is the distance from the right edge and Y the distance from the bottom.
		X = screenWidth - downX;
		Y = screenHeight - downY;

		// Only taps within edgeSize of the bottom can turn a page.
		if (Y > edgeSize) {
			return false;
		}

		// With width 720 and edge 140, a tap at x 650 gives X 70, in the right strip, and a tap at
		// x 50 gives X 670 > 580, in the left strip.
		if (X < edgeSize) {
			if (rightToLeft) {
				previousPage();
			} else {
				nextPage();
			}
			return true;
		}

		if (X > screenWidth - edgeSize) {
			if (rightToLeft) {
				nextPage();
			} else {
				previousPage();
			}
			return true;
		}

		// Bottom taps between the two strips are not consumed.
		return false;
	}

	/*
	 * (非 Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onFling(android.view.MotionEvent
	 * , android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onFling(MotionEvent event, MotionEvent secondEvent,
			float velocityX, float velocityY) {
		return false;
	}

	/**
	 * Save the page number on pause.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		int recorded = currentPage;

		// Gallery 0, the default when no id extra was given, is not saved.
		if (galleryId == 0) {
			return;
		}

		SharedPreferences.Editor editor = prefs.edit();
		// Stored as a zero-based string index, which onCreate parses back when the resume flag is
		// set.
		editor.putString(galleryId + "resume_page", String.valueOf(recorded));
		editor.commit();

	}

	/*
	 * (非 Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onLongPress(android.view.MotionEvent
	 * )
	 */
	@Override
	public void onLongPress(MotionEvent event) {
	}

	/*
	 * (非 Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onScroll(android.view.MotionEvent
	 * , android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onScroll(MotionEvent event, MotionEvent secondEvent, float distanceX, float distanceY) {
		return false;
	}

	/*
	 * (非 Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onShowPress(android.view.MotionEvent
	 * )
	 */
	@Override
	public void onShowPress(MotionEvent event) {
	}

	/*
	 * (非 Javadoc)
	 * @see android.view.GestureDetector.OnDoubleTapListener#
	 * onSingleTapConfirmed(android.view.MotionEvent)
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
		return false;
	}

	/*
	 * (非 Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onSingleTapUp(android.view.MotionEvent
	 * )
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}
}
