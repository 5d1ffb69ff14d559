/*
 * Builds a screen that shows which action label is assigned to each of nine screen positions and
 * lets the user tap a position to change it. onCreate first writes default labels for five
 * positions into the "SettingActivity" preferences, then loadSettings reads all nine into fields
 * and two lookup maps, and a loop binds each label to its TextView from the layout. Positions
 * labelled "設定不可" are greyed out and get no click handler; the others get a
 * PositionChoiceClickListener carrying their key. The menu and back keys slide an extra
 * LinearLayout in and out, tracked by panelState, with onAnimationEnd detaching it after each
 * slide-out.
 */
package jp.pelrerex.hotplayer;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;

public class ComicSettingActivity extends BaseActivity implements
        Animation.AnimationListener {
    private String topLeftLabel = null;
    private String topRightLabel = null;
    private String topCenterLabel = null;
    private String centerLeftLabel = null;
    private String centerRightLabel = null;
    private String centerCenterLabel = null;
    private String bottomLeftLabel = null;
    private String bottomRightLabel = null;
    private String bottomCenterLabel = null;
    /**
     * Maps each of the nine position keys to its label; onCreate iterates its key set to set up
     * every button.
     */
    HashMap labelsByKey = new HashMap();
    /**
     * Reverse lookup from label to position key; when several positions share one label, the last
     * put wins.
     */
    HashMap keysByLabel = new HashMap();
    private HashMap viewIdsByKey = new HashMap();
    HashMap viewsByKey = new HashMap();
    private TranslateAnimation slideInAnimation = null;
    private TranslateAnimation slideOutAnimation = null;
    /**
     * 0 while the sliding panel is hidden or sliding out, 1 while it is shown or sliding in.
     */
    private int panelState = 0;
    private SharedPreferences prefs = null;
    SharedPreferences.Editor prefsEditor = null;
    private LinearLayout settingsPanel = null;
    private FrameLayout rootLayout = null;

    // プリファレンスから割り当て設定を読み出します。
    // 割り当て設定は 位置をキーにして配置（日本語文字列）が設定されるようになっています。
    final void loadSettings() {
        // A position with no stored value reads as "設定不可", which later marks its button as not
        // assignable.
        this.topLeftLabel = this.prefs.getString("top_left", "設定不可");
        this.topRightLabel = this.prefs.getString("top_right", "設定不可");
        this.topCenterLabel = this.prefs.getString("top_center", "設定不可");
        this.centerLeftLabel = this.prefs.getString("center_left", "設定不可");
        this.centerRightLabel = this.prefs
                .getString("center_right", "設定不可");
        this.centerCenterLabel = this.prefs.getString("center_center", "設定不可");
        this.bottomLeftLabel = this.prefs.getString("bottom_left", "設定不可");
        this.bottomRightLabel = this.prefs.getString("bottom_right", "設定不可");
        this.bottomCenterLabel = this.prefs
                .getString("bottom_center", "設定不可");
        // 位置をキーにした配置名のマッピングと、
        // 日本語文字列をキーにした配置名と配置の位置のマッピングも設定しておきます。
        this.labelsByKey.put("top_left", topLeftLabel);
        this.labelsByKey.put("top_right", topRightLabel);
        this.labelsByKey.put("top_center", topCenterLabel);
        this.labelsByKey.put("center_left", centerLeftLabel);
        this.labelsByKey.put("center_right", centerRightLabel);
        this.labelsByKey.put("center_center", centerCenterLabel);
        this.labelsByKey.put("bottom_left", bottomLeftLabel);
        this.labelsByKey.put("bottom_right", bottomRightLabel);
        this.labelsByKey.put("bottom_center", bottomCenterLabel);
        // With the defaults seeded in onCreate, four positions hold "設定不可", so that label ends up
        // mapped to "bottom_center", the last of them put here.
        this.keysByLabel.put(topLeftLabel, "top_left");
        this.keysByLabel.put(topRightLabel, "top_right");
        this.keysByLabel.put(topCenterLabel, "top_center");
        this.keysByLabel.put(centerLeftLabel, "center_left");
        this.keysByLabel.put(centerRightLabel, "center_right");
        this.keysByLabel.put(centerCenterLabel, "center_center");
        this.keysByLabel.put(bottomLeftLabel, "bottom_left");
        this.keysByLabel.put(bottomRightLabel, "bottom_right");
        this.keysByLabel.put(bottomCenterLabel, "bottom_center");
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 戻るキーでパネルを閉じるか画面を終了し、メニューキーでパネルの表示を切り替えます。
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // While the panel is open, back closes it instead of leaving the screen; the listener
            // lets onAnimationEnd detach the panel once the slide-out finishes.
            if (this.panelState == 1) {
                this.panelState = 0;
                this.slideOutAnimation.setAnimationListener(this);
                this.settingsPanel.startAnimation(slideOutAnimation);
                return true;
            } else {
                super.finish();
                return true;
            }
        } else if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            if (this.panelState == 0) {
                this.panelState = 1;
                // Removing before adding keeps the panel from being added twice, which would throw
                // because it already has a parent, and places it on top of the other children of
                // the root layout.
                this.rootLayout.removeView(settingsPanel);
                this.rootLayout.addView(settingsPanel);
                // 0 is View.VISIBLE, undoing the GONE set in onAnimationEnd.
                this.settingsPanel.setVisibility(0);
                this.settingsPanel.startAnimation(this.slideInAnimation);
                return true;
            } else {
                this.panelState = 0;
                this.slideOutAnimation.setAnimationListener(this);
                this.settingsPanel.startAnimation(this.slideOutAnimation);
                return true;
            }
        }
        // Every other key, and the key-up half of back and menu presses, goes to the default
        // handling.
        return super.dispatchKeyEvent(event);
    };

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only slideOutAnimation is given this listener here, so this runs after a slide-out and
        // leaves the panel detached until the next menu press adds it again.
        this.settingsPanel.setVisibility(View.GONE);
        this.rootLayout.removeView(settingsPanel);
    };

    @Override
    public void onAnimationRepeat(Animation animation) {
        // do nothing
    };

    @Override
    public void onAnimationStart(Animation animation) {
        // do nothing
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 画面の構築を行います。
        this.rootLayout = (FrameLayout) this.getLayoutInflater().inflate(
                R.layout.comic_setting, null);
        this.setContentView(this.rootLayout);
        super.onCreate(savedInstanceState);
        this.settingsPanel = new LinearLayout(this);
        // Moves vertically from one parent height above its place down to its place over 500 ms,
        // so the panel drops in from the top; fill-after keeps it at the end position.
        this.slideInAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0f);
        this.slideInAnimation.setDuration(500);
        this.slideInAnimation.setFillAfter(true);
        // The reverse of slideInAnimation, moving the panel up by one parent height.
        this.slideOutAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, -1.0f);
        this.slideOutAnimation.setDuration(500);
        this.slideOutAnimation.setFillAfter(true);
        this.prefs = this.getSharedPreferences("SettingActivity",
                MODE_PRIVATE);
        this.prefs.getString("top_left", "設定不可");
        this.prefsEditor = this.prefs.edit();
        // Only positions still holding the fallback get a default; center_left, center_center,
        // center_right and bottom_center get none and stay "設定不可" unless stored otherwise.
        if (this.prefs.getString("top_left", "設定不可").equals("設定不可")) {
            this.prefsEditor.putString("top_left", "ページ一覧");
        }
        if (this.prefs.getString("top_center", "設定不可").equals("設定不可")) {
            this.prefsEditor.putString("top_center", "しおりを挟む/外す");
        }
        if (this.prefs.getString("top_right", "設定不可").equals("設定不可")) {
            this.prefsEditor.putString("top_right", "しおり一覧");
        }
        if (this.prefs.getString("bottom_left", "設定不可").equals("設定不可")) {
            this.prefsEditor.putString("bottom_left", "次へ");
        }
        if (this.prefs.getString("bottom_right", "設定不可").equals("設定不可")) {
            this.prefsEditor.putString("bottom_right", "前へ");
        }
        // 以上でまだ未定義のキーに対する初期値がSharedPrefernceに保存されました。
        this.prefsEditor.commit();
        this.loadSettings();
        // ここから先は画面上の配置のビューと、配置の位置の対応付けをHashMapに行います。
        viewIdsByKey.put("top_left", R.id.top_left);
        viewIdsByKey.put("top_center", R.id.top_center);
        viewIdsByKey.put("top_right", R.id.top_right);
        viewIdsByKey.put("center_left", R.id.center_left);
        viewIdsByKey.put("center_center", R.id.center_center);
        viewIdsByKey.put("center_right", R.id.center_right);
        viewIdsByKey.put("bottom_left", R.id.bottom_left);
        viewIdsByKey.put("bottom_center", R.id.bottom_center);
        viewIdsByKey.put("bottom_right", R.id.bottom_right);
        // ここから先は画面上の配置のラベルを、設定に従って決定します。
        Iterator it = labelsByKey.keySet().iterator();
        // Each position is handled on its own, so the unspecified HashMap iteration order does not
        // affect the result.
        while (it.hasNext()) {
            String key = (String) it.next();
            TextView btn = (TextView) this.findViewById((Integer) this.viewIdsByKey
                    .get(key));
            this.viewsByKey.put(key, btn);
            btn.setText((String) this.labelsByKey.get(key));
            // 配置が日本語で「設定不可」とはっきり在る場合は、操作ボタンとして他と明確に見分けが付くように、背景色をグレーに変更して、その位置に配置を行うことができないような状態にします。
            if (((String) this.labelsByKey.get(key)).equals("設定不可")) {
                btn.setBackgroundColor(Color.DKGRAY);
            } else { // ボタンに配置名の日本語が設定されていれば、クリックリスナーを設定します。
                btn.setOnClickListener(new PositionChoiceClickListener(this,
                        key));
            }
        }
    };
}
