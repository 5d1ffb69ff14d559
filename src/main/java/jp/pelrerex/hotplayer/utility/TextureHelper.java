/*
 * Loads bitmaps into OpenGL ES 1.0 textures and draws them as squares placed from a top-left
 * origin. loadTexture pads an image into a power-of-two square from 32 to 1024 pixels, first
 * scaling down any image with a side over 1024. It uploads the square and returns a PageEntry with
 * the texture name and sizes. drawTexture scales a unit quad to that square. initGl must run
 * first, because it sets the projection, the coordinate arrays and the blending that drawTexture
 * relies on.
 */
package jp.pelrerex.hotplayer.utility;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import jp.pelrerex.hotplayer.cache2.PageEntry;

/**
 * OpenGL用画像描画補助クラス.<br>
 */
public final class TextureHelper {
    /** 頂点の位置座標定義 */
    private static final float[] VERTEX_COORDS = new float[]{
            0, 0, 0, -1, 1, 0, 1, -1
    };

    /** テクスチャ座標定義 */
    private static final float[] TEX_COORDS = new float[]{
            0, 0, 0, 1, 1, 0, 1, 1
    };

    /** 画像クリアカラー */
    private int[] clearColor = new int[]{
            0, 0, 0, 255};

    /** 画像頂点情報 */
    private float[] vertices = new float[768];

    /** テクスチャ情報 */
    private float[] texCoords = new float[1024];

    /** OpenGLインスタンス */
    private GL10 gl;

    /**
     * コンストラクタ
     *
     * @param gl OpenGLインスタンス.
     */
    public TextureHelper(GL10 gl) {
        // Every GL call goes through this instance, so the helper's methods must run on the thread
        // where its context is current.
        this.gl = gl;
    }

    /**
     * パディング付きビットマップ作成.<br>
     *
     * @param bitmap 作成に使用するビットマップ.
     * @param width 作成ビットマップの幅.
     * @param height 作成ビットマップの高さ.
     * @return 作成したビットマップ.
     */
    private static Bitmap createPaddedBitmap(Bitmap bitmap, int width, int height) {
        Bitmap b;
        try {
            // ARGB_8888 lets the area outside the source image stay transparent.
            b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            MemoryErrorNotifier.showImageLoadError();
            // On failure the source bitmap is recycled as well, so a caller that gets null must
            // not use it again.
            if (bitmap != null) {
                bitmap.recycle();
            }
            System.gc();
            e.printStackTrace();
            return null;
        }
        Canvas c = new Canvas(b);
        BitmapDrawable d = new BitmapDrawable(bitmap);
        // Draws the source at the top-left at its own size; the rest of the padded bitmap keeps
        // its initial transparent pixels.
        d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        d.draw(c);
        return b;
    }

    /**
     * 位置計算用のバッファを作成.
     *
     * @param v 座標値
     * @return バッファを作成した座標値
     */
    private static FloatBuffer toFloatBuffer(float[] v) {
        // A direct buffer in native byte order is what GL reads client-side vertex arrays from.
        ByteBuffer fbb = ByteBuffer.allocateDirect(v.length * 4); // 4bytes per float
        fbb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = fbb.asFloatBuffer();
        fb.put(v);
        ((Buffer) fb).position(0);
        return fb;
    }

    /**
     * 最大イメージサイズを超える画像はリサイズ.<br>
     *
     * @param bitmap リサイズ対象画像.
     * @return リサイズ処理後の画像.
     */
    private static Bitmap scaleDownBitmap(Bitmap bitmap) {
        float maxImageSize = 1024.0f;
        float actualWidth = bitmap.getWidth();
        float actualHeight = bitmap.getHeight();
        // An image with both sides at most 1024 is returned unchanged, as the same object.
        if (!(actualWidth > maxImageSize) && !(actualHeight > maxImageSize)) {
            return bitmap;
        }
        // 計算によるスケール
        float scale = 0f;
        // The longer side sets the scale so that it becomes 1024: 2048x1536 gives a scale of 0.5
        // and a 1024x768 result.
        if (actualWidth > actualHeight) {
            scale = maxImageSize / actualWidth;
        } else {
            scale = maxImageSize / actualHeight;
        }
        // Both factors reduce to scale itself, so the aspect ratio is kept.
        float resizeWidth = actualWidth * scale / actualWidth;
        float resizeHeight = actualHeight * scale / actualHeight;
        Matrix matrix2 = new Matrix();
        matrix2.postScale(resizeWidth, resizeHeight);
        Bitmap resizedBitmap = null;
        try {
            resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) actualWidth, (int) actualHeight,
                    matrix2, true);
            Canvas c = new Canvas(resizedBitmap);
            BitmapDrawable d = new BitmapDrawable(resizedBitmap);
            d.setBounds(0, 0, resizedBitmap.getWidth(), resizedBitmap.getHeight());
            d.draw(c);
            // The source is recycled only after a successful resize; on the null returns below it
            // is left as it is.
            bitmap.recycle();
        } catch (OutOfMemoryError e) {
            MemoryErrorNotifier.showImageLoadError();
            e.printStackTrace();
            return null;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        return resizedBitmap;
    }

    /**
     * 画像読み込み.<br>
     *
     * @param bitmap 読み込み画像.
     * @return 画像情報.
     */
    public PageEntry loadTexture(Bitmap bitmap) {
        // 画像がnullの場合は処理しない
        if (bitmap == null) {
            return null;
        }

        int textureSize = 32;
        int maxTextureSize = 1024;

        int requiredSize = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Doubles from 32 up to the first power of two not below the longer side: 300x200 needs
        // 512 and 600x400 needs 1024.
        while (requiredSize > textureSize) {
            textureSize *= 2;
        }
        // When the side exceeds 1024 (a 1500 px side would need 2048), the image is scaled down
        // and the texture stays 1024; otherwise the texture takes the computed power of two.
        if (maxTextureSize < textureSize) {
            bitmap = scaleDownBitmap(bitmap);
        } else {
            maxTextureSize = textureSize;
        }
        // 画像が未定の場合は処理しない
        if (bitmap == null) {
            // scaleDownBitmap returns null when memory runs out or the bitmap call rejects its
            // arguments.
            return null;
        }
        // 2の累乗の画像を作成
        Bitmap paddedBitmap = createPaddedBitmap(bitmap, maxTextureSize, maxTextureSize);

        // createPaddedBitmap returns null on out of memory, having already recycled bitmap.
        if (paddedBitmap == null) {
            return null;
        }

        int[] textures = new int[1];
        // One texture name is generated, filled from the padded bitmap and set to linear filtering
        // for both magnification and minification.
        gl.glGenTextures(1, textures, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
        GLUtils.texImage2D((int) GL10.GL_TEXTURE_2D, 0, paddedBitmap, 0);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        PageEntry texture = new PageEntry();
        texture.textures = textures;
        // Pages are laid out by the image size, so they abut; the padding around it is transparent.
        texture.width = bitmap.getWidth();
        texture.height = bitmap.getHeight();
        // drawTexture scales the quad by this square size, not by the image size.
        texture.textureSize = maxTextureSize;
        // The sizes must be read before the bitmap is recycled on the next lines.
        texture.imageWidth = bitmap.getWidth();
        texture.imageHeight = bitmap.getHeight();
        // Both bitmaps are recycled after upload, so callers hand over the bitmap they pass in and
        // must not draw it afterward.
        bitmap.recycle();
        paddedBitmap.recycle();
        return texture;
    }

    /**
     * 画像クリア
     *
     */
    public void clear() {
        // Fills the color buffer with the clear color set in initGl, which is white.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
    }

    /**
     * OpenGLの初期化処理.<br>
     *
     * @param width 描画エリアの幅
     * @param height 描画エリアの高さ
     */
    public void initGl(int width, int height) {
        // viewport, camera調整
        gl.glViewport(0, 0, width, height);
        // Sets an orthographic projection centered on the view, then shifts it so (0,0) is the
        // top-left corner and y grows upward. A 1080x1920 view then spans x from 0 to 1080 and y
        // from 0 down to -1920.
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(-(width / 2), width / 2, -(height / 2), height / 2, -100, 100);
        gl.glTranslatef(-(width / 2), height / 2, 0);
        gl.glMatrixMode(GL10.GL_MODELVIEW);

        // 背景クリア
        gl.glClearColor(1, 1, 1, 1);

        // ジオメトリ設定
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, toFloatBuffer(VERTEX_COORDS));
        // The coordinate arrays are enabled once here; drawTexture only rebinds the vertex
        // pointer.
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, toFloatBuffer(TEX_COORDS));
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        // Alpha blending lets the transparent padding around each image show what was drawn
        // beneath it.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnable(GL10.GL_BLEND);
        gl.glEnable(GL10.GL_POINT_SMOOTH);

    }

    /**
     * 画像描画.<br>
     *
     * @param texture 描画対象の画像情報.
     * @param x 描画位置x座標.
     * @param y 描画位置y座標.
     */
    public void drawTexture(PageEntry texture, float x, float y) {
        // texture.textures must hold the name generated by loadTexture and not yet deleted.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.textures[0]);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, toFloatBuffer(VERTEX_COORDS));
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glPushMatrix();
        // y is negated because screen y grows downward, while world y grows upward after initGl.
        gl.glTranslatef(x, -y, 0);
        // Scales the unit quad to the whole padded square, for example 1024x1024, so the image
        // fills its top-left part at its pixel size.
        gl.glScalef(texture.textureSize, texture.textureSize, 1);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glPopMatrix();
    }

    /**
     * テクスチャーの開放.<br>
     *
     * @param textures 開放するテクスチャー群
     */
    public void deleteTextures(int[] textures) {
        // Deletes only the first name in the array, matching the single name loadTexture creates.
        gl.glDeleteTextures(1, textures, 0);

    }

}
