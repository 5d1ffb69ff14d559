package jp.pelrerex.hotplayer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

/**
 * Black placeholder screen shown while the screen turns to landscape; the player is started from
 * there (DelayedOrientationTask, OrientationSwitchTask).
 */
public class OrientationVideoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageView v = new ImageView(this);
        v.setBackgroundResource(android.R.color.black);
        setContentView(v);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After 750 ms, OrientationSwitchTask opens the player in landscape, or asks for landscape.
        new Thread(new DelayedOrientationTask(this, new Handler())).start();
    }
}
