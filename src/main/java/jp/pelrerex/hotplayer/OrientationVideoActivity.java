package jp.pelrerex.hotplayer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

/**
 * Black placeholder screen. It polls VideoPlayActivity.surfaceOk once a second for up to 30
 * seconds, then finishes. It restores user orientation first only if the flag was seen.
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
        final Handler h = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                int retry = 30;
                while ((!VideoPlayActivity.surfaceOk) && retry-- > 0) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {}
                }
                // retry reaches -1 only when all 30 waits pass without the flag being set.
                if (retry == -1) {
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                } else {
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                            finish();
                        }
                    });
                }
            }}).start();
    }
}
