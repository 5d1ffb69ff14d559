/*
 * Renders a list of page textures with OpenGL ES in a GLSurfaceView, adding pan and zoom on top of
 * a fixed orthographic view. onSurfaceChanged builds a view rectangle two units tall and
 * aspect-ratio wide, then updatePageRects splits it into left and right page rectangles and
 * reports the right page's pixel size through onSizeChanged2. Touch input arrives through
 * setDragStart, setZoom and convertTouchToPage, and each onDrawFrame turns it into a translation
 * and scale, clamps it to the page edges and records which horizontal edge was hit. The page list,
 * the margins and drawing share this object's monitor, while the zoom and drag setters are not
 * synchronized.
 */
package jp.pelrerex.hotplayer.curl;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class CurlRenderer implements GLSurfaceView.Renderer {
    private CurlCallback callback;
    /**
     * Fractions of the view size; updatePageRects multiplies each by the view's width or height.
     */
    private RectF margins;
    /**
     * Layout selector for updatePageRects; any value other than 1, 2 or 3 makes it return without
     * changing the rects or sizes.
     */
    private int curlStyle;
    /**
     * Pixel size of the right page rectangle, recomputed by updatePageRects; onDrawFrame and
     * convertTouchToPage use it to turn pixels into view units.
     */
    int pageWidthPx;
    int pageHeightPx;
    private RectF viewRect;
    private Vector pages;
    private RectF leftPageRect;
    private RectF rightPageRect;
    private PointF dragStart;
    /**
     * Translation applied each frame in view units, before the zoom scale.
     */
    private PointF pagePosition;
    /**
     * Clamped position of the previous frame; panning is computed relative to it.
     */
    private PointF savedPosition;
    /**
     * Latched from the first page the first time a frame has pages; zero means not read yet.
     */
    private float baseScaleX;
    private float baseScaleY;
    private boolean atLeftLimit;
    private boolean atRightLimit;
    private float lastZoom;
    private float zoom;
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Touch point relative to pagePosition, divided by zoom; onDrawFrame multiplies it by a zoom
     * change to shift the page.
     */
    private PointF dragVelocity;
    /**
     * Packed ARGB color, split into channels for glClearColor every frame.
     */
    private int clearColor;

    public CurlRenderer(final CurlCallback callback) {
        this.margins = new RectF();
        this.curlStyle = 2;
        this.viewRect = new RectF();
        this.dragStart = new PointF();
        this.pagePosition = new PointF();
        this.savedPosition = new PointF();
        this.baseScaleX = 0.0f;
        this.baseScaleY = 0.0f;
        this.atLeftLimit = false;
        this.atRightLimit = false;
        this.lastZoom = 1.0f;
        this.zoom = 1.0f;
        this.dragVelocity = new PointF();
        this.callback = callback;
        this.pages = new Vector();
        this.leftPageRect = new RectF();
        this.rightPageRect = new RectF();
    }

    /**
     * Derives both page rectangles from viewRect and margins, then reports the right rectangle's
     * pixel size. It returns early while viewRect is still all zero, that is before
     * onSurfaceChanged has run. Example at 1080 by 1920 with no margins and style 2: viewRect
     * spans x from -0.5625 to 0.5625, the split puts the left page at -0.5625..0 and the right at
     * 0..0.5625, giving 540 by 1920 pixels.
     */
    private void updatePageRects() {
        if (this.viewRect.width() == 0.0f || this.viewRect.height() == 0.0f) {
            return;
        }
        switch (this.curlStyle) {
            case 1: {
                this.rightPageRect.set(this.viewRect);
                this.rightPageRect.left += this.viewRect.width() * this.margins.left;
                this.rightPageRect.right -= this.viewRect.width() * this.margins.right;
                this.rightPageRect.top += this.viewRect.height() * this.margins.top;
                this.rightPageRect.bottom -= this.viewRect.height() * this.margins.bottom;
                this.leftPageRect.set(this.rightPageRect);
                // Style 1 places the left rectangle a full page width left of the right one, so
                // the right page keeps the whole inner width.
                this.leftPageRect.offset(-this.rightPageRect.width(), 0.0f);
                break;
            }
            case 2: {
                this.rightPageRect.set(this.viewRect);
                this.rightPageRect.left += this.viewRect.width() * this.margins.left;
                this.rightPageRect.right -= this.viewRect.width() * this.margins.right;
                this.rightPageRect.top += this.viewRect.height() * this.margins.top;
                this.rightPageRect.bottom -= this.viewRect.height() * this.margins.bottom;
                this.leftPageRect.set(this.rightPageRect);
                final RectF leftPageRect = this.leftPageRect;
                // Styles 2 and 3 split the inner rectangle at its horizontal midpoint into two
                // equal pages.
                leftPageRect.right = (leftPageRect.right + this.leftPageRect.left) / 2.0f;
                this.rightPageRect.left = this.leftPageRect.right;
                break;
            }
                case 3: {
                    this.rightPageRect.set(this.viewRect);
                    this.rightPageRect.left += this.viewRect.width() * this.margins.left;
                    this.rightPageRect.right -= this.viewRect.width() * this.margins.right;
                    this.rightPageRect.top += this.viewRect.height() * this.margins.top;
                    this.rightPageRect.bottom -= this.viewRect.height() * this.margins.bottom;
                    this.leftPageRect.set(this.rightPageRect);
                    final RectF leftPageRect2 = this.leftPageRect;
                    leftPageRect2.right = (leftPageRect2.right + this.leftPageRect.left) / 2.0f;
                    this.rightPageRect.left = this.leftPageRect.right;
                    // Style 3 computes the same sizes as the shared tail below and returns from
                    // here.
                    this.pageWidthPx = (int)(this.rightPageRect.width() * this.surfaceWidth / this.viewRect.width());
                    this.pageHeightPx = (int)(this.rightPageRect.height() * this.surfaceHeight / this.viewRect.height());
                    this.callback.onSizeChanged2(this.pageWidthPx, this.pageHeightPx);
                    return;
                }
                default: {
                    return;
                }
            }
            // viewRect.height() is negative because top is 1 and bottom is -1, and the page rect's
            // height is negative too, so the signs cancel and pageHeightPx comes out positive.
            this.pageWidthPx = (int)(this.rightPageRect.width() * this.surfaceWidth / this.viewRect.width());
            this.pageHeightPx = (int)(this.rightPageRect.height() * this.surfaceHeight / this.viewRect.height());
            this.callback.onSizeChanged2(this.pageWidthPx, this.pageHeightPx);
    }

    /**
     * Returns the live rectangle fields, not copies, so a caller's changes alter the layout; any
     * value other than 1 or 2 gives null.
     */
    public final RectF getPageRect(final int which) {
        if (which == 1) {
            return this.leftPageRect;
        }
        if (which == 2) {
            return this.rightPageRect;
        }
        return null;
    }

    public final void resetEdgeFlags() {
        this.atRightLimit = false;
        this.atLeftLimit = false;
    }

    /**
     * A zoom of 1 or less clears the saved pan and any pending drag, so panning restarts from the
     * origin.
     */
    public final void setZoom(final float zoom) {
        this.zoom = zoom;
        if (1.0f >= this.zoom) {
            this.savedPosition.y = 0.0f;
            this.savedPosition.x = 0.0f;
            this.dragStart.y = 0.0f;
            this.dragStart.x = 0.0f;
        }
    }

    public final synchronized void setMargins(final float left, final float top, final float right, final float bottom) {
        this.margins.left = left;
        this.margins.top = top;
        this.margins.right = right;
        this.margins.bottom = bottom;
        this.updatePageRects();
    }

    /**
     * Copies the coordinates so the caller may reuse its PointF; the value is a pixel offset that
     * onDrawFrame subtracts from savedPosition.
     */
    public final void setDragStart(final PointF dragStart) {
        this.dragStart.x = dragStart.x;
        this.dragStart.y = dragStart.y;
    }

    /**
     * Removing first keeps each page in the list once and moves a re-added page to the end, so it
     * is drawn after the others.
     */
    public final synchronized void addPage(final PageTexture curlPage) {
        this.removePage(curlPage);
        this.pages.add(curlPage);
    }

    public final void setClearColor(final int clearColor) {
        this.clearColor = clearColor;
    }

    /**
     * Converts a pixel touch point, in place, into units of half the page height, measured from
     * the surface's horizontal center and the page's vertical center, and stores its offset from
     * pagePosition for zoom anchoring. Example with a 1080-pixel-wide surface and pageHeightPx
     * 1920: x 1020 becomes (1020 - 540) / 960 = 0.5.
     */
    public final void convertTouchToPage(final PointF pointF) {
        final float halfPageHeight = pageHeightPx /2.0f;
        pointF.x = (pointF.x - surfaceWidth/2.0f)/halfPageHeight;
        pointF.y = (pointF.y - pageHeightPx/2.0f)/halfPageHeight;
        dragVelocity.x = (pointF.x - pagePosition.x)/zoom;
        dragVelocity.y = (pointF.y + pagePosition.y)/zoom;
    }

    public final void removePage(final PageTexture curlPage) {
        synchronized (this) {
            // Vector.remove drops only the first match per call, so the loop repeats until no copy
            // is left.
            while (this.pages.remove(curlPage)) {}
        }
    }

    public final boolean isAtAnyLimit() {
        return this.atLeftLimit || this.atRightLimit;
    }

    /**
     * Maps a pixel point into view coordinates in place; negating the negative view height flips
     * y, so at a surface height of 1920 row 0 maps to 1 and row 960 maps to 0.
     */
    public final void mapToView(final PointF pointF) {
        pointF.x = this.viewRect.left + this.viewRect.width() * pointF.x / this.surfaceWidth;
        pointF.y = this.viewRect.top - -this.viewRect.height() * pointF.y / this.surfaceHeight;
    }

    public final boolean isAtLeftLimit() {
        return this.atLeftLimit;
    }

    public final boolean isAtRightLimit() {
        return this.atRightLimit;
    }

    @Override
    public final void onDrawFrame(final GL10 gl10) {
        // Holding the lock keeps addPage, removePage and setMargins from changing the list or
        // layout mid-frame; onBeforeDraw runs under the same lock.
        synchronized (this) {
            this.callback.onBeforeDraw();

            gl10.glClearColor(Color.red(this.clearColor) / 255.0f, Color.green(this.clearColor) / 255.0f, Color.blue(this.clearColor) / 255.0f, Color.alpha(this.clearColor) / 255.0f);
            gl10.glClear(16384);
            // Reset so the translate and scale below replace, rather than add to, the previous
            // frame's transform.
            gl10.glLoadIdentity();
            if (this.pages != null && this.pages.size() > 0) {
                // Zero marks a scale not read yet, so each scale is taken from the first page once
                // and kept even if the list changes later.
                if (0.0f == this.baseScaleX) {
                    this.baseScaleX = ((PageTexture)this.pages.get(0)).getScaleX();
                }
                if (0.0f == this.baseScaleY) {
                    this.baseScaleY = ((PageTexture)this.pages.get(0)).getScaleY();
                }
            }
            // Pan bounds: scaledWidth is the zoomed page width in pixels, the two InView values
            // express it and half the surface width in units of half the page height, and
            // maxOffsetY is the vertical limit zoom - 1.
            final float scaledWidth = pageWidthPx*zoom;
            final float maxOffsetY = (zoom - 1.0f)/1.0f;
            final float scaledWidthInView = scaledWidth/ (pageHeightPx/2.0f);
            final float halfSurfaceInView = surfaceWidth/2.0f/ (pageHeightPx/2.0f);
            final float zoomDelta = zoom -lastZoom;
            // With no zoom change this frame, the pixel drag becomes view units (two units per
            // surface height, divided by the page's base scale) and is taken from the previous
            // position. savedPosition is overwritten with the result every frame, so a nonzero
            // dragStart moves the page again on each frame until it is changed.
            if (zoomDelta == 0.0f) {
                final float sx = 2.0f*this.dragStart.x /(this.surfaceHeight* this.baseScaleX);
                final float sy = 2.0f*this.dragStart.y /(this.surfaceHeight* this.baseScaleY);
                this.pagePosition.x = this.savedPosition.x - sx;
                this.pagePosition.y = this.savedPosition.y + sy;
            }
            // On a zoom change the page shifts by the stored touch offset times the zoom step,
            // keeping the touched point near its place; the drag is not applied on that frame.
            final float dx = this.dragVelocity.x * zoomDelta;
            if (zoomDelta != 0.0f) {
                this.pagePosition.x -= dx;
            }
            final float dy = this.dragVelocity.y * zoomDelta;
            if (zoomDelta != 0.0f) {
                this.pagePosition.y += dy;
            }
            // If twice the zoomed page width is below the surface width, the page is centered
            // horizontally and both flags clear; otherwise x is clamped to plus or minus
            // (scaledWidthInView - halfSurfaceInView). Example with a 540 by 1920 page on a
            // 1080-wide surface: at zoom 3 the bound is 1620/960 - 540/960 = 1.125; at zoom 1 it
            // is 0, so any horizontal drag is clamped and raises a flag.
            if (2.0f*scaledWidth < surfaceWidth) {
                this.pagePosition.x = 0.0f;
                this.atRightLimit = false;
                this.atLeftLimit = false;
            }
            else if (this.pagePosition.x > scaledWidthInView - halfSurfaceInView) {
                this.pagePosition.x = scaledWidthInView - halfSurfaceInView;
                // A clamp sets only its own flag; the other keeps its earlier value until a free
                // position or resetEdgeFlags clears it.
                this.atRightLimit = true;
            }
            else if (this.pagePosition.x < halfSurfaceInView - scaledWidthInView) {
                this.pagePosition.x = halfSurfaceInView - scaledWidthInView;
                this.atLeftLimit = true;
            }
            else {
                this.atRightLimit = false;
                this.atLeftLimit = false;
            }
            // For zoom 1 and above, y stays within plus or minus (zoom - 1), for example within 1
            // at zoom 2.
            if (this.pagePosition.y > maxOffsetY) {
                this.pagePosition.y = maxOffsetY;
            }
            else if (this.pagePosition.y < -maxOffsetY) {
                this.pagePosition.y = -maxOffsetY;
            }
            // Translating before scaling keeps pagePosition in unzoomed view units.
            gl10.glTranslatef(this.pagePosition.x, this.pagePosition.y, 0.0f);
            this.savedPosition.x = this.pagePosition.x;
            this.savedPosition.y = this.pagePosition.y;
            gl10.glScalef(this.zoom, this.zoom, 1.0f);
            // Updating lastZoom after use makes the next zoomDelta zero unless zoom changes again,
            // so the anchor shift applies once per change.
            if (this.lastZoom != this.zoom) {
                this.lastZoom = this.zoom;
            }
            // Pages draw in list order, later ones over earlier ones.
            for (int i = 0; i < this.pages.size(); ++i) {
                ((PageTexture)this.pages.get(i)).draw(gl10);
            }
        }
    }

    @Override
    public final void onSurfaceChanged(final GL10 gl, final int width, final int height) {
        gl.glViewport(0, 0, width, height);
        // The surface size must be stored before updatePageRects, which divides by it to get page
        // pixel sizes.
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        // The view is two units tall and 2 * aspect wide, centered on the origin; 1080 by 1920
        // gives x from -0.5625 to 0.5625.
        final float aspect = (float) width / height;
        this.viewRect.top  = 1.0f;
        this.viewRect.bottom = -1.0f;
        this.viewRect.left = -aspect;
        this.viewRect.right = aspect;
        this.updatePageRects();
        // The first matrix mode receives the orthographic projection of viewRect; the second is
        // reset to identity for onDrawFrame's per-frame transforms.
        gl.glMatrixMode(5889);
        gl.glLoadIdentity();
        GLU.gluOrtho2D(gl, this.viewRect.left, this.viewRect.right, this.viewRect.bottom, this.viewRect.top);
        gl.glMatrixMode(5888);
        gl.glLoadIdentity();
    }

    @Override
    public final void onSurfaceCreated(final GL10 gl10, final EGLConfig eglConfig) {
        // onDrawFrame replaces this clear color with clearColor on every frame.
        gl10.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        gl10.glShadeModel(7425);
        gl10.glHint(3152, 4354);
        gl10.glHint(3154, 4354);
        gl10.glHint(3155, 4354);
        gl10.glEnable(2848);
        gl10.glDisable(2929);
        gl10.glDisable(2884);
        // The listener is told only after the context state above is set.
        this.callback.onSurfaceReady();
    }
}
