/*
 * Holds a front and a back bitmap for one page and hands out power-of-two copies of them for
 * texture upload. setBitmap and reset replace the stored bitmaps, putting one-pixel placeholders
 * filled with the side's color where no image is given. getPageBitmap picks a side and
 * makePowerOfTwoCopy draws it, optionally mirrored, into a new bitmap whose sides are powers of
 * two. Each copy also records, in the caller's RectF and in scaleX and scaleY, the fraction of the
 * copy the image covers.
 */
package jp.pelrerex.hotplayer.curl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import jp.pelrerex.hotplayer.utility.MemoryErrorNotifier;

public final class PageBitmaps {
    private Bitmap backBitmap;
    private Bitmap frontBitmap;
    /**
     * True after any setBitmap call, false after reset.
     */
    private boolean bitmapsSet;
    /**
     * Fraction of the last copy's width and height covered by the image; -1 until the first copy.
     */
    private float scaleX;
    private float scaleY;
    private int backColor;
    private int frontColor;

    public PageBitmaps() {
        this.scaleX = -1.0f;
        this.scaleY = -1.0f;
        this.backColor = -1;
        this.frontColor = -1;
        // The colors are assigned before reset so the first placeholders are filled with them.
        this.reset();
    }

    /**
     * Returns null for a missing or recycled source. On OutOfMemoryError the count drops and the
     * loop retries: count starts at 1, so a first failure retries with 0 and a second ends with -1
     * and a null result, giving at most two attempts.
     */
    private synchronized Bitmap makePowerOfTwoCopy(final Bitmap bitmap, final RectF textureRect, final boolean mirror) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int count = 1;
        boolean bitmapLoadOk = false;
        Bitmap copy = null;
        do {
            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();
            final int widthPowerOfTwo = nextPowerOfTwo(width);
            final int heightPowerOfTwo = nextPowerOfTwo(height);
            try {
                copy = Bitmap.createBitmap(widthPowerOfTwo, heightPowerOfTwo, bitmap.getConfig());
            } catch (OutOfMemoryError e) {
                MemoryErrorNotifier.showImageLoadError();
                e.printStackTrace();
                --count;
                continue;
            }
            final Canvas canvas = new Canvas(copy);
            if (mirror) {
                // Mirroring about the source's own center, not the copy's, keeps the flipped image
                // in the top-left area that textureRect describes.
                canvas.scale(-1.0f, 1.0f, width / 2, height / 2);
            }
            // If the source was recycled meanwhile, the new copy is released and null returned.
            if (bitmap.isRecycled()) {
                copy.recycle();
                return null;
            }
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
            // Example: a 300 by 200 source goes into a 512 by 256 copy, giving 0.5859 by 0.78125.
            final float scaleX = (float) width / widthPowerOfTwo;
            final float scaleY = (float) height / heightPowerOfTwo;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            textureRect.set(0.0f, 0.0f, scaleX, scaleY);
            bitmapLoadOk = true;
        } while (!bitmapLoadOk && count >= 0);
        return copy;
    }

    /**
     * Rounds up to a power of two by spreading the highest set bit of x - 1 into every lower bit
     * and adding one: 300 becomes 511, then 512, and 512 stays 512.
     */
    private static int nextPowerOfTwo(int x) {
        x -= 1;
        x |= x >> 1;
        x |= x >> 2;
        x |= x >> 4;
        x |= x >> 8;
        x |= x >> 16;
        x |= x >> 32;
        return x + 1;
    }

    public final int getColor(final int which) {
        switch (which) {
            case 1: {
                return this.backColor;
            }
            default: {
                return this.frontColor;
            }
        }
    }

    /**
     * Which 1 selects the back bitmap and anything else the front; isBack mirrors the copy
     * horizontally, and each call allocates a new bitmap that is not kept here.
     */
    public final Bitmap getPageBitmap(final RectF textureRect, final int which, final boolean isBack) {
        Bitmap bitmap = null;
        switch (which) {
            case 1: {
                bitmap = this.backBitmap;
                break;
            }
            default: {
                bitmap = this.frontBitmap;
                break;
            }
        }
        return this.makePowerOfTwoCopy(bitmap, textureRect, isBack);
    }

    public final void setBitmap(Bitmap bitmap, final int which) {
        // A null bitmap becomes a 1 by 1 placeholder in the side's color; for which 3 the back
        // color is used.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
            bitmap.eraseColor((which == 2) ? this.frontColor : this.backColor);
        }
        switch (which) {
            case 1: {
                this.backBitmap = bitmap;
                break;
            }
            case 2: {
                this.frontBitmap = bitmap;
                break;
            }
            case 3: {
                // both sides share the same bitmap
                if (this.backBitmap != null) {
                    // Only this case recycles the previously held bitmaps before replacing them.
                    this.backBitmap.recycle();
                }
                if (this.frontBitmap != null) {
                    this.frontBitmap.recycle();
                }
                this.frontBitmap = bitmap;
                this.backBitmap = bitmap;
                break;
            }
        }
        // Set for any which value, even one that stores nothing.
        this.bitmapsSet = true;
    }

    public final boolean isBitmapSet() {
        return this.bitmapsSet;
    }

    public final boolean hasDistinctBitmaps() {
        // Compares the two references; after setBitmap with 3 both fields hold the same object, so
        // this is false.
        return !this.backBitmap.equals(this.frontBitmap);
    }

    /**
     * Recycles both bitmaps and installs fresh one-pixel placeholders in the current colors,
     * clearing the set flag.
     */
    public final void reset() {
        if (this.backBitmap != null) {
            this.backBitmap.recycle();
        }
        (this.backBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565)).eraseColor(this.backColor);
        if (this.frontBitmap != null) {
            this.frontBitmap.recycle();
        }
        (this.frontBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565)).eraseColor(this.frontColor);
        this.bitmapsSet = false;
    }

    public final float getScaleX() {
        return this.scaleX;
    }

    public final float getScaleY() {
        return this.scaleY;
    }
}
