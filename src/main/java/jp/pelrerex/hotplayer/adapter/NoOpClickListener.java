/*
 * Click handler that ignores clicks; getView gives one to each grid row so taps between the covers
 * do nothing.
 */
package jp.pelrerex.hotplayer.adapter;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener{
	final CoverAdapter adapter;
	NoOpClickListener(CoverAdapter adapter){
		this.adapter=adapter;
	}

	@Override
	public void onClick(View v){ // intentionally does nothing
	}
}
