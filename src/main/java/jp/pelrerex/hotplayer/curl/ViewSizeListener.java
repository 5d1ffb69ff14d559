/*
 * Sets the curl view's layout whenever its size changes. Landscape shows two pages side by side
 * with horizontal margins sized from the first image, while portrait shows one page with 10%
 * margins.
 */
package jp.pelrerex.hotplayer.curl;

import android.graphics.Bitmap;

final class ViewSizeListener implements PageSizeListener {

    final CurlActivity activity;
    
    ViewSizeListener(final CurlActivity a) {
        this.activity = a;
    }

    ViewSizeListener(final CurlActivity a, final byte unused) {
        this(a);
    }
    
    @Override
    public final void onSizeChanged(final int width, final int height) {
        float mag = 0f;
        Bitmap labelImage = null;
        if (activity.pageList != null) {
            labelImage = activity.pageStore.decodeAt(0);
        }
        // If no image is decoded, mag stays 0 and landscape gets no side margins.
        if (labelImage != null) {
            final float h = (float) height / (float) labelImage.getHeight();
            final float w = labelImage.getWidth() * h;
            // Share of width left over by two images at full height: a 600x800 image in a 1600x900
            // view scales to 675 wide, giving 1 - 1350/1600 = 0.15625, split evenly left and
            // right.
            mag = 1 - (w * 2) / width;
            labelImage.recycle();
        }
        if (width > height) {
            activity.curlView.setViewMode(2);
            activity.curlView.setMargins((mag / 2), 0, (mag / 2), 0);
        } else {
            activity.curlView.setViewMode(1);
            activity.curlView.setMargins(0.1f, 0.1f, 0.1f, 0.1f);
        }
    }
}
