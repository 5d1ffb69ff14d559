/*
 * Renders a horizontal strip of page bitmaps with OpenGL, letting the user drag it, pinch-zoom it
 * and have it snap to a page with an eased scroll. onSurfaceCreated builds the TextureHelper and
 * BitmapCache and loads a window of pages around the start index. onTouch, skipBy, jumpTo and
 * requestRedraw only record intent in fields and request a render; onDrawFrame consumes that
 * state. Each frame applies any jump, fits the scale, lays entries out by width, zooms, makes up
 * for entries the cache added or dropped, finds the page under the view center, decides landscape
 * nudges, snaps, animates, clamps, prefetches and draws. offsetX/offsetY carry the clamped
 * position between frames, and onSurfaceCreated must run before onDrawFrame or onSurfaceChanged,
 * which use the loader and drawer it creates.
 */
package jp.pelrerex.hotplayer.cache2;

import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.pelrerex.hotplayer.collections.ArchiveFileList;
import jp.pelrerex.hotplayer.settings.AppConfig;
import jp.pelrerex.hotplayer.utility.TextureHelper;

public final class ReelRenderer implements GLSurfaceView.Renderer {
    /**
     * Distance between the two pointers at the previous pinch event; each move divides the new
     * distance by it to get pinchRatio.
     */
    private float lastPinchSpacing;
    /**
     * Static, so shared by every instance and set to true by each construction. It picks whether
     * entries numbered after (true) or before (false) the current one are counted when positions
     * are computed, and whether a snap animates or jumps.
     */
    public static boolean forward;
    private TextureHelper drawer;
    private BitmapCache loader;
    private GLSurfaceView view;
    private int itemCount;
    private int viewWidth;
    private int viewHeight;
    /**
     * Page count queued by skipBy, added to currentIndex by the next snap step and then zeroed.
     */
    private int pendingSkip = 0;
    /**
     * Size of the page window loaded around the current index; the constructor replaces this
     * initial value with 5 or 3.
     */
    private int visibleCount = 7;
    /**
     * False until a frame has fitted the scale and the initial position; resetOffsets clears it to
     * force a refit.
     */
    private boolean positioned = false;
    /**
     * Request for the snap step in onDrawFrame, which only acts on it while velocity is 0.
     */
    private boolean needsRedraw = false;
    /**
     * Current page when the touch began, or when a pinch began near minimum zoom; later pages are
     * compared with it to tell whether a gesture moved the strip.
     */
    private int anchorIndex = 0;
    private boolean pendingJump = false;
    private boolean landscape = false;
    /**
     * Third of the current page under the view center in landscape at minimum zoom, as 3, 2 or 1;
     * lastZone keeps the value from touch down.
     */
    private int zone = 0;
    private int lastZone = 0;
    /**
     * Set when the next snap must first step back one page; nudgeForward and nudgeBack hold the
     * snap direction decided by the latest frame.
     */
    private boolean pendingDecrement = false;
    private boolean nudgeForward = false;
    private boolean nudgeBack = false;
    /**
     * Whether the view center lies before the current page's midpoint, measured like zone; flipped
     * copies it when a pinch starts.
     */
    private boolean pastMid = false;
    private boolean flipped = false;
    /**
     * Zoom limits; each fit or snap resets minScale to the fitted scale and maxScale to four times
     * it.
     */
    private float maxScale = 4.0f;
    private float minScale = 1.0f;
    private float lastTouchX = 0.0f;
    private float lastTouchY = 0.0f;
    /**
     * Clamped strip position saved at the end of each frame, the base for the next frame.
     */
    private float offsetX = 0.0f;
    private float offsetY = 0.0f;
    /**
     * Finger movement accumulated from touch events since the last frame.
     */
    private float dragX = 0.0f;
    private float dragY = 0.0f;
    /**
     * Total zoom of the strip; later frames pass only relative changes to glScalef, so this field
     * and the GL scale stay in step.
     */
    private float scale = 1.0f;
    /**
     * Zoom change from the latest pinch move, applied once by the next frame; 1 means no change.
     */
    private float pinchRatio = 1.0f;
    /**
     * 0 for no gesture, 1 for a one-finger drag, 2 for a two-finger pinch.
     */
    private int touchState = 0;
    private int lastAction = 0;
    /**
     * Page recorded when a pinch starts near minimum zoom in landscape; while it is -1 the
     * zoomed-in landscape nudge logic sets nothing.
     */
    private int pinchAnchor = -1;
    /**
     * Remaining scroll distance of the snap animation in pixels, consumed a quarter per frame; 0
     * means idle, and skipBy and the snap step wait for 0.
     */
    private float velocity = 0.0f;
    /**
     * Copy of the previous frame's entry list, used to detect entries added or dropped at the
     * head.
     */
    private ArrayList previousItems = null;
    private int currentIndex;
    /**
     * Target of jumpTo; 0 means none is pending.
     */
    private int requestedIndex = 0;

    /**
     * Because 0 means no pending jump, a jumpTo(0) reports currentIndex until a frame applies it.
     */
    public final int getTargetIndex() {
        return this.requestedIndex != 0 ? this.requestedIndex : this.currentIndex;
    }

    /**
     * Dropped while a snap animation runs; otherwise the steps are added to currentIndex in the
     * next snap, e.g. skipBy(-1) on page 7 snaps to page 6.
     */
    public final void skipBy(int steps) {
        if (0.0f == this.velocity) {
            this.pendingSkip = steps;
            this.view.requestRender();
        }
    }
    /**
     * Midpoint of the two pointers at pinch start; zoom steps keep the content under it fixed.
     */
    private PointF pinchCenter;
    boolean snapped = false;
    int frameCount = 0;
    boolean spareFlag = false;
    /**
     * Multiplier used when the head entry's position changes but the list size does not.
     */
    public int sign = -1;

    private ReelRenderer(GLSurfaceView view, ArchiveFileList archiveFileList, int startIndex, int items, String dirName) {
        forward = true;
        this.view = view;
        this.startItem = archiveFileList;
        this.currentIndex = startIndex;
        this.itemCount = items;
        // With syncing, 5 pages are loaded, e.g. pages 8 to 12 around index 10; otherwise 3.
        this.visibleCount = AppConfig.getInstance().getSyncing() ? 5 : 3;
        this.sourceId = dirName;
    }

    public ReelRenderer(GLSurfaceView glSurfaceView, ArchiveFileList archiveFileList, int startIndex, int items, String dirName, byte unused) {
        this(glSurfaceView, archiveFileList, startIndex, items, dirName);
    }

    /** Returns the nearest index around the current one that is in range but not loaded yet, or -1. */
    private int findMissingIndex(ArrayList arrayList) {
        // Candidates go outward from the current page: i = 0..6 gives offsets 0, +1, -1, +2, -2,
        // +3, -3, so the nearest gap is filled first.
        for (int i = 0; i < 7; ++i) {
            int direction = i % 2 > 0 ? 1 : -1;
            int index = (i / 2 + (i % 2)) * direction + this.currentIndex;
            // Out-of-range positions are skipped, so near either end fewer than seven are checked;
            // each check scans the whole list.
            if (!this.loader.isInRange(index)) continue;
            boolean present = false;
            Iterator iterator = arrayList.iterator();
            while (iterator.hasNext()) {
                if (((PageEntry) iterator.next()).position == index) {
                    present = true;
                    break;
                }
            }
            if (!present) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Picks between the cache's prefetch and loadBitmap for one position; frames use the prefetch
     * path for missing neighbours, jumps and surface creation the direct load.
     */
    private void updateSlot(int index, boolean prefetch) {
        if (prefetch) {
            this.loader.prefetch(index);
        } else {
            this.loader.loadBitmap(index);
        }
    }

    /**
     * Turns a touch event into field changes that the next onDrawFrame consumes; it draws nothing
     * itself.
     */
    public final void onTouch(MotionEvent motionEvent) {
        float touchX = motionEvent.getX();
        float touchY = motionEvent.getY();
        this.lastAction = motionEvent.getAction();
        // The cases are MotionEvent action codes: 0 down, 1 up, 2 move, 5 and 6 pointer 0 down and
        // up, 261 and 262 pointer 1 down and up.
        switch (motionEvent.getAction()) {
            case 1: {
                // The last drag delta is kept so a flick's final movement is not lost.
                if (this.touchState == 1) {
                    this.dragX += touchX - this.lastTouchX;
                    this.dragY += touchY - this.lastTouchY;
                }
                // In landscape the lift carries out the nudge the previous frame chose: back needs
                // pendingDecrement so the snap lands one page earlier.
                if (this.landscape) {
                    if (this.nudgeBack) {
                        this.pendingDecrement = true;
                        this.needsRedraw = true;
                        this.view.requestRender();
                    }
                    if (this.nudgeForward) {
                        this.needsRedraw = true;
                        this.view.requestRender();
                    }
                    this.touchState = 0;
                    break;
                }
                // In portrait a snap is requested only when the drag ended on a different page
                // from the one at touch down.
                if (this.anchorIndex != this.currentIndex) {
                    this.needsRedraw = true;
                    this.touchState = 0;
                    break;
                }
                this.touchState = 0;
                break;
            }
            case 0: {
                this.touchState = 1;
                // anchorIndex and lastZone capture where the gesture started, so frames can tell
                // how far it moved.
                this.anchorIndex = this.currentIndex;
                this.lastZone = this.zone;
                break;
            }
            case 262: {
                // With the second finger up, the gesture falls back to a drag; lastTouch is
                // updated below so the next move adds no jump.
                this.touchState = 1;
                break;
            }
            case 2: {
                if (this.touchState == 1) {
                    this.dragX += touchX - this.lastTouchX;
                    this.dragY += touchY - this.lastTouchY;
                    break;
                }
                if (this.touchState != 2) break;
                float spacing = ReelRenderer.getPinchSpacing(motionEvent);
                // E.g. fingers moving from 100 to 110 pixels apart give a ratio of 1.1, which the
                // next frame multiplies into scale.
                this.pinchRatio = spacing / this.lastPinchSpacing;
                this.lastPinchSpacing = spacing;
                break;
            }
            case 261: {
                this.touchState = 2;
                // Only a pinch that starts within 10% of minimum zoom in landscape sets a new
                // anchor for the zoomed-in nudge logic.
                if (this.landscape && (double) this.scale < (double) this.minScale * 1.1) {
                    this.anchorIndex = this.currentIndex;
                    this.pinchAnchor = this.anchorIndex;
                    this.flipped = this.pastMid;
                }
                this.lastPinchSpacing = ReelRenderer.getPinchSpacing(motionEvent);
                float sumX = motionEvent.getX(0) + motionEvent.getX(1);
                float sumY = motionEvent.getY(0) + motionEvent.getY(1);
                this.pinchCenter = new PointF(sumX / 2.0f, sumY / 2.0f);
                break;
            }
            case 6: {
                // Pointer 0 lifting ends the gesture without a snap.
                this.touchState = 0;
                break;
            }
            case 5: {
                // Pointer 0 going down again ends the gesture and requests a snap.
                this.needsRedraw = true;
                this.touchState = 0;
                break;
            }
            default:
                // Other actions return early, leaving lastTouch, velocity and render requests
                // untouched.
                return;
        }
        this.lastTouchX = touchX;
        this.lastTouchY = touchY;
        this.view.requestRender();
        // Any handled touch stops a running snap animation by clearing the remaining distance.
        this.velocity = 0.0f;
    }

    /**
     * Euclidean distance between pointers 0 and 1, e.g. (0,0) and (30,40) give 50; needs at least
     * two pointers.
     */
    private static float getPinchSpacing(MotionEvent event) {
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Takes effect on the next frame that runs with no animation in progress.
     */
    public final void requestRedraw() {
        this.needsRedraw = true;
    }

    /**
     * Applied at the start of a later frame; no render is requested here.
     */
    public final void jumpTo(int index) {
        this.requestedIndex = index;
        this.pendingJump = true;
    }

    public final void resetOffsets() {
        // Clearing positioned makes the next frame refit the scale and recompute the start
        // position from scratch.
        this.positioned = false;
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
        this.dragX = 0.0f;
        this.dragY = 0.0f;
    }

    public final void refreshLoader() {
        if (this.loader != null) {
            // Does nothing before onSurfaceCreated has created the loader.
            this.loader.clear();
        }
    }

    @Override
    public final void onDrawFrame(GL10 gL10) {
        // A jump waits until loader.clear() returns true, and it is retried on each frame until
        // then.
        if (this.pendingJump) {
            boolean cleared = this.loader.clear();
            if (cleared) {
                this.pendingJump = false;
                this.currentIndex = this.requestedIndex;
                this.requestedIndex = 0;
                this.velocity = 0.0f;
                // Dropping previousItems stops the head-shift compensation from treating the
                // reloaded list as a shift of the old one.
                this.previousItems = null;
                this.offsetX = 0.0f;
                this.offsetY = 0.0f;
                this.dragX = 0.0f;
                this.dragY = 0.0f;
                this.needsRedraw = true;
                // Requests the window of visibleCount pages centered on the new index, e.g. 3
                // pages around 10 loads 9, 10 and 11.
                int first = this.currentIndex - this.visibleCount / 2;
                for (int i = 0; i < this.visibleCount; ++i) {
                    this.updateSlot(first + i, false);
                }
                PageEntry current = null;
                Iterator iterator = this.loader.getEntryList().iterator();
                while (iterator.hasNext()) {
                    PageEntry entry = (PageEntry) iterator.next();
                    // offsetX ends at minus the scaled width of entries numbered after (forward)
                    // or before (backward) the new page, putting that page at the strip's start.
                    if (forward ? this.currentIndex < entry.position : this.currentIndex > entry.position) {
                        this.offsetX -= entry.width * this.scale;
                    }
                    if (this.currentIndex != entry.position) continue;
                    current = entry;
                }
                // In landscape, half the view width is added so the page starts at the view
                // center.
                if (current != null && this.landscape) {
                    this.offsetX += (float) (this.viewWidth / 2);
                }
            }
        }
        // The working position is last frame's clamped offset plus the drag since; outside the NaN
        // branch both drags are zeroed so each delta moves the strip once.
        float posX = this.dragX + this.offsetX;
        float posY = this.dragY + this.offsetY;
        if (this.dragX != this.dragX || this.dragY != this.dragY) {
            this.dragX -= this.dragX;
            this.dragY -= this.dragY;
        } else {
            this.dragX = 0.0f;
            this.dragY = 0.0f;
        }
        this.drawer.clear();
        ArrayList items = this.loader.getEntryList();
        // With no entries loaded the frame only clears the screen and keeps the offsets and
        // previousItems.
        if (items.isEmpty()) {
            return;
        }
        if (!this.positioned) {
            try {
                int index = this.currentIndex;
                if (this.loader == null || this.loader.getEntries() == null || this.loader.getEntries().get(index) == null) {
                    new Exception();
                }
                PageEntry current = (PageEntry) this.loader.getEntries().get(index);
                // Fit factors, e.g. a 1080-pixel-high view and a 1600-pixel-high page give 0.675.
                float fitHeight = this.viewHeight / current.height;
                float fitWidth = this.viewWidth / current.width;
                // Landscape fits the page height and places the page's start at the view center;
                // portrait fits the page width and shifts by the widths on the counted side.
                if (this.landscape) {
                    this.scale = fitHeight;
                    float widthAfter = 0.0f;
                    Iterator iterator = items.iterator();
                    while (iterator.hasNext()) {
                        PageEntry entry = (PageEntry) iterator.next();
                        if (index >= entry.position) continue;
                        widthAfter += entry.width;
                    }
                    posX = this.viewWidth / 2 - widthAfter * this.scale;
                } else {
                    this.scale = fitWidth;
                    Iterator iterator = items.iterator();
                    while (iterator.hasNext()) {
                        PageEntry entry = (PageEntry) iterator.next();
                        if (forward) {
                            if (this.currentIndex >= entry.position) continue;
                        } else {
                            if (this.currentIndex <= entry.position) continue;
                        }
                        posX -= entry.width * this.scale;
                    }
                }
                // The fitted scale becomes minimum zoom, so a pinch can never zoom out past the
                // fit.
                this.minScale = this.scale;
                this.maxScale = this.scale * 4.0f;
                gL10.glScalef(this.scale, this.scale, 1.0f);
                this.needsRedraw = true;
                this.positioned = true;
                this.view.requestRender();
            }
            catch (Exception e) {
                // The frame is abandoned with positioned still false, so the next frame retries
                // the fit.
                e.printStackTrace();
                return;
            }
        }
        // Lay the entries out one after another and remember the last one.
        PageEntry last = new PageEntry();
        float totalWidth = 0.0f;
        float maxHeight = 0.0f;
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            PageEntry entry = (PageEntry) iterator.next();
            // x is an entry's unscaled right edge, e.g. widths 800 and 900 give x of 800 and 1700
            // past the start; totalWidth and maxHeight feed the zoom math.
            totalWidth += entry.width;
            if (maxHeight < entry.height) {
                maxHeight = entry.height;
            }
            entry.prevX = last.x;
            entry.prevY = last.y;
            entry.x = last.x + entry.width;
            last = entry;
        }
        if (this.pinchRatio != 0.0f && this.pinchRatio != 1.0f) {
            float oldScale = this.scale;
            float newScale = this.pinchRatio * oldScale;
            // A pinch step that would leave the zoom range is discarded, so scale only changes
            // within the limits.
            if (newScale > this.maxScale || newScale < this.minScale) {
                this.pinchRatio = 1.0f;
            } else {
                this.scale = newScale;
            }
            if (this.pinchRatio != 1.0f) {
                gL10.glScalef(this.pinchRatio, this.pinchRatio, 1.0f);
                float scaledWidth = totalWidth * oldScale;
                float scaledHeight = oldScale * maxHeight;
                float ratio = this.pinchRatio;
                // Keeps the point under the fingers fixed: with a scaled width of 2000, ratio 1.1
                // and the center 500 into the strip, posX drops by 200 × 0.25 = 50.
                float centerX = -posX + this.pinchCenter.x;
                float centerY = -posY + this.pinchCenter.y;
                posX -= (scaledWidth * ratio - scaledWidth) * (centerX / scaledWidth);
                posY -= (ratio * scaledHeight - scaledHeight) * (centerY / scaledHeight);
            }
            // Resetting the ratio makes each pinch move apply once.
            this.pinchRatio = 1.0f;
        }
        int shift = 0;
        int headShift = 0;
        // When the cache changes which entry heads the list, posX is shifted by the widths that
        // came or went so the visible page stays put.
        if (this.previousItems != null && this.previousItems.size() > 0 && items.size() > 0) {
            if (this.previousItems.size() != items.size()) {
                if (forward) {
                    headShift = ((PageEntry) items.get(0)).position - ((PageEntry) this.previousItems.get(0)).position;
                } else {
                    headShift = ((PageEntry) this.previousItems.get(0)).position - ((PageEntry) items.get(0)).position;
                }
            } else if (((PageEntry) items.get(0)).position != ((PageEntry) this.previousItems.get(0)).position) {
                shift = ((PageEntry) items.get(0)).position - ((PageEntry) this.previousItems.get(0)).position;
            }
        }
        if (headShift > 0) {
            for (int i = 0; i < headShift; ++i) {
                posX -= ((PageEntry) items.get(i)).width * this.scale;
            }
        } else if (shift != 0) {
            if (shift > 0) {
                for (int i = 0; i < shift; ++i) {
                    posX += ((PageEntry) items.get(i)).width * this.scale * this.sign;
                }
            } else {
                for (int i = 0; i < -shift; ++i) {
                    posX -= ((PageEntry) this.previousItems.get(i)).width * this.scale * this.sign;
                }
            }
        }
        // The current entry is the first one whose right edge lies past the view's center.
        Iterator iterator2 = items.iterator();
        while (iterator2.hasNext()) {
            PageEntry entry = (PageEntry) iterator2.next();
            // -posX is the view's left edge in strip pixels, so this finds the entry under the
            // view center: with posX -1000, a 1080 view and x of 800 and 1700, the second entry is
            // chosen.
            if (-posX >= entry.x * this.scale - this.viewWidth / 2) continue;
            // In portrait, crossing into a new page after the finger lifts, with no animation
            // running, triggers a snap.
            if (!(this.landscape || this.currentIndex == entry.position || this.lastAction != 1 || 0.0f != this.velocity)) {
                this.needsRedraw = true;
                this.view.requestRender();
            }
            this.currentIndex = entry.position;
            break;
        }
        if (this.landscape) {
            // Near minimum zoom in landscape, the view center is measured against the scaled width
            // of entries numbered after the current page plus fractions of the page's own width.
            if ((double) this.scale <= (double) this.minScale * 1.1) {
                float widthAfter = 0.0f;
                PageEntry current = null;
                Iterator iterator3 = items.iterator();
                while (iterator3.hasNext()) {
                    PageEntry entry = (PageEntry) iterator3.next();
                    if (entry.position == this.currentIndex) {
                        current = entry;
                    }
                    if (entry.position <= this.currentIndex) continue;
                    widthAfter -= entry.width;
                }
                float start = widthAfter * this.scale;
                float pageWidth = current.width * this.scale;
                float thirdMark = start - pageWidth / 3.0f;
                float twoThirdsMark = start - pageWidth * 2.0f / 3.0f;
                float left = -posX;
                // E.g. 1000 pixels of later entries and a 900-pixel page put the marks at 1300,
                // 1450 and 1600; a center at 1350 gives zone 2 and pastMid true.
                this.pastMid = (float) (this.viewWidth / 2) + left < -(start - pageWidth / 2.0f);
                if ((float) (this.viewWidth / 2) + left < -thirdMark) {
                    this.zone = 3;
                } else if (left + (float) (this.viewWidth / 2) < -twoThirdsMark) {
                    this.zone = 2;
                } else {
                    this.zone = 1;
                }
                if (0.0f == this.velocity) {
                    // A move counts when page or zone changed since touch down, except one page up
                    // from zone 3 to zone 1 or one page down from zone 1 to zone 3, and never at
                    // index 0 or itemCount.
                    boolean moved = (this.currentIndex != this.anchorIndex || this.lastZone != this.zone) && (this.currentIndex != this.anchorIndex + 1 || this.lastZone != 3 || this.zone != 1) && (this.currentIndex != this.anchorIndex - 1 || this.lastZone != 1 || this.zone != 3) && this.currentIndex != 0 && this.currentIndex != this.itemCount;
                    if (moved) {
                        // Forward if the gesture stayed on its page from zone 1 or moved up one
                        // page from zone 3; back if it stayed from zone 3 or moved down one from
                        // zone 1; otherwise pastMid decides.
                        this.nudgeForward = this.currentIndex == this.anchorIndex && this.lastZone == 1 || this.currentIndex == this.anchorIndex + 1 && this.lastZone == 3 ? true : ((this.currentIndex == this.anchorIndex && this.lastZone == 3 || this.currentIndex == this.anchorIndex - 1 && this.lastZone == 1 || !this.pastMid) ? false : true);
                        this.nudgeBack = this.nudgeForward ? false : true;
                        this.pendingDecrement = this.nudgeBack;
                        // After the finger has lifted the snap is requested now; during a drag the
                        // ACTION_UP handler acts on the flags.
                        if (this.lastAction == 1) {
                            this.needsRedraw = true;
                        }
                    } else {
                        this.nudgeForward = false;
                        this.nudgeBack = false;
                    }
                }
            } else {
                // Zoomed in, the nudge is judged from the anchor page's edges against limits a
                // quarter of the view inside each side.
                float widthAfter = 0.0f;
                PageEntry anchor = null;
                PageEntry before = null;
                PageEntry after = null;
                Iterator iterator4 = items.iterator();
                while (iterator4.hasNext()) {
                    PageEntry entry = (PageEntry) iterator4.next();
                    if (entry.position == this.pinchAnchor - 1) {
                        before = entry;
                    } else if (entry.position == this.pinchAnchor) {
                        anchor = entry;
                    } else if (entry.position == this.pinchAnchor + 1) {
                        after = entry;
                    }
                    if (entry.position <= this.pinchAnchor) continue;
                    widthAfter -= entry.width;
                }
                // E.g. posX -2000 and a 1080 view give quarter 270, leftLimit -2810 and rightLimit
                // -2270.
                float quarter = this.viewWidth / 4;
                float leadingEdge;
                if (this.flipped) {
                    leadingEdge = (widthAfter - anchor.width) * this.scale;
                    if (after != null) {
                        widthAfter += after.width;
                    }
                } else {
                    leadingEdge = (widthAfter - anchor.width - (before != null ? before.width : 0.0f)) * this.scale;
                }
                float trailingEdge = widthAfter * this.scale;
                float leftLimit = posX - (float) this.viewWidth + quarter;
                float rightLimit = posX - quarter;
                if (this.flipped) {
                    if (this.pinchAnchor != -1) {
                        // No nudge is chosen while two fingers are still down.
                        if (this.touchState != 2) {
                            if (this.pinchAnchor == this.currentIndex) {
                                this.nudgeBack = leadingEdge > leftLimit;
                                this.nudgeForward = false;
                            } else if (this.pinchAnchor + 1 == this.currentIndex) {
                                this.nudgeBack = false;
                                this.nudgeForward = trailingEdge < rightLimit;
                            } else if (this.pinchAnchor + 1 < this.currentIndex) {
                                this.nudgeForward = this.pastMid ? true : false;
                                this.nudgeBack = this.nudgeForward ? false : true;
                            } else if (this.pinchAnchor > this.currentIndex) {
                                this.nudgeForward = this.pastMid ? true : false;
                                this.nudgeBack = this.nudgeForward ? false : true;
                            }
                        } else {
                            this.nudgeBack = false;
                            this.nudgeForward = false;
                        }
                    }
                } else if (this.pinchAnchor != -1) {
                    if (this.touchState != 2) {
                        if (this.pinchAnchor == this.currentIndex) {
                            this.nudgeBack = false;
                            this.nudgeForward = trailingEdge < rightLimit;
                        } else if (this.pinchAnchor - 1 == this.currentIndex) {
                            this.nudgeBack = leadingEdge > leftLimit ? true : false;
                            this.nudgeForward = false;
                        } else if (this.pinchAnchor - 1 > this.currentIndex) {
                            this.nudgeForward = this.pastMid ? true : false;
                            this.nudgeBack = this.nudgeForward ? false : true;
                        } else if (this.pinchAnchor < this.currentIndex) {
                            this.nudgeForward = this.pastMid ? true : false;
                            this.nudgeBack = this.nudgeForward ? false : true;
                        }
                    } else {
                        this.nudgeBack = false;
                        this.nudgeForward = false;
                    }
                }
                // Once the finger has lifted, a chosen nudge becomes a snap, going back one page
                // for nudgeBack.
                if (this.lastAction == 1) {
                    if (this.nudgeBack) {
                        this.pendingDecrement = true;
                        this.needsRedraw = true;
                    }
                    if (this.nudgeForward) {
                        this.needsRedraw = true;
                    }
                }
            }
        }
        // The snap step runs only when idle; otherwise it waits for the animation to end.
        if ((this.needsRedraw || this.pendingSkip != 0) && 0.0f == this.velocity) {
            if (this.pendingDecrement) {
                this.pendingDecrement = false;
                // The decrement comes before the skip, e.g. page 5 with a decrement and a skip of
                // 2 ends on page 6.
                this.currentIndex = this.currentIndex - 1;
            }
            this.nudgeForward = false;
            this.nudgeBack = false;
            if (this.pendingSkip != 0) {
                this.currentIndex += this.pendingSkip;
                this.pendingSkip = 0;
            }
            this.needsRedraw = false;
            PageEntry target = null;
            Iterator iterator5 = items.iterator();
            while (iterator5.hasNext()) {
                PageEntry entry = (PageEntry) iterator5.next();
                if (entry.position != this.currentIndex) continue;
                target = entry;
                break;
            }
            // If the target page is not in the list, nothing moves, but the flags are cleared and
            // the zoom limits reset.
            if (target != null) {
                // Scale so the target entry fills the view's height (landscape) or width (portrait).
                float heightFactor = this.viewHeight / (target.height * this.scale);
                float widthFactor = this.viewWidth / (target.width * this.scale);
                // E.g. a 1080-pixel view, a 1600-pixel page and scale 0.5 give factor 1.35 and a
                // new scale of 0.675.
                float factor = this.landscape ? heightFactor : widthFactor;
                if (factor != 0.0f) {
                    this.scale *= factor;
                    gL10.glScalef(factor, factor, 1.0f);
                    // The zoom is applied about the view center, with the same formula as the
                    // pinch.
                    if (factor != 1.0f) {
                        float scaledWidth = totalWidth * this.scale;
                        float scaledHeight = maxHeight * this.scale;
                        float centerX = -posX + (float) (this.viewWidth / 2);
                        float centerY = -posY + (float) (this.viewHeight / 2);
                        posX -= (scaledWidth * factor - scaledWidth) * (centerX / scaledWidth);
                        posY -= (factor * scaledHeight - scaledHeight) * (centerY / scaledHeight);
                    }
                }
                // snapped makes the animation step skip this frame, so the first movement happens
                // on the requested next frame.
                this.snapped = true;
                this.view.requestRender();
                // Forward snaps set the distance to the resting position as velocity and animate;
                // backward snaps place posX directly, centering the page in landscape.
                if (forward) {
                    float widthAfter = 0.0f;
                    iterator = items.iterator();
                    while (iterator.hasNext()) {
                        PageEntry entry = (PageEntry) iterator.next();
                        if (entry.position <= this.currentIndex) continue;
                        widthAfter -= entry.width;
                    }
                    if (this.landscape) {
                        this.velocity = posX - (widthAfter * this.scale + (float) (this.viewWidth / 2));
                    } else {
                        this.velocity = posX - widthAfter * this.scale;
                    }
                } else {
                    float widthBefore = 0.0f;
                    iterator = items.iterator();
                    while (iterator.hasNext()) {
                        PageEntry entry = (PageEntry) iterator.next();
                        if (entry.position >= this.currentIndex) continue;
                        widthBefore -= entry.width;
                    }
                    if (this.landscape) {
                        posX = widthBefore * this.scale + ((float) this.viewWidth - target.width * this.scale) / 2.0f;
                    } else {
                        posX = widthBefore * this.scale;
                    }
                }
            }
            // Zoom limits follow the snapped scale so pinches are bounded around the new fit.
            this.minScale = this.scale;
            this.maxScale = this.scale * 4.0f;
        }
        // Animate the remaining scroll distance, a quarter of it per frame.
        if (this.snapped) {
            this.snapped = false;
        } else if (0.0f != this.velocity) {
            // Each frame moves a quarter of what remains, e.g. 100, then 75, then 56.25, until
            // under 4 pixels, which are covered at once.
            if (this.velocity >= 4.0f || this.velocity <= -4.0f) {
                float step = this.velocity / 4.0f;
                this.velocity -= step;
                posX -= step;
                this.view.requestRender();
            } else {
                posX -= this.velocity;
                this.velocity = 0.0f;
            }
        }
        float clampedY = 0.0f;
        // A page shorter than the view is centered: a 1080 view and a 900-pixel page give 90.
        if (this.viewHeight - last.height * this.scale > 0.0f) {
            clampedY = (this.viewHeight - last.height * this.scale) / 2.0f;
        }
        // overflowX is how far the laid-out strip extends past the view's width.
        float overflowX = last.x * this.scale - this.viewWidth;
        float overflowY = last.height * this.scale - this.viewHeight;
        float clampedX = 0.0f;
        // In landscape, spare room beside the first two or last two pages, if narrower than the
        // view, lets the strip stop with that pair centered.
        if (this.landscape) {
            PageEntry first = (PageEntry) this.loader.getEntries().get(0);
            PageEntry second = (PageEntry) this.loader.getEntries().get(1);
            if (first != null && second != null) {
                float slack = this.viewWidth - (first.width + second.width) * this.scale;
                if (slack > 0.0f) {
                    overflowX += slack / 2.0f;
                }
            }
            PageEntry lastPage = (PageEntry) this.loader.getEntries().get(this.itemCount);
            PageEntry beforeLast = (PageEntry) this.loader.getEntries().get(this.itemCount - 1);
            if (lastPage != null && beforeLast != null) {
                clampedX = (this.viewWidth - (lastPage.width + beforeLast.width) * this.scale) / 2.0f;
                if (!(0.0f < clampedX)) {
                    clampedX = 0.0f;
                }
            }
        }
        // posX is clamped to the range [-overflowX, clampedX], e.g. overflow 3000 turns -3500 into
        // -3000; a strip narrower than the view keeps posX below clampedX.
        if (!(posX > clampedX) && overflowX != 0.0f) {
            if (overflowX > 0.0f) {
                clampedX = posX < -overflowX ? -overflowX : posX;
            } else {
                clampedX = posX;
            }
        }
        // A tall page is kept within [-overflowY, 0]; a short one stays at its centered offset.
        if (overflowY > clampedY) {
            if (!(posY > clampedY)) {
                clampedY = -overflowY - clampedY;
                if (!(posY < clampedY)) {
                    clampedY = posY;
                }
            }
        } else if (!(posY < clampedY)) {
            clampedY = -overflowY - clampedY;
            if (!(posY > clampedY)) {
                clampedY = posY;
            }
        }
        // One missing neighbour is requested per frame while the cache is idle, nearest first.
        if (!this.loader.isLoading()) {
            int missing = findMissingIndex(items);
            if (-1 != missing) {
                this.updateSlot(missing, true);
            }
        }
        Iterator iterator6 = items.iterator();
        while (iterator6.hasNext()) {
            PageEntry entry = (PageEntry) iterator6.next();
            // Positions are divided by scale because the GL matrix already carries the zoom; the
            // first argument is the entry's left edge.
            this.drawer.drawTexture(entry, ((entry.x - entry.width) * this.scale + clampedX) / this.scale, clampedY / this.scale);
        }
        // The clamped position persists, so dragging past an edge never accumulates.
        this.offsetX = clampedX;
        this.offsetY = clampedY;
        // A copy, so the next frame compares against this frame's membership even if the cache
        // changes its list.
        this.previousItems = new ArrayList(items);
    }

    /**
     * viewWidth, viewHeight and landscape are set in onSurfaceCreated, not here.
     */
    @Override
    public final void onSurfaceChanged(GL10 gL10, int width, int height) {
        this.drawer.initGl(width, height);
        this.drawer.clear();
    }

    @Override
    public final void onSurfaceCreated(GL10 gL10, EGLConfig eGLConfig) {
        this.viewWidth = this.view.getWidth();
        this.viewHeight = this.view.getHeight();
        // A view wider than tall is landscape, which switches fitting from width to height and
        // enables the zone and nudge logic.
        if (this.viewHeight < this.viewWidth) {
            this.landscape = true;
        } else {
            this.landscape = false;
        }
        this.drawer = new TextureHelper(gL10);
        // A new drawer and cache are made each time the surface is created, bound to the current
        // GL context.
        this.loader = new BitmapCache(this.drawer, this.view, this.startItem, this.sourceId);
        // Unlike a jump, out-of-range positions are skipped here.
        int first = this.currentIndex - this.visibleCount / 2;
        for (int i = 0; i < this.visibleCount; ++i) {
            if (!this.loader.isInRange(first + i)) continue;
            this.updateSlot(first + i, false);
        }
    }

    /**
     * Archive list and directory name passed from the constructor into the BitmapCache at surface
     * creation.
     */
    private ArchiveFileList startItem = null;
    private String sourceId = null;

}
