/*
 * Tablet variant that inherits all its behaviour from ComicGLSurfaceViewActivity.
 */
package jp.pelrerex.hotplayer;

public class ComicGLSurfaceTabletViewActivity extends ComicGLSurfaceViewActivity {

}
