/*
 * Displays a comic's pages through an OpenGL renderer and lays a tap menu, page label and
 * page/bookmark grid over them. onCreate reads the launch extras and fills the page list from an
 * image folder, a plain zip or an encrypted zip. It then stacks the surface, tap controls, grid,
 * top bar and page label in one FrameLayout. While the grid is closed, raw touches go to the
 * renderer, and the page label is refreshed from the renderer's target index. A confirmed single
 * tap toggles the top bar. A configuration change hands the same extras to CurlActivity, and
 * onPause stores the resume page.
 */
package jp.pelrerex.hotplayer;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.pelrerex.hotplayer.adapter.BookmarkCoverAdapter;
import jp.pelrerex.hotplayer.cache2.ReelRenderer;
import jp.pelrerex.hotplayer.collections.ArchiveFileList;
import jp.pelrerex.hotplayer.curl.CurlActivity;
import jp.pelrerex.hotplayer.library2.ImageItem;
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

/**
 * Of the gesture callbacks, onSingleTapConfirmed and onDoubleTapEvent do work; the rest return
 * false or do nothing.
 */
public class ComicGLSurfaceViewActivity extends BaseActivity
        implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
    private GestureDetector gestureDetector;
    /**
     * Whether the top bar and page label are shown; updateNavigation only changes the bookmark
     * icon while this is true.
     */
    private boolean menuVisible = false;
    private boolean configurationChanging = false;
    boolean isSample = false;
    private String filePath = null;
    String userId = null;
    String contentId = null;
    /**
     * contentId cut before its first "sample", so a sample and its full comic share one id for
     * tracking and review URLs.
     */
    private String comicId = null;
    private String decryptionKey = null;
    private String detailPageUrl = null;
    /**
     * Pages in reading order, filled by collectPages; the renderer and grid adapters all index
     * into this list.
     */
    ArchiveFileList pages = null;
    private FrameLayout rootLayout = null;
    private FrameLayout controlLayout = null;
    private FrameLayout topLayout = null;
    private float viewWidth;
    private FrameLayout pageTextLayout = null;
    GridView gridView = null;
    private TextView bottomLeftText = null;
    private TextView bottomRightText = null;
    private TextView pageText = null;
    private TextView spareText1 = null;
    private TextView spareText2 = null;
    private TextView spareText3 = null;
    ImageView rotateButton = null;
    private ImageView bookmarkListButton = null;
    ImageView bookmarkButton = null;
    private ImageView pageListButton = null;
    private ImageView backButton = null;
    /**
     * Page index last reported by the renderer or restored from the resume store; the grid scroll
     * position is derived from it.
     */
    int currentPage = 0;
    private int pageCount = 0;
    private boolean pending = false;

    /**
     * Bookmarked subset built by showGrid; its settings are copied from pages so the adapter loads
     * images the same way.
     */
    ArchiveFileList filteredPages = null;

    private boolean spareFlag = true;
    private TranslateAnimation showAnimation = null;
    private TranslateAnimation hideAnimation = null;
    /**
     * Each key is a zone name that refreshLabels looks up in tapZoneIds to find a label view.
     */
    private HashMap labelTexts = new HashMap();
    boolean touchActive = false;
    /**
     * 1 while the page grid is open, 0 otherwise; at 1 the renderer gets no touches and Back
     * closes the grid.
     */
    int gridState = 0;
    private int spareCounter = 0;
    String topLeftZone = "TOP_LEFT";
    String topCenterZone = "TOP_CENTER";
    String topRightZone = "TOP_RIGHT";
    String centerLeftZone = "CENTER_LEFT";
    String centerCenterZone = "CENTER_CENTER";
    String centerRightZone = "CENTER_RIGHT";
    String bottomLeftZone = "BOTTOM_LEFT";
    String bottomCenterZone = "BOTTOM_CENTER";
    private String bottomCenterLeftZone = "BOTTOM_CENTER_LEFT";
    String bottomRightZone = "BOTTOM_RIGHT";
    private HashMap tapZoneIds = new TapZoneIdMap(this);
    GLSurfaceView glSurfaceView = null;
    ReelRenderer renderer = null;
    boolean spareFlag3 = true;
    /**
     * While true, Back skips the review dialog.
     */
    boolean reviewHandled = false;

    /**
     * Appends pages to pages, recursing into subfolders at their sorted position so nested images
     * keep the folder order.
     */
    private void collectPages(File root) {
        if (FileUtils.isZipFile(root)) {
            // For a zip, the entry names come back already filtered and ordered by ZipUtil and are
            // used as the page URLs unchanged.
            ArrayList entryNames = ZipUtil.listEntries(root.getAbsolutePath(), decryptionKey);
            Iterator it = entryNames.iterator();

            while (it.hasNext()) {
                ImageItem imageItem = new ImageItem();
                imageItem.setImageUrl((String) it.next());
                pages.add(imageItem);
            }
        } else {
            File[] files = root.listFiles();
            // listFiles gives null when root is not a readable directory, in which case nothing is
            // added.
            if (files == null) {
                return;
            }
            // FileNameComparator2 decides page order; changing it reorders the pages, so stored
            // bookmark and resume indices would point at other pages.
            Arrays.sort(files, new FileNameComparator2(this));

            for (File file : files) {
                if (file.isDirectory()) {
                    collectPages(file);
                } else if (FileUtils.isImageFile(file) || FileUtils.isDogFile(file)) {
                    try {
                        ImageItem imageItem = new ImageItem();
                        imageItem.setImageUrl(file.getCanonicalPath());
                        pages.add(imageItem);
                    } catch (IOException ioe) {
                        // A file whose canonical path cannot be resolved is skipped rather than
                        // stopping the scan.
                        continue;
                    }
                }
            }
        }
    }

    private synchronized void refreshPageState() {
        // Keeps the label and currentPage in step with the page the renderer is moving to.
        updateNavigation(renderer.getTargetIndex());
    }

    /**
     * A true argument pins the current orientation and false passes -1 (unspecified) so the system
     * may rotate again. Landscape (2) maps to requested orientation 0 and portrait (1) to 1; any
     * other orientation leaves the request unchanged.
     */
    public final void setRotationEnabled(Boolean rotationEnabled) {
        int requestedOrientation = -1;
        if (rotationEnabled) {
            Configuration configuration = getResources().getConfiguration();
            if (configuration.orientation != 2) {
                if (configuration.orientation == 1) {
                    setRequestedOrientation(1);
                }
                return;
            }

            requestedOrientation = 0;
        }

        setRequestedOrientation(requestedOrientation);
    }

    /**
     * Opens the two-column grid of either every page or only bookmarked pages. Picking a cell is
     * handled by PageSelectListener.
     */
    protected final void showGrid(boolean isBookmark) {
        BookmarkCoverAdapter adapter = null;
        ArrayList markedPages = BookmarkStore.getBookmarks(this, contentId);
        if (isBookmark) {
            // With no bookmarks a toast is shown and the grid stays closed, so gridState is not
            // set.
            if (markedPages.size() == 0) {
                CustomToast.makeCustomToast(getApplicationContext(),
                        ResourceHelper.getStringResource(this, R.string.I0007), Toast.LENGTH_SHORT).show();
                return;
            }

            filteredPages = new ArchiveFileList();
            filteredPages.setDecryptionKey(pages.getDecryptionKey());
            filteredPages.setDirectory(pages.getDirectory());
            filteredPages.setZip(pages.isZip());
            Iterator it = markedPages.iterator();

            while (it.hasNext()) {
                String pageStr = (String) it.next();
                // Bookmarks are stored as page-index strings; a non-numeric entry makes parseInt
                // throw, and negative indices are skipped.
                int page = Integer.parseInt(pageStr);
                if (page < 0) {
                    continue;
                }

                filteredPages.add(pages.get(page));
            }

            adapter = new BookmarkCoverAdapter(this, filteredPages, 2);
            // The full list is passed as filter, so the adapter can relate filtered cells back to
            // their indices in pages.
            adapter.setFilter(pages);
        } else {
            adapter = new BookmarkCoverAdapter(this, pages, 2);
        }

        // Set before the grid becomes visible so dispatchTouchEvent stops feeding the renderer at
        // once.
        gridState = 1;
        adapter.setMarkedPages(markedPages);
        gridView.setAdapter(adapter);
        gridView.setNumColumns(2);
        gridView.setVerticalSpacing((int) DensityUtil.dpToPx(this, 10));
        gridView.setHorizontalSpacing((int) DensityUtil.dpToPx(this, 10));
        gridView.setFastScrollEnabled(true);
        viewWidth = rootLayout.getWidth();
        // Steps back about half a row of 40dp cells from the current page. E.g. 1080px wide at
        // density 3 gives 1080/120/2 = 4, so page 10 selects position 6. The result is clamped to
        // 0..pageCount.
        int row = (int) (viewWidth / DensityUtil.dpToPx(this, 40) / 2.0F);
        int selectionPosition = currentPage - row;
        if (selectionPosition <= 0) {
            selectionPosition = 0;
        } else if (selectionPosition >= pageCount) {
            selectionPosition = pageCount;
        }

        // The top bar and label are hidden so only the grid shows over the pages.
        menuVisible = false;
        topLayout.setVisibility(8);
        pageTextLayout.setVisibility(8);
        gridView.setSelection(selectionPosition);
        gridView.setVisibility(0);
        gridView.setOnTouchListener(new TapDetectorListener(this));
        gridView.setOnItemClickListener(new PageSelectListener(this, isBookmark));
    }

    /**
     * Called from touch handling and from refreshPageState; synchronized with it so the label and
     * currentPage are not updated by two callers at once.
     */
    public final synchronized void updateNavigation(int pageIndex) {
        if (menuVisible) {
            if (BookmarkStore.isBookmarked(this, contentId, pageIndex)) {
                bookmarkButton.setImageResource(R.drawable.re_bookmark_icon);
            } else {
                bookmarkButton.setImageResource(R.drawable.add_bookmark_icon);
            }
        }

        currentPage = pageIndex;
        // Pages are shown one-based, clamped to the page count
        int displayPage = pageIndex + 1;
        // E.g. with 10 pages, index 0 shows 1, index 4 shows 5 and index 12 shows 10.
        if (pageIndex <= 0) {
            displayPage = 1;
        } else if (displayPage >= pageCount) {
            displayPage = pageCount;
        }

        pageText.setText(String.valueOf(displayPage) + "/" + String.valueOf(pageCount));
    }

    /**
     * Hides the top bar and page label and marks the grid closed, so touches reach the renderer
     * again after a pick from the grid.
     */
    static void hideOverlay(ComicGLSurfaceViewActivity activity) {
        activity.menuVisible = false;
        activity.topLayout.setVisibility(8);
        activity.pageTextLayout.setVisibility(8);
        activity.gridState = 0;
    }

    public final void clearPending() {
        pending = false;
    }

    public final void refreshLabels() {
        Iterator it = labelTexts.keySet().iterator();

        while (it.hasNext()) {
            String zoneName = (String) it.next();
            TextView textView = (TextView) controlLayout
                    .findViewById(((Integer) tapZoneIds.get(zoneName)).intValue());
            textView.setText("      ");
        }
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the press of Back is intercepted; its release and every other key go to the default
        // handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back closes the page grid first, otherwise it may open the review dialog
            if (gridState == 1) {
                gridState = 0;
                gridView.setVisibility(8);
                return true;
            }

            boolean handled = false;
            // The review dialog needs a non-sample, encrypted (key present) comic, a network
            // connection and a known base URL.
            if (!reviewHandled && !isSample && decryptionKey != null && NetworkUtils.isNetworkConnected(this)) {
                String baseUrl = ReferrerStore.getBaseUrl(this);
                if (baseUrl != null) {
                    // The URL path carries the comic id, the user id and an HMAC of the decryption
                    // key.
                    String reviewUrl = baseUrl + "wv/recommend/" + comicId + "/" + userId
                            + "/" + CryptoUtil.hmacSign(decryptionKey);
                    // Analytics details handed to the dialog for its review event.
                    Map gaParams = new HashMap();
                    gaParams.put("contentId", comicId);
                    gaParams.put("application", getApplication());
                    gaParams.put("category", "Comic");
                    gaParams.put("action", "Review");

                    new DialogEx.Builder(this)
                            .setUrl(reviewUrl, true)
                            .setGaObject(gaParams)
                            .setOnDismisListener(new FinishOnDismissListener(this))
                            .show();
                    // Back is consumed here; the dismiss listener decides what follows.
                    handled = true;
                }
            }

            if (handled) {
                return true;
            }
        }

        // Otherwise default Back handling applies, which normally finishes the activity.
        return super.dispatchKeyEvent(event);
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        // While the grid is closed, the renderer sees each raw event before the gesture detector,
        // which runs via super and onTouchEvent.
        if (gridState == 0) {
            renderer.onTouch(event);
            // Actions 0 and 1 are press and release, so the label updates on those events and not
            // on every move.
            if (event.getAction() == 0 || event.getAction() == 1) {
                refreshPageState();
            }
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * The reader is not rebuilt on rotation; the state moves to CurlActivity through the same
     * extra keys this activity reads.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        DebugLog.logTrace("onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        // Must be set before finish() so onDestroy does not delete sample data during this hand-off.
        configurationChanging = true;
        // Continue reading in the page-curl viewer
        Intent intent = new Intent(this, CurlActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("content_id", contentId);
        intent.putExtra("is_sample", isSample);
        intent.putExtra("file_path", filePath);
        intent.putExtra("decryption_key", decryptionKey);
        intent.putExtra("AppEnd", appEnd);
        intent.putExtra("detail_page_url", detailPageUrl);
        intent.putExtra("configuration_changed", true);
        // Clearing appEnd and detailPageUrl keeps this instance's onDestroy from opening the
        // detail page, since the URL travels in the extras.
        appEnd = false;
        detailPageUrl = null;
        startActivity(intent);
        finish();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSample = super.getIntent().getBooleanExtra("is_sample", false);
        gestureDetector = new GestureDetector(this, this);
        pages = new ArchiveFileList();
        userId = super.getIntent().getStringExtra("user_id");
        contentId = super.getIntent().getStringExtra("content_id");
        comicId = contentId;
        filePath = super.getIntent().getStringExtra("file_path");
        decryptionKey = super.getIntent().getStringExtra("decryption_key");
        detailPageUrl = getIntent().getStringExtra("detail_page_url");
        pages.setDecryptionKey(decryptionKey);
        // E.g. "abc123sample01" gives comicId "abc123"; without "sample" comicId equals contentId.
        int sampleIndex = contentId.indexOf("sample");
        if (sampleIndex != -1) {
            comicId = contentId.substring(0, sampleIndex);
        }

        // Tracking is sent only on a fresh launch, not when arriving from a configuration
        // hand-off.
        if (!super.getIntent().getBooleanExtra("configuration_changed", false)) {
            String action = "play";
            if (isSample) {
                screenName = "SampleComic";
                action = "play-sample";
            } else {
                screenName = "Comic";
            }

            if (contentId != null && contentId.length() > 0) {
                trackEvent("Comic", action, comicId);
            }
        }

        File dir;
        // Source checks run in order: a path with an image first, then a plain zip, then an
        // encrypted archive, and only with a key.
        if (FileUtils.findFirstImagePath(filePath) != null) {
            DebugLog.logTrace("imagefile");
            dir = new File(filePath);
            collectPages(dir);
        } else if (FileUtils.isZipPath(filePath)) {
            DebugLog.logTrace("normal zip");
            pages.setZip(true);
            pages.setDirectory(filePath);
            dir = new File(filePath);
            collectPages(dir);
        } else if (decryptionKey == null) {
            DebugLog.logTrace("no file");
            // finish() does not end this method; setup continues with an empty page list.
            finish();
        } else {
            DebugLog.logTrace("enc zip");
            pages.setDirectory(filePath);
            dir = new File(filePath);
            collectPages(dir);
        }

        pageCount = pages.size();
        // Resuming is the default; the stored page is the one written in onPause.
        boolean hasResume = super.getIntent().getBooleanExtra("resume", true);
        if (hasResume) {
            currentPage = BookmarkStore.getResumePage(this, contentId);
        }

        DebugLog.logTrace("contentId=" + contentId + " isResume=" + hasResume
                + " viewPage=" + currentPage + " path=" + filePath);
        rootLayout = new FrameLayout(getApplicationContext());
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(
                new LinearLayout.LayoutParams(-1, -1)));
        glSurfaceView = new GLSurfaceView(this);
        // The renderer gets the start page and the last valid index (pageCount - 1) and reads
        // pages with the same key.
        renderer = new ReelRenderer(glSurfaceView, pages, currentPage, pageCount - 1, decryptionKey, (byte) 0);
        glSurfaceView.setRenderer(renderer);
        // Mode 0 renders only on request, so a redraw needs requestRender, as in onDoubleTapEvent.
        glSurfaceView.setRenderMode(0);
        // Views are stacked in the order added, so the tap controls, grid, top bar and label draw
        // above the surface.
        rootLayout.addView(glSurfaceView);
        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService("layout_inflater");
        controlLayout = (FrameLayout) inflater.inflate(R.layout.setting_bottom, null);
        rootLayout.addView(controlLayout);
        gridView = new GridView(this);
        // Semi-transparent black, so the page stays faintly visible behind the grid.
        gridView.setBackgroundColor(Color.parseColor("#AA000000"));
        gridView.setVisibility(8);
        rootLayout.addView(gridView);
        topLayout = (FrameLayout) inflater.inflate(R.layout.mode_change_layout_top, null);
        menuVisible = false;
        topLayout.setVisibility(8);
        rotateButton = (ImageView) topLayout.findViewById(R.id.change);
        if (rotateButton != null) {
            rotateButton.setOnClickListener(new AutoRotateToggleListener(this));
            if (BookmarkStore.isRotate(this)) {
                rotateButton.setImageResource(R.drawable.rotate_icon);
            } else {
                rotateButton.setImageResource(R.drawable.norotate_icon);
            }
        }

        bookmarkButton = (ImageView) topLayout.findViewById(R.id.bookmark_change);
        if (bookmarkButton != null) {
            // Sample readers hide the bookmark buttons; their listeners are still attached.
            if (isSample) {
                bookmarkButton.setVisibility(8);
            }

            bookmarkButton.setOnClickListener(new SurfaceCallback(this));
        }

        bookmarkListButton = (ImageView) topLayout.findViewById(R.id.bookmark_list);
        if (bookmarkListButton != null) {
            if (isSample) {
                bookmarkListButton.setVisibility(8);
            }

            bookmarkListButton.setOnClickListener(new ComicClickListener(this));
        }

        pageListButton = (ImageView) topLayout.findViewById(R.id.page_list);
        if (pageListButton != null) {
            pageListButton.setOnClickListener(new ToggleClickListener(this));
        }

        backButton = (ImageView) topLayout.findViewById(R.id.back);
        if (backButton != null) {
            backButton.setOnClickListener(new CloseClickListener(this));
        }

        rootLayout.addView(topLayout);
        pageTextLayout = (FrameLayout) inflater.inflate(R.layout.show_page_layout, null);
        pageTextLayout.setVisibility(8);
        pageText = (TextView) pageTextLayout.findViewById(R.id.page_text);
        rootLayout.addView(pageTextLayout);
        // Bookmark sync and the review-status request run only for encrypted content while online;
        // the request runs on its own thread.
        if (decryptionKey != null && NetworkUtils.isNetworkConnected(this)) {
            BookmarkStore.fetchBookmarks(this, contentId, userId);
            final String contentId = this.contentId;
            final String userId = this.userId;
            if (decryptionKey != null) {
                final String baseUrl = ReferrerStore.getBaseUrl(this);
                DebugLog.logTrace(baseUrl);
                if (baseUrl != null) {
                    (new Thread(new ReviewStatusFetcher(this, baseUrl, contentId, userId))).start();
                }
            }
        }

        setContentView(rootLayout);
        if (controlLayout != null) {
            bottomRightText = (TextView) controlLayout.findViewById(R.id.bottom_right);
            if (bottomRightText != null) {
                // The bottom-right zone gets the previous-page listener and the bottom-left zone
                // the next-page one.
                bottomRightText.setOnTouchListener(new PreviousPageTouchListener(this));
            }

            bottomLeftText = (TextView) controlLayout.findViewById(R.id.bottom_left);
            if (bottomLeftText != null) {
                bottomLeftText.setOnTouchListener(new NextPageTouchListener(this));
            }
        }

    }

    protected void onDestroy() {
        // The loader refresh is followed by a half-second pause that blocks the main thread before
        // the remaining steps.
        renderer.refreshLoader();

        try {
            Thread.sleep(500L);
        } catch (Exception e) {
        }

        // The detail page opens in a viewer unless appEnd is set or a hand-off already cleared the
        // URL.
        if (detailPageUrl != null && !appEnd) {
            Uri uri = Uri.parse(detailPageUrl);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            startActivity(intent);
        }

        // Sample content is removed when the reader is destroyed, except during the configuration
        // hand-off.
        if (isSample && !configurationChanging) {
            FileUtils2.delete(new File(filePath));
        }

        super.onDestroy();
    }

    public boolean onDoubleTap(MotionEvent event) {
        return false;
    }

    public boolean onDoubleTapEvent(MotionEvent event) {
        // The renderer is marked for redraw and a frame requested, since the surface only draws on
        // request.
        renderer.requestRedraw();
        glSurfaceView.requestRender();
        return false;
    }

    public boolean onDown(MotionEvent event) {
        return false;
    }

    public boolean onFling(MotionEvent motionEvent1, MotionEvent motionEvent2, float start, float end) {
        return false;
    }

    public void onLongPress(MotionEvent event) {
    }

    protected void onPause() {
        super.onPause();
        glSurfaceView.onPause();
        // The resume page is saved after the pause so reopening starts at the renderer's target
        // page.
        renderer.resetOffsets();
        BookmarkStore.saveResumePage(this, contentId, renderer.getTargetIndex());
    }

    protected void onResume() {
        super.onResume();
        glSurfaceView.onResume();
        // Created on the main thread, so the background runnable can post its rotation work back
        // to the UI.
        Handler handler = new Handler();
        (new Thread(new DelayedRotationRunnable(this, handler))).start();
    }

    public boolean onScroll(MotionEvent motionEvent1, MotionEvent motionEvent2, float start, float end) {
        return false;
    }

    public void onShowPress(MotionEvent event) {
    }

    /**
     * Toggles the top bar and label together. When the menu opens, the bookmark icon is set for
     * currentPage.
     */
    public boolean onSingleTapConfirmed(MotionEvent event) {
        if (menuVisible) {
            menuVisible = false;
            topLayout.setVisibility(8);
            pageTextLayout.setVisibility(8);
        } else {
            menuVisible = true;
            topLayout.setVisibility(0);
            pageTextLayout.setVisibility(0);
            if (BookmarkStore.isBookmarked(this, contentId, currentPage)) {
                bookmarkButton.setImageResource(R.drawable.re_bookmark_icon);
            } else {
                bookmarkButton.setImageResource(R.drawable.add_bookmark_icon);
            }
        }

        // After hiding the menu, the label is resynced with the renderer.
        if (!menuVisible) {
            refreshPageState();
        }

        return false;
    }

    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector sees events no view consumed; unrecognised ones fall back to
        // default handling.
        return gestureDetector.onTouchEvent(event) ? true : super.onTouchEvent(event);
    }
}
