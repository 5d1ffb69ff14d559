/*
 * Shows an error screen whose message, url, colours and icon come from intent extras, and ends the
 * whole app process when the user presses Back or the screen stops.
 */
package jp.pelrerex.hotplayer;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.pelrerex.hotplayer.utility.FontSizes;

public class ErrorActivity extends Activity {
	boolean landscape = false;
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// ACTION_DOWN has no break and falls through to return true, so every Back event is
			// consumed and never reaches super.
			switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					Intent i = new Intent();
					i.setAction(Intent.ACTION_MAIN);
					i.addCategory(Intent.CATEGORY_HOME);
					// The home screen is started before the process is killed, so the user lands
					// on the launcher.
					startActivity(i);
					android.os.Process.killProcess(android.os.Process.myPid());
					super.finish();
				case KeyEvent.ACTION_UP:
				case KeyEvent.ACTION_MULTIPLE:
					return true;
			}
		}
		
		return super.dispatchKeyEvent(event);
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.error);
		
		// 画面の縦/横を判断
		Resources res = this.getResources();
		try {
			landscape = (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? true : false;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		String message = super.getIntent().getStringExtra("message");
		String url = super.getIntent().getStringExtra("url");
		String charColor = super.getIntent().getStringExtra("char");
		String bgColor = super.getIntent().getStringExtra("background");
		String attensionIconId = super.getIntent().getStringExtra("icon");
		
		TextView msg = (TextView)super.findViewById(R.id.message);
		if (msg != null) {
			msg.setText(message);
			// A missing char extra makes the text red and "black" makes it black; any other value
			// keeps the colour set in the layout.
			if (charColor != null) {
				if (charColor.equals("black")) {
					msg.setTextColor(Color.BLACK);
				}
			}
			else {
				msg.setTextColor(Color.RED);
			}
		}
		// Only "white" changes the background, and only "download" changes the attention icon
		// below.
		if (bgColor != null) {
			if (bgColor.equals("white")) {
				findViewById(R.id.root_layout).setBackgroundColor(Color.WHITE);
			}
		}
		if (attensionIconId != null) {
			if (attensionIconId.equals("download")) {
				ImageView icon = (ImageView)findViewById(R.id.attention);
				icon.setImageResource(R.drawable.download);
			}
		}
		
		TextView x = (TextView)super.findViewById(R.id.url);
		// With no url extra the url view keeps its layout state; an empty url hides it with
		// INVISIBLE, which still keeps its space.
		if (url != null) {
			if (url.length() > 0) {
				x.setText(url);
			}
			else {
				x.setVisibility(View.INVISIBLE);
			}
			x.setTextSize(FontSizes.getTitleSize(landscape));
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// Leaving this screen in any way that stops it also kills the process.
		android.os.Process.killProcess(android.os.Process.myPid());
		super.finish();
	}
}
