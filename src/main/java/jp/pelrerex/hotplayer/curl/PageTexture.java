package jp.pelrerex.hotplayer.curl;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

/**
 * One sheet of the curl view: a grid mesh over a page rectangle (view units, top above bottom)
 * that CurlView folds around a cylinder and CurlRenderer draws with GL10. The sheet's two sides
 * come from its PageBitmaps: side 1 is the one seen while the sheet lies unflipped (the right
 * page), side 2, mirrored, the one seen while it lies flipped (the left page) or is turned over
 * by a curl. The bitmaps are uploaded as textures on the next draw after the provider set them,
 * and the PageBitmaps is then reset.
 */
public final class PageTexture {
    private static final int COLUMNS = 16;
    private static final int ROWS = 16;
    private static final int GRID = (COLUMNS + 1) * (ROWS + 1);
    private static final int TRIANGLES = COLUMNS * ROWS * 2;

    private final PageBitmaps pageData = new PageBitmaps();
    private final RectF rect = new RectF();
    private int tag;
    private boolean flipped = false;

    // Curl state: the fold passes through curlPosition, perpendicular to the unit vector
    // curlDirection; the part of the sheet behind the fold (against the direction) is wrapped
    // around a cylinder of curlRadius and laid back over the rest.
    private boolean curled = false;
    private final PointF curlPosition = new PointF();
    private final PointF curlDirection = new PointF();
    private double curlRadius = 0;

    private int[] textureIds = null;
    private final boolean[] textureLoaded = new boolean[2];
    private final RectF[] textureRects = {new RectF(), new RectF()};

    private final float[] gridX = new float[GRID];
    private final float[] gridY = new float[GRID];
    private final float[] gridZ = new float[GRID];
    private final float[] gridU = new float[GRID];
    private final float[] gridV = new float[GRID];
    private final long[] upKeys = new long[TRIANGLES];
    private final long[] downKeys = new long[TRIANGLES];
    private final FloatBuffer vertices = newBuffer(TRIANGLES * 3 * 2);
    private final FloatBuffer texCoords = newBuffer(TRIANGLES * 3 * 2);

    private static FloatBuffer newBuffer(int floats) {
        return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public final int getTag() {
        return tag;
    }

    public final void setTag(int tag) {
        this.tag = tag;
    }

    public final synchronized void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public final synchronized void setRect(RectF r) {
        rect.set(r);
    }

    /**
     * Lays the sheet flat again.
     */
    public final synchronized void reset() {
        curled = false;
    }

    /**
     * Forgets the uploaded textures, e.g. after the GL surface was recreated; the sheet shows
     * blank until the provider sets its bitmaps again.
     */
    public final synchronized void resetTexture() {
        textureLoaded[0] = false;
        textureLoaded[1] = false;
    }

    public final PageBitmaps getPageData() {
        return pageData;
    }

    /**
     * Folds the sheet along the line through position perpendicular to direction (a unit
     * vector), with the given cylinder radius.
     */
    public final synchronized void curl(PointF position, PointF direction, double radius) {
        curlPosition.set(position);
        curlDirection.set(direction);
        curlRadius = Math.max(radius, 0);
        curled = true;
    }

    /**
     * The share of the texture width the page image fills; 0 until a texture was uploaded, which
     * CurlRenderer takes as "not known yet".
     */
    public final float getScaleX() {
        return textureRects[0].right;
    }

    public final float getScaleY() {
        return textureRects[0].bottom;
    }

    private void loadTextures(GL10 gl) {
        if (textureIds == null) {
            textureIds = new int[2];
            gl.glGenTextures(2, textureIds, 0);
        }
        for (int side = 0; side < 2; side++) {
            // Side 1 (index 0) is the bitmap set as face 1, side 2 the one set as face 2, mirrored
            // because it is seen from the sheet's other side.
            Bitmap bitmap = pageData.getPageBitmap(textureRects[side], side == 0 ? 1 : 2, side == 1);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[side]);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
            if (bitmap != null) {
                GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
                bitmap.recycle();
                textureLoaded[side] = true;
            } else {
                textureLoaded[side] = false;
            }
        }
    }

    /** Computes the grid's positions, flat or folded, and its texture coordinates. */
    private void buildGrid() {
        float width = rect.right - rect.left;
        float height = rect.bottom - rect.top;
        for (int j = 0; j <= ROWS; j++) {
            for (int i = 0; i <= COLUMNS; i++) {
                int n = j * (COLUMNS + 1) + i;
                float u = (float) i / COLUMNS;
                float v = (float) j / ROWS;
                gridU[n] = u;
                gridV[n] = v;
                float x = flipped ? rect.right - u * width : rect.left + u * width;
                float y = rect.top + v * height;
                float z = 0;
                if (curled) {
                    double d = (x - curlPosition.x) * curlDirection.x + (y - curlPosition.y) * curlDirection.y;
                    if (d < 0) {
                        double s = -d;
                        double along;
                        if (curlRadius > 0 && s < Math.PI * curlRadius) {
                            double angle = s / curlRadius;
                            along = -curlRadius * Math.sin(angle);
                            z = (float) (curlRadius * (1 - Math.cos(angle)));
                        } else {
                            along = s - Math.PI * curlRadius;
                            z = (float) (2 * curlRadius);
                        }
                        x = (float) (x - curlDirection.x * d + curlDirection.x * along);
                        y = (float) (y - curlDirection.y * d + curlDirection.y * along);
                    }
                }
                gridX[n] = x;
                gridY[n] = y;
                gridZ[n] = z;
            }
        }
    }

    private int corner(int triangle, int k) {
        int cell = triangle / 2;
        int i = cell % COLUMNS;
        int j = cell / COLUMNS;
        int a = j * (COLUMNS + 1) + i;
        int b = a + 1;
        int c = a + COLUMNS + 1;
        int d = c + 1;
        if (triangle % 2 == 0) {
            return k == 0 ? a : (k == 1 ? b : c);
        }
        return k == 0 ? b : (k == 1 ? d : c);
    }

    private float cross(int triangle) {
        int a = corner(triangle, 0);
        int b = corner(triangle, 1);
        int c = corner(triangle, 2);
        return (gridX[b] - gridX[a]) * (gridY[c] - gridY[a]) - (gridY[b] - gridY[a]) * (gridX[c] - gridX[a]);
    }

    private void drawBatch(GL10 gl, long[] keys, int count, int side) {
        if (count == 0) {
            return;
        }
        // Lower triangles first: depth testing is off, so later ones cover earlier ones.
        Arrays.sort(keys, 0, count);
        vertices.clear();
        texCoords.clear();
        RectF texRect = textureRects[side];
        for (int t = 0; t < count; t++) {
            int triangle = (int) (keys[t] & 0xffffffffL);
            for (int k = 0; k < 3; k++) {
                int n = corner(triangle, k);
                vertices.put(gridX[n]).put(gridY[n]);
                texCoords.put(gridU[n] * texRect.right).put(gridV[n] * texRect.bottom);
            }
        }
        vertices.position(0);
        texCoords.position(0);
        if (textureLoaded[side]) {
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[side]);
            gl.glColor4f(1f, 1f, 1f, 1f);
        } else {
            gl.glDisable(GL10.GL_TEXTURE_2D);
            int color = pageData.getColor(side == 0 ? 1 : 2);
            gl.glColor4f(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, 1f);
        }
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, count * 3);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
    }

    public final synchronized void draw(GL10 gl) {
        if (pageData.isBitmapSet()) {
            loadTextures(gl);
            // The textures now hold the pages; the provider's bitmaps are released.
            pageData.reset();
        }
        buildGrid();
        // Winding sign of every triangle while the sheet lies flat.
        float flatSign = (flipped ? -1 : 1) * (rect.right - rect.left) * (rect.bottom - rect.top);
        int up = 0;
        int down = 0;
        for (int t = 0; t < TRIANGLES; t++) {
            float z = Math.max(gridZ[corner(t, 0)], Math.max(gridZ[corner(t, 1)], gridZ[corner(t, 2)]));
            long key = ((long) Float.floatToIntBits(z) << 32) | t;
            // A triangle whose winding reversed has been turned over and shows the other side.
            if (cross(t) * flatSign < 0) {
                downKeys[down++] = key;
            } else {
                upKeys[up++] = key;
            }
        }
        int upSide = flipped ? 1 : 0;
        drawBatch(gl, upKeys, up, upSide);
        drawBatch(gl, downKeys, down, 1 - upSide);
    }
}
